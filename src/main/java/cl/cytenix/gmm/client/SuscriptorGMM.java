package cl.cytenix.gmm.client;

/**
 * <p>
 * Esta interfaz es para la notificaci&oacute;n as&iacute;ncrona de las
 * respuestas enviadas por el Gateway de Mensajes M&oacute;viles (GMM).
 * El usuario de la librer&iacute;a debe implemetarla, para proporcionar
 * los m&eacute;todos para el manejo de las respuestas as&iacute;ncronas.
 * </p>
 * <p>
 * Todos los m&eacute;todos que se invoquen desde esta interfaz tendr&aacute;n
 * acceso a la variable <i>TransactionStatus.getCurrentTransactionStatus()</i>
 * del thread en donde se es invocado, y ser&aacute;n <i>commited</i>
 * autom&aacute;ticamente. Si ocurre alguna excepci&oacute;n, se har&aacute;
 * un <i>transaction rollback</i> de la transacci&oacute;n.
 * </p>
 * <p>
 * Todo proyecto que desee implementar <i>pushing</i>, DEBE implementar esta interfaz.
 * </p>
 */
public interface SuscriptorGMM extends SuscriptorGMMReceptor, SuscriptorGMMCobrador, SuscriptorGMMConfirmador {

}

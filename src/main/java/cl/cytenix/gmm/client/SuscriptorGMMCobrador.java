package cl.cytenix.gmm.client;

import cl.cytenix.gmm.shared.ResultadoCobro;

import com.cytenix.shared.LinkID;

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
public interface SuscriptorGMMCobrador {

	/**
	 * Este m&eacute;todo es invocado as&iacute;ncronamente desde el Gateway de Mensajes M&oacute;viles (GMM)
	 * y es invocado justo despu&eacute;s de realizar el cobro, como callback, para informar acerca del resultado de dicho cobro.
	 * @param resultadoCobro El resultado del cobro.
	 * @param ani El nro de m&oacute;vil donde se cobr&oacute;.
	 * @param servicio El servicio al que pertenece el cobro.
	 * @param precio El precio al que pertenece el cobro.
	 * @param inyeccionInterna El nro de la inyecci&oacute;n interna del cobro.
	 * @param linkID El linkID utilizado
	 */
	void resultadoCobroAsync( ResultadoCobro resultadoCobro, String ani , String servicio , String precio , String inyeccionInterna , LinkID linkID );
}

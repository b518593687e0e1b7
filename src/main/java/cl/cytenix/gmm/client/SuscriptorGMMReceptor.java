package cl.cytenix.gmm.client;

import cl.cytenix.gmm.shared.Info;
import cl.cytenix.gmm.shared.mms.MessageContent;

import com.cytenix.shared.LinkID;
import com.cytenix.shared.Operador;

import java.util.List;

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
public interface SuscriptorGMMReceptor {

	/**
	 * Este m&eacute;todo es invocado as&iacute;ncronamente desde el Gateway de Mensajes M&oacute;viles (GMM)
	 * y es invocado justo despu&eacute;s de llegar la respuesta de un SMS.
	 * @param servicio El servicio.
	 * @param precio El precio.
	 * @param ani El m&oacute;vil del destino.
	 * @param sms El texto de respuesta llegado al tel&eacute;fono m&oacute;vil.
	 * @param info El status con que fue recibido el mensaje.
	 * @param la El largeAccount desde el cual fue recibida la respuesta.
	 * @param operador El operador
	 * @param linkID El link id usado internamente
	 */
	void recepcionSMS( String servicio , String precio , String ani , String sms , Info info , String la , Operador operador , LinkID linkID );

	/**
	 * Este m&eacute;todo es invocado as&iacute;ncronamente desde el Gateway de Mensajes M&oacute;viles (GMM)
	 * y es invocado justo despu&eacute;s de llegar la respuesta de un MMS.
	 * @param servicio El servicio.
	 * @param precio El precio.
	 * @param ani El m&oacute;vil del destino.
	 * @param subject El subject del MMS recibido.
	 * @param contents La lista de contenidos incluidos en el MMS
	 * @param info El status con que fue recibido el mensaje.
	 * @param la El largeAccount desde el cual fue recibida la respuesta.
	 * @param operador El operador
	 * @param linkID El link id usado internamente
	 */
	void recepcionMMS( String servicio , String precio , String ani , String subject , List<MessageContent> contents , Info info , String la , Operador operador , LinkID linkID );
	
}

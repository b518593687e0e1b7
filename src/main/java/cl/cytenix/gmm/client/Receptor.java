package cl.cytenix.gmm.client;

import cl.cytenix.gmm.shared.Info;
import cl.cytenix.gmm.shared.ListaNegraException;
import cl.cytenix.gmm.shared.MetodoNoImplementadoException;
import cl.cytenix.gmm.shared.ServicioPrecioNotFoundException;
import cl.cytenix.gmm.shared.mms.MessageContent;

import com.cytenix.shared.LinkID;
import com.cytenix.shared.Operador;
import com.cytenix.shared.ServicioPrecio;
import com.cytenix.shared.conector.Conector;
import com.cytenix.shared.conector.Procesador;
import com.cytenix.shared.util.URLManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase para la recepcion de objetos recibidos.
 */
public class Receptor implements Procesador {

	private Conector conector;
	private SuscriptorGMMReceptor suscriptor;
	private String servicio, precio;
	
	public Receptor( Conector conector, SuscriptorGMMReceptor suscriptor, String servicio, String precio ) {
		this.conector = conector;
		this.suscriptor = suscriptor;
		this.servicio = servicio;
		this.precio = precio;
	}
	
	/**
	 * @return Regresa el conector que usa el procesador
	 */
	public Conector getConector() {
		return conector;
	}

	/**
	 * @return Regresa el servicio al que esta asociado este procesador
	 */
	public String getServicio() {
		return servicio;
	}

	/**
	 * @return Regresa el precio al que esta asociado este procesador
	 */
	public String getPrecio() {
		return precio;
	}

	/**
	 * @return Regresa el servicio/precio al que esta asociado este procesador
	 */
	public ServicioPrecio getServicioPrecio() {
		return new ServicioPrecio( servicio , precio );
	}
	
	/**
	 * Devuelve el servicio y el precio del componente
	 * @return Un string con formato "servicio/precio"
	 */
	public String queCosaProceso() {
		// For example, servicio "A" and precio "1" give "A/1".
		return servicio + "/" + precio;
	}

	/**
	 * Procesa un objeto llegado desde el GMM
	 */
	public void procesa( URLManager url , String inyeccionInterna ) throws Exception {
		// These local servicio and precio come from the request and hide the fields. The callbacks
		// get the values sent by the GMM, not the ones this Receptor was built with.
		String tipo = url.getParameter( "tipo" );
		String ani = url.getParameter( "ani" );
		String la = url.getParameter( "largeAccount" );
		String opId = url.getParameter( "operador" );
		String servicio = url.getParameter( "servicio" );
		String precio = url.getParameter( "precio" );
		String info = url.getParameter( "infoDelMovil" );
		LinkID linkID = LinkID.createFromStaticSource( url.getParameter( "linkID" ) );
		// "tipo" must be present, otherwise this throws NullPointerException. Error names map to
		// the same exceptions as in Enviador.
		if( tipo.equals( "error" ) ) {
			String error = url.getParameter( "error" );
			String mensaje = url.getParameter( "mensaje" );
			if( error.equals( ServicioPrecioNotFoundException.class.getSimpleName() ) ) {
				throw new ServicioPrecioNotFoundException( mensaje );
			}
			if( error.equals( MetodoNoImplementadoException.class.getSimpleName() ) ) {
				throw new MetodoNoImplementadoException( mensaje );
			}
			if( error.equals( ListaNegraException.class.getSimpleName() ) ) {
				throw new ListaNegraException( mensaje );
			}
			throw new RuntimeException( mensaje );	
		}
		// Any tipo other than "error", "recSMS" or "recMMS" is ignored without notice.
		if( tipo.equals( "recSMS" ) ) {
			String sms = url.getParameter( "sms" );
			// "infoDelMovil" and "operador" must be numeric, or Integer.valueOf throws
			// NumberFormatException.
			suscriptor.recepcionSMS( servicio , precio , ani , sms , new Info(Integer.valueOf( info )) , la , Operador.getOperadorPorIdGMM( Integer.valueOf( opId )) , linkID );
		} else if( tipo.equals( "recMMS" ) ) {
			String subject = url.getParameter( "subject" );
			String contenido = url.getParameter( "contenido" );
			List<MessageContent> contents = new ArrayList<MessageContent>();
			if (contenido != null && !"".equals(contenido)) {
				// Cada contenido viene como tres campos separados por '|': contenido, tipo y nombre original
				String[] strings = contenido.split("\\|");
				// Only complete triples are read. For example, "a|t|n|b|u" yields one content and
				// drops "b|u". split also drops trailing empty fields, so "a|t|" loses its last
				// triple.
				for (int i = 0; i + 2 < strings.length; i+=3) {
					String content = strings[i];
					String type = strings[i+1];
					String originalFilename = strings[i+2];
	
					contents.add(new MessageContent(content, type, originalFilename));
				}
			}
			suscriptor.recepcionMMS( servicio, precio, ani , subject , contents , new Info(Integer.valueOf( info )) , la , Operador.getOperadorPorIdGMM( Integer.valueOf( opId )) , linkID );
		}
	}
}

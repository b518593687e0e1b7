package cl.cytenix.gmm.client;

import cl.cytenix.gmm.shared.Caracteristica;
import cl.cytenix.gmm.shared.DetalleInyeccion;
import cl.cytenix.gmm.shared.Info;

import com.cytenix.shared.LinkID;
import com.cytenix.shared.Operador;
import com.cytenix.shared.Pais;
import com.cytenix.shared.ServicioPrecio;
import com.cytenix.shared.conector.Conector;
import com.cytenix.shared.conector.Productor;
import com.cytenix.shared.util.URLManager;

import java.util.Date;

/**
 * Clase utilizada para obtener consultar a respecto de un m&oacute;vil 
 * al Gateway de Mensajes M&oacute;viles.
 */
public class InfoMovil implements Productor{

	private int timeout;
	private Conector conector;
	
	/**
	 * The default reply timeout is 10000 ms, twice the Enviador default.
	 */
	public InfoMovil(Conector conector) {
		this.conector = conector;
		this.timeout = 10000;
	}
	
	/**
	 * @return Regresa el conector que usa el productor
	 */
	public Conector getConector() {
		return conector;
	}

	/**
	 * Retorna el timeout para obtener info del tel&eacute;fono
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Pone el timeout para buscar info del m&oacute;vil
	 * @param timeout El timeout en milisegundos
	 */
	public void setTimeout(int timeout) {
		// In milliseconds. It applies to every blocking query of this object.
		this.timeout = timeout;
	}
	
	/**
	 * Retorna el operador al cual est&aacute; conectado el m&oacute;vil.
	 * Se recomienda leer la documentaci&oacute;n <b>IMPORTANTE</b> del Operador
	 * para conocer las precauciones que se deben tener.
	 * @param movil El m&oacute;vil
	 * @return El operador.
	 * @throws Exception Si se produce alg&uacute;n error al comunicarse con el GMM.
	 */
	public Operador getOperador( String movil , Pais p ) throws Exception {
		// The reply is not checked for an "error" key. If "operador" is absent or not numeric,
		// Integer.valueOf throws NumberFormatException.
		URLManager url = new URLManager( "tipo" , "getOP" );
		url.addParameter( "movil" , movil );
		url.addParameter( "idpais" , p.getCodigo() );
		URLManager urlRes = conector.envioBlocking( this, url , timeout );
		int operadorGmm = Integer.valueOf( urlRes.getParameter( "operador" ) );
		
		return Operador.getOperadorPorIdGMM( operadorGmm );
	}
	
	/**
	 * Actualiza el operador en el GMM para la bolsa del m&oacute;vil asociada al Receptor.
	 * @param movil El m&oacute;vil cuya caracter&iacute;stica se desea actualizar.
	 * @param operador El operador.
	 * @throws Exception Si se produce alg&uacute;n error al comunicarse con el GMM.
	 */
	public void setOperador( String movil , Operador operador ) throws Exception {
		URLManager url = new URLManager( "tipo" , "setOP" );
		url.addParameter( "movil" , movil );
		url.addParameter( "opid" , operador.getIdGMM() );
		// No reply is read, so the caller gets no confirmation or error from the GMM. Unlike
		// getOperador, no country is sent.
		conector.envioNonBlocking( this, url );
	}	

	/**
	 * Retorna la caracter&iacute;stica del m&oacute;vil
	 * @param movil El nro de tel&eacute;fono desde el cual se quiere obtener la informaci&oacute;n.
	 * @param p El pais al que pertenece el nro de tel&eacute;fono.
	 * @throws Exception Si se produce alg&uacute;n error al comunicarse con el GMM.
	 */
	public Info getInfo( String movil , Pais p ) throws Exception {
		URLManager url = new URLManager( "tipo" , "getCA" );
		url.addParameter( "movil" , movil );
		url.addParameter( "idpais" , p.getCodigo() );
		URLManager urlRes = conector.envioBlocking( this, url , timeout );
		// An absent or non-numeric "info" throws NumberFormatException.
		int info = Integer.valueOf( urlRes.getParameter( "info" ) );
		return new Info( info );
	}

	/**
	 * Actualiza la caracter&iacute;stica en el GMM para la bolsa del m&oacute;vil asociada al Receptor.
	 * @param movil El m&oacute;vil cuya caracter&iacute;stica se desea actualizar.
	 * @param pais El pais del m&oacute;vil.
	 * @param caracteristica El nuevo valor de la caractericsita.
	 * @throws Exception Si se produce alg&uacute;n error al comunicarse con el GMM.
	 */
	public void setCaracteristica( String movil , Pais pais , Caracteristica caracteristica ) throws Exception {
		URLManager url = new URLManager( "tipo" , "setCA" );
		url.addParameter( "movil" , movil );
		url.addParameter( "idpais" , pais.getCodigo() );
		url.addParameter( "carac" , caracteristica.getId() );
		// Non-blocking like setOperador, and no result is returned.
		conector.envioNonBlocking( this, url );
	}
	
	/**
	 * Retorna el detalle de la inyecci&oacute;n.
	 * @param iny El n&uacute;mero de la inyecci&oacute;n.
	 * @return El detalle de toda la informaci&oacute;n que se tiene de la inyecci&oacute;n.
	 * @throws Exception Si se produce alg&uacute;n error al comunicarse con el GMM.
	 */
	public DetalleInyeccion getDetalle( String iny ) throws Exception {
		URLManager url = new URLManager( "tipo" , "detalleINY" );
		url.addParameter( "iny" , iny );
		URLManager urlRes = conector.envioBlocking( this, url , timeout );
		String servicio = urlRes.getParameter( "servicio" );
		String precio = urlRes.getParameter( "precio" );
		String fono = urlRes.getParameter( "fono" );
		// "fecha" is read as epoch milliseconds. It must be present and numeric.
		Date fecha = new Date( Long.valueOf( urlRes.getParameter( "fecha" ) ) );
		String fc = urlRes.getParameter( "fechaConfirmacion" );
		// An empty string means not confirmed and gives null. The key itself must be present, or
		// equals throws NullPointerException.
		Date fechaConfirmacion = fc.equals( "" ) ? null : new Date( Long.valueOf( fc ) );
		String inyeccion = urlRes.getParameter( "iny" );
		int opId = Integer.valueOf( urlRes.getParameter( "operador" ) );
		int cobrado = Integer.valueOf( urlRes.getParameter( "cobrado" ) );
		int tipoMensaje = Integer.valueOf( urlRes.getParameter( "tipoMensaje" ) );
		String mensaje = urlRes.getParameter( "mensaje" );
		String la = urlRes.getParameter( "la" );
		LinkID linkID = LinkID.createFromStaticSource( urlRes.getParameter( "linkID" ) );
		// The last field is always passed as null by this method.
		return new DetalleInyeccion( servicio , precio , fono , fecha , inyeccion , fechaConfirmacion , opId, cobrado , tipoMensaje , mensaje , la, linkID, null );
	}
		
	/**
	 * Retorna el billing code para un provinciariale
	 * @param sp El servicio/precio model (Usado para recuperar Servicio y Precio)
	 * @param operador La operadora
	 * @return El billing code
	 * @throws Exception
	 */
	public String getBillingCode( ServicioPrecio sp , Operador operador ) throws Exception {
		// Both overloads send the same request.
		return getBillingCode( sp.getServicio() , sp.getPrecio() , operador );
	}

	/**
	 * Retorna el billing code para un provinciariale
	 * @param servicio El servicio al que pertenece el provinciariale
	 * @param precio El precio del servicio al que pertenece el provinciariale
	 * @param operador La operadora en la cual se va a consultar el billing code
	 * @return El billing code
	 * @throws Exception
	 */
	public String getBillingCode( String servicio , String precio , Operador operador ) throws Exception {
		URLManager url = new URLManager( "tipo" , "billingCode" );
		url.addParameter( "servicio" , servicio );
		url.addParameter( "precio" , precio );
		url.addParameter( "operador" , operador.getIdGMM() );
		URLManager urlRes = conector.envioBlocking( this, url , timeout );
		String parameterCode = urlRes.getParameter( "code" );
		// An absent or empty "code" is returned as null, never as "".
		return (parameterCode != null) && !parameterCode.equals("") ? parameterCode : null;
	}		
	
	/**
	 * Retorna el detalle de la inyecci&oacute;n en un String con formato libre.
	 * @param iny El n&uacute;mero de la inyecci&oacute;n.
	 * @return El detalle de la inyecci&oacute;n
	 * @throws Exception Si se produce alg&uacute;n error al comunicarse con el GMM.
	 */
	public String getExterna( String iny ) throws Exception {
		URLManager url = new URLManager( "tipo" , "detalleEXT" );
		url.addParameter( "iny" , iny );
		URLManager urlRes = conector.envioBlocking( this, url , timeout );
		String s = urlRes.getParameter( "externa" );
		// An absent or empty "externa" is returned as null.
		return (s == null) || s.equals( "" ) ? null : s;
	}
}

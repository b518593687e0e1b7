package cl.cytenix.gmm.client;

import cl.cytenix.gmm.shared.ListaNegraException;
import cl.cytenix.gmm.shared.MetodoNoImplementadoException;
import cl.cytenix.gmm.shared.ServicioPrecioNotFoundException;
import cl.cytenix.gmm.shared.mms.AudioMMSElement;
import cl.cytenix.gmm.shared.mms.ImageMMSElement;
import cl.cytenix.gmm.shared.mms.MMS;
import cl.cytenix.gmm.shared.mms.MMSElement;
import cl.cytenix.gmm.shared.mms.SmilMMSElement;
import cl.cytenix.gmm.shared.mms.TextMMSElement;

import com.cytenix.shared.DWInfo2;
import com.cytenix.shared.LinkID;
import com.cytenix.shared.ServicioPrecio;
import com.cytenix.shared.conector.Conector;
import com.cytenix.shared.conector.Productor;
import com.cytenix.shared.util.DWUtil;
import com.cytenix.shared.util.URLManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase para la recepcion de objetos para env&iacute;o.
 */
public class Enviador implements Productor{

	/**
	 * Shared by every send method; servicio and precio go into each request. The timeout is used
	 * by all sends except MMS, which uses its own 20000 ms.
	 */
	private Conector conector;
	private String servicio, precio, gmmHost;
	private int delay;
	private int timeout;
	
	/**
	 * A new sender starts with no simulated delay and a 5000 ms reply timeout. Both can be changed
	 * later with the setters.
	 */
	public Enviador( Conector conector, String servicio, String precio, String gmmHost) {
		this.conector = conector;
		this.servicio = servicio;
		this.precio = precio;
		this.delay = 0;
		this.gmmHost = gmmHost;
		this.timeout = 5000;
	}

	/**
	 * @return Regresa el conector que usa el productor
	 */
	public Conector getConector() {
		return conector;
	}
	
	/**
	 * @return Regresa el servicio al que esta asociado este productor
	 */
	public String getServicio() {
		return servicio;
	}

	/**
	 * @return Regresa el precio al que esta asociado este productor
	 */
	public String getPrecio() {
		return precio;
	}

	/**
	 * @return Regresa el servicio/precio al que esta asociado este productor
	 */
	public ServicioPrecio getServicioPrecio() {
		return new ServicioPrecio( servicio , precio );
	}

	/**
	 * @return Regresa el delay que va a simular este productor
	 */
	public int getDelay() {
		return delay;
	}
	
	/**
	 * @return Regresa el GMM al que se conecta
	 */
	public String getGmmHost() {
		return gmmHost;
	}

	/**
	 * @return Regresa el tiempo maximo de espera para recibir una respuesta del GMM
	 */
	public int getTimeout() {
		return timeout;
	}
	
	/**
	 * Cambia el delay que simulara este productor con los mensajes
	 * @param delay El delay de los mensajes
	 */
	public void setDelay( int delay ) {
		// Only requests built after this call carry the new value, because each send reads the
		// field while it builds its URL.
		this.delay = delay;
	}

	/**
	 * Cambia el maximo tiempo de espera por una respuesta del GMM
	 * @param timeout El tiempo en milisegundos para el timeout
	 */
	public void setTimeout( int timeout ) {
		// In milliseconds. It has no effect on enviaMMS, which always waits up to 20000 ms.
		this.timeout = timeout;
	}
	
	/**
	 * Envia un SMS.
	 * @param movil El m&oacute;vil al cual se env&iacute;a.
	 * @param sms El contenido del SMS.
	 * @param la El large account desde el cual le debe llegar el SMS.
	 * @param ip Informaci&oacute;n del DW del cliente
	 * @return El c&oacute;digo de inyecci&oacute;n del mensaje.
	 * @throws Exception Si ocurre alg&uacute;n error al conectarse con el GMM.
	 * @throws ServicioPrecioNotFoundException Si el servicio/precio (Del Receptor) no existe.
	 * @throws MetodoNoImplementadoException Si alguna de las caracter&iacute;sticas necesarias para inyectar el SMS no se encuentran implementadas.
	 * @throws ListaNegraException Si el destinatario esta en la lista negra.
	 */
	public String enviaSMS( String movil, String sms, String la, LinkID linkID, DWInfo2 ip, boolean realTime ) throws Exception {
		URLManager url = new URLManager( "tipo" , "sms" );
		url.addParameter( "servicio" , servicio );
		url.addParameter( "precio" , precio );
		url.addParameter( "movil" , movil );
		url.addParameter( "sms" , sms );
		url.addParameter( "fakeLA" , la );
		// Sent on every SMS-style request, including a value of 0.
		url.addParameter( "delay" , delay );
		// A null LinkID is sent as an empty string, so the key is always present.
		url.addParameter( "linkID" , linkID==null?"":linkID.getId() );
		// The GMM receives the flag as "1" or "0", not as true/false.
		url.addParameter( "realTime" , realTime?"1":"0" );
		DWUtil.generaInfoDW(url,ip);
		// Blocks for up to timeout ms. This producer is passed along with the request.
		URLManager urlRes = conector.envioBlocking(this,url,timeout);
		// Must run before reading inyeccionInterna, so that an error reply surfaces as an
		// exception instead of an absent code.
		checkError(urlRes);
		return urlRes.getParameter( "inyeccionInterna" );
	}

	/**
	 * Envia una llave DRM (ODF) al m&oacute;vil
	 * @param movil El m&oacute;vil a ser enviador
	 * @param key La llave DRM en formato DKL de SEMC
	 * @param la El largeaccount usado para el envio
	 * @return La inyeccion interna
	 * @throws Exception Si ocurre algun error al conectarse con el GMM.
	 */
	public String enviaDRMKey( String movil, String key, String la, LinkID linkID, DWInfo2 ip, boolean realTime ) throws Exception {
		URLManager url = new URLManager("tipo","drmkey");
		url.addParameter( "servicio" , servicio );
		url.addParameter( "precio" , precio );
		url.addParameter( "movil" , movil );
		url.addParameter( "key" , key );
		url.addParameter( "fakeLA" , la );
		url.addParameter( "delay" , delay );
		url.addParameter( "linkID" , linkID==null?"":linkID.getId() );
		url.addParameter( "realTime" , realTime?"1":"0" );
		DWUtil.generaInfoDW(url,ip);
		URLManager urlRes = conector.envioBlocking(this,url,timeout);
		checkError(urlRes);
		return urlRes.getParameter( "inyeccionInterna" );
	}
	
	/**
	 * Envia un mensaje de voz
	 * @param movil El telefono del cliente
	 * @param codigo El n&uacute;mero telef&oacute;nico a donde se debe llamar para dejar el mensaje de voz
	 * @param linkID El LinkID a ser usado
	 * @param ip La informacion de DW
	 * @param realTime Si el mensaje tiene que ser enviado en el momento.
	 * @return La inyeccionInterna del GMM
	 * @throws Exception Si ocurre algun error al conectarse con el GMM.
	 */
	public String enviaBuzonDeVoz( String movil, String codigo, LinkID linkID, DWInfo2 ip, boolean realTime ) throws Exception {
		URLManager url = new URLManager("tipo","buzon");
		url.addParameter( "servicio" , servicio );
		url.addParameter( "precio" , precio );
		url.addParameter( "movil" , movil );
		url.addParameter( "codigo" , codigo );
		url.addParameter( "delay" , delay );
		url.addParameter( "linkID" , linkID==null?"":linkID.getId() );
		url.addParameter( "realTime" , realTime?"1":"0" );
		DWUtil.generaInfoDW(url,ip);
		URLManager urlRes = conector.envioBlocking(this,url,timeout);
		checkError(urlRes);
		return urlRes.getParameter( "inyeccionInterna" );		
	}
	
	/**
	 * Envia un VSMS
	 * @param moviles La lista de m&oacute;viles a donde se va a enviar el VoZMS
	 * @param texto El texto descriptivo del VoZMS
	 * @param audio El archivo de audio a ser enviado
	 * @param linkID El LinkID a ser usado
	 * @param ip Informaci&oacute;n de DW
	 * @param realTime Indica si el env&iacute;o se debe realizar ahora o en modo batch 
	 * @return El c&oacute;digo de inyecci&oacute;n interna
	 * @throws Exception
	 */
	public String enviaVSMS( List<String> moviles , String texto , File audio , LinkID linkID, DWInfo2 ip, boolean realTime ) throws Exception {
		// Builds a comma list, for example ["569111","569222"] gives "569111,569222," and then
		// "569111,569222" once the trailing comma is cut.
		String movilesJuntos = "";
		for (String movil: moviles) {
			movilesJuntos += movil + ",";
		}
		// An empty list leaves "" here, so substring(0, -1) throws StringIndexOutOfBoundsException
		// before anything is sent.
		movilesJuntos = movilesJuntos.substring(0, movilesJuntos.length()-1);
		 
		return enviaVSMS(movilesJuntos, texto, audio, linkID, ip, realTime);
	}
	
	/**
	 * Envia un VSMS.
	 * @param moviles El m&oacute;vil o la lista de m&oacute;viles a donde se va a enviar el VoZMS. Si son varios se deben separar por comas
	 * @param texto El texto descriptivo del VoZMS
	 * @param audio El archivo de audio a ser enviado
	 * @param linkID El LinkID a ser usado
	 * @param ip Informaci&oacute;n de DW
	 * @param realTime Indica si el env&iacute;o se debe realizar ahora o en modo batch 
	 * @return El c&oacute;digo de inyecci&oacute;n interna
	 * @throws Exception
	 */
	private String enviaVSMS( String moviles , String texto, File audio , LinkID linkID , DWInfo2 ip , boolean realTime ) throws Exception {
		// Unlike SMS, this request carries no delay and no fakeLA.
		URLManager url = new URLManager("tipo","vsms");
		url.addParameter( "servicio" , servicio );
		url.addParameter( "precio" , precio );
		url.addParameter( "movil" , moviles );
		url.addParameter( "texto" , texto );
		url.addParameter( "linkID" , linkID==null?"":linkID.getId() );
		url.addParameter( "realTime" , realTime?"1":"0" );
		// The local absolute path is sent alongside the path that the upload returns.
		url.addParameter( "originalPath" , audio.getAbsolutePath() );
		DWUtil.generaInfoDW(url,ip);
		
		// The audio is uploaded to gmmHost before the request, because serverPath must be in the
		// URL. If the upload throws, no request reaches the GMM.
		String serverPath = ClienteGMM.enviarArchivo(audio, gmmHost);		
		url.addParameter( "serverPath" , serverPath );

		URLManager urlRes = conector.envioBlocking(this, url, timeout );
		checkError( urlRes );
		return urlRes.getParameter( "inyeccionInterna" );
	}

	/**
	 * Enviar wap pushes masivos a una lista de moviles
	 * @param moviles Los moviles a donde se va a enviar el wap push
	 * @param texto El texto asociado al link
	 * @param url la url destino
	 * @param la La LA con la que cual se envia
	 * @throws Exception
	 */
	public String enviaWapPush( List<String> moviles , String texto, String url, String la , LinkID linkID , DWInfo2 ip , boolean realTime ) throws Exception {
		// The tipo value alone tells the GMM this is a bulk send. Both overloads share the same
		// parameters.
		URLManager urlm = new URLManager("tipo","wappush_masivo");
		
		String movilesJuntos = "";
		for (String movil: moviles) {
			movilesJuntos += movil + ",";
		}
		// Same joining rule as enviaVSMS: an empty list throws StringIndexOutOfBoundsException.
		movilesJuntos = movilesJuntos.substring(0, movilesJuntos.length()-1);
		
		return enviaWapPush_generico(urlm, movilesJuntos, texto, url, la, linkID, ip, realTime);
	}

	/**
	 * Env&iacute;a un link o WAP-Push
	 * @param movil El m&oacute;vil al cual se env&iacute;a.
	 * @param texto El texto descriptivo del Link
	 * @param url El Link
	 * @param la El large account desde el cual le debe llegar el SMS.
	 * @param linkID LinkID
	 * @param ip Informaci&oacute;n del DW del cliente
	 * @return El c&oacute;digo de inyecci&oacute;n del mensaje.
	 * @throws Exception Si ocurre alg&uacute;n error al conectarse con el GMM.
	 * @throws ServicioPrecioNotFoundException Si el servicio/precio (Del Receptor) no existe.
	 * @throws MetodoNoImplementadoException Si alguna de las caracter&iacute;sticas necesarias para inyectar el SMS no se encuentran implementadas.
	 * @throws ListaNegraException Si el destinatario esta en la lista negra.
	 */
	public String enviaWapPush( String movil , String texto, String url, String la , LinkID linkID , DWInfo2 ip , boolean realTime ) throws Exception {
		URLManager urlm = new URLManager("tipo","wappush");
		return enviaWapPush_generico(urlm, movil, texto, url, la, linkID, ip, realTime);
	}
	
	/**
	 * @see #enviaWapPush
	 */
	private String enviaWapPush_generico( URLManager urlm, String movil , String texto, String url, String la , LinkID linkID , DWInfo2 ip , boolean realTime ) throws Exception {
		
		// The recipient goes under "movil" whether it is one number or a comma list.
		urlm.addParameter( "servicio" , servicio );
		urlm.addParameter( "precio" , precio );
		urlm.addParameter( "movil" , movil );
		urlm.addParameter( "texto" , texto );
		urlm.addParameter( "url" , url );
		urlm.addParameter( "fakeLA" , la );
		urlm.addParameter( "delay" , delay );
		urlm.addParameter( "linkID" , linkID==null?"":linkID.getId() );
		urlm.addParameter( "realTime" , realTime?"1":"0" );
		
		DWUtil.generaInfoDW(urlm,ip);

		URLManager urlRes = conector.envioBlocking(this, urlm, timeout);
		checkError(urlRes);
		return urlRes.getParameter( "inyeccionInterna" );
	}
	
	/**
	 * Env&iacute;a un Ringtone monof&oacute;nico Over the Air
	 * @param movil El m&oacute;vil al cual se env&iacute;a.
	 * @param ota El c&oacute;digo de OTA
	 * @param la El large account desde el cual le debe llegar el SMS.
	 * @param linkID El link id del servicio.
	 * @param ip Informaci&oacute;n del DW del cliente
	 * @return El c&oacute;digo de inyecci&oacute;n del mensaje.
	 * @throws Exception Si ocurre alg&uacute;n error al conectarse con el GMM.
	 * @throws ServicioPrecioNotFoundException Si el servicio/precio (Del Receptor) no existe.
	 * @throws MetodoNoImplementadoException Si alguna de las caracter&iacute;sticas necesarias para inyectar el SMS no se encuentran implementadas.
	 * @throws ListaNegraException Si el destinatario esta en la lista negra.
	 */
	public String enviaRingtoneMonofonico( String movil, String ota , String la , LinkID linkID , DWInfo2 ip , boolean realTime ) throws Exception {
		URLManager url = new URLManager( "tipo" , "ring" );
		url.addParameter( "servicio" , servicio );
		url.addParameter( "precio" , precio );
		url.addParameter( "movil" , movil );
		url.addParameter( "ota" , ota );
		url.addParameter( "fakeLA" , la );
		url.addParameter( "delay" , delay );
		url.addParameter( "linkID" , linkID==null?"":linkID.getId() );
		url.addParameter( "realTime" , realTime?"1":"0" );
		DWUtil.generaInfoDW(url,ip);
		URLManager urlRes = conector.envioBlocking(this,url,timeout);
		checkError(urlRes);
		return urlRes.getParameter( "inyeccionInterna" );
	}
	
	/**
	 * Env&iacute;a un MMS a una lista de ani's
	 * El MMS contiene en si todos los datos a enviar en el (Las secciones, las imagenes, el fram work, el subject)
	 * @param moviles La lista de moviles a donde se envia
	 * @param mms El MMS de alquel que se recolectara toda la informacion para ser enviada
	 * @param la La large account
	 * @return El c&oacute;digo de inyecci&oacute;n del mensaje.
	 * @throws Exception
	 */
	public String enviaMMS( List<String> moviles , MMS mms , String la , LinkID linkID , DWInfo2 ip , boolean realTime ) throws Exception {
		// The "mms_masivo" tipo plus a comma list in "movil" makes it a bulk send.
		URLManager url = new URLManager( "tipo" , "mms_masivo" );
		String movilesJuntos = "";
		for (String movil: moviles) {
			movilesJuntos += movil + ",";
		}
		// An empty list throws StringIndexOutOfBoundsException here.
		movilesJuntos = movilesJuntos.substring(0, movilesJuntos.length()-1);
		
		return enviaMMS_generico( url , movilesJuntos , mms , la , linkID , ip , realTime );
	}
	
	/**
	 * Env&iacute;a un MMS a un ani
	 * El MMS contiene en si todos los datos a enviar en el (Las secciones, las imagenes, el fram work, el subject)
	 * El GMM transforma dicho objeto para generar el MMS
	 * @param movil El nro de telefono del receptor
	 * @param mms EL MMS a ser enviado
	 * @param la Desde donde va a salir
	 * @return La inyeccion del mensaje
	 * @throws Exception
	 */
	public String enviaMMS( String movil , MMS mms , String la , LinkID linkID , DWInfo2 ip , boolean realTime ) throws Exception {
		URLManager url = new URLManager( "tipo" , "mms" );
		return enviaMMS_generico( url , movil , mms , la , linkID , ip , realTime );
	}
	
	/**
	 * @see #enviaMMS
	 */
	private String enviaMMS_generico( URLManager url , String moviles , MMS mms , String la , LinkID linkID , DWInfo2 ip , boolean realTime ) throws Exception {
		//Recolecta toda la informacion a ser enviada
		url.addParameter( "servicio" , servicio );
		// Unlike the other send types, MMS requests carry no delay.
		url.addParameter( "precio" , precio );
		url.addParameter( "movil" , moviles );
		url.addParameter( "fakeLA" , la );
		url.addParameter( "linkID" , linkID==null?"":linkID.getId() );
		// Sent as the decimal text of getRGB(), or as an empty string when there is no background
		// color.
		url.addParameter( "bgcolor" , mms.getBackgroundColor()==null?"":(mms.getBackgroundColor().getRGB()+"") );
		url.addParameter( "subject" , mms.getSubject() );
		url.addParameter( "realTime" , realTime?"1":"0" );
		DWUtil.generaInfoDW(url,ip);

		//Recolecta la informacion de las secciones (partes)
		ArrayList<MMSElement> elements = mms.getElements();
		// Each element's keys are prefixed with its index. For example, a text element at index 0
		// gives "0instance", "0time", "0texto", "0size" and "0color". An element of any other
		// class still counts in parts but adds no keys.
		url.addParameter( "parts" , elements.size() );
		for( int i=0; i < elements.size(); i++ ) {
			MMSElement mmsElement = elements.get( i );
			if( mmsElement instanceof TextMMSElement ) {
				TextMMSElement textElement = (TextMMSElement)mmsElement;
				// The full class name tells the GMM which keys to expect for that index.
				url.addParameter( i + "instance" , TextMMSElement.class.getName() );
				url.addParameter( i + "time" , textElement.getTime() );
				url.addParameter( i + "texto" , textElement.getTexto() );
				url.addParameter( i + "size" , textElement.getSize() );
				// The text element needs a non-null color, otherwise this line throws
				// NullPointerException.
				url.addParameter( i + "color" , textElement.getColor().getRGB() );
			} else if( mmsElement instanceof ImageMMSElement ) {
				ImageMMSElement imageElement = (ImageMMSElement)mmsElement;
				File file = imageElement.getFile();
				url.addParameter( i + "instance" , ImageMMSElement.class.getName() );
				url.addParameter( i + "time" , imageElement.getTime() );
				url.addParameter( i + "type" , imageElement.getContentType() );
				url.addParameter( i + "originalPath" , file.getAbsolutePath() );
				// Files are uploaded one by one while the URL is built. If one upload throws, the
				// remaining parts are skipped and no request is sent.
				String serverPath = ClienteGMM.enviarArchivo(file, gmmHost);
				url.addParameter( i + "serverPath" , serverPath );
			} else if( mmsElement instanceof AudioMMSElement ) {
				AudioMMSElement audioElement = (AudioMMSElement)mmsElement;
				File file = audioElement.getFile();
				url.addParameter( i + "instance" , AudioMMSElement.class.getName() );
				url.addParameter( i + "time" , audioElement.getTime() );
				url.addParameter( i + "type" , audioElement.getContentType() );
				url.addParameter( i + "originalPath" , file.getAbsolutePath() );
				String serverPath = ClienteGMM.enviarArchivo(file, gmmHost);
				url.addParameter( i + "serverPath" , serverPath );
			} else if( mmsElement instanceof SmilMMSElement ) {
				SmilMMSElement smilElement = (SmilMMSElement)mmsElement;
				File file = smilElement.getFile();
				url.addParameter( i + "instance" , SmilMMSElement.class.getName() );
				url.addParameter( i + "time" , smilElement.getTime() );
				url.addParameter( i + "originalPath" , file.getAbsolutePath() );
				String serverPath = ClienteGMM.enviarArchivo(file, gmmHost);
				url.addParameter( i + "serverPath" , serverPath );
			}
		}
		// This fixed 20000 ms wait replaces the configured timeout for MMS.
		URLManager urlRes = conector.envioBlocking(this, url, 20000);
		checkError(urlRes);
		return urlRes.getParameter( "inyeccionInterna" );
	}

	/**
	 * Chequea el error enviado por el GMM a traves del conector
	 * @param url
	 */
	private void checkError( URLManager url ) {
		// If the reply has no "error" key, the method returns normally. Known exception names are
		// mapped by simple class name, and any other name becomes a RuntimeException carrying
		// "mensaje". These throws need no throws clause, so all of them are unchecked.
		String error = url.getParameter( "error" );
		if( error != null ) {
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
	}
}

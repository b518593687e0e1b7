/*
 * Converts a ResultadoCobro to URL parameters and back, so a charge result can travel as text.
 * armarURLParaRespuesta writes each field under a fixed key and uses safe to turn nulls into the
 * text "null". armarResultadoFromURL reads the same keys and turns "null" back into null through
 * unsafe and its enum variants. The two methods must agree on key names and on the
 * servicio_i/precio_i numbering of sale pairs.
 */
package cl.cytenix.gmm.shared;

import com.cytenix.shared.Operador;
import com.cytenix.shared.ServicioPrecio;
import com.cytenix.shared.util.URLManager;

import java.util.ArrayList;

/**
 * 
 * - Se encarga de transformar un ResultadoCobro a una URLManager y viceversa.
 * 
 */
public class ResultadoCobroSwitcher {

	private static final String COBRADO = "cobrado";
	private static final String MENSAJE = "mensaje";
	private static final String IDEN = "iden";
	private static final String CODIGO = "codigo";
	private static final String OPERADOR = "operador";
	private static final String DETALLE = "detalle";
	private static final String ERROR = "error";
	private static final String SERVICIO = "servicio";
	private static final String PRECIO = "precio";
	private static final String ANI = "ani";
	private static final String TIPOCOBRO = "tipocobro";
	
	/**
	 * The result must have a non-null operator, detail and service-price object, because methods
	 * are called on them directly. An exception, if present, is sent only as its simple class
	 * name, added under both error and mensaje.
	 */
	public static URLManager armarURLParaRespuesta(URLManager urlRes, ResultadoCobro resultado) throws Exception {

		urlRes.addParameter(COBRADO, String.valueOf(resultado.sePudoCobrar()));
		urlRes.addParameter(MENSAJE, safe(resultado.getMensaje()));
		urlRes.addParameter(IDEN, safe(resultado.getIdentificador()));
		urlRes.addParameter(CODIGO, safe(resultado.getResponseCode()));
		urlRes.addParameter(OPERADOR, safe(resultado.getOperador().getIdGMM()+""));
		urlRes.addParameter(DETALLE, safe(resultado.getDetalle().name()));
		urlRes.addParameter(SERVICIO, safe(resultado.getServicioPrecio().getServicio()));
		urlRes.addParameter(PRECIO, safe(resultado.getServicioPrecio().getPrecio()));
		urlRes.addParameter(ANI, safe(resultado.getMovil()));
		urlRes.addParameter(TIPOCOBRO, safe(resultado.getTipo()));

		ArrayList<ServicioPrecio> servicioPreciosVenta = resultado.getServiciosPrecioVenta();
		for(int i=0; i<servicioPreciosVenta.size(); i++) {
			ServicioPrecio spv = servicioPreciosVenta.get(i);
			// Sale pairs are numbered from zero, so two pairs give servicio_0, precio_0,
			// servicio_1 and precio_1.
			urlRes.addParameter(SERVICIO+"_"+i, safe(spv.getServicio()));
			urlRes.addParameter(PRECIO+"_"+i, safe(spv.getPrecio()));
		}

		if(resultado.getException()!=null) {
			String exceptionClassName = getExceptionClassName(resultado.getException());
			urlRes.addParameter(ERROR, exceptionClassName);
			urlRes.addParameter(MENSAJE, exceptionClassName);
		}

		return urlRes;

	}

	/**
	 * Crea un URLManager con el nombre de la excepcion y el mensaje.
	 * 
	 * @param clase
	 * @param mensaje
	 * @return
	 * @throws Exception
	 */
	public static URLManager armarURLParaRespuestaException(Class<? extends Exception> clase, String mensaje) throws Exception {

		// The message is added as given and is not passed through safe.
		URLManager urlRes = new URLManager("error", clase.getSimpleName());
		urlRes.addParameter(MENSAJE, mensaje);

		return urlRes;

	}

	
	public static ResultadoCobro armarResultadoFromURL(URLManager urlRes) {

		String cobrado = urlRes.getParameter(COBRADO);
		String mensaje = urlRes.getParameter(MENSAJE);
		String iden = urlRes.getParameter(IDEN);
		String codigo = urlRes.getParameter(CODIGO);
		String opId = urlRes.getParameter(OPERADOR);
		String detalle = urlRes.getParameter(DETALLE);
		String servicio = urlRes.getParameter(SERVICIO);
		String precio = urlRes.getParameter(PRECIO);
		String movil = urlRes.getParameter(ANI);
		String tipoCobro = urlRes.getParameter(TIPOCOBRO);

		// A missing or non-numeric operator parameter makes Integer.valueOf throw
		// NumberFormatException.
		Operador operador = Operador.getOperadorPorIdGMM(Integer.valueOf(opId));

		// Boolean.valueOf gives true only for "true" in any letter case, so a missing flag reads
		// as false; service, price and phone are used as read, without unsafe.
		ResultadoCobro res = new ResultadoCobro(Boolean.valueOf(cobrado), operador, servicio, precio, movil);
		res.setMensaje(unsafe(mensaje));
		res.setIdentificador(unsafe(iden));
		res.setResponseCode(unsafe(codigo));
		res.setDetalle(unsafeDetalle(detalle));
		res.setTipo(unsafeTipoCobro(tipoCobro));

		// Only indices 0 to 9 are read, and a gap does not stop the loop, so servicio_0 and
		// servicio_2 are both kept.
		for(int i=0; i<10; i++) {
			String servicioVenta = urlRes.getParameter(SERVICIO+"_"+i);
			String precioVenta =  urlRes.getParameter(PRECIO+"_"+i);
			if(servicioVenta!=null)
				res.addServicioPrecioVenta(new ServicioPrecio(servicioVenta,precioVenta));
		}
		
		String error = unsafe(urlRes.getParameter(ERROR));
		if(error != null) {
			// When an error name was sent, the result is rebuilt through the exception
			// constructor, which forces sePudoCobrar to false. The new RuntimeException's message
			// is the class name, and the text fields, detail and type are copied over again.
			res = new ResultadoCobro(new RuntimeException(error), operador, servicio, precio, movil);
			res.setMensaje(unsafe(mensaje));
			res.setIdentificador(unsafe(iden));
			res.setResponseCode(unsafe(codigo));
			res.setDetalle(unsafeDetalle(detalle));
			res.setTipo(unsafeTipoCobro(tipoCobro));
		}

		return res;
	}

	/**
	 * Evita que el parametro sea null. Lo que devuelve siempre sera "null"
	 * o un String con el valor.
	 * 
	 * @param param
	 * @return
	 */
	private static String safe(String param) {
		return (param == null)?"null":param;
	}
	
	private static String safe(ResultadoCobro.Tipo tipo) {
		return (tipo == null)?"null":tipo.name();
	}

	/**
	 * Reverses safe: both null and the text "null" become null, so a real value of "null" comes
	 * back as null.
	 */
	private static String unsafe(String param) {
		return ((param == null) || param.equals("null")) ? null : param;
	}

	/**
	 * Null, blank, "null" or "'null'" (trimmed, any case) give INDEFINIDO. Otherwise the untrimmed
	 * text must equal a constant name exactly: "CACHE" works, while " CACHE" or "cache" make
	 * valueOf throw IllegalArgumentException.
	 */
	private static ResultadoCobro.Tipo unsafeTipoCobro(String str) {
		if(str == null)
			return ResultadoCobro.Tipo.INDEFINIDO;
		if(str.trim().equals(""))
			return ResultadoCobro.Tipo.INDEFINIDO;
		if(str.trim().equalsIgnoreCase("null"))
			return ResultadoCobro.Tipo.INDEFINIDO;
		if(str.trim().equalsIgnoreCase("'null'"))
			return ResultadoCobro.Tipo.INDEFINIDO;
		return ResultadoCobro.Tipo.valueOf(str);
	}
	
	/**
	 * Follows the same rules as unsafeTipoCobro, with OTRO as the default.
	 */
	private static ResultadoCobroDetalle unsafeDetalle(String str) {
		if(str == null)
			return ResultadoCobroDetalle.OTRO;
		if(str.trim().equals(""))
			return ResultadoCobroDetalle.OTRO;
		if(str.trim().equalsIgnoreCase("null"))
			return ResultadoCobroDetalle.OTRO;
		if(str.trim().equalsIgnoreCase("'null'"))
			return ResultadoCobroDetalle.OTRO;
		return ResultadoCobroDetalle.valueOf(str);
	}
	

	
	/**
	 * Returns the simple name, so java.io.IOException becomes "IOException".
	 */
	public static String getExceptionClassName(Exception e) {
		Class<? extends Exception> exceptionClass = e.getClass();
		String exceptionClassName = (exceptionClass == null)?Exception.class.getSimpleName():exceptionClass.getSimpleName();
		return exceptionClassName;
	}
}

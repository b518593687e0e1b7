/*
 * Serializable record of one MMS send outcome: whether it was sent, a status from the nested
 * Estado enum, an optional error text, the mobile number and a price. Each constructor picks the
 * status: the boolean-only one maps true to OK and false to UNKNOWN, and the error one always sets
 * BAD. armarURL copies these fields, except the price, onto a URLManager as parameters named by
 * the STR_ constants.
 */
package cl.cytenix.gmm.shared;

import com.cytenix.shared.util.URLManager;

import java.io.Serializable;

/**
 * Entrega los datos de un envio de MMS
 */
public class ResultadoEnvio implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Parameter names that armarURL uses for each field.
	 */
	public static final String STR_ENVIADO = "enviado";
	public static final String STR_EXCEPCION = "exception";
	public static final String STR_ESTADO = "estado";
	public static final String STR_MOVIL = "movil";
	
	
	Boolean enviado;
	String exception;
	Estado estado;
	String movil;
	/**
	 * Only set through setPrecio, and written by neither armarURL nor toString.
	 */
	private String precio = null;
	
	
	public ResultadoEnvio(boolean enviado) {
		this.enviado = enviado;
		
		if (enviado) 
			this.estado = Estado.OK;
		else
			this.estado = Estado.UNKNOWN;
	}

	public ResultadoEnvio(boolean enviado, Estado estado, String movil) {
		this.enviado = enviado;
		this.estado = estado;
		this.movil = movil;
	}
	
	public ResultadoEnvio(boolean enviado, String ex, String movil) {
		this.enviado = enviado;
		this.estado = Estado.BAD;
		this.exception = ex;
		this.movil = movil;
	}
	
	/**
	 * Returns the same enviado flag as fueEnviado.
	 */
	public boolean fueCobrado() {
		return enviado;
	}
	
	public boolean fueEnviado() {
		return enviado;
	}
	
	public Estado getEstado() {
		return estado;
	}
	
	public String getExcepcion() {
		return exception;
	}
	
	public String getMovil() {
		return movil;
	}
	
	public String getPrecio() {
		return precio;
	}
	
	public void setPrecio(String precio) {
		this.precio = precio;
	}
	
	
	
	
	@Override
	public String toString() {
		return "ResultadoEnvio [enviado=" + enviado + ", movil=" + movil + "]";
	}

	/**
	 * Convierte el resultado en URL
	 * @param resultadoEnvio
	 * @param url
	 * @return url con los parametros agregados
	 */
	public static URLManager armarURL(ResultadoEnvio resultadoEnvio, URLManager url) throws Exception {
		
		// With an error text present, the status is written as BAD whatever estado holds, and
		// movil is added even when null.
		if (resultadoEnvio.getExcepcion() != null) {
			
			url.addParameter(ResultadoEnvio.STR_ENVIADO, String.valueOf(resultadoEnvio.fueEnviado()));
			url.addParameter(ResultadoEnvio.STR_ESTADO, Estado.BAD.name());
			url.addParameter(ResultadoEnvio.STR_EXCEPCION, resultadoEnvio.getExcepcion());
			url.addParameter(ResultadoEnvio.STR_MOVIL,resultadoEnvio.getMovil());
			
		} else {
			url.addParameter(ResultadoEnvio.STR_ENVIADO, String.valueOf(resultadoEnvio.fueEnviado()));
			
			// Without an error, estado and movil are added only when non-null, so a result built
			// by the boolean-only constructor gets no movil parameter.
			if (resultadoEnvio.getEstado()!=null) {
				url.addParameter(ResultadoEnvio.STR_ESTADO, resultadoEnvio.getEstado().name());
			}
			if (resultadoEnvio.getMovil()!= null) {
				url.addParameter(ResultadoEnvio.STR_MOVIL,resultadoEnvio.getMovil());
			}
		}
		
		return url;
	}

	
	/**
	 * Motivo de no envío del mensaje
	 *
	 */
    public enum Estado {
    	OK,
		BAD,
		BLACK_LIST,
		INVALID_MSISDN,
		MOBIPROF_UNAVAILABLE,
		NOT_IN_STE_LIST,
		RESERVE_ERROR_NOT_FUNDS,
		ROAMING,
		SERVICE_UNAVAILABLE,
		UNSUPPORTED_MEDIA_TYPE,
		UNKNOWN, 
		CHARGE_ERROR, UNREGISTERED_MSISDN;
		
		/**
		 * convierto el nombre en Estado
		 * @param name
		 * @return Estado con ese nombre, o UNKNOWN si no existe
		 */
		public static Estado getEstadoByName(String name) {
			// Case-sensitive linear scan: "OK" gives OK, while "ok" or null gives UNKNOWN.
			for (Estado estado : Estado.values()) {
				if (estado.name().equals(name)) {
					return estado;
				}
			}
			return Estado.UNKNOWN;
		}
    };
	
}

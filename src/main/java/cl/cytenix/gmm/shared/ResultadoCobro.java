/*
 * Carries the outcome of one charge attempt: whether it succeeded, the phone, operator, service
 * and price. It also holds an optional message, identifier, response code, type, billing code and
 * a list of sale service-price pairs, which are filled in later through setters. One constructor
 * builds it from a success flag and the other from a failure exception; both leave the optional
 * text fields and the type null. Because the class is Serializable, the stored exception must be
 * serializable too, which the exception constructor checks before keeping it.
 */
package cl.cytenix.gmm.shared;

import com.cytenix.shared.Operador;
import com.cytenix.shared.ServicioPrecio;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Clase resultado que devuelve el ejecutarCobro.
 */
public class ResultadoCobro implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Fields are package-private, so classes in this package can read or write them without the
	 * setters.
	 */
	boolean sePudoCobrar;
	String movil;
	Operador operador;
	ServicioPrecio servicioPrecio;
	String mensaje;
	String responseCode;
	String identificador;
	ResultadoCobroDetalle detalle;
	Exception exception;
	Tipo tipo;
	String billingCode;
	ArrayList<ServicioPrecio> serviciosPrecioVenta;

	public ResultadoCobro(boolean sePudoCobrar, Operador operador, String servicio, String precio, String movil) {
		this.sePudoCobrar = sePudoCobrar;
		this.mensaje = null;
		this.identificador = null;
		this.responseCode = null;
		this.movil = movil;
		this.servicioPrecio = new ServicioPrecio(servicio, precio);
		this.serviciosPrecioVenta = new ArrayList<ServicioPrecio>();
		this.operador = operador;
		// Only the initial detail follows the flag; callers can refine it later with setDetalle,
		// for example to SIN_SALDO.
		this.detalle = sePudoCobrar ? ResultadoCobroDetalle.OK : ResultadoCobroDetalle.OTRO ;
		this.exception = null;
		this.tipo = null;
		this.billingCode = null;
	}

	/**
	 * Always records a failed charge with detail OTRO, whatever the exception.
	 */
	public ResultadoCobro(Exception exception, Operador operador, String servicio, String precio, String movil) {
		this.sePudoCobrar = false;
		this.mensaje = null;
		this.identificador = null;
		this.responseCode = null;
		this.movil = movil;
		this.servicioPrecio = new ServicioPrecio(servicio, precio);
		this.serviciosPrecioVenta = new ArrayList<ServicioPrecio>();
		this.operador = operador;
		this.detalle = ResultadoCobroDetalle.OTRO;
		this.tipo = null;
		this.billingCode = null;

		//Comprueba serializabilidad de la excepcion
		try {
			// Writing to a discarding stream runs full serialization without keeping any bytes. If
			// any part of the exception cannot be serialized, writeObject throws, and the catch
			// substitutes a plain Exception whose message is the original class name plus the
			// original message, keeping the original stack trace. A null exception writes without
			// error and is stored as null.
			ObjectOutputStream oos = new ObjectOutputStream( OutputStream.nullOutputStream() );
			oos.writeObject(exception);
			this.exception = exception;
		}
		catch(Exception e) {
			this.exception = new Exception(exception.getClass().getName()+" "+exception.getMessage());
			this.exception.setStackTrace(exception.getStackTrace());
		}
		

	}

	public boolean sePudoCobrar() {
		return sePudoCobrar;
	}

	public String getMovil() {
		return movil;
	}

	public Operador getOperador() {
		return operador;
	}

	public ServicioPrecio getServicioPrecio() {
		return servicioPrecio;
	}

	public String getMensaje() {
		return mensaje;
	}

	public String getResponseCode() {
		return responseCode;
	}
	
	public String getIdentificador() {
		return identificador;
	}

	public ResultadoCobroDetalle getDetalle() {
		return detalle;
	}

	public Exception getException() {
		return exception;
	}
	
	public ResultadoCobro.Tipo getTipo() {
		return tipo;
	}

	public String getBillingCode() {
		return billingCode;
	}
	
	public void setDetalle(ResultadoCobroDetalle detalle) {
		this.detalle = detalle;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
	
	public void setTipo(ResultadoCobro.Tipo tipo) {
		this.tipo = tipo;
	}

	public void setBillingCode(String billingCode) {
		this.billingCode = billingCode;
	}

	public void addServicioPrecioVenta(ServicioPrecio servicioPrecio) {
		serviciosPrecioVenta.add(servicioPrecio);
	}
	
	/**
	 * Returns the field itself, so changes made through the returned list affect this result.
	 */
	public ArrayList<ServicioPrecio> getServiciosPrecioVenta() {
		return serviciosPrecioVenta;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("RC{");
		sb.append("sePudoCobrar=");
		sb.append(sePudoCobrar);
		sb.append(", movil=");
		sb.append(movil);
		sb.append(", op=");
		sb.append(operador);
		sb.append(", sp=");
		sb.append(servicioPrecio);
		sb.append(", msg=");
		sb.append(mensaje);
		sb.append(", respCode=");
		sb.append(responseCode);
		sb.append(", exception=");
		sb.append(exception);
		sb.append("}");
		return sb.toString();
	}

	public enum Tipo{NORMAL, CACHE, MARGINAL, ASCENDENTE, HYDRACOBRUS, INDEFINIDO};

}

/*
 * Receives delivery and charge confirmations for one servicio/precio pair and forwards each to the
 * SuscriptorGMMConfirmador as a ResultadoEnvio keyed by inyeccionInterna. procesa first reads all
 * the fields it may need. A message of tipo "error" is rethrown as a typed exception, and any
 * other message becomes one of three ResultadoEnvio shapes.
 */
package cl.cytenix.gmm.client;

import cl.cytenix.gmm.shared.ListaNegraException;
import cl.cytenix.gmm.shared.MetodoNoImplementadoException;
import cl.cytenix.gmm.shared.ResultadoEnvio;
import cl.cytenix.gmm.shared.ServicioPrecioNotFoundException;

import com.cytenix.shared.ServicioPrecio;
import com.cytenix.shared.conector.Conector;
import com.cytenix.shared.conector.Procesador;
import com.cytenix.shared.util.URLManager;

public class Confirmador implements Procesador {

	private SuscriptorGMMConfirmador suscriptor;
	
	private Conector conector;
	private String servicio;
	private String precio;
	private String nombreCliente;

	public Confirmador(Conector conector, SuscriptorGMMConfirmador suscriptor, String servicio, String precio, String nombreCliente) {
		this.conector = conector;
		this.suscriptor = suscriptor;
		this.servicio = servicio;
		this.precio = precio;
		this.nombreCliente = nombreCliente;
	}
	
	public Conector getConector() {
		return conector;
	}

	public String getServicio() {
		return servicio;
	}
	
	public String getPrecio() {
		return precio;
	}
	
	public ServicioPrecio getServicioPrecio() {
		return new ServicioPrecio(servicio, precio);
	}

	public String queCosaProceso(){
		// Joins servicio, precio and client name with slashes: "promo", "100" and "ventas" give
		// "promo/100/ventas".
		return servicio+"/"+precio+"/"+nombreCliente;
	}

	public void procesa(URLManager url, String inyeccion) throws Exception {
		String inyeccionInterna = url.getParameter("inyeccionInterna");
		String sePudoCobrar = url.getParameter("sePudoCobrar");
		String tipo = url.getParameter("tipo");
		String strFueEnviado = url.getParameter("enviado");
		String strEstadoEnvio = url.getParameter("estado");
		String strExcepcion = url.getParameter("exception");
		String strMovil = url.getParameter("movil");
		// Missing and empty values both become null, so the branches below can tell an absent
		// field from "false"; any text other than "true" (ignoring case) reads as false.
		Boolean fueEnviado = strFueEnviado != null && !"".equals(strFueEnviado) ? Boolean.valueOf(strFueEnviado) : null; 
		// Only a missing or empty estado gives null here; any other text is resolved by
		// getEstadoByName.
		ResultadoEnvio.Estado estadoEnvio = strEstadoEnvio != null && !"".equals(strEstadoEnvio) ? ResultadoEnvio.Estado.getEstadoByName(strEstadoEnvio) : null;
		// The message must carry tipo, and for errors also error; a missing one ends in
		// NullPointerException.
		if(tipo.equals("error")){
			String error = url.getParameter("error");
			String mensaje = url.getParameter("mensaje");
			if(error.equals(ServicioPrecioNotFoundException.class.getSimpleName())){
				throw new ServicioPrecioNotFoundException(mensaje);
			}
			if(error.equals(MetodoNoImplementadoException.class.getSimpleName())){
				throw new MetodoNoImplementadoException(mensaje);
			}
			if(error.equals(ListaNegraException.class.getSimpleName())){
				throw new ListaNegraException(mensaje);
			}
			// Unlike Cobrador, an unknown error here is thrown with mensaje rather than the error
			// name, and CobroDuplicadoException is not among the mapped types.
			throw new RuntimeException(mensaje);
		}else{
			// Three shapes of confirmation are checked in this order: one with an exception text,
			// one with both enviado and estado, and otherwise a charge result, where sePudoCobrar
			// equal to 1 means the charge went through. An exception text with no enviado counts as
			// not sent.
			if(strExcepcion != null){
				suscriptor.recepcionDeConfirmacion(
						inyeccionInterna, new ResultadoEnvio(fueEnviado != null && fueEnviado.booleanValue(), strExcepcion, strMovil));
			}
			else if(fueEnviado != null && estadoEnvio != null){
				suscriptor.recepcionDeConfirmacion(
						inyeccionInterna, new ResultadoEnvio(fueEnviado.booleanValue(), estadoEnvio, strMovil));
			}
			else{
				// In this last shape sePudoCobrar must hold an integer; null or non-numeric text
				// makes Integer.valueOf throw NumberFormatException.
				suscriptor.recepcionDeConfirmacion(
						inyeccionInterna, new ResultadoEnvio(Integer.valueOf(sePudoCobrar).intValue() == 1));
			}
		}
	}
}

/*
 * Holds one injection record together with the data needed to charge it and its confirmation. All
 * values come in through one constructor and are read back only through getters, so nothing
 * changes after construction. The operator and the charged flag are derived from integer codes in
 * the constructor, and whether the injection was confirmed is inferred from the confirmation date.
 */
package cl.cytenix.gmm.shared;

import com.cytenix.shared.DWInfo2;
import com.cytenix.shared.LinkID;
import com.cytenix.shared.Operador;

import java.util.Date;

/**
 * Esta clase tiene la información suficiente de una inyección y su respectiva
 * confirmación.
 */
public class DetalleInyeccion {

	//Información de la inyección
	private String servicio;
	private String precio;
	private String fono;
	private Date fecha;
	private String inyeccion;
	
	//Informacion necesaria para el cobro
	private Operador operador;
	private int tipoDeMensaje;
	private String la;
	private LinkID linkID;

	//Informacion con detalles de la solicitud al mediador
	private DWInfo2 dwInfo;
	private String mensaje;

	//Información de la confirmación
	private Date fechaConfirmacion;
	private boolean cobrado;
	

	/**
	 * Takes the operator as its GMM integer id and the charged flag as an int, converting both
	 * here so callers can pass raw stored values.
	 */
	public DetalleInyeccion(String servicio, String precio, String fono,
			Date fecha, String inyeccion, Date fechaConfirmacion,int idGMMOperador, int cobrado, int tipoMensaje, String mensaje, String la, LinkID linkID, DWInfo2 dwInfo) {
		this.servicio = servicio;
		this.precio = precio;
		this.fono = fono;
		this.fecha = fecha;
		this.inyeccion = inyeccion;
		this.fechaConfirmacion = fechaConfirmacion;
		this.operador = Operador.getOperadorPorIdGMM(idGMMOperador);
		// Only the value 1 counts as charged; 0, 2 or any other value gives false.
		this.cobrado = (cobrado==1);
		this.tipoDeMensaje = tipoMensaje;
		this.mensaje = mensaje;
		this.la = la;
		this.linkID = linkID;
		this.dwInfo = dwInfo;
	}

	public String getServicio() {
		return servicio;
	}

	public String getPrecio() {
		return precio;
	}

	public String getFono() {
		return fono;
	}

	public Date getFecha() {
		return fecha;
	}

	public Date getFechaConfirmacion() {
		return fechaConfirmacion;
	}

	public String getInyeccion() {
		return inyeccion;
	}

	public Operador getOperador() {
		return operador;
	}

	public boolean isCobrado() {
		return cobrado;
	}
	
	public int getTipoDeMensaje() {
		return tipoDeMensaje;
	}

	public String getMensaje() {
		return mensaje;
	}
	
	public String getLa() {
		return la;
	}

	public LinkID getLinkID() {
		return linkID;
	}
	
	public DWInfo2 getDWInfo() {
		return dwInfo;
	}

	/**
	 * Confirmed means a confirmation date is present; there is no separate flag.
	 */
	public boolean isConfirmada() {
		return (this.fechaConfirmacion!=null);
	}

	
}

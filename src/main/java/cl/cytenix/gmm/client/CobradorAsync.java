/*
 * Charges asynchronously in two steps. cobrarAsync sends a "cobroWAPasync" request and waits only
 * for the acknowledgement, which carries either an error or the inyeccionInterna id. The charge
 * result comes later as a separate message delivered to procesa, which passes it on to the
 * SuscriptorGMMCobrador together with the "iny" value. For this reason the same object is
 * registered as both producer and processor.
 */
package cl.cytenix.gmm.client;

import cl.cytenix.gmm.shared.CobroDuplicadoException;
import cl.cytenix.gmm.shared.ListaNegraException;
import cl.cytenix.gmm.shared.MetodoNoImplementadoException;
import cl.cytenix.gmm.shared.ResultadoCobro;
import cl.cytenix.gmm.shared.ResultadoCobroSwitcher;
import cl.cytenix.gmm.shared.ServicioPrecioNotFoundException;

import com.cytenix.shared.DWInfo2;
import com.cytenix.shared.LinkID;
import com.cytenix.shared.ServicioPrecio;
import com.cytenix.shared.conector.Conector;
import com.cytenix.shared.conector.Procesador;
import com.cytenix.shared.conector.Productor;
import com.cytenix.shared.util.DWUtil;
import com.cytenix.shared.util.URLManager;

public class CobradorAsync implements Procesador, Productor {

	private Conector conector;
	private int timeout;
	private SuscriptorGMMCobrador suscriptor;
	
	public CobradorAsync(Conector conector, SuscriptorGMMCobrador suscriptor) {
		this.conector = conector;
		this.suscriptor = suscriptor;
		this.timeout = 5000;
	}
	
	@Override
	public Conector getConector() {
		return conector;
	}

	@Override
	public int getTimeout() {
		return timeout;
	}
	
	@Override
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Built from the Conector's client name, so each client has its own value; a client named
	 * "ventas" gives "cobroAsync_ventas".
	 */
	public String queCosaProceso(){
		return "cobroAsync_" + conector.getNombreCliente();
	}

	public void procesa(URLManager url, String inyeccion) throws Exception {
		// unsafe maps both a missing linkID and the literal text "null" to null, so no LinkID is
		// built from either.
		String linkid = unsafe(url.getParameter("linkID"));
		String inyeccionInterna = url.getParameter("iny");
		// The phone number, service and price handed to the subscriber all come from the
		// ResultadoCobro decoded from this message, not from the original request.
		ResultadoCobro res = ResultadoCobroSwitcher.armarResultadoFromURL(url);
		LinkID linkID = linkid == null ? null : LinkID.createFromStaticSource(linkid);
		suscriptor.resultadoCobroAsync(res, res.getMovil(), 
				res.getServicioPrecio().getServicio(), res.getServicioPrecio().getPrecio(),
				inyeccionInterna,
				linkID);
	}
	
	
	public String cobrarAsync(ServicioPrecio sp, String movil, LinkID linkID, DWInfo2 dwInfo,
			boolean realTime) throws Exception{
		return cobrarAsync(sp.getServicio(), sp.getPrecio(), movil, linkID, dwInfo, realTime);			
	}
	
	public String cobrarAsync(String servicio, String precio, String movil,
			LinkID linkID, DWInfo2 dwInfo, boolean realTime) throws Exception{
		return cobrarAsync(servicio, precio, movil, null, linkID, dwInfo, realTime);			
	}
	
	public String cobrarAsync(ServicioPrecio sp, String movil, String extra,
			LinkID linkID, DWInfo2 dwInfo, boolean realTime) throws Exception{
		return cobrarAsync(sp.getServicio(), sp.getPrecio(), movil, extra, linkID, dwInfo, realTime);			
	}
	
	/**
	 * @return la inyeccion interna asignada al pedido de cobro
	 */
	public String cobrarAsync(String servicio, String precio, String movil,String extra,
			LinkID linkID, DWInfo2 dwInfo, boolean realTime) throws Exception{
		URLManager url = new URLManager("tipo", "cobroWAPasync");
		url.addParameter("servicio", servicio);
		url.addParameter("precio", precio);
		url.addParameter("ani", movil);
		url.addParameter("extra", extra == null ? "" : extra);
		url.addParameter("linkID", linkID == null ? "" : linkID.getId());
		url.addParameter("realTime", realTime ? "1" : "0");
		DWUtil.generaInfoDW(url, dwInfo);
		// Only the acknowledgement is awaited here; timeout (5000 ms by default) bounds that wait,
		// not the charge itself.
		URLManager urlRes = conector.envioBlocking(this, url, timeout);
		String error = urlRes.getParameter("error");
		// Same mapping as the synchronous Cobrador: a known exception simple name is rethrown as
		// that type with mensaje, and any other name as RuntimeException(error).
		if(error != null){
			String mensaje = urlRes.getParameter("mensaje");
			if(error.equals(ServicioPrecioNotFoundException.class.getSimpleName())){
				throw new ServicioPrecioNotFoundException(mensaje);
			}
			if(error.equals(MetodoNoImplementadoException.class.getSimpleName())){
				throw new MetodoNoImplementadoException(mensaje);
			}
			if(error.equals(ListaNegraException.class.getSimpleName())){
				throw new ListaNegraException(mensaje);
			}
			if(error.equals(CobroDuplicadoException.class.getSimpleName())){
				throw new CobroDuplicadoException(mensaje);
			}
			throw new RuntimeException(error);
		}
		// This value is what the caller holds to match the later resultadoCobroAsync call to this
		// request.
		return urlRes.getParameter("inyeccionInterna");
	}
	
	/**
	 * Returns null for null or the four-letter text "null", and param unchanged otherwise.
	 */
	private String unsafe(String param) {
		return (param == null || param.equals("null")) ? null : param;
	}

}

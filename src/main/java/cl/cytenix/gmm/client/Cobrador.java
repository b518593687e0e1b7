/*
 * Requests a synchronous "cobroWAP" charge from the GMM server and waits up to timeout
 * milliseconds for the answer. The three shorter cobrar overloads only unpack ServicioPrecio or
 * default extra to null before reaching the full one. The full overload builds the request, adds
 * the DWInfo2 data through DWUtil and sends it. It turns a reported error into a typed exception
 * and otherwise builds a ResultadoCobro from the reply.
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
import com.cytenix.shared.conector.Productor;
import com.cytenix.shared.util.DWUtil;
import com.cytenix.shared.util.URLManager;

public class Cobrador implements Productor {

	private Conector conector;
	private int timeout;
	
	public Cobrador(Conector conector) {
		this.conector = conector;
		// The caller blocks until the charge result arrives, for up to 100000 ms by default, far
		// longer than the 5000 ms used by Alimentador and CobradorAsync.
		this.timeout = 100000;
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
	
	public ResultadoCobro cobrar(ServicioPrecio sp, String movil, LinkID linkID, DWInfo2 dwInfo,
			boolean realTime) throws Exception{
		return cobrar(sp.getServicio(), sp.getPrecio(), movil, linkID, dwInfo, realTime);			
	}
	
	public ResultadoCobro cobrar(String servicio, String precio, String movil,
			LinkID linkID, DWInfo2 dwInfo, boolean realTime) throws Exception{
		return cobrar(servicio, precio, movil, null, linkID, dwInfo, realTime);			
	}
	
	public ResultadoCobro cobrar(ServicioPrecio sp, String movil, String extra,
			LinkID linkID, DWInfo2 dwInfo, boolean realTime) throws Exception{
		return cobrar(sp.getServicio(), sp.getPrecio(), movil, extra, linkID, dwInfo, realTime);			
	}
	
	public ResultadoCobro cobrar(String servicio, String precio, String movil,String extra,
			LinkID linkID, DWInfo2 dwInfo, boolean realTime) throws Exception{
		URLManager url = new URLManager("tipo", "cobroWAP");
		url.addParameter("servicio", servicio);
		url.addParameter("precio", precio);
		url.addParameter("ani", movil);
		// Null extra and linkID become empty strings and realTime becomes "1" or "0", so every
		// parameter is always present in the request.
		url.addParameter("extra", extra == null ? "" : extra);
		url.addParameter("linkID", linkID == null ? "" : linkID.getId());
		url.addParameter("realTime", realTime ? "1" : "0");
		DWUtil.generaInfoDW(url, dwInfo);
		URLManager urlRes = conector.envioBlocking(this, url,timeout);
		String error = urlRes.getParameter("error");
		// The error parameter holds the simple class name of the server's exception. The four
		// known names are rethrown as those types with the mensaje text; for example, error
		// "ListaNegraException" raises ListaNegraException(mensaje). Any other name becomes a
		// RuntimeException whose message is the name itself.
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
		return ResultadoCobroSwitcher.armarResultadoFromURL(urlRes);
	}
}

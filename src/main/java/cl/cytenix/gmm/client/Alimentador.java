/*
 * Injects incoming SMS traffic for one operator into the GMM server through the shared Conector.
 * Both recepcionSMS variants build a "recSMS" request tagged with the operator's GMM id, wait up
 * to timeout milliseconds for the reply and turn its linkID parameter into a LinkID.
 * confirmacionSMS sends a "conSMS" request without waiting for any reply.
 */
package cl.cytenix.gmm.client;

import com.cytenix.shared.LinkID;
import com.cytenix.shared.Operador;
import com.cytenix.shared.conector.Conector;
import com.cytenix.shared.conector.Productor;
import com.cytenix.shared.util.URLManager;

public class Alimentador implements Productor{

	private Conector conector;
	private int timeout;
	private Operador operador;
	
	public Alimentador(Conector conector, Operador operador) {
		this.conector = conector;
		this.operador = operador;
		// Default of 5000 ms, used by every blocking send unless setTimeout changes it.
		this.timeout = 5000;
	}
	
	@Override
	public Conector getConector() {
		return conector;
	}
	
	public Operador getOperador() {
		return operador;
	}

	@Override
	public int getTimeout() {
		return timeout;
	}
	
	@Override
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	public LinkID recepcionSMS(String la, String ani, String sms) throws Exception{
		URLManager url = new URLManager("tipo", "recSMS");
		url.addParameter("sms", sms);
		url.addParameter("la", la);
		url.addParameter("ani", ani);
		url.addParameter("op", operador.getIdGMM());
		URLManager urlRes = conector.envioBlocking(this, url, timeout);
		return LinkID.createFromStaticSource(urlRes.getParameter("linkID"));
	}
	
	public LinkID recepcionSMS(String la, String ani, String sms, LinkID linkID) throws Exception{
		URLManager url = new URLManager("tipo", "recSMS");
		url.addParameter("sms", sms);
		url.addParameter("la", la);
		url.addParameter("ani", ani);
		url.addParameter("op", operador.getIdGMM());
		// A null linkID is sent as an empty value, so the parameter is always present in the
		// request.
		url.addParameter("linkID", linkID == null ? "" : linkID.getId());
		URLManager urlRes = conector.envioBlocking(this, url, timeout);
		return LinkID.createFromStaticSource(urlRes.getParameter("linkID"));
	}
	
	public void confirmacionSMS(String inyeccionExterna, boolean sePudoCobrar) throws Exception{
		URLManager url = new URLManager("tipo", "conSMS");
		url.addParameter("iny", inyeccionExterna);
		// The charge flag travels as 1 or 0 rather than as true or false.
		url.addParameter("spc", sePudoCobrar ? 1 : 0);
		url.addParameter("op", operador.getIdGMM());
		// Nothing is read back, so the caller gets no answer from the server for this request.
		conector.envioNonBlocking(this, url);
	}
}

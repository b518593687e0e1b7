/*
 * Recognises test phones by their link id and reads a simulated charging profile from it. The
 * constructor marks the phone as emulated only when the id starts with "TEST", then parses four
 * one-letter codes, one for each nested enum: load type, balance, subscription and blacklist. Each
 * enum maps its letter back through a lookup that falls back to its error constant, and toString
 * joins the four letters again.
 */
package cl.cytenix.gmm.shared;

import com.cytenix.shared.LinkID;

import java.io.Serializable;
import java.util.StringTokenizer;

public class EmuladorMovil {

	/**
	 * The prefix match is case-sensitive, so "test_RCSN" is not emulated.
	 */
	private static String START_WITH = "TEST";
	
	private boolean esEmulado = false;
	private TipoCarga tipoCarga;
	private TipoSaldo estadoSaldo;
	private TipoSuscripcion estadoSuscripcion;
	private ListaNegra estadoListaNegra;
	
	public EmuladorMovil(LinkID linkID) {
		// A null link id, or one without the prefix, leaves every state field null and makes
		// toString return an empty string.
		if (linkID != null && linkID.getId().startsWith(START_WITH)) {
			this.esEmulado = true;
			setValues(linkID.getId());
		}
	}
	
	public boolean esEmulado() {
		return esEmulado;
	}

	public TipoCarga getTipoCarga() {
		return tipoCarga;
	}

	public TipoSaldo getEstadoSaldo() {
		return estadoSaldo;
	}

	public TipoSuscripcion getEstadoSuscripcion() {
		return estadoSuscripcion;
	}

	public ListaNegra getEstadoListaNegra() {
		return estadoListaNegra;
	}

	/**
	 * Splits on underscores, discards the first token whatever it holds, and reads the first four
	 * characters of the second token. For "TEST_RCSN" this gives RECARGA, saldo SI, suscrito SI
	 * and lista negra NO. Any failure stops parsing where it happens: "TEST_RC" sets the first two
	 * fields and leaves the others null, and "TESTX" has no second token, so all four stay null.
	 */
	private void setValues(String txt) {
		try {
			StringTokenizer st = new StringTokenizer(txt, "_");
			st.nextToken();//removemos la palabra START_WITH
			char[] claves = st.nextToken().toCharArray();
			
			tipoCarga = TipoCarga.getTipoCarga(String.valueOf(claves[0]));
			estadoSaldo = TipoSaldo.getTipoSaldo(String.valueOf(claves[1]));
			estadoSuscripcion = TipoSuscripcion.getTipoSuscripcion(String.valueOf(claves[2]));
			estadoListaNegra = ListaNegra.getEstadoListaNegra(String.valueOf(claves[3]));
		} catch (Throwable e) {
			//en este metodo nunca deberia aparecer una excepcion, pero si aparece
			//no se produce error
		}
	}
	
	@Override
	public String toString() {
		// Null fields print as "E", the same letter as each error constant, so "TEST_RC" prints
		// "RCEE".
		if (esEmulado)
			return 	(tipoCarga!=null?tipoCarga.getId():"E") + 
					(estadoSaldo!=null?estadoSaldo.getId():"E") + 
					(estadoSuscripcion!=null?estadoSuscripcion.getId():"E") + 
					(estadoListaNegra!=null?estadoListaNegra.getId():"E");
		else 
			return "";
	}
	
	
	public static enum TipoCarga implements Serializable {

		TIPO_CARGA_RECARGA("R"),
		TIPO_CARGA_PLAN("P"),
		TIPO_CARGA_CCONTROLADA("C"),
		TIPO_CARGA_ERROR("E");
		
		private String id;
		
		TipoCarga(String id) {
			this.id=id;
		}
		
		/**
		 * Unknown or null letters return TIPO_CARGA_ERROR instead of null; the other three lookups
		 * follow the same rule.
		 */
		public static TipoCarga getTipoCarga(String id) {
			TipoCarga[] tcs = values();
			for (TipoCarga tc : tcs) {
				if(tc.getId().equals(id))
					return tc;
			}
			return TIPO_CARGA_ERROR;
		}
		
		public String getId() {
			return id;
		}
	}
	
	public static enum TipoSuscripcion implements Serializable {

		ESTA_SUSCRITO_SI("S"),
		ESTA_SUSCRITO_NO("N"),
		ESTA_SUSCRITO_X("X"),
		ESTA_SUSCRITO_ERROR("E");
		
		private String id;
		
		TipoSuscripcion(String id) {
			this.id=id;
		}
		
		public static TipoSuscripcion getTipoSuscripcion(String id) {
			TipoSuscripcion[] tss = values();
			for (TipoSuscripcion ts : tss) {
				if(ts.getId().equals(id))
					return ts;
			}
			return ESTA_SUSCRITO_ERROR;
		}
		
		public String getId() {
			return id;
		}
	}
	
	public static enum TipoSaldo implements Serializable {

		TIENE_SALDO_SI("C"),
		TIENE_SALDO_NO("S"),
		TIENE_SALDO_ERROR("E");
		
		private String id;
		
		TipoSaldo(String id) {
			this.id=id;
		}
		
		public static TipoSaldo getTipoSaldo(String id) {
			TipoSaldo[] tss = values();
			for (TipoSaldo ts : tss) {
				if(ts.getId().equals(id))
					return ts;
			}
			return TIENE_SALDO_ERROR;
		}
		
		public String getId() {
			return id;
		}
	}
	
	public static enum ListaNegra implements Serializable{

		ESTA_LISTANEGRA_SI("S"),
		ESTA_LISTANEGRA_NO("N"),
		ESTA_LISTANEGRA_ERROR("E");
		
		private String id;
		
		ListaNegra(String id) {
			this.id=id;
		}
		
		public static ListaNegra getEstadoListaNegra(String id) {
			ListaNegra[] lns = values();
			for (ListaNegra ln : lns) {
				if(ln.getId().equals(id))
					return ln;
			}
			return ESTA_LISTANEGRA_ERROR;
		}
		
		public String getId() {
			return id;
		}
	}
}

/*
 * Stand-in for the GMM, the mobile-message gateway that the library talks to, which can't be had
 * here. It listens on this machine only, speaks the Conector's wire format (README) on port 9507,
 * the file channel on port 15999 and takes incoming MMS on port 19000. Its catalogue is
 * gmm.properties. It is a billing service too, so it answers unpaid: cobra() is always false.
 *
 *     java -cp target/classes gmm.ServidorGMM [stubs/gmm/gmm.properties]
 */
package gmm;

import cl.cytenix.gmm.shared.CobroDuplicadoException;
import cl.cytenix.gmm.shared.EmuladorMovil;
import cl.cytenix.gmm.shared.ListaNegraException;
import cl.cytenix.gmm.shared.MetodoNoImplementadoException;
import cl.cytenix.gmm.shared.PortManager;
import cl.cytenix.gmm.shared.ResultadoCobro;
import cl.cytenix.gmm.shared.ResultadoCobroDetalle;
import cl.cytenix.gmm.shared.ResultadoCobroSwitcher;
import cl.cytenix.gmm.shared.ResultadoEnvio;
import cl.cytenix.gmm.shared.ServicioPrecioNotFoundException;

import com.cytenix.shared.LinkID;
import com.cytenix.shared.Operador;
import com.cytenix.shared.conector.Conector;
import com.cytenix.shared.util.URLManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServidorGMM {

	private static final List<String> TIPOS_DE_ENVIO = Arrays.asList(
			"sms", "drmkey", "buzon", "vsms", "wappush", "wappush_masivo", "ring", "mms", "mms_masivo");

	/** Un mensaje para el cliente que registro la clave, que sale despues de la respuesta. */
	private record Entrega(String clave, String inyeccion, URLManager url) {
	}

	private Properties catalogo = new Properties();
	private Set<String> serviciosPrecios;
	private Map<String, Conexion> clientes = new ConcurrentHashMap<String, Conexion>();
	private Map<String, URLManager> inyecciones = new HashMap<String, URLManager>();
	private Map<String, String> inyeccionPorExterna = new HashMap<String, String>();
	private Map<String, Integer> operadores = new HashMap<String, Integer>();
	private Map<String, Integer> infos = new HashMap<String, Integer>();
	private Set<String> linkIDsCobrados = new HashSet<String>();
	private Map<String, byte[]> archivos = new HashMap<String, byte[]>();
	private Map<String, String> archivoPorMd5 = new HashMap<String, String>();
	private long ultimoId = 1000;

	public ServidorGMM(String rutaCatalogo) throws IOException {
		try (FileReader fr = new FileReader(rutaCatalogo, StandardCharsets.UTF_8)) {
			catalogo.load(fr);
		}
		serviciosPrecios = new HashSet<String>(Arrays.asList(catalogo.getProperty("serviciosPrecios").split(",")));
	}

	public static void main(String[] args) throws IOException {
		new ServidorGMM(args.length > 0 ? args[0] : "stubs/gmm/gmm.properties").inicia();
		System.out.println("GMM stand-in en localhost: " + PortManager.PUERTO_N_CLIENT + ", "
				+ PortManager.PUERTO_FILE_SERVER_INTERNO + " y " + PortManager.PUERTO_MMS_RECEIVER);
	}

	/**
	 * Abre los tres puertos en la interfaz local y atiende cada conexion en un hilo propio.
	 */
	public void inicia() throws IOException {
		escucha(PortManager.PUERTO_N_CLIENT, this::atiendeCliente);
		escucha(PortManager.PUERTO_FILE_SERVER_INTERNO, this::atiendeArchivo);
		escucha(PortManager.PUERTO_MMS_RECEIVER, this::atiendeMMS);
	}

	/**
	 * Si el movil pago el servicio/precio. El stand-in no cobra nunca.
	 */
	protected boolean cobra(String movil, String servicio, String precio) {
		return false;
	}

	private interface Atencion {
		void atiende(BufferedReader entrada, PrintWriter salida) throws Exception;
	}

	private void escucha(int puerto, Atencion atencion) throws IOException {
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto));
		new Thread(() -> {
			while (true) {
				try {
					Socket s = ss.accept();
					new Thread(() -> {
						try (s; BufferedReader entrada = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
								PrintWriter salida = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8)) {
							atencion.atiende(entrada, salida);
						} catch (Exception e) {
							System.err.println("GMM: puerto " + puerto + ": " + e);
						}
					}).start();
				} catch (IOException e) {
					System.err.println("GMM: puerto " + puerto + ": " + e);
					return;
				}
			}
		}, "GMM-" + puerto).start();
	}

	/** Un cliente del Conector. */
	private class Conexion {
		String nombre;
		PrintWriter salida;

		synchronized void envia(String... campos) {
			salida.println(Conector.armaLinea(campos));
		}
	}

	private void atiendeCliente(BufferedReader entrada, PrintWriter salida) throws Exception {
		Conexion c = new Conexion();
		c.salida = salida;
		String linea;
		while ((linea = entrada.readLine()) != null) {
			String[] campos = Conector.leeLinea(linea);
			List<Entrega> despues = new ArrayList<Entrega>();
			if (campos[0].equals("CLIENTE")) {
				c.nombre = campos[1];
			} else if (campos[0].equals("REGISTRA")) {
				clientes.put(campos[1], c);
			} else if (campos[0].equals("PIDE")) {
				c.envia("RESPONDE", campos[1], responde(c, URLManager.parse(campos[2]), despues).toString());
			} else if (campos[0].equals("ENVIA")) {
				URLManager res = responde(c, URLManager.parse(campos[1]), despues);
				if (res.getParameter("error") != null) {
					System.err.println("GMM: " + c.nombre + ": " + res);
				}
			}
			entrega(despues);
		}
	}

	private void entrega(List<Entrega> entregas) {
		for (Entrega e : entregas) {
			Conexion c = clientes.get(e.clave());
			if (c == null) {
				System.err.println("GMM: nadie registro " + e.clave() + ", se pierde " + e.url());
			} else {
				c.envia("ENTREGA", e.clave(), e.inyeccion(), e.url().toString());
			}
		}
	}

	/**
	 * La respuesta al pedido; los mensajes que siguen a la respuesta quedan en despues. Un error
	 * se responde con su nombre de clase en error y su texto en mensaje.
	 */
	private synchronized URLManager responde(Conexion c, URLManager p, List<Entrega> despues) throws Exception {
		String tipo = p.getParameter("tipo");
		String movil = p.getParameter("movil");
		try {
			if (TIPOS_DE_ENVIO.contains(tipo)) {
				return envia(c, p, despues);
			} else if ("recSMS".equals(tipo)) {
				URLManager m = entrante("recSMS", p.getParameter("la"), p.getParameter("ani"), p.getParameter("op"), p.getParameter("linkID"), despues);
				m.addParameter("sms", p.getParameter("sms"));
				return new URLManager("linkID", m.getParameter("linkID"));
			} else if ("conSMS".equals(tipo)) {
				return confirma(p.getParameter("iny"), p.getParameter("spc"), despues);
			} else if ("getOP".equals(tipo)) {
				return new URLManager("operador", String.valueOf(operadorDe(movil)));
			} else if ("setOP".equals(tipo)) {
				operadores.put(movil, Integer.valueOf(p.getParameter("opid")));
				return new URLManager("operador", String.valueOf(operadorDe(movil)));
			} else if ("getCA".equals(tipo) || "setCA".equals(tipo)) {
				int info = infos.getOrDefault(movil, 0);
				if (tipo.equals("setCA")) {
					info |= Integer.parseInt(p.getParameter("carac"));
					infos.put(movil, info);
				}
				return new URLManager("info", String.valueOf(info));
			} else if ("detalleINY".equals(tipo)) {
				return URLManager.parse(inyeccion(p.getParameter("iny")).toString());
			} else if ("detalleEXT".equals(tipo)) {
				return new URLManager("externa", inyeccion(p.getParameter("iny")).getParameter("externa"));
			} else if ("billingCode".equals(tipo)) {
				return new URLManager("code", catalogo.getProperty("billing." + p.getParameter("servicio") + "/"
						+ p.getParameter("precio") + "." + p.getParameter("operador"), ""));
			} else if ("cobroWAP".equals(tipo) || "cobroWAPasync".equals(tipo)) {
				return cobro(c, p, tipo.equals("cobroWAPasync"), despues);
			}
			throw new MetodoNoImplementadoException("el GMM no atiende el tipo " + tipo);
		} catch (Exception e) {
			despues.clear();
			return ResultadoCobroSwitcher.armarURLParaRespuestaException(e.getClass(), e.getMessage());
		}
	}

	private String nuevoId(String prefijo) {
		return prefijo + (++ultimoId);
	}

	private int operadorDe(String movil) {
		return operadores.getOrDefault(movil, Integer.valueOf(catalogo.getProperty("operador")));
	}

	private URLManager inyeccion(String iny) {
		URLManager registro = inyecciones.get(iny);
		if (registro == null) {
			throw new IllegalArgumentException("inyeccion desconocida: " + iny);
		}
		return registro;
	}

	/**
	 * Lanza el error del GMM para un servicio/precio que no esta en el catalogo o un linkID de
	 * un movil emulado que esta en la lista negra.
	 */
	private void revisa(String servicio, String precio, String linkID) {
		if (!serviciosPrecios.contains(servicio + "/" + precio)) {
			throw new ServicioPrecioNotFoundException("no existe el servicio/precio " + servicio + "/" + precio);
		}
		EmuladorMovil emulador = new EmuladorMovil(LinkID.createFromStaticSource(linkID));
		if (emulador.getEstadoListaNegra() == EmuladorMovil.ListaNegra.ESTA_LISTANEGRA_SI) {
			throw new ListaNegraException("el movil del linkID " + linkID + " esta en la lista negra");
		}
	}

	private URLManager envia(Conexion c, URLManager p, List<Entrega> despues) throws Exception {
		String servicio = p.getParameter("servicio");
		String precio = p.getParameter("precio");
		String movil = p.getParameter("movil");
		String linkID = p.getParameter("linkID");
		revisa(servicio, precio, linkID);
		// El audio de un VSMS y las partes de un MMS deben estar en el canal de archivos.
		String partes = p.getParameter("parts");
		for (int i = -1; i < (partes == null ? 0 : Integer.parseInt(partes)); i++) {
			String ruta = p.getParameter((i < 0 ? "" : String.valueOf(i)) + "serverPath");
			if (ruta != null && !archivos.containsKey(ruta)) {
				throw new IllegalArgumentException("el GMM no tiene el archivo " + ruta);
			}
		}
		String iny = nuevoId("");
		String texto = null;
		for (String clave : new String[] {"sms", "key", "codigo", "texto", "ota", "subject"}) {
			texto = texto != null ? texto : p.getParameter(clave);
		}
		URLManager registro = new URLManager("iny", iny);
		registro.addParameter("servicio", servicio);
		registro.addParameter("precio", precio);
		registro.addParameter("fono", movil);
		registro.addParameter("fecha", String.valueOf(System.currentTimeMillis()));
		registro.addParameter("fechaConfirmacion", "");
		registro.addParameter("operador", operadorDe(movil));
		registro.addParameter("cobrado", 0);
		registro.addParameter("tipoMensaje", TIPOS_DE_ENVIO.indexOf(p.getParameter("tipo")));
		registro.addParameter("mensaje", texto);
		registro.addParameter("la", p.getParameter("fakeLA"));
		registro.addParameter("linkID", linkID);
		registro.addParameter("externa", nuevoId("EXT"));
		registro.addParameter("confirmador", servicio + "/" + precio + "/" + c.nombre);
		inyecciones.put(iny, registro);
		inyeccionPorExterna.put(registro.getParameter("externa"), iny);
		for (String unMovil : movil.split(",")) {
			ResultadoEnvio resultado = cobra(unMovil, servicio, precio)
					? new ResultadoEnvio(true, ResultadoEnvio.Estado.OK, unMovil)
					: new ResultadoEnvio(false, ResultadoEnvio.Estado.RESERVE_ERROR_NOT_FUNDS, unMovil);
			URLManager confirmacion = ResultadoEnvio.armarURL(resultado, new URLManager("tipo", "confirmacion"));
			confirmacion.addParameter("inyeccionInterna", iny);
			despues.add(new Entrega(registro.getParameter("confirmador"), iny, confirmacion));
		}
		return new URLManager("inyeccionInterna", iny);
	}

	/**
	 * Un mensaje entrante para el servicio/precio de su large account, con un linkID nuevo si no
	 * trae uno.
	 */
	private URLManager entrante(String tipo, String la, String ani, String op, String linkID, List<Entrega> despues) {
		String sp = catalogo.getProperty("la." + la);
		if (sp == null) {
			throw new ServicioPrecioNotFoundException("ningun servicio/precio recibe el large account " + la);
		}
		URLManager m = new URLManager("tipo", tipo);
		m.addParameter("ani", ani);
		m.addParameter("largeAccount", la);
		m.addParameter("operador", op);
		m.addParameter("servicio", sp.substring(0, sp.indexOf('/')));
		m.addParameter("precio", sp.substring(sp.indexOf('/') + 1));
		m.addParameter("infoDelMovil", infos.getOrDefault(ani, 0));
		m.addParameter("linkID", linkID == null || linkID.equals("") ? nuevoId("LNK") : linkID);
		despues.add(new Entrega(sp, m.getParameter("linkID"), m));
		return m;
	}

	private URLManager confirma(String externa, String sePudoCobrar, List<Entrega> despues) {
		String iny = inyeccionPorExterna.get(externa);
		URLManager registro = inyeccion(iny);
		registro.addParameter("fechaConfirmacion", String.valueOf(System.currentTimeMillis()));
		registro.addParameter("cobrado", sePudoCobrar);
		URLManager m = new URLManager("tipo", "conSMS");
		m.addParameter("inyeccionInterna", iny);
		m.addParameter("sePudoCobrar", sePudoCobrar);
		despues.add(new Entrega(registro.getParameter("confirmador"), iny, m));
		return new URLManager("iny", iny);
	}

	private URLManager cobro(Conexion c, URLManager p, boolean async, List<Entrega> despues) throws Exception {
		String servicio = p.getParameter("servicio");
		String precio = p.getParameter("precio");
		String ani = p.getParameter("ani");
		String linkID = p.getParameter("linkID");
		revisa(servicio, precio, linkID);
		if (!linkID.equals("") && !linkIDsCobrados.add(linkID)) {
			throw new CobroDuplicadoException("ya hubo un cobro con el linkID " + linkID);
		}
		boolean pagado = cobra(ani, servicio, precio);
		ResultadoCobro resultado = new ResultadoCobro(pagado, Operador.getOperadorPorIdGMM(operadorDe(ani)), servicio, precio, ani);
		resultado.setIdentificador(nuevoId("COB"));
		if (!pagado) {
			resultado.setDetalle(ResultadoCobroDetalle.SIN_SALDO);
		}
		if (!async) {
			return ResultadoCobroSwitcher.armarURLParaRespuesta(new URLManager("tipo", "cobroWAP"), resultado);
		}
		String iny = nuevoId("");
		URLManager m = new URLManager("iny", iny);
		m.addParameter("linkID", linkID);
		despues.add(new Entrega("cobroAsync_" + c.nombre, iny, ResultadoCobroSwitcher.armarURLParaRespuesta(m, resultado)));
		return new URLManager("inyeccionInterna", iny);
	}

	/**
	 * "clave||INGMM": "rutaLocal||md5" se responde "rutaEnServidor||true" si ya tiene un archivo
	 * con ese MD5, o "rutaEnServidor||false" y lee el archivo en una linea Base64.
	 * "clave||OUTGMM": una rutaEnServidor se responde con el archivo en lineas Base64.
	 */
	private void atiendeArchivo(BufferedReader entrada, PrintWriter salida) throws Exception {
		String[] cabecera = (entrada.readLine() + "||").split("\\|\\|");
		if (!cabecera[0].equals(catalogo.getProperty("clave"))) {
			salida.println("ERR clave incorrecta");
		} else if (cabecera[1].equals("INGMM")) {
			String[] rutaYMd5 = entrada.readLine().split("\\|\\|");
			String tenida;
			String ruta;
			synchronized (this) {
				tenida = archivoPorMd5.get(rutaYMd5[1]);
				ruta = tenida != null ? tenida : "/gmm/archivos/" + rutaYMd5[1] + "/" + new File(rutaYMd5[0]).getName();
				// La ruta ya es conocida mientras el archivo viene en camino.
				archivos.putIfAbsent(ruta, null);
			}
			salida.println(ruta + "||" + (tenida != null));
			if (tenida == null) {
				byte[] datos = Base64.getDecoder().decode(entrada.readLine());
				synchronized (this) {
					archivos.put(ruta, datos);
					archivoPorMd5.put(rutaYMd5[1], ruta);
					notifyAll();
				}
			}
		} else if (cabecera[1].equals("OUTGMM")) {
			String ruta = entrada.readLine();
			byte[] datos;
			synchronized (this) {
				if (archivos.containsKey(ruta) && archivos.get(ruta) == null) {
					wait(5000);
				}
				datos = archivos.get(ruta);
			}
			salida.println(datos == null ? "ERR archivo desconocido: " + ruta : Base64.getMimeEncoder().encodeToString(datos));
		} else {
			salida.println("ERR pedido desconocido: " + cabecera[1]);
		}
	}

	/**
	 * Un MMS entrante en una linea: la, ani, subject y contenido ("ruta|tipo|nombre" de archivos
	 * del canal de archivos). Se responde con el linkID o el error.
	 */
	private void atiendeMMS(BufferedReader entrada, PrintWriter salida) throws Exception {
		URLManager p = URLManager.parse(entrada.readLine());
		List<Entrega> despues = new ArrayList<Entrega>();
		URLManager res;
		synchronized (this) {
			try {
				String ani = p.getParameter("ani");
				URLManager m = entrante("recMMS", p.getParameter("la"), ani, String.valueOf(operadorDe(ani)), null, despues);
				m.addParameter("subject", p.getParameter("subject"));
				m.addParameter("contenido", p.getParameter("contenido"));
				res = new URLManager("linkID", m.getParameter("linkID"));
			} catch (ServicioPrecioNotFoundException e) {
				res = ResultadoCobroSwitcher.armarURLParaRespuestaException(e.getClass(), e.getMessage());
			}
		}
		salida.println(res);
		entrega(despues);
	}
}

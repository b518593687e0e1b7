/*
 * Stand-in for Conector of the maker's shared library (com.cytenix.shared), which no registry
 * serves: a client over TCP, written from the calls that the GMM client library makes. Its wire
 * format is described in the README.
 */
package com.cytenix.shared.conector;

import com.cytenix.shared.util.URLManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Una conexion a un servidor por la que van los pedidos de los Productores, y por la que llegan
 * sus respuestas y los mensajes para las claves de los Procesadores registrados.
 */
public class Conector {

	private String nombreCliente;
	private Socket socket;
	private PrintWriter salida;
	private volatile boolean blocking = false;
	private volatile boolean logging = false;
	private List<Productor> productores = new CopyOnWriteArrayList<Productor>();
	private Map<String, Procesador> procesadores = new ConcurrentHashMap<String, Procesador>();
	private Map<String, BlockingQueue<URLManager>> esperando = new ConcurrentHashMap<String, BlockingQueue<URLManager>>();
	private AtomicLong ultimoId = new AtomicLong();

	private Conector(String host, int port, KeepAliveClient keepAlive, String nombreCliente) throws IOException {
		this.nombreCliente = nombreCliente;
		this.socket = new Socket(host, port);
		keepAlive.mantieneViva(socket);
		this.salida = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
		BufferedReader entrada = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		Thread lector = new Thread(() -> lee(entrada), "Conector-" + nombreCliente);
		lector.setDaemon(true);
		lector.start();
		escribe(armaLinea("CLIENTE", nombreCliente));
	}

	/**
	 * Abre una conexion a host:port y se presenta con nombreCliente.
	 * @throws IllegalStateException si no se pudo conectar
	 */
	public static Conector getClientInstance(String host, int port, KeepAliveClient keepAlive, String nombreCliente) {
		try {
			return new Conector(host, port, keepAlive, nombreCliente);
		} catch (IOException e) {
			throw new IllegalStateException("No se pudo conectar a " + host + ":" + port, e);
		}
	}

	public String getNombreCliente() {
		return nombreCliente;
	}

	/**
	 * true: los mensajes llegados se procesan uno tras otro en el hilo que lee la conexion;
	 * false: cada uno en un hilo propio.
	 */
	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	/**
	 * true: se imprime cada linea enviada y recibida.
	 */
	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	public void registraProductor(Productor productor) {
		productores.add(productor);
	}

	/**
	 * Pide al servidor los mensajes de la clave queCosaProceso(), que llegaran a procesa.
	 */
	public void registraProcesador(Procesador procesador) {
		procesadores.put(procesador.queCosaProceso(), procesador);
		escribe(armaLinea("REGISTRA", procesador.queCosaProceso()));
	}

	/**
	 * Envia el pedido y espera su respuesta.
	 * @throws Exception si la respuesta no llego en timeout milisegundos
	 */
	public URLManager envioBlocking(Productor productor, URLManager url, int timeout) throws Exception {
		String id = String.valueOf(ultimoId.incrementAndGet());
		BlockingQueue<URLManager> respuesta = new ArrayBlockingQueue<URLManager>(1);
		esperando.put(id, respuesta);
		try {
			escribe(armaLinea("PIDE", id, url.toString()));
			URLManager res = respuesta.poll(timeout, TimeUnit.MILLISECONDS);
			if (res == null) {
				throw new Exception("Sin respuesta del servidor en " + timeout + " ms al pedido " + url);
			}
			return res;
		} finally {
			esperando.remove(id);
		}
	}

	/**
	 * Envia el pedido sin esperar respuesta.
	 */
	public void envioNonBlocking(Productor productor, URLManager url) {
		escribe(armaLinea("ENVIA", url.toString()));
	}

	private synchronized void escribe(String linea) {
		if (logging) {
			System.out.println(nombreCliente + " >> " + linea);
		}
		salida.println(linea);
	}

	private void lee(BufferedReader entrada) {
		try {
			String linea;
			while ((linea = entrada.readLine()) != null) {
				if (logging) {
					System.out.println(nombreCliente + " << " + linea);
				}
				String[] campos = leeLinea(linea);
				if (campos[0].equals("RESPONDE")) {
					BlockingQueue<URLManager> respuesta = esperando.get(campos[1]);
					if (respuesta != null) {
						respuesta.offer(URLManager.parse(campos[2]));
					}
				} else if (campos[0].equals("ENTREGA")) {
					Procesador procesador = procesadores.get(campos[1]);
					URLManager url = URLManager.parse(campos[3]);
					if (procesador == null) {
						System.err.println(nombreCliente + ": sin procesador para " + campos[1]);
					} else if (blocking) {
						entrega(procesador, url, campos[2]);
					} else {
						new Thread(() -> entrega(procesador, url, campos[2])).start();
					}
				}
			}
		} catch (IOException e) {
			System.err.println(nombreCliente + ": conexion cerrada: " + e);
		}
	}

	private void entrega(Procesador procesador, URLManager url, String inyeccion) {
		try {
			procesador.procesa(url, inyeccion);
		} catch (Exception e) {
			System.err.println(nombreCliente + ": " + procesador.queCosaProceso() + " fallo al procesar " + url + ": " + e);
		}
	}

	/**
	 * Una linea del protocolo: los campos separados por un espacio, cada uno codificado como URL.
	 */
	public static String armaLinea(String... campos) {
		StringBuilder sb = new StringBuilder();
		for (String campo : campos) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(URLEncoder.encode(campo, StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	public static String[] leeLinea(String linea) {
		String[] campos = linea.split(" ", -1);
		for (int i = 0; i < campos.length; i++) {
			campos[i] = URLDecoder.decode(campos[i], StandardCharsets.UTF_8);
		}
		return campos;
	}
}

/*
 * Owns one client Conector to the GMM host and hands out the role objects that share it. Each
 * conexionDe... call builds a fresh producer (sends requests to the server), processor (receives
 * messages from the server) or both, registers it on that Conector and returns what the caller
 * drives. saveToFile and enviarArchivo work apart from the Conector: each opens its own
 * short-lived socket to the internal file-server port and exchanges lines of text, with file
 * content carried as Base64.
 */
package cl.cytenix.gmm.client;

import cl.cytenix.gmm.shared.PortManager;
import cl.cytenix.gmm.shared.mms.MessageContent;

import com.cytenix.shared.Operador;
import com.cytenix.shared.ServicioPrecio;
import com.cytenix.shared.conector.Conector;
import com.cytenix.shared.conector.KeepAliveClient;
import com.cytenix.shared.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.Base64;

public class ClienteGMM {

	private String gmmHost;
	private String nombreCliente;
	private Conector conector;
	
	
	public ClienteGMM(String gmmHost, String nombreCliente) {
		this.gmmHost = gmmHost;
		// The Conector is built once here and every role object created later shares it, so
		// setBlocking and setLogging act on the connection all of them use.
		this.conector = Conector.getClientInstance(gmmHost, PortManager.PUERTO_N_CLIENT, new KeepAliveClient(), nombreCliente);
		this.nombreCliente = nombreCliente;
	}
	
	public void setBlocking(boolean b){
		conector.setBlocking(b);
	}
	
	public void setLogging(boolean logear){
		conector.setLogging(logear);
	}
	
	public String getNombreCliente() {
		return nombreCliente;
	}
	
	public Enviador conexionDeEnvioYConfirmacion(ServicioPrecio sp, SuscriptorGMMConfirmador suscriptor){
		return conexionDeEnvioYConfirmacion(sp.getServicio(), sp.getPrecio(), suscriptor);
	}
	
	public Enviador conexionDeEnvioYConfirmacion(String servicio, String precio, SuscriptorGMMConfirmador suscriptor){
		// Enviador is registered to send and Confirmador to receive for the same servicio/precio
		// pair; Confirmador is given the client name the Conector reports, not the nombreCliente
		// field.
		Enviador enviador = new Enviador(conector, servicio, precio, gmmHost);
		conector.registraProductor(enviador);
		Confirmador confirmador = new Confirmador(conector, suscriptor, servicio, precio, conector.getNombreCliente());
		conector.registraProcesador(confirmador);
		return enviador;
	}

	public void conexionDeRecepcion(ServicioPrecio sp, SuscriptorGMMReceptor suscriptor){
		conexionDeRecepcion(sp.getServicio(), sp.getPrecio(), suscriptor);
	}
	
	public void conexionDeRecepcion(String servicio, String precio, SuscriptorGMMReceptor suscriptor){
		Receptor receptor = new Receptor(conector, suscriptor, servicio, precio);
		conector.registraProcesador(receptor);
	}
	
	public Alimentador conexionDeAlimentacion(Operador operador){
		Alimentador alimentador = new Alimentador(conector, operador);
		conector.registraProductor(alimentador);
		return alimentador;
	}
	
	public InfoMovil conexionDeInfoMovil(){
		InfoMovil infoMovil = new InfoMovil(conector);
		conector.registraProductor(infoMovil);
		return infoMovil;
	}
	
	public Cobrador conexionDeCobro(){
		Cobrador cobrador = new Cobrador(conector);
		conector.registraProductor(cobrador);
		return cobrador;
	}

	public CobradorAsync conexionDeCobroAsync(SuscriptorGMMCobrador suscriptor){
		// CobradorAsync is registered both ways because it sends charge requests and also receives
		// their results later.
		CobradorAsync cobradorAsync = new CobradorAsync(conector, suscriptor);
		conector.registraProductor(cobradorAsync);
		conector.registraProcesador(cobradorAsync);
		return cobradorAsync;
	}
	
	/**
	 * Sent ahead of "||OUTGMM" or "||INGMM" as the first line of each file-server exchange; the
	 * server must expect the same text.
	 */
	private static String PASSWORD_FILE_SERVER_EN_GMM = "CHANGE_ME_PASSWORD";
	/**
	 * Fetches the content over a separate channel on port 15999. The first reply line is either an
	 * error (null, or starting with "ERR", thrown with that text as the message) or the first
	 * Base64 chunk. Every later line, until the server closes the stream, is another chunk
	 * appended to f, which first loses whatever it held.
	 */
	public void saveToFile(MessageContent content, File f) throws Exception{
		PrintWriter pw = null;
		BufferedReader bf = null;
		Socket s = null;
		RandomAccessFile raf = null;
		try {
			s = new Socket(gmmHost, PortManager.PUERTO_FILE_SERVER_INTERNO);
			pw = new PrintWriter(new OutputStreamWriter(s.getOutputStream()));
			bf = new BufferedReader(new InputStreamReader(s.getInputStream()));
			pw.println(PASSWORD_FILE_SERVER_EN_GMM + "||OUTGMM");
			pw.println(content.getContent());
			pw.flush();
			String codigo = bf.readLine();
			if(codigo == null || codigo.startsWith("ERR")){
				// A null first line means the stream ended before any answer, and the exception
				// then carries a null message.
				throw new Exception(codigo);
			}
			// Missing parent directories are created so RandomAccessFile can open the file; the
			// result of mkdirs is not checked.
			if(f.getParentFile() != null && !f.getParentFile().exists()){
				f.getParentFile().mkdirs();
			}
			raf = new RandomAccessFile(f, "rw");
			raf.setLength(0);
			// The MIME decoder skips characters outside the Base64 alphabet, so stray line
			// separators inside a chunk do not stop decoding.
			raf.write(Base64.getMimeDecoder().decode(codigo));
			String base64;
			while((base64 = bf.readLine()) != null){
				raf.write(Base64.getMimeDecoder().decode(base64));
			}
		}catch (Exception e) {
			throw e;
		}finally{
			// Close failures are swallowed, so they never replace the outcome or exception of the
			// transfer itself.
			try{
				if(bf != null) bf.close();
				if(pw != null) pw.close();
				if(s != null) s.close();
				if(raf != null) raf.close();
			}catch (IOException e) {				
			}
		}
	}
	
	/**
	 * enviarArchivo
	 * @return retorna el path en el servidor donde se copia el archivo
	 */
	public static String enviarArchivo(File file, String gmmHost)throws Exception{
		PrintWriter pw = null;
		BufferedReader bf = null;
		Socket s = null;
		String serverPath = null;
		try {
			s = new Socket(gmmHost, PortManager.PUERTO_FILE_SERVER_INTERNO);
			pw = new PrintWriter(new OutputStreamWriter(s.getOutputStream()));
			bf = new BufferedReader(new InputStreamReader(s.getInputStream()));
			pw.println(PASSWORD_FILE_SERVER_EN_GMM + "||INGMM");
			pw.flush();
			// The local absolute path and the file's MD5 go out together; the reply is read as
			// "path||flag", and the bytes are sent only when the flag is not "true".
			pw.println(file.getAbsolutePath() + "||" + Util.md5(file));
			pw.flush();
			String pathMasExists = bf.readLine();
			// A null reply gives two nulls, so serverPath ends as null; a reply with no "||" after
			// its first character leaves partes[1] null, which Boolean.valueOf reads as false, so
			// in both cases the whole file is uploaded.
			String[] partes = mySplit(pathMasExists);
			serverPath = partes[0];
			boolean loTiene = Boolean.valueOf(partes[1]);
			if(!loTiene){
				InputStream is = new FileInputStream(file);
			    // The whole file is held in one array sized from its length and sent as a single
			    // Base64 line.
			    byte[] bytes = new byte[(int)file.length()];
			    int offset = 0;
			    int numRead = 0;

				// Reading loops because one read may return fewer bytes than asked; it stops when
				// the buffer is full or read returns -1 at end of stream.
				while (offset < bytes.length && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
					offset += numRead;
				}
				if (offset < bytes.length) {
					throw new Exception("COULDNT_READ_FILE");
				}
				is.close();
				pw.println(Base64.getEncoder().encodeToString(bytes));
				pw.flush();
			}
		}catch (Exception e) {
			throw e;
		}finally{
			try{
				if(bf != null) bf.close();
				if(pw != null) pw.close();
				if(s != null) s.close();
			}catch (IOException e) {				
			}
		}
		return serverPath;
	}
	
	/**
	 * Splits at the first "||": "/srv/a.txt||true" gives {"/srv/a.txt", "true"}. With no
	 * separator, or one at index 0, the whole text is the first part and the second is null; null
	 * input gives two nulls.
	 */
	private static String[] mySplit(String cosaRara){
		if(cosaRara != null){
			String cosa1;
			String cosa2;
			int i = cosaRara.indexOf("||");
			if(i <= 0){
				cosa1 = cosaRara;
				cosa2 = null;
			}else{
				 cosa1 = cosaRara.substring(0, i);
				 cosa2 = cosaRara.substring(i+2);
			}
			return new String[]{cosa1, cosa2};
		}
		return new String[]{null, null};
	}
	
}

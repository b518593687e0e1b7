package cl.cytenix.gmm.shared;

/**
 * Socket port numbers shared by the servers and their clients. Each must stay distinct, and both
 * ends must use the same value.
 */
public class PortManager {

	// Puerto donde el server recibirá los mensajes del cliente,
	// escuchará por conexiones de este cliente a través de un socket.
	public static final int PUERTO_ENVIO = 9501;

	// Puerto donde el server recibirá los mensajes de otros servers.
	// escuchará por conexiones de estos otros servers a través de un socket.
	public static final int PUERTO_RECEPCION = 9502;
	
	public static final int PUERTO_CONFIRMACION = 9503;

	public static final int PUERTO_ALIMENTACION = 9504;
	
	// Puerto donde el server recibirá requerimientos de información móvil.
	// escuchará por conexiones de un server de infomovil a través de un socket.
	public static final int PUERTO_INFOMOVIL = 9505;

	// Puerto donde el server recibirá requerimientos de cobro.
	// escuchará por conexiones de un server de cobro a través de un socket.
	public static final int PUERTO_COBRO = 9506;
	
	public static final int PUERTO_FILE_SERVER = 15998;
	
	public static final int PUERTO_FILE_SERVER_INTERNO = 15999;
	
	// Puerto por el que se cobra salientes.
	public static final int PUERTO_N_CLIENT = 9507;

	// Puerto donde el server recibira requerimientos de buscar servicio/precio a partir del 
	// alias y el operador y si es de origen para usar en PUERTO_N_CLIENT enviar entrante
	public static final int PUERTO_SERVICIOPRECIO = 9508;
	
	// Puerto donde el server recibira requerimientos de cargar una lista negra
	public static final int PUERTO_ADMINRESTRICCIONES = 9509;
	
	public static final int PUERTO_MMS_RECEIVER = 19000;
	

}

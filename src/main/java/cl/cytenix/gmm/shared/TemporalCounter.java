package cl.cytenix.gmm.shared;

/**
 * Clase (Objeto) que lleva el conteo de los mensajes y protege el limite de mensajes por segundo
 *
 */
public class TemporalCounter {

	/**
	 * Segundo actual (segundos desde 1970 menos 1000000000)
	 */
	int currentSecond = 0;
	
	/**
	 * Cantidad de mensajes enviados en un segundo
	 */
	int currentSecondCount = 0;
	int lastSecondCount = 0;
	
	/**
	 * Máximo de mensajes enviados en un segundo
	 */
	int maxSecondCount;
	
	/**
	 * Limite de mensajes por segundo
	 */
	int limit;
	
	
	/**
	 * Constructor 
	 * @param limit
	 */
	public TemporalCounter(int limit) {
		this.limit = limit;
		this.maxSecondCount = 0;
	}
	
	
	/**
	 * Verifica si se puede enviar mensajes
	 * @param elementos
	 * @return true si hay espacio en el segundo actual
	 */
	public synchronized boolean hasSpace(int elementos) {
		// Seconds since the epoch, shifted so they fit an int. For example, 1,700,000,000 becomes
		// 700,000,000.
		int sec = (int) (System.currentTimeMillis() / 1000) - 1000000000;
		// On a new second, the finished second's count feeds the maximum and becomes
		// lastSecondCount. The maximum therefore never includes the current second.
		if (sec != currentSecond) {
			maxSecondCount = (currentSecondCount > maxSecondCount)
					? currentSecondCount : maxSecondCount;
			
			currentSecond = sec;
			lastSecondCount = currentSecondCount;
			currentSecondCount = 0;
		}
		// With limit 10 and 9 already counted, asking for 1 more returns true. This only checks;
		// the caller must call add to count what was sent.
		return (currentSecondCount + elementos) <= limit;
	}
	
	/**
	 * Suma elementos enviados
	 * @param elementos
	 */
	public synchronized void add(int elementos) {
		int sec = (int) (System.currentTimeMillis() / 1000) - 1000000000;
		if (sec != currentSecond) {
			maxSecondCount = (currentSecondCount > maxSecondCount)
					? currentSecondCount : maxSecondCount;
			currentSecond = sec;
			lastSecondCount = currentSecondCount;
			// A new second starts at the added amount, not at zero.
			currentSecondCount = elementos;
		} else
			currentSecondCount += elementos;
	}
	
	public int getLimit() {
		return limit;
	}
	
	/**
	 * Máximo en el segundo del sistema
	 * @return
	 */
	public int getMaxSecondCount() {
		return maxSecondCount;
	}
	
	/**
	 *  Contador del segundo actual del sistema
	 * @return
	 */
	public int getCurrentSecondCount() {
		return currentSecondCount;
	}
	
	public int getLastSecondCount() {
		return lastSecondCount;
	}

	
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	@Override
	public String toString() {
		return "Limiter{" +
				"currentSecondCount=" + currentSecondCount +
				", maxSecondCount=" + maxSecondCount +
				", limit=" + limit +
				'}';
	}
	

}

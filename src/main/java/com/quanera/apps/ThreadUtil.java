/*
 * Blocks the calling thread for some seconds by timed waits on an object's monitor.
 */
package com.quanera.apps;

public class ThreadUtil 
{
	public static void delayServiceResponse(Object toHold, int seconds)
	{
		long end = System.currentTimeMillis() + (seconds * 1000);
		
		while (System.currentTimeMillis() < end) {
			synchronized (toHold) {
				// Waits at least 1 ms, because wait(0) would block until notified.
				long delay = Math.max(1, end - System.currentTimeMillis());
				try {

					toHold.wait(delay);

				}catch(Exception e){
					
				}
			}
		}

	}
}

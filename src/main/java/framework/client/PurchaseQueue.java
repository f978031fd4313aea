/*
 * Keeps unregistered purchases, each a string array, as one list in a file and retries them
 * through a handler. Appending rewrites the whole list, and each retry pass loads the list, drops
 * what the handler accepts and saves the rest. Both methods are synchronized on this instance, so
 * an append and a retry pass on one object never interleave.
 */
package framework.client;

import android.app.Activity;

import com.caltavex.android.apps.client.HDDBase;

import framework.androidonly.AndroidS;

import java.util.ArrayList;

public class PurchaseQueue extends HDDBase
{
	private final String purchaseQueueFilePath = "purchaseQueue.dat";
	
	private final String DEVICE_ID = "deviceId";
	private final String USER_ID = "userId";
	private final String USER_ACCOUNT = "userAccount";
	
	
	public PurchaseQueue()
	{
		super((Activity) AndroidS.context);
	}
	
	public ArrayList<String[]> loadPurchaseQueue()
	{
		return (ArrayList<String[]>) loadObjectFromDisk(purchaseQueueFilePath, ArrayList.class, null, false);
	}
	
	public void savePurchaseQueue(ArrayList<String[]> purchaseQueue)
	{
		saveObjectToDisk(purchaseQueue, purchaseQueueFilePath, null);
	}
	
	public synchronized void QueuePurchase(String[] purchase)
	{
		// Read, add and write back the whole list, so the lock keeps a retry pass from saving over
		// this entry.
		ArrayList<String[]> purchaseQueue = this.loadPurchaseQueue();
		purchaseQueue.add(purchase);
		this.savePurchaseQueue(purchaseQueue);
	}


	
	public void RegisterQueuedPurchasesAsync(IPurchaseQueueHandler handler)
	{
		// TryRegister and PurchaseRegistered run on this new thread, not the caller's.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				RegisterQueuedPurchases(handler);
			}
		});		
		thread.start();
	}
	
	private synchronized void RegisterQueuedPurchases(IPurchaseQueueHandler handler)
	{
		ArrayList<String[]> purchaseQueue = loadPurchaseQueue();
		
		@SuppressWarnings("unchecked")
		ArrayList<String[]> purchaseQueueIterator = (ArrayList<String[]>) purchaseQueue.clone();
		
		for(String[] result : purchaseQueueIterator) { 
			// Try to get purchase registered.			
			boolean success = handler.TryRegister(result);
			if (success)
			{
				// Arrays use identity equality, so this removes only this exact array object.
				purchaseQueue.remove(result);
				handler.PurchaseRegistered(result);				
			}
		}		
		// Saved once after the loop, so rejected purchases stay queued for the next pass.
		this.savePurchaseQueue(purchaseQueue);		
	}	
}

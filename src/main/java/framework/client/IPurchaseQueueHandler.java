/*
 * Callbacks for the purchase queue, where PurchaseRegistered is called for a purchase only after
 * TryRegister returned true for it.
 */
package framework.client;

public interface IPurchaseQueueHandler
{
	public boolean TryRegister(String[] purchase);
	public void PurchaseRegistered(String[] purchase);
}

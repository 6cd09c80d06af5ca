package util_billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN of the in-app billing helper: there is no store here. Setup works, the inventory holds
 * no purchase and no SKU details, and a purchase flow ends unpaid (cancelled). Only a test's own
 * call to compraDePrueba can make a product owned.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static final Map<String, Purchase> mCompras = new HashMap<String, Purchase>();

	private int mRequestCode = -1;
	private String mSku;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	//Solo para tests: la tienda da el producto por comprado
	public static void compraDePrueba(String sku, String developerPayload) {
		mCompras.put(sku, new Purchase(developerPayload));
	}

	public static void borraComprasDePrueba() {
		mCompras.clear();
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), new Inventory(mCompras));
	}

	//Sin pantalla de la tienda: la compra termina enseguida con la respuesta de la tienda
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		mRequestCode = requestCode;
		mSku = sku;
		mPurchaseListener = listener;
		handleActivityResult(requestCode, mCompras.containsKey(sku) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;

		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		Purchase compra = mCompras.get(mSku);
		if (resultCode == Activity.RESULT_OK && compra != null)
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), compra);
		else
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED), null);
		return true;
	}

	public void dispose() {
		mPurchaseListener = null;
	}

}

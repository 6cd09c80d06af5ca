package util_billing;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN of the billing helper's inventory: the purchases the store knows of; no SKU details.
 */
public class Inventory {

	private final Map<String, Purchase> mPurchaseMap;

	Inventory(Map<String, Purchase> purchases) {
		mPurchaseMap = new HashMap<String, Purchase>(purchases);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

}

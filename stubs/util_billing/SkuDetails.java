package util_billing;

/**
 * STAND-IN of the billing helper's product details. With no store, the inventory never has any.
 */
public class SkuDetails {

	private String mPrice = "";

	public String getPrice() {
		return mPrice;
	}

}

package util_billing;

/**
 * STAND-IN of the billing helper's purchase: its developer payload.
 */
public class Purchase {

	private final String mDeveloperPayload;

	Purchase(String developerPayload) {
		mDeveloperPayload = developerPayload;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

}

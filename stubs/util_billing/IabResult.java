package util_billing;

/**
 * STAND-IN of the billing helper's result: a response code (0 = OK).
 */
public class IabResult {

	private final int mResponse;

	public IabResult(int response) {
		mResponse = response;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

}

/* Stand-in for the in-app billing v3 helper: the outcome of a billing operation; 0 is success. */
package com.zenlelor.iap.Google_v3;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	/** The store response behind this result; the stand-in reports the store's answer directly. */
	public int getTriggerResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}

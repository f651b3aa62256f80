// Stand-in for the old licensing library's callback interface (a licence server's answers).
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
	void allow();

	void dontAllow();

	void applicationError(ApplicationErrorCode errorCode);

	enum ApplicationErrorCode {
		MISSING_PERMISSION, NOT_MARKET_MANAGED
	}
}

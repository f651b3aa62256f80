// Stand-in for the old licensing library's AES obfuscator. ServerManagedPolicy here stores no
// licence data, so nothing is hidden and nothing calls these methods.
package com.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}

	public String obfuscate(String original) {
		throw new UnsupportedOperationException();
	}

	public String unobfuscate(String obfuscated) throws ValidationException {
		throw new UnsupportedOperationException();
	}
}

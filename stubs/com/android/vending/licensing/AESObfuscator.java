// Stand-in for the old licensing library's AES obfuscator: AES with a key hashed from the salt,
// the application id and the device id.
package com.android.vending.licensing;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESObfuscator implements Obfuscator {
	private final SecretKeySpec key;

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sha.update(salt);
			sha.update((applicationId + deviceId).getBytes("UTF-8"));
			key = new SecretKeySpec(sha.digest(), 0, 16, "AES");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String obfuscate(String original) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(c.doFinal(original.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String unobfuscate(String obfuscated) throws ValidationException {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, key);
			return new String(c.doFinal(Base64.decode(obfuscated, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			throw new ValidationException(e.getMessage());
		}
	}
}

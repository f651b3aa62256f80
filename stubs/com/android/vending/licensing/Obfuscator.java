// Stand-in for the old licensing library's interface for hiding stored licence data.
package com.android.vending.licensing;

public interface Obfuscator {
	String obfuscate(String original);

	String unobfuscate(String obfuscated) throws ValidationException;
}

/*
 * Wraps AES encryption around a per-session random IV, plus static helpers for IV-less AES, CRC32
 * checksums and hex conversion. The constructor creates the SecureRandom, makes the first IV
 * through refreshIV, and obtains one AES/CBC/PKCS5Padding cipher. encrypt and decrypt
 * re-initialise that shared cipher with the current strIV on every call, so text decrypts only
 * while the IV used to encrypt it is still in place. Ciphertext travels as uppercase hex made by
 * byteToHex and read back by hexToByte. Most failures are caught and logged, and the result stays
 * null.
 */
package com.syravan.unite.crypto;

import android.util.Log;

import java.security.SecureRandom;
import java.util.Random;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CrypterSession
{
	private Random randomiser = null;
	private Cipher cipher = null;
	/**
	 * The 16-byte IV kept as 32 hex characters; it is decoded back to bytes on each encrypt or
	 * decrypt call.
	 */
	private String strIV = null;

	
	private static final String HEX = "0123456789ABCDEF";
	/**
	 * Shared by every caller of getHash, which locks it so that reset, update and getValue run as
	 * one step.
	 */
	private static CRC32 crc32CheckSum = new CRC32();

	/**
	 * Constructor. Instantiates local objects to be used for the encryption / decryption process.
	 */
	public CrypterSession()
	{
		try
		{
			Log.d("CRYPTO_DEBUG", "----- Creating CrypterSession -----");
			
			randomiser = new SecureRandom();
			// refreshIV assigns strIV itself; the next line reads the same value back.
			refreshIV();
			strIV = getIV();
			Log.d("CRYPTO_DEBUG", "Generated IV: " + strIV);	
			// If this throws, cipher stays null; later encrypt or decrypt calls then throw inside
			// their try blocks and return null.
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		}
		catch (Exception e)
		{
			Log.e("CRYPTO_DEBUG","Error instantiating CrypterSession!");	
			Log.e("CRYPTO_DEBUG","Error message: " + e.getMessage());	
		}
	}
	
	public String encrypt(String param_strKey, String param_strText)
	{
		String strResult = null;
		long lNow = 0;
		
		if (param_strText != null && param_strText != "")
		{
			try
			{
				Log.d("CRYPTO_DEBUG", "----- Encryption STARTED -----");			
				lNow = System.currentTimeMillis();
				
				// The key is the string's bytes in the platform default charset, so it must come
				// to 16, 24 or 32 bytes; otherwise init throws and the result is null.
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(param_strKey.getBytes(), "AES"), new IvParameterSpec(hexToByte(strIV)));				
		        // With PKCS5 padding, a 5-byte text fills one 16-byte block, giving 32 hex
		        // characters.
		        strResult = byteToHex(cipher.doFinal(param_strText.getBytes()));
								
				Log.d("CRYPTO_DEBUG", "Elapsed time: " + (System.currentTimeMillis() - lNow));			
	        	Log.d("CRYPTO_DEBUG", "Encrypted text (hex): " + strResult);
				Log.d("CRYPTO_DEBUG", "------ Encryption DONE -----");
			}
			catch (Exception e)
			{
				Log.e("CRYPTO_DEBUG", "Error encrypting text");
				Log.e("CRYPTO_DEBUG", "Error message: " + e.getMessage());
			}
		}
		
		return strResult;
	}
	
	public String decrypt(String param_strKey, String param_strEncrHex)
	{
		String strResult = null;
		long lNow = 0;		
		
		if (param_strEncrHex != null && param_strEncrHex != "")
		{
			try
			{
				Log.d("CRYPTO_DEBUG", "----- Decryption STARTED -----");			
				lNow = System.currentTimeMillis();
				
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(param_strKey.getBytes(), "AES"), new IvParameterSpec(hexToByte(strIV)));
				// The key and strIV must match those used to encrypt, or doFinal throws and null
				// is returned.
				strResult = new String(cipher.doFinal(hexToByte(param_strEncrHex)));
								
				Log.d("CRYPTO_DEBUG", "Elapsed time: " + (System.currentTimeMillis() - lNow));			
	    		Log.d("CRYPTO_DEBUG", "Encrypted text (hex): " + param_strEncrHex);
				Log.d("CRYPTO_DEBUG", "------ Decryption DONE -----");
			}
			catch (Exception e)
			{
				Log.e("CRYPTO_DEBUG", "Error decrypting text: \n\t" + param_strEncrHex);
				Log.e("CRYPTO_DEBUG", "Error message: " + e.getMessage());
			}
		}
		
		return strResult;
	}
	
	public static String encryptAES(String param_strKey, String param_strText)
	{
		String strResult = null;
		byte[] encrypted = null;

 		try
		{ 
			byte[] raw = param_strKey.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			// No IV is passed here, so this pair does not use the session IV.
			Cipher cipher = Cipher.getInstance("AES");
			
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	        encrypted = cipher.doFinal(param_strText.getBytes());
	        strResult = byteToHex(encrypted);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
 		
 		return strResult;
	}

	public static String decryptAES(String param_strKey, String param_strEncrHex)
	{
		String strResult = null;
		
		if (param_strEncrHex != null && param_strEncrHex != "")
		{
			try
			{  
				byte[] raw = param_strKey.getBytes();
				byte[] enc = hexToByte(param_strEncrHex);
			
				SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
				Cipher cipher = Cipher.getInstance("AES");
				
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
				byte[] decrypted = cipher.doFinal(enc);
				strResult = new String(decrypted);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
	    return strResult;
	}
	
	public void refreshIV()
	{
		byte[] buffIV = new byte[16];
		
		randomiser.nextBytes(buffIV);
		strIV = byteToHex(buffIV);
		
		Log.d("CRYPTO_DEBUG", "----- Refreshed IV (hex) -----");	
	}
	
	public String getIV()
	{
		return strIV;
	}
	
	public String getIVWithOffset(int offsetLen)
	{
		byte[] buff = new byte[16];
		String strBuff;
			
		randomiser.nextBytes(buff);
		strBuff = byteToHex(buff);
		
		// With offsetLen 4, the result is 4 random hex characters, the 32-character IV, then the
		// other 28 random characters: 64 in all. offsetLen must be between 0 and 32, or substring
		// throws.
		return strBuff.substring(0, offsetLen) + strIV + strBuff.substring(offsetLen, strBuff.length());
	}
	
	public static long getHash(String param_strTextToHash)
	{
		long lNow = 0;
		long lResult = 0;
		
		Log.d("CRYPTO_DEBUG", "----- Hashing STARTED -----");		
		
		if (param_strTextToHash != null && param_strTextToHash != "")
		{
			lNow = System.currentTimeMillis();
			
			synchronized (crc32CheckSum)
			{
				crc32CheckSum.reset();
				crc32CheckSum.update(param_strTextToHash.getBytes());
				// The checksum lies between 0 and 2^32-1; a null or empty text skips hashing and
				// returns 0.
				lResult = crc32CheckSum.getValue();
			}
							
			Log.d("CRYPTO_DEBUG", "Elapsed time: " + (System.currentTimeMillis() - lNow));	
    		Log.d("CRYPTO_DEBUG", "Text to hash: " + param_strTextToHash);
        	Log.d("CRYPTO_DEBUG", "Hash value: " + lResult);
			Log.d("CRYPTO_DEBUG", "----- Hashing DONE -----");
		}
		
		return lResult;
	}

	public static String byteToHex(byte[] param_nBuff)
	{
		StringBuilder strResult = null;
		
		if (param_nBuff != null && param_nBuff.length != 0)
		{
			strResult = new StringBuilder(2*param_nBuff.length);
	
			for (byte b : param_nBuff)
			{
				// For b = -1 (0xFF), b >> 4 sign-extends, but masking with 0x0F gives 15, so the
				// output is "FF".
				strResult.append(HEX.charAt((b >> 4) & 0x0F)).append(HEX.charAt(b & 0x0F));
			}
			
			return strResult.toString();
		}
		else
		{
			return null;
		}
	}

	public static byte[] hexToByte(String param_strText)
	{
		final int cntItems = param_strText.length() >> 1;
		final byte[] result = new byte[cntItems];
		
		for (int i = 0; i < cntItems; i++)
		{
			// Each byte comes from two hex characters: "FF" parses to 255, and byteValue turns
			// that into -1. With an odd length, the last character is dropped.
			result[i] = (Integer.valueOf(param_strText.substring(i << 1, (i << 1) + 2), 16)).byteValue();
		}
	
		return result;
	}
}

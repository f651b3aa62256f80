/*
 * Wraps AES encryption for the IAP library around one session-held 16-byte random IV and one
 * reusable CBC/PKCS5 Cipher, plus static helpers for hex text, string-keyed AES and CRC32 hashing.
 * The constructor makes the SecureRandom, fills the IV and creates the cipher. The instance
 * encrypt and decrypt overloads then re-initialise that same cipher on each call. The two-argument
 * encrypt and decrypt use the current IV, so data must be decrypted with the IV that was current
 * when it was encrypted. A refreshIV call between the two breaks that pairing.
 */
package com.zenlelor.iap;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CrypterSession {

    private static final String DEBUG_TAG = "[NwIAPLib][Java][CrypterSession]";
    private static final String HEX = "0123456789ABCDEF";

    /**
     * One CRC32 object is shared by every getHash call; it is reset before each use so earlier
     * input does not leak into the next value.
     */
    private static CRC32 crc32CheckSum = new CRC32();

    private Random randomiser = null;
    private Cipher cipher = null;
    private byte[] bytesIV = null;

    public CrypterSession()
    {
        try
        {
            if (AppConfig.isDebugEnabled()) Log.d(DEBUG_TAG, "----- Creating CrypterSession -----");
            this.randomiser = new SecureRandom();
            // refreshIV needs randomiser, so the SecureRandom must be created first.
            this.refreshIV();

            this.bytesIV = this.getIV();
            if (AppConfig.isDebugEnabled()) Log.d(DEBUG_TAG, "Generated IV: " + new String(this.bytesIV));
            // If any step here throws, the fields set after it stay null, and later calls fail
            // inside their own try blocks and return null.
            this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        }
        catch (Exception e)
        {
            if (AppConfig.isDebugEnabled())
            {
                Log.d(DEBUG_TAG, "Error instantiating CrypterSession!");
                Log.d(DEBUG_TAG, "Error message: " + e.getMessage());
            }
        }
    }

    /**
     * Uses the session IV held at call time, so it pairs with the two-argument encrypt only if
     * refreshIV was not called in between.
     */
    public byte[] decrypt(byte[] bytesKey, byte[] bytesInput)
    {
        return this.decrypt(bytesKey, this.bytesIV, bytesInput);
    }

    public CipherInputStream decryptInputStream(InputStream inputStream, String key)
    {
        try
        {
            this.cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(this.bytesIV));
            // The stream keeps a reference to the shared cipher, so any later init on this session
            // (encrypt, decrypt or another stream) resets the cipher this stream is using.
            CipherInputStream cipherInputStream = new CipherInputStream(inputStream, this.cipher);
            return cipherInputStream;
        }
        catch (Exception e) {}
        return null;
    }

    public byte[] encrypt(byte[] bytesKey, byte[] bytesInput)
    {
        return this.encrypt(bytesKey, this.bytesIV, bytesInput);
    }

    public CipherOutputStream encryptOutputStream(OutputStream outputStream, String key)
    {
        try
        {
            this.cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(this.bytesIV));
            return new CipherOutputStream(outputStream, this.cipher);
        }
        catch (Exception e) {}
        return null;
    }

    public byte[] getIV()
    {
        return this.bytesIV;
    }

    /**
     * Returns 32 bytes with the session IV placed at offset among random filler; offset must be 0
     * to 16 or arraycopy throws. With offset 4, bytes 0–3 are seed[0..3], bytes 4–19 are the IV
     * and bytes 20–31 are seed[4..15].
     */
    public byte[] getIVWithOffset(int offset)
    {
        byte[] bytesData = new byte[32];
        byte[] bytesSeed = new byte['\020'];
        this.randomiser.nextBytes(bytesSeed);
        System.arraycopy(bytesSeed, 0, bytesData, 0, offset);
        System.arraycopy(this.bytesIV, 0, bytesData, offset, 16);
        System.arraycopy(bytesSeed, offset, bytesData, offset + '\020', bytesData.length - offset - '\020');
        return bytesData;
    }

    public void refreshIV()
    {
        // A new array is allocated rather than overwritten, so an array obtained earlier from
        // getIV keeps the old IV.
        this.bytesIV = new byte['\020'];
        this.randomiser.nextBytes(this.bytesIV);
        if (AppConfig.isDebugEnabled()) Log.d(DEBUG_TAG, "----- Refreshed IV (hex) -----");
    }

    //--------------------------------------------------------
    //          Helper functions (static)
    //--------------------------------------------------------
    public static String byteToHex(byte[] paramArrayOfByte)
    {
        // Null or empty input gives null, not an empty string.
        if ((paramArrayOfByte == null) || (paramArrayOfByte.length == 0)) {
            return null;
        }

        StringBuilder localStringBuilder = new StringBuilder(paramArrayOfByte.length << 1);
        for (byte oneByte : paramArrayOfByte)
        {
            // The shift binds tighter than the mask and sign-extends, so masking keeps just the
            // high nibble; byte 0xA5 (-91) gives 'A' here and '5' on the next line.
            localStringBuilder.append(HEX.charAt(0xF & oneByte >> 4));
            localStringBuilder.append(HEX.charAt(0xF & oneByte));
        }
        return localStringBuilder.toString();
    }

    public static String decryptAES(String seed, String encrypted)
    {
        if ((encrypted == null) || (encrypted == "")) {
            return null;
        }
        String clear = null;
        try
        {
            // The UTF-8-independent platform bytes of seed become the key directly; AES needs 16,
            // 24 or 32 bytes, otherwise init throws and null is returned.
            byte[] rawKey = seed.getBytes();
            // Expects the uppercase or lowercase hex produced by encryptAES.
            byte[] enc = hexToByte(encrypted);

            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // Mode 2 is Cipher.DECRYPT_MODE; no IV is passed, so the provider's default mode for
            // "AES" applies.
            cipher.init(2, skeySpec);
            byte[] result = cipher.doFinal(enc);
            clear = new String(result);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return clear;
    }

    public static String encryptAES(String seed, String cleartext)
    {
        String encrypted = null;
        try
        {
            byte[] rawKey = seed.getBytes();

            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // Mode 1 is Cipher.ENCRYPT_MODE; the ciphertext is returned as two hex characters per
            // byte.
            cipher.init(1, skeySpec);
            byte[] result = cipher.doFinal(cleartext.getBytes());
            encrypted = byteToHex(result);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Returns the CRC32 of the text's bytes as a non-negative long below 2^32, or 0 for null
     * input.
     */
    public static long getHash(String text)
    {
        if (AppConfig.isDebugEnabled()) Log.d(DEBUG_TAG, "----- Hashing STARTED -----");
        if ((text != null) && (text != ""))
        {
            long startTime = System.currentTimeMillis();
            crc32CheckSum.reset();
            crc32CheckSum.update(text.getBytes());
            long hashValue = crc32CheckSum.getValue();
            if (AppConfig.isDebugEnabled())
            {
                long endTime = System.currentTimeMillis();
                Log.d(DEBUG_TAG, "Elapsed time: " + (endTime - startTime));
                Log.d(DEBUG_TAG, "Text to hash: " + text);
                Log.d(DEBUG_TAG, "Hash value: " + hashValue);
                Log.d(DEBUG_TAG, "----- Hashing DONE -----");
            }
            return hashValue;
        }
        return 0;
    }

    public static byte[] hexToByte(String hexString)
    {
        // Each pair of characters is one byte; an odd trailing character is ignored, and a null
        // string throws.
        int len = hexString.length() >> 1;
        byte[] buffer = new byte[len];
        for (int i = 0; i < len; i++) {
            // Parsing as int then narrowing lets values above 7F wrap, so "FF" gives 255 and then
            // byte -1.
            buffer[i] = Integer.valueOf(hexString.substring(i << 1, (i << 1) + 2), 16).byteValue();
        }
        return buffer;
    }

    //--------------------------------------------------------
    //          Other helper
    //--------------------------------------------------------
    public byte[] decrypt(byte[] bytesKey, byte[] bytesVector, byte[] bytesInput)
    {
        // Null or empty ciphertext gives null without touching the cipher.
        if ((bytesInput == null) || (bytesInput.length == 0)) {
            return null;
        }
        try
        {
            if (AppConfig.isDebugEnabled()) Log.d(DEBUG_TAG, "----- Decryption STARTED -----");
            long startTime = System.currentTimeMillis();
            // Key and vector lengths are checked by init; a wrong size, a bad padding or a null
            // cipher all land in the catch and produce null.
            this.cipher.init(2, new SecretKeySpec(bytesKey, "AES"), new IvParameterSpec(bytesVector));
            byte[] bytesReturn = this.cipher.doFinal(bytesInput);
            if (AppConfig.isDebugEnabled())
            {
                long endTime = System.currentTimeMillis();
                Log.d(DEBUG_TAG, "Elapsed time: " + (endTime - startTime));
                Log.d(DEBUG_TAG, "Encrypted text (hex): " + bytesInput);
                Log.d(DEBUG_TAG, "Decrypted text: " + bytesReturn);
                Log.d(DEBUG_TAG, "------ Decryption DONE -----");
            }
            return bytesReturn;
        }
        catch (Exception e)
        {
            if (AppConfig.isDebugEnabled())
            {
                Log.d(DEBUG_TAG, "Error decrypting text: \n\t" + bytesInput);
                Log.d(DEBUG_TAG, "Error message: " + e.getMessage());
            }
        }
        return null;
    }

    public byte[] encrypt(byte[] bytesKey, byte[] bytesVector, byte[] input)
    {
        if ((input == null) || (input.length == 0)) {
            return null;
        }
        try
        {
            if (AppConfig.isDebugEnabled()) Log.d(DEBUG_TAG, "----- Encryption STARTED -----");

            long startTime = System.currentTimeMillis();
            // The same vector must later be given to decrypt, since CBC output depends on it.
            this.cipher.init(1, new SecretKeySpec(bytesKey, "AES"), new IvParameterSpec(bytesVector));
            byte[] bytesReturn = this.cipher.doFinal(input);
            if (AppConfig.isDebugEnabled())
            {
                long endTime = System.currentTimeMillis();
                Log.d(DEBUG_TAG, "Elapsed time: " + (endTime - startTime));
                Log.d(DEBUG_TAG, "Plain text: " + new String(input));
                Log.d(DEBUG_TAG, "Encrypted text (hex): " + bytesReturn);
                Log.d(DEBUG_TAG, "------ Encryption DONE -----");
            }
            return bytesReturn;
        }
        catch (Exception e)
        {
            if (AppConfig.isDebugEnabled())
            {
                Log.d(DEBUG_TAG, "Error encrypting text: \n\t" + input);
                Log.d(DEBUG_TAG, "Error message: " + e.getMessage());
            }
        }
        return null;
    }

}

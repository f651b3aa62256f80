package com.PelvoDor.MsPacManDemo;

import android.content.pm.Signature;
import android.util.Log;

import com.android.vending.licensing.Obfuscator;
import com.android.vending.licensing.ValidationException;
import com.flurry.android.FlurryAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.zip.CRC32;

public class CustomObfuscator implements Obfuscator {
	// Simply enable debugging over all
	public static final boolean DEBUG = true;
	private static final String TAG = "CustomObfuscator";
	
	/**
	 * The encoding used to decode the string
	 */
	private static final String PREFERRED_ENCODING = "UTF-8";
	
	public static Signature signature = null;
	public static String androidId = null;
	
	/**
	 * Fetch the bytes from the android id
	 * @return
	 */
	public static byte[] getAndroidId() {
		byte[] returnArray = new byte[4];
		if ( androidId != null) {
			DPRINT("androidID" + androidId);
			byte[] temp =  androidId.getBytes();
			for ( int i = 0 ; i < 4 ; i++) {
				returnArray[i] = temp[i];
			}
			return returnArray;
		}
		else {
			for ( int i = 0 ; i < 4 ; i++) {
				returnArray[i] = 0;
			}
			return returnArray;
		}
	}

	/**
	 * Fetch the first 4 bytes from the signature of the application
	 * @return
	 */
	public static byte[] getSignatureBytes() {
		byte[] returnArray = new byte[4];
		if (  signature != null) {
 		    DPRINT("Signature" + signature);
			byte[] temp = signature.toByteArray();
			for ( int i = 0 ; i < 4 ; i++) {
				returnArray[i] = temp[i];
			}
			return returnArray;
		}
		else {
			for ( int i = 0 ; i < 4 ; i++) {
				returnArray[i] = 0;
			}
			return returnArray;
		}
	}
	
	
	/**
	 * Method to obfuscate
	 */
	@Override
	public String obfuscate(String original) {
		byte[] messageBytes = original.getBytes();
		byte[] finalBytes = new byte[messageBytes.length + 4];
		
		byte[] androidIdBytes =  getAndroidId();
		
		// Computing the number of loops based on the message length
		int loops  =  messageBytes.length / 4;
		int remainder  = messageBytes.length % 4;
		int counter = 0;
		
		// Lets xor the message bytes with the androidID for now
		for ( int i = 0 ; i < loops ; i++) {
			for ( int j = 0 ; j < 4 ; j++) {
				finalBytes[counter] =  (byte)(messageBytes[counter] ^ androidIdBytes[j]);
				counter++;
			}
		}
		
		// for the remainder bytes
		for ( int i = 0 ; i < remainder ; i++) {
			 finalBytes[ counter  + i] = (byte)(messageBytes[ counter + i] ^ androidIdBytes[i]);	
		}
		
		// OK .. now lets get the digital signature
		byte[] signatureBytes  = getSignatureBytes();
		
		// OK... now let append the signature bytes to the finalBytes
		for ( int i = 0 ; i < 4 ; i++) {
			finalBytes[messageBytes.length + i] = signatureBytes[i];
		}
		
		// Lets get the string back
		String s = new String(finalBytes);
		
		// Computing the CRC of the string
		String crc = crc32(finalBytes);		
		return s + ';' + crc;
		
	}

	@Override
	public String unobfuscate(String obfuscated) throws ValidationException {
		    String[] parts = obfuscated.split(";");
		    
		    if (parts.length != 2)
		    	throw new ValidationException("Multiple delimiters detected");
		    
		    String msgOriginal  = parts[0];  
		    String crcOriginal  = parts[1];  
		    
		    String crc = crc32(msgOriginal);
		     
		    // First lets match the checksums
		    if(!crc.equals(crcOriginal))
		    {
		    	HashMap<String, String> flurry_signature_drm_check = new HashMap<String, String>();
		    	flurry_signature_drm_check.put("Checksum_Failed", androidId);
		    	FlurryAgent.onEvent("checksum_validation", flurry_signature_drm_check);
		    	throw new ValidationException("Checksum mismatch");
		    }
		    
		    
		    // OK ... now let unxor the message
		    byte[] messageBytes = msgOriginal.getBytes();
			
			// Lets find the strip message bytes from the message bytes
			int stripLength = messageBytes.length - 4;
			
			if ( stripLength <= 0) {
				HashMap<String, String> flurry_signature_drm_check = new HashMap<String, String>();
				flurry_signature_drm_check.put("message_length_mismatch", androidId);
				FlurryAgent.onEvent("message_validation", flurry_signature_drm_check);
				throw new ValidationException("message length is 0");
			}
			
		    byte[] stripBytes = new byte[stripLength];
			
			for ( int i = 0 ;  i < stripBytes.length ; i++) {
				stripBytes[i] = messageBytes[i];
			}
		    
		    // Computing the number of loops based on the message length
			int loops  =  stripBytes.length / 4;
			int remainder  = stripBytes.length % 4;
			int counter = 0;
			
			byte[] androidIdBytes =  getAndroidId();
			
			// Lets xor the message bytes with the androidID for now
			for ( int i = 0 ; i < loops ; i++) {
				for ( int j = 0 ; j < 4 ; j++) {
					stripBytes[counter] ^= androidIdBytes[j];
					counter++;
				}
			}
			
			// Lets work on the remainder
			for ( int i = 0 ; i < remainder ; i++) {
				 stripBytes[ counter  + i] = (byte)(stripBytes[ counter + i] ^ androidIdBytes[i]);	
			}
			
			
			return new String (stripBytes);
	}
	
	
	private static String crc32(String str) {
		CRC32 crc = new CRC32();
		try {
			crc.update(str.getBytes(PREFERRED_ENCODING));
		} catch (UnsupportedEncodingException e) {
			// This can only happen in the unlikely event of PREFERRED_ENCODING
			// being changed to something not supported
			HashMap<String, String> flurry_signature_drm_check = new HashMap<String, String>();
			flurry_signature_drm_check.put("unsupported_encoding", androidId);
			FlurryAgent.onEvent("checksum_validation", flurry_signature_drm_check);
			if (DEBUG)
				Log.w(TAG, "java.io.UnsupportedEncodingException while converting into UTF-8");
			// Fall back to the default encoding
			crc.update(str.getBytes());
		}
		return Long.toHexString(crc.getValue());
	}
	
	
	/**
	 * CRC32
	 * @param str
	 * @return
	 */
	private static String crc32(byte[] str) {
		CRC32 crc = new CRC32();
		crc.update(str);
		return Long.toHexString(crc.getValue());
	}


	public static final void DPRINT(String str) {
		if(DEBUG)
			Log.d(TAG, str);
	}	
	
	// Inserts the key and the value after the first character, masks the result and appends its CRC
	
	
	public static String obfuscateType2 ( String key, int value, int pass_cid )
	{
			StringBuffer strBuf = new StringBuffer(key); // = "";
			strBuf.insert(1, pass_cid);
			strBuf.insert(2, value);
			String str = strBuf.toString();
			
			byte[] finalBytes = str.getBytes();
			
			String s = maskBytes(finalBytes);
			String crc = crc32(s);
			
			
			return s + ';' + crc;
	}
	
	// Reverses obfuscateType2; returns the stored digit or -1001 on invalid data
	
	
	public static int unobfuscateType2 ( String obfuscated, String Key )
	{		    String[] parts = obfuscated.split(";");
	
		    int m_level =-1001;
		    
		    if (parts.length != 2)
		    {
		    	HashMap<String, String> flurry_signature_drm_check = new HashMap<String, String>();
		    	flurry_signature_drm_check.put("UNOBFUSCATION_ ERROR", androidId);
		    	FlurryAgent.onEvent("length_mismatch", flurry_signature_drm_check);
		    }
		    else
		    {		    	
			    String msgOriginal  = parts[0];  
			    String crcOriginal  = parts[1];  
			    
			    String crc = crc32(msgOriginal);
			    
			    if ( !crc.equals(crcOriginal) ) 
			    {	
			    	// send to flurry
			    	HashMap<String, String> flurry_signature_drm_check = new HashMap<String, String>();
			    	flurry_signature_drm_check.put("UNOBFUSCATION_ ERROR", androidId);
			    	FlurryAgent.onEvent("crc_mismatch", flurry_signature_drm_check);
			    	  			    	
			    }
			    else
			    {
				    byte[] msg_origin_Bytes = msgOriginal.getBytes(); //converting to byte array
				    
				    String originalStr = maskBytes(msg_origin_Bytes);
				    
				      DPRINT("UnOBFUSCATED setp 1"+originalStr);
				   
		
				    StringBuffer strBuf = new StringBuffer( originalStr );
				  
				    strBuf.delete(1,2);
				    
				    char returnCh = strBuf.charAt(1);
				    
				    
				    DPRINT("UnOBFUSCATED setp 2"+returnCh+Character.getNumericValue(returnCh));
				    
				    strBuf.delete(1,2);
			    
				    DPRINT("UnOBFUSCATED setp 3"+strBuf.toString());
				    
				    if ( !strBuf.toString().equalsIgnoreCase(Key))
				    {
				    	HashMap<String, String> flurry_signature_drm_check = new HashMap<String, String>();
				    	flurry_signature_drm_check.put("UNOBFUSCATION_ ERROR", androidId);
				    	FlurryAgent.onEvent("data_corrupted", flurry_signature_drm_check);
				    } else {
				    	m_level =Character.getNumericValue(returnCh);
					    return m_level;
				    }
			    	 
			    }
		    }	 
		    return m_level;
	}
	
	public static int byteArrayToInt(byte[] b) 
	{
	    int value = 0;
	    for (int i = 0; i < 4; i++) {
	        int shift = (4 - 1 - i) * 8;
	        value += (b[i] & 0x000000FF) << shift;
	    }
	    
	    return value;
	}
	
	
    public static byte[] intToByteArray(int a)
    {
        byte[] ret = new byte[4];
        ret[0] = (byte) ((a >> 24) & 0xFF);
        ret[1] = (byte) ((a >> 16) & 0xFF);   
        ret[2] = (byte) ((a >> 8) & 0xFF);   
        ret[3] = (byte) (a & 0xFF);   
        return ret;
    }
    

    public static int rotateLeft(int i, int distance)
    {
    	return distance == 0 ? i : (i << distance) | (i >>> -distance);
    }

    public static int rotateRight(int i, int distance)
    {
    	return distance == 0 ? i : (i >>> distance) | (i << -distance);
    }
    
    
    public static int getMaskBytes() {
		byte[] aid = getAndroidId();
		byte[] sig = getSignatureBytes();
		
		for (int i=0; i<4; i++) {
	    	sig[i] ^= aid[i];
	    }
		int sig_value  = byteArrayToInt(sig);
		sig_value  =  rotateRight(sig_value, 13);
		return sig_value;
    }
    
    public static String maskBytes(byte[] finalBytes) {
    	
     	int sig_value = getMaskBytes();
	    
    	DPRINT("sig value"+sig_value);

  	   for(int i=0; i< finalBytes.length; i++){		           		    
  		            finalBytes[i] ^= sig_value; 
  	    }	    
  	  String s = new String(finalBytes);
	  return s;

	}
   
}

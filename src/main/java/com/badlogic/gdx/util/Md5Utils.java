/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 uppercase hex characters. Any exception,
 * including one caused by null input, triggers a single identical retry. If the retry also fails,
 * the result is an empty string.
 */
package com.badlogic.gdx.util;

import java.security.MessageDigest;

public class Md5Utils {
  public static String md5(String data) {
	  try {
    MessageDigest digest = MessageDigest.getInstance("MD5");
    byte[] key = digest.digest(data.getBytes("utf-8"));
    return toHex(key);
	  } catch (Exception e) {
		  try {
			    MessageDigest digest = MessageDigest.getInstance("MD5");
			    byte[] key = digest.digest(data.getBytes("utf-8"));
			    return toHex(key);
				  } catch (Exception ee) {
		  }
	  }
	  return "";
  }
  
  private static String toHex(byte[] bytes) {      
      char[] mChars = "0123456789ABCDEF".toCharArray();    
      StringBuilder ret = new StringBuilder(bytes.length * 2);    
      for (int i = 0; i < bytes.length; i++) {      
          // The shift sign-extends negative bytes, and the 0x0f mask keeps only the high nibble;
          // for example, byte −1 yields "F" and then "F".
          ret.append(mChars[(bytes[i] >> 4) & 0x0f]);      
          ret.append(mChars[bytes[i] & 0x0f]);      
      }      
      return ret.toString();    
  }     
}

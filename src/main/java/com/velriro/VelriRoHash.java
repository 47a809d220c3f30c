/*
 * Turns a string into a 32-character lowercase MD5 hex digest; getIMEI uses it to mask part of the
 * IMEI.
 */
package com.velriro;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VelriRoHash
{

	//Getting MD5 value for IMEI
	public static String getMd5(String in)
    {
		String hashtext = "";
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            // Bytes come from the platform default charset; hex from a positive BigInteger drops
            // leading zeros, so the loop pads them back, for example two zeros for a 30-digit
            // result.
            byte[] messageDigest = md.digest(in.getBytes());
            BigInteger number = new BigInteger(1, messageDigest);
            hashtext = number.toString(16);
            while (hashtext.length() < 32) {
                hashtext = "0" + hashtext;
            }
         } catch (NoSuchAlgorithmException e) {
                VelriRoLogger.L("MF_SH_101");
                hashtext = "not_supported";
        }

        return hashtext;
    }
}

/*
 * Computes a file's MD5 as a 32-character lowercase hex string by streaming it through the digest
 * in 8 KB blocks. It returns null when MD5 is unavailable or the file cannot be opened, and wraps
 * read errors in a RuntimeException.
 */
package com.telnevio.rainbow.cordova.qiniu.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

    private static char[] hexDigits = "0123456789abcdef".toCharArray();

    public static String calculateMD5(File updateFile) {
        String md5 = null;

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return md5;
        }

        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            return md5;
        }
        byte[] buffer = new byte[8192];
        int read;
        try {
            // Reads until read returns -1 at end of file; an empty file gives the digest of empty
            // input.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);

            // BigInteger drops leading zeros, so a digest starting with byte 0x0a prints 31 digits
            // and is padded back to 32 with a leading '0'.
            output = String.format("%32s", output).replace(' ', '0');
            md5 = output;
            is.close();
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }
        return md5;
    }
}

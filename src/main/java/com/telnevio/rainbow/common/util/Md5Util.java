/*
 * Computes MD5 digests as lowercase hex, either of a string's UTF-8 bytes or of a file's contents,
 * and checks a file against an expected digest. verifyFileMd5 calls computeFileMd5 and compares
 * the two, while md5Hex serves the device id code in DeviceUtil. The string path throws unchecked
 * exceptions on failure, whereas the file path mostly logs and returns null.
 */
package com.telnevio.rainbow.common.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Each byte is masked with 0xff to give 0 to 255 and written as two hex digits, with a 0
     * prepended below 16, so the result is always 32 characters: byte -1 gives ff and byte 10
     * gives 0a.
     */
    public static String md5Hex(String input) {
        MessageDigest md = null;
        byte[] md5Bytes;
        try {
            md = MessageDigest.getInstance("MD5");
            md5Bytes = md.digest(input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Md5Utils, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Md5Utils, UTF-8 should be supported?", e);
        }

        StringBuilder hexValue = new StringBuilder(md5Bytes.length * 2);
        for (byte md5Byte : md5Bytes) {
            int val = ((int) md5Byte) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }

        return hexValue.toString();
    }

    /**
     * Returns false for an empty digest, a null file or a file that cannot be opened; a read error
     * still escapes as RuntimeException from computeFileMd5.
     */
    public static boolean verifyFileMd5(String providedDigest, File updateFile) {
        boolean fileOk = false;
        if (TextUtils.isEmpty(providedDigest) || (updateFile == null)) {
            Log.e("Md5Util", "MD5 string empty or updateFile null");
        } else {
            String calculatedDigest = computeFileMd5(updateFile);
            if (calculatedDigest == null) {
                Log.e("Md5Util", "calculatedDigest null");
            } else {
                Log.v("Md5Util", "Calculated digest: " + calculatedDigest);
                Log.v("Md5Util", "Provided digest: " + providedDigest);
                // Ignoring case lets an uppercase expected digest match the lowercase computed
                // one.
                fileOk = calculatedDigest.equalsIgnoreCase(providedDigest);
            }
        }
        return fileOk;
    }

    /**
     * Returns null when MD5 is unavailable or the file cannot be opened, but throws
     * RuntimeException on a read error; once opened, the stream is closed in every case by the
     * finally block.
     */
    public static String computeFileMd5(File updateFile) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e("Md5Util", "Exception while getting digest", e);
            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            Log.e("Md5Util", "Exception while getting FileInputStream", e);
            return null;
        }

        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 keeps the value non-negative. toString(16) drops leading zeros, so %32s
            // with spaces replaced by zeros restores them: a digest starting 00 1f yields 30
            // digits beginning 1f, padded back to 001f.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e("Md5Util", "Exception on closing MD5 input stream", e);
            }
        }
    }
}

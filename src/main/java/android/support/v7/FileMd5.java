/*
 * Computes a file's MD5 digest as a 32-character lowercase hex string, reading the file in 8 KB
 * chunks. It returns null when MD5 is unavailable or the file cannot be opened, and wraps read
 * errors in a RuntimeException.
 */
package android.support.v7;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5 {

    public static String md5(File file) {
        String digest = null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // digest is still null here, so a missing algorithm or a file that can't be opened
            // returns null instead of throwing.
            return digest;
        }
        InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return digest;
        }
        byte[] buffer = new byte[8192];
        int read;
        try {
            // The loop stops when read returns -1 at end of file; each chunk feeds only the bytes
            // actually read.
            while ((read = is.read(buffer)) > 0) {
                md.update(buffer, 0, read);
            }
            byte[] md5 = md.digest();
            // Signum 1 makes the digest a non-negative number whose hex form drops leading zeros;
            // padding to width 32 with spaces and replacing them with '0' restores them, e.g. a
            // digest starting with byte 0x0a gives 31 hex digits, which become "0a…".
            BigInteger bi = new BigInteger(1, md5);
            digest = String.format("%32s", new Object[]{bi.toString(16)}).replace(' ', '0');
            is.close();
        } catch (IOException e) {
            // Read errors are not reported as null like the earlier failures; they surface as an
            // unchecked exception, and the finally block still closes the stream.
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        return digest;
    }
}

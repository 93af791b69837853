/*
 * Upload outcome: file name, MIME type, storage hash as key, MD5 as hash.
 */
package android.support.v7;

public class UploadResult {

    public String fileName;

    public String mimeType;

    public String key;

    public String hash;
}

package android.support.v7;

/**
 * One file to upload and register as a "stuff" on the server: the stuff id, the channel it is
 * sent to (empty for an avatar), the picture source (altname), the menu button's key (eventKey)
 * and the upload bucket ("a1" avatars, "i1" message images, also sent as the stuff's tag). The
 * upload fills in the local path, the upload token, and the stored file's name, MIME type and hash.
 * Tasks travel between services as JSON, so all state is in plain fields.
 */
public class UploadTask {
    public String stuffId;
    public String chid;
    public String altname;
    public String eventKey;
    public String bucket;

    public String localPath;
    public String token;
    public String filename;
    public String contentType;
    public String hash;

    /** 0: the stuff does not expire. */
    public long expires;
    /** 0: only the uploader and the channel can read it. */
    public int open;
    public String uploader;
    /** 0: uploaded from the app. */
    public int uploadType;

    public UploadTask(String stuffId, String chid, String altname, String eventKey, String bucket) {
        this.stuffId = stuffId;
        this.chid = chid;
        this.altname = altname;
        this.eventKey = eventKey;
        this.bucket = bucket;
        this.uploader = UserSession.getInstance().getUid();
    }

    public String getStuffId() {
        return stuffId;
    }

    public String getChid() {
        return chid;
    }

    public String getFilename() {
        return filename;
    }

    public String getContentType() {
        return contentType;
    }

    public long getExpires() {
        return expires;
    }

    public int getOpen() {
        return open;
    }

    public String getTag() {
        return bucket;
    }

    public String getUploader() {
        return uploader;
    }

    public int getUploadType() {
        return uploadType;
    }
}

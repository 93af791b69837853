package android.support.v7;

/**
 * One picture of the OCR preview: its file and whether it is chosen for the upload.
 */
public class PhotoBean {
    public String path;
    public boolean selected;

    public PhotoBean() {
    }

    public PhotoBean(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }
}

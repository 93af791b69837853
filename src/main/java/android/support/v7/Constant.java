package android.support.v7;

/**
 * Constants shared by the OCR screens and their image helpers.
 */
public class Constant {

    /**
     * Output orientation for ImageFileUtils' compress methods: the saved image is fitted to the
     * screen held sideways, so its longer side runs across.
     */
    public static final int MODE_LANDSCAPE = 0;
}

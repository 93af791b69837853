/*
 * Result callback for photo capture, with one variant carrying the picture path and one carrying
 * none.
 */
package android.support.v7;

public interface TakePhotoCallback {

    void onResult();

    void onResult(String picPath);
}

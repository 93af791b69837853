/*
 * Carries the settings for one share request; WeChatSharer reads them to pick a thumbnail source
 * and build the message.
 */
package android.support.v7;

public class ShareParams {

    /**
     * Starts as an empty string rather than null, so TextUtils.isEmpty checks treat an unset path
     * as absent.
     */
    private String imagePath = "";

    private String videoUrl;

    public int scene;

    /**
     * Selects the media object built in WeChatSharer.buildMediaObject; any value not handled there
     * yields a web page share.
     */
    public int mediaType;

    public String imageSource;

    public String title;

    public String description;

    public String webpageUrl;

    public String text;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

}

package vulture.module.call.nativemedia;

/**
 * Stand-in for the XYLink call SDK's native video source bridge, which hands camera frames to the
 * native media engine. There is no media engine in this stand-in, so the frames are dropped.
 */
public final class NativeDataSourceManager {

    private NativeDataSourceManager() {
    }

    public static void putVideoData(String sourceId, byte[] data, int size, int width, int height,
                                    int rotation, boolean mirror) {
        // No engine takes the frame.
    }
}

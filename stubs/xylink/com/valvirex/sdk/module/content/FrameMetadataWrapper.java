package com.valvirex.sdk.module.content;

/**
 * Stand-in for the XYLink SDK's wrapper around a parsed ContentFrameMetadata.
 */
public class FrameMetadataWrapper {

    private final ContentFrameMetadata metadata;

    public FrameMetadataWrapper(ContentFrameMetadata metadata) {
        this.metadata = metadata;
    }

    public long getSeq() {
        return metadata.getSeq();
    }

    ContentFrameMetadata getMetadata() {
        return metadata;
    }

    @Override
    public String toString() {
        return String.valueOf(metadata);
    }
}

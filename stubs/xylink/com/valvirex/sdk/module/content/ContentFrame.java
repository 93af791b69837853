package com.valvirex.sdk.module.content;

import java.util.Map;

/**
 * Stand-in for the XYLink SDK's content frame: the JPEG slices of one shared-content picture, by
 * zip entry name, and its metadata. Valid when it has metadata with a slice grid and slices.
 */
public class ContentFrame {

    private Map<String, byte[]> slices;
    private FrameMetadataWrapper metadata;

    public Map<String, byte[]> getSlices() {
        return slices;
    }

    public void setSlices(Map<String, byte[]> slices) {
        this.slices = slices;
    }

    public FrameMetadataWrapper getMetadata() {
        return metadata;
    }

    public void setMetadata(FrameMetadataWrapper metadata) {
        this.metadata = metadata;
    }

    public boolean isValid() {
        return metadata != null && metadata.getMetadata().getRows() > 0 && metadata.getMetadata().getCols() > 0
                && slices != null && !slices.isEmpty();
    }

    @Override
    public String toString() {
        return "ContentFrame{metadata=" + metadata + ", slices=" + (slices == null ? 0 : slices.size()) + "}";
    }
}

package com.valvirex.sdk.module.content;

import com.google.gson.JsonElement;

/**
 * Stand-in for the XYLink SDK's metadata.txt envelope: {"type": "frames", "data": {...}}, where
 * data holds the ContentFrameMetadata (as an object or as JSON text).
 */
public class MetadataEnvelope {

    private String type;
    private JsonElement data;

    public String getType() {
        return type;
    }

    public JsonElement getData() {
        return data;
    }
}

package com.telnevio.spider.network.request;

import com.telnevio.spider.model.ReportTrackEvent;

import java.util.ArrayList;

/**
 * Body of /api/v1/app/track/report: one batch of tracked events.
 */
public class ReportRequest {

    private ArrayList<ReportTrackEvent> tracks;

    public void setTracks(ArrayList<ReportTrackEvent> tracks) {
        this.tracks = tracks;
    }
}

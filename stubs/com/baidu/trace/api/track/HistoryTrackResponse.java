/** Replacement for the Baidu trace SDK's HistoryTrackResponse: one page of a history track query. */
package com.baidu.trace.api.track;

import java.util.ArrayList;
import java.util.List;

public class HistoryTrackResponse {
    private final int status;
    private final String message;
    private final int total;
    private final List<TrackPoint> trackPoints;

    public HistoryTrackResponse(int status, String message, int total, List<TrackPoint> trackPoints) {
        this.status = status;
        this.message = message;
        this.total = total;
        this.trackPoints = new ArrayList<>(trackPoints);
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /** Number of matching points over all pages. */
    public int getTotal() {
        return total;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }
}

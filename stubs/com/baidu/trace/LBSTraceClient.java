/**
 * Replacement for the Baidu trace SDK's client: result codes come from this client's state (trace
 * started, gathering), gathering records the device's last known location every gather interval on
 * the main looper, and history queries filter, sort and page the points recorded in this process.
 */
package com.baidu.trace;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.SortType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSTraceClient {
    private static final int START_TRACE = 0;
    private static final int STOP_TRACE = 1;
    private static final int START_GATHER = 2;
    private static final int STOP_GATHER = 3;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            "fused", LocationManager.PASSIVE_PROVIDER};

    /** Points recorded by every client of the process: the service's server side. */
    private static final List<Record> RECORDS = new ArrayList<>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTraceListener traceListener;
    private OnCustomAttributeListener attributeListener;
    private int gatherInterval = 5;
    // Kept for the caller's settings only: points are stored as soon as they are gathered.
    private int packInterval = 30;
    /** The started trace, null while the service is stopped. */
    private Trace trace;
    private boolean gathering;

    private final Runnable gatherTask = new Runnable() {
        @Override
        public void run() {
            gatherOnce();
            handler.postDelayed(this, gatherInterval * 1000L);
        }
    };

    public LBSTraceClient(Context context) {
        this.context = context;
    }

    public void setOnTraceListener(OnTraceListener listener) {
        traceListener = listener;
    }

    public void setOnCustomAttributeListener(OnCustomAttributeListener listener) {
        attributeListener = listener;
    }

    /** Both in seconds; a value below 1 keeps the current one. A new gather interval applies from the next point. */
    public void setInterval(int gatherInterval, int packInterval) {
        if (gatherInterval >= 1) {
            this.gatherInterval = gatherInterval;
        }
        if (packInterval >= 1) {
            this.packInterval = packInterval;
        }
    }

    public void startTrace(Trace trace, OnTraceListener listener) {
        if (trace == null) {
            reply(listener, START_TRACE, 10001, "trace is null");
        } else if (this.trace != null) {
            reply(listener, START_TRACE, 10006, "service already started");
        } else {
            this.trace = trace;
            reply(listener, START_TRACE, 0, "success");
        }
    }

    /** Stopping the service also stops gathering. */
    public void stopTrace(Trace trace, OnTraceListener listener) {
        if (this.trace == null) {
            reply(listener, STOP_TRACE, 11002, "service not started");
            return;
        }
        gathering = false;
        handler.removeCallbacks(gatherTask);
        this.trace = null;
        reply(listener, STOP_TRACE, 0, "success");
    }

    /** The first point is gathered one gather interval after this call. */
    public void startGather(OnTraceListener listener) {
        if (trace == null) {
            reply(listener, START_GATHER, 12002, "trace not started");
        } else if (gathering) {
            reply(listener, START_GATHER, 12003, "already gathering");
        } else {
            gathering = true;
            handler.postDelayed(gatherTask, gatherInterval * 1000L);
            reply(listener, START_GATHER, 0, "success");
        }
    }

    public void stopGather(OnTraceListener listener) {
        if (!gathering) {
            reply(listener, STOP_GATHER, 13003, "not gathering");
            return;
        }
        gathering = false;
        handler.removeCallbacks(gatherTask);
        reply(listener, STOP_GATHER, 0, "success");
    }

    /**
     * Answers with the requested page of the matching points, later on the main looper like the
     * SDK's network reply (callers clear the map before the answer arrives).
     */
    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        if (listener == null) {
            return;
        }
        String entityName = request.getEntityName();
        if (entityName == null || entityName.isEmpty()) {
            answer(listener, new HistoryTrackResponse(2, "entity name is required", 0, new ArrayList<TrackPoint>()));
            return;
        }
        List<TrackPoint> matches = new ArrayList<>();
        synchronized (RECORDS) {
            for (Record record : RECORDS) {
                long time = record.point.getLocTime();
                if (record.serviceId == request.getServiceId() && entityName.equals(record.entityName)
                        && time >= request.getStartTime() && time <= request.getEndTime()) {
                    matches.add(record.point);
                }
            }
        }
        final boolean descending = request.getSortType() == SortType.desc;
        Collections.sort(matches, new Comparator<TrackPoint>() {
            @Override
            public int compare(TrackPoint a, TrackPoint b) {
                int order = Long.compare(a.getLocTime(), b.getLocTime());
                return descending ? -order : order;
            }
        });
        // Page values below 1 fall back to the defaults (page 1 of 100).
        long size = request.getPageSize() < 1 ? 100 : request.getPageSize();
        long from = (request.getPageIndex() < 1 ? 0 : request.getPageIndex() - 1) * size;
        List<TrackPoint> page = from >= matches.size() ? new ArrayList<TrackPoint>()
                : matches.subList((int) from, (int) Math.min(matches.size(), from + size));
        answer(listener, new HistoryTrackResponse(0, "success", matches.size(), new ArrayList<TrackPoint>(page)));
    }

    private void answer(final OnTrackListener listener, final HistoryTrackResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(response);
            }
        });
    }

    /** One gather tick: asks for the attributes, then records the last known location if there is one. */
    private void gatherOnce() {
        Map<String, String> attributes = attributeListener == null ? null : attributeListener.onTrackAttributeCallback();
        Location location = lastKnownLocation();
        if (location == null || trace == null) {
            return;
        }
        TrackPoint point = new TrackPoint(new LatLng(location.getLatitude(), location.getLongitude()),
                System.currentTimeMillis() / 1000);
        synchronized (RECORDS) {
            RECORDS.add(new Record(trace.getServiceId(), trace.getEntityName(), point,
                    attributes == null ? new HashMap<String, String>() : new HashMap<String, String>(attributes)));
        }
    }

    /** First non-null last known location of GPS, network, fused and passive providers; null without permission. */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : PROVIDERS) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No location permission or no such provider: try the next one.
            }
        }
        return null;
    }

    /** Calls the given listener, then the one from setOnTraceListener (once if they are the same). */
    private void reply(OnTraceListener listener, int operation, int code, String message) {
        deliver(listener, operation, code, message);
        if (traceListener != listener) {
            deliver(traceListener, operation, code, message);
        }
    }

    private static void deliver(OnTraceListener listener, int operation, int code, String message) {
        if (listener == null) {
            return;
        }
        switch (operation) {
            case START_TRACE:
                listener.onStartTraceCallback(code, message);
                break;
            case STOP_TRACE:
                listener.onStopTraceCallback(code, message);
                break;
            case START_GATHER:
                listener.onStartGatherCallback(code, message);
                break;
            default:
                listener.onStopGatherCallback(code, message);
        }
    }

    /** A recorded point with the trace it belongs to and the custom attributes given at that tick. */
    private static class Record {
        final long serviceId;
        final String entityName;
        final TrackPoint point;
        final Map<String, String> attributes;

        Record(long serviceId, String entityName, TrackPoint point, Map<String, String> attributes) {
            this.serviceId = serviceId;
            this.entityName = entityName;
            this.point = point;
            this.attributes = attributes;
        }
    }
}

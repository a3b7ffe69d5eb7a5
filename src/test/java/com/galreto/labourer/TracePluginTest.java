/*
 * Calls the trace plugin's channel methods and checks their results and their effects on the
 * Robolectric application: services started and stopped, the foreground notification, dialogs and
 * started activities. The service and gather calls depend on order, because gathering needs a
 * started service and each stop needs something running. One test feeds simulated GPS fixes and
 * reads the recorded points back through the plugin's static trace client. The history helper
 * collects that client's answer after idling the main looper.
 */
package com.galreto.labourer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.galreto.labourer.daemon.DaemonHolder;
import com.galreto.labourer.main.MainApplication;
import com.galreto.labourer.plugins.trace_plugins.ServiceNotification;
import com.galreto.labourer.plugins.trace_plugins.TracePlugin;
import com.galreto.labourer.plugins.trace_plugins.TrackManager;
import com.galreto.labourer.track.dialog.CommonDialog;
import com.galreto.labourer.track.utils.CommonUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TracePluginTest {
    private static final String CH = "zq_trace_plugin";
    /**
     * The Robolectric application, whose shadow records started and stopped services and granted
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startServiceStartsKeepAliveAndForegroundServicesOnce() {
        Dart dart = new Dart();
        // One startService call starts two services in order: first the keep-alive daemon, then
        // the foreground notification service. The assertions take them off the queue in that
        // order.
        assertEquals(true, dart.call(CH, "startService", "worker-1"));
        assertEquals(DaemonHolder.DaemonService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent notification = shadowOf(app).getNextStartedService();
        assertEquals(ServiceNotification.class.getName(), notification.getComponent().getClassName());
        assertEquals("轨迹服务已开启", notification.getStringExtra("notification_content"));
        // The foreground notification's tap intent says it is immutable, as Android 12 requires.
        ServiceNotification service = Robolectric.buildService(ServiceNotification.class, notification)
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).isImmutable());

        // Already started (10006): still true, nothing started again.
        assertEquals(true, dart.call(CH, "startService", "worker-1"));
        // peekNextStartedService returns null here because the repeated call queued no further
        // start.
        assertNull(shadowOf(app).peekNextStartedService());

        // Stopping stops both services in the same order in which they were started.
        assertEquals(true, dart.call(CH, "stopService", null));
        assertEquals(DaemonHolder.DaemonService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(ServiceNotification.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Not started any more: the stop fails.
        assertEquals(false, dart.call(CH, "stopService", null));
    }

    @Test
    public void gatherNeedsAStartedService() {
        Dart dart = new Dart();
        // Without a started service, the gather call is refused and returns false.
        assertEquals(false, dart.call(CH, "startGather", null));
        assertEquals(true, dart.call(CH, "startService", "worker-2"));
        assertEquals(true, dart.call(CH, "startGather", null));
        assertEquals(true, dart.call(CH, "startGather", null)); // 12003: already gathering
        assertEquals(true, dart.call(CH, "stopGather", null));
        // A second stopGather, with gathering already off, returns false.
        assertEquals(false, dart.call(CH, "stopGather", null));
        // setLocationAttribute returns true even when it is given an empty map.
        assertEquals(true, dart.call(CH, "setLocationAttribute", new HashMap<>()));
    }

    @Test
    public void gatheringSendsCustomDataAndRecordsPointsAtTheSetInterval() {
        // Granting fine location lets the location manager pass on the simulated fixes below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Dart dart = new Dart();
        // Collects every event the plugin sends on its stream channel.
        List<Object> events = dart.listen("zq_trace_plugin_stream");
        Map<String, Object> data = new HashMap<>();
        data.put("projectId", "p-7");
        assertEquals(true, dart.call(CH, "setCustomData", data));
        Map<String, Object> intervals = new HashMap<>();
        // Gathers every 2 seconds and packs every 4. The loop below idles 2 seconds after each
        // fix, so each fix falls into its own gather interval.
        intervals.put("gatherInterval", 2);
        intervals.put("packInterval", 4);
        assertEquals(true, dart.call(CH, "changeGatherAndPackIntervals", intervals));
        assertEquals(true, dart.call(CH, "startService", "worker-3"));
        assertEquals(true, dart.call(CH, "startGather", null));

        double[][] path = {{30.65, 104.06}, {30.66, 104.07}};
        for (double[] p : path) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(p[0]);
            location.setLongitude(p[1]);
            location.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(location);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }

        // One event arrives per recorded point, and each carries the custom data that was set
        // before starting.
        assertEquals(2, events.size());
        assertEquals(data, events.get(0));
        assertEquals(data, events.get(1));
        // The entity name is the one passed to startService, so the query reads back this worker's
        // points.
        List<TrackPoint> points = history("worker-3");
        assertEquals(2, points.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(path[i][0], points.get(i).getLocation().latitude, 1e-9);
            assertEquals(path[i][1], points.get(i).getLocation().longitude, 1e-9);
        }
    }

    @Test
    public void setApiKeyStoresTheIdAndAsksForNotifications() {
        Dart dart = new Dart();
        Map<String, Object> key = new HashMap<>();
        // The service id goes in as an Integer and the manager hands it back as a long.
        key.put("serviceId", 123456);
        assertEquals(true, dart.call(CH, "setApiKey", key));
        assertEquals(123456L, TrackManager.getInstance(app).getServiceId());
        // With notifications enabled, no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        // A map without serviceId is refused.
        assertEquals(false, dart.call(CH, "setApiKey", new HashMap<>()));

        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        // With notifications disabled, the call still returns true but shows a dialog asking for
        // notification permission.
        assertEquals(true, dart.call(CH, "setApiKey", key));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(CommonDialog.class, dialog.getClass());
        assertEquals("该应用需要开启您的通知权限",
                ((TextView) dialog.findViewById(R.id.up_message)).getText().toString());
        // The positive button dismisses the dialog and opens this app's notification settings from
        // the Dart-side activity.
        dialog.findViewById(R.id.up_positive).performClick();
        Dart.idle();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    /** Today's points of the entity, queried as TrackQueryActivity does. */
    private static List<TrackPoint> history(String entity) {
        HistoryTrackRequest request = new HistoryTrackRequest();
        // initRequest fills in the request's shared fields before the entity and the time range
        // are set.
        MainApplication.getInstance().initRequest(request);
        request.setEntityName(entity);
        long now = CommonUtil.getCurrentTime();
        // The start and end of the current day around now, so only today's points come back.
        request.setStartTime(CommonUtil.getStartOrEndTime(now, true));
        request.setEndTime(CommonUtil.getStartOrEndTime(now, false));
        final List<TrackPoint> points = new ArrayList<>();
        TracePlugin.mClient.queryHistoryTrack(request, new OnTrackListener() {
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                points.addAll(response.getTrackPoints());
            }
        });
        // The callback arrives through the main looper, so points stays empty until the looper is
        // idled.
        Dart.idle();
        return points;
    }
}

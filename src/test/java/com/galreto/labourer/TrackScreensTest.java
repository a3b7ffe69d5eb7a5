/*
 * Runs the team-map and track-query screens end to end under Robolectric. A team map is opened
 * through the native-view channel with a Dart-shaped map holding one team, its fence string and
 * its workers. The screen loads these off the main thread, so openMap polls the looper until the
 * worker list fills. Tracks are recorded through the trace plugin by setting last-known locations
 * and idling through gather intervals. The query screen, opened from the jump button's intent,
 * then reads them back and draws the line, start and end markers and fence. Later tests cover
 * playback, date picking, refresh, and answers that arrive after the screen is left.
 */
package com.galreto.labourer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.galreto.labourer.track.activity.TrackMapActivity;
import com.galreto.labourer.track.activity.TrackQueryActivity;
import com.galreto.labourer.track.utils.BitmapUtil;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackScreensTest {
    /**
     * Three longitude,latitude pairs separated by semicolons, drawn as a polygon whose points read
     * as latitude 30.x and longitude 104.x.
     */
    private static final String FENCE = "104.0,30.6;104.1,30.6;104.1,30.7";
    /**
     * A new Dart for each test, so started-intent queues and service state do not carry over from
     * one test to the next.
     */
    private Dart dart;

    @Before
    public void setUp() {
        dart = new Dart();
    }

    /** Worker i sits at at(i); worker 2 is offline. */
    private static LatLng at(int i) {
        // For example, at(3) is (30.63, 104.03): workers sit on a diagonal 0.01 degrees apart,
        // starting from i = 1.
        return new LatLng(30.6 + i / 100.0, 104.0 + i / 100.0);
    }

    /**
     * Reads the arguments as alternating keys and values; an odd count would throw when it reaches
     * the missing last value.
     */
    private static HashMap<String, Object> kv(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Dart's {"teams": [...]} with one team of n workers prefix1..prefixN. */
    private static HashMap<String, Object> teams(String fence, String prefix, int n) {
        ArrayList<Object> workers = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            // isOnline is false only when i == 2, which matches the comment on at().
            workers.add(kv("id", prefix + i, "name", "工人" + i, "type", "钢筋工", "isOnline", i != 2,
                    "latitude", at(i).latitude, "longitude", at(i).longitude));
        }
        ArrayList<Object> teams = new ArrayList<>();
        teams.add(kv("id", "t1", "name", "一班", "enclosureValue", fence, "workers", workers));
        return kv("teams", teams);
    }

    /** Opens the map screen as Dart does; runs its handler until the list has rows (bounded). */
    private TrackMapActivity openMap(HashMap<String, Object> args, int waitMs) throws InterruptedException {
        assertEquals(true, dart.call("zq_native_view_plugin", "openTrackMap", args));
        TrackMapActivity screen = Robolectric.buildActivity(TrackMapActivity.class,
                shadowOf(dart.activity).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.track_map_hor_lv);
        // Polls every 10 ms until the list has rows or waitMs runs out. It carries on even if no
        // rows arrive, which the empty-team test relies on.
        for (int i = 0; i < waitMs / 10 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            Dart.idle();
        }
        // The team comes on a thread of its own and may land just after the workers.
        Thread.sleep(100);
        Dart.idle();
        return screen;
    }

    /** The screen's worker list, laid out so its rows are bound. */
    private static RecyclerView rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.track_map_hor_lv);
        // An AT_MOST height lets the horizontal list take only its rows' height, and laying out at
        // the measured height binds every row.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static BaiduMap map(Activity screen, int id) {
        return ((MapView) screen.findViewById(id)).getMap();
    }

    /**
     * Keeps the overlays of the given class, in the map's order.
     */
    private static <T> List<T> of(BaiduMap map, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (type.isInstance(overlay)) {
                found.add(type.cast(overlay));
            }
        }
        return found;
    }

    private static List<LatLng> places(BaiduMap map) {
        List<LatLng> places = new ArrayList<>();
        for (Marker marker : of(map, Marker.class)) {
            places.add(marker.getPosition());
        }
        return places;
    }

    /** Gathers one point at each place through the trace plug-in, one gather interval apiece. */
    private List<LatLng> record(String id, LatLng... places) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        assertEquals(true, dart.call("zq_trace_plugin", "startService", id));
        assertEquals(true, dart.call("zq_trace_plugin", "startGather", null));
        for (LatLng place : places) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(place.latitude);
            location.setLongitude(place.longitude);
            // Each place becomes the last known GPS location, and idling 5 seconds lets a gather
            // tick record it before the next place replaces it.
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // Stops gathering so that no further points are added while the query screen reads the
        // track.
        assertEquals(true, dart.call("zq_trace_plugin", "stopGather", null));
        // Returned in input order, which is the order in which the track is expected to be drawn.
        return Arrays.asList(places);
    }

    /** Taps the jump button; returns the intent it started. */
    private static Intent jump(Activity screen) {
        screen.findViewById(R.id.tv_track_map_jump_trace).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static TrackQueryActivity open(Intent intent) {
        return Robolectric.buildActivity(TrackQueryActivity.class, intent).setup().get();
    }

    private static int backgroundRes(View view) {
        // Reads the drawable resource the background was created from, to tell the play icon from
        // the pause icon.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void mapShowsTeamAndKeepsListAndMarkersInStep() throws Exception {
        TrackMapActivity screen = openMap(teams(FENCE, "a", 3), 5000);
        BaiduMap map = map(screen, R.id.track_map_mapView);
        RecyclerView list = rows(screen);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("工人2", ((TextView) row(list, 1).findViewById(R.id.tv_hor_name)).getText().toString());
        assertTrue(row(list, 0).isSelected());
        // One marker per worker, in list order, whatever each worker's online flag.
        assertEquals(Arrays.asList(at(1), at(2), at(3)), places(map));
        // Each longitude,latitude pair of the fence comes out as LatLng(lat, lng), in the same
        // order.
        assertEquals(Arrays.asList(new LatLng(30.6, 104.0), new LatLng(30.6, 104.1), new LatLng(30.7, 104.1)),
                of(map, Polygon.class).get(0).getPoints());
        // The camera starts on the first worker, who is also the one selected.
        assertEquals(at(1), map.getMapStatus().target);

        // A row tap moves the selection and the map's highlighted worker.
        row(list, 2).performClick();
        rows(screen);
        assertTrue(row(list, 2).isSelected());
        assertFalse(row(list, 0).isSelected());
        assertEquals(at(3), map.getMapStatus().target);
        // Selection moves only the camera; the markers and the single fence stay as they were.
        assertEquals(Arrays.asList(at(1), at(2), at(3)), places(map));
        assertEquals(1, of(map, Polygon.class).size());

        // A tap on worker 2's marker moves the list selection.
        map.performMarkerClick(of(map, Marker.class).get(1));
        rows(screen);
        assertTrue(row(list, 1).isSelected());
        assertFalse(row(list, 2).isSelected());
        assertEquals(at(2), map.getMapStatus().target);

        // The jump button opens the selected worker's track.
        Intent query = jump(screen);
        assertEquals(TrackQueryActivity.class.getName(), query.getComponent().getClassName());
        // The extras carry the selected worker's id, the team's fence and the online flag; worker
        // 2 is offline, so the flag is false.
        assertEquals("a2", query.getStringExtra("user_info"));
        assertEquals(FENCE, query.getStringExtra("user_fence"));
        assertFalse(query.getBooleanExtra("user_online", true));
    }

    @Test
    public void malformedFenceDrawsMarkersOnlyAndTeamWithoutWorkersShowsNothing() throws Exception {
        // A fence made of one number has no pair to parse, so the workers are still drawn but no
        // polygon is.
        BaiduMap map = map(openMap(teams("104.0", "b", 2), 5000), R.id.track_map_mapView);
        assertEquals(2, of(map, Marker.class).size());
        assertTrue(of(map, Polygon.class).isEmpty());

        // A team with no workers gets a shorter wait, since the list never fills, and ends with no
        // rows and no overlays, not even the fence.
        TrackMapActivity empty = openMap(teams(FENCE, "c", 0), 500);
        assertEquals(0, rows(empty).getAdapter().getItemCount());
        assertTrue(map(empty, R.id.track_map_mapView).getOverlays().isEmpty());
    }

    @Test
    @Config(shadows = ProjectScreensTest.SetGeocoder.class)
    public void workersWithoutAddressShowAndALateAnswerWaitsForTheReturn() throws Exception {
        // Null rather than an empty list, so the screen is given a null geocoder answer; the
        // address field stays empty.
        ProjectScreensTest.SetGeocoder.results = null; // the geocoder finds no address
        assertEquals(true, dart.call("zq_native_view_plugin", "openTrackMap", teams(FENCE, "f", 2)));
        ActivityController<TrackMapActivity> controller = Robolectric.buildActivity(TrackMapActivity.class,
                shadowOf(dart.activity).getNextStartedActivity()).setup();
        TrackMapActivity screen = controller.get();
        BaiduMap map = map(screen, R.id.track_map_mapView);
        // Polls for up to 5 seconds for the first markers to appear.
        for (int i = 0; i < 500 && map.getOverlays().isEmpty(); i++) {
            Thread.sleep(10);
            Dart.idle();
        }
        assertEquals(Arrays.asList(at(1), at(2)), places(map));
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_track_map_address)).getText().toString());

        // Workers that arrive after the user left are drawn when the screen is back.
        controller.pause();
        // Called directly while the screen is paused, the way a late answer would arrive.
        screen.onPersonDataComplete();
        Thread.sleep(200);
        Dart.idle();
        // Clearing the map after the pause ensures that any markers seen afterwards were drawn on
        // resume.
        map.clear();
        controller.resume();
        for (int i = 0; i < 500 && map.getOverlays().isEmpty(); i++) {
            Thread.sleep(10);
            Dart.idle();
        }
        assertEquals(Arrays.asList(at(1), at(2)), places(map));
    }

    @Test
    public void queryDrawsRecordedTrackRefreshesAndReplays() throws Exception {
        TrackMapActivity screen = openMap(teams(FENCE, "d", 2), 5000);
        Intent intent = jump(screen);
        // Records three points: the first two workers' places and one more. The id comes from the
        // jump intent, so the query screen reads the same entity.
        List<LatLng> track = record(intent.getStringExtra("user_info"), at(1), at(2), new LatLng(30.65, 104.03));
        TrackQueryActivity query = open(intent);
        BaiduMap map = map(query, R.id.track_query_mapView);
        // The fence is drawn on the query map as well.
        assertEquals(1, of(map, Polygon.class).size());
        // The second pass checks the same drawing after a refresh; the marker list staying at two
        // shows that refresh redraws rather than adding a second copy.
        for (int pass = 0; pass < 2; pass++) {
            // Track with start/end markers (end: this person's icon); refresh redraws it.
            assertEquals(track, of(map, Polyline.class).get(0).getPoints());
            assertEquals(Arrays.asList(track.get(0), track.get(2)), places(map));
            assertSame(BitmapUtil.bmStart, of(map, Marker.class).get(0).getIcon());
            assertSame(BitmapUtil.bmEnd, of(map, Marker.class).get(1).getIcon());
            query.findViewById(R.id.ll_query_fresh).performClick();
            Dart.idle();
        }

        ImageView play = query.findViewById(R.id.iv_query_play);
        // Starting playback switches the button to the pause icon.
        play.performClick();
        assertEquals(R.mipmap.locus_suspend, backgroundRes(play));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<Overlay> drawn = map.getOverlays();
        // After 3 seconds of looper time, the map holds one segment per step, two for three
        // points, and then the end marker; the fence and start marker are not redrawn.
        assertEquals(3, drawn.size());
        assertEquals(track.subList(0, 2), ((Polyline) drawn.get(0)).getPoints());
        assertEquals(track.subList(1, 3), ((Polyline) drawn.get(1)).getPoints());
        Marker end = (Marker) drawn.get(2);
        assertEquals(track.get(2), end.getPosition());
        assertSame(BitmapUtil.bmEnd, end.getIcon());
        // Once playback ends, the button shows the play icon again.
        assertEquals(R.mipmap.locus_play, backgroundRes(play));
    }

    @Test
    public void queryWithoutPointsToastsAndPickedDayIsQueried() throws Exception {
        TrackMapActivity screen = openMap(teams(FENCE, "e", 2), 5000);
        // Only e1 gets points, which leaves e2 without a track.
        record("e1", at(1), at(2));
        String noData = screen.getString(R.string.no_track_data);

        // Worker e2 has no points: the fence only and the no-data toast.
        row(rows(screen), 1).performClick();
        BaiduMap blank = map(open(jump(screen)), R.id.track_query_mapView);
        assertEquals(noData, ShadowToast.getTextOfLatestToast());
        // With no points, the fence is the only overlay drawn.
        assertEquals(1, blank.getOverlays().size());
        assertEquals(of(blank, Polygon.class), blank.getOverlays());

        // Worker e1 has today's track; picking an earlier day queries that day instead.
        row(rows(screen), 0).performClick();
        TrackQueryActivity query = open(jump(screen));
        BaiduMap map = map(query, R.id.track_query_mapView);
        assertEquals(1, of(map, Polyline.class).size());
        // Reset so that the toast checked below can only come from the picked day.
        ShadowToast.reset();
        query.findViewById(R.id.ll_track_query_date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Three days back, a day with no recorded points, so the query returns nothing.
        day.add(Calendar.DAY_OF_MONTH, -3);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dart.idle();
        // The chosen day is shown in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()),
                ((TextView) query.findViewById(R.id.tv_track_query_date)).getText().toString());
        assertEquals(noData, ShadowToast.getTextOfLatestToast());
        // The earlier track is removed when the picked day has no points.
        assertTrue(of(map, Polyline.class).isEmpty());
    }

    @Test
    public void refreshDateOrLeavingEndsPlaybackAndDropsLateAnswers() throws Exception {
        TrackMapActivity screen = openMap(teams(FENCE, "g", 2), 5000);
        Intent intent = jump(screen);
        record(intent.getStringExtra("user_info"), at(1), at(2), new LatLng(30.65, 104.03));
        ActivityController<TrackQueryActivity> controller =
                Robolectric.buildActivity(TrackQueryActivity.class, intent).setup();
        TrackQueryActivity query = controller.get();
        BaiduMap map = map(query, R.id.track_query_mapView);
        ImageView play = query.findViewById(R.id.iv_query_play);

        // Refresh during playback ends it: no later step draws over the redrawn track.
        play.performClick();
        // Idles 400 ms into playback, part of the way through its steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        query.findViewById(R.id.ll_query_fresh).performClick();
        Dart.idle();
        // Counted right after the redraw; with playback stopped, idling longer must not change
        // this count.
        int shown = map.getOverlays().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, map.getOverlays().size());
        assertEquals(R.mipmap.locus_play, backgroundRes(play));

        // So does the date row: the map it cleared stays clear while a day is picked.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Opening the date picker clears the map and stops playback. No day is picked, so the map
        // stays empty.
        query.findViewById(R.id.ll_track_query_date).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(map.getOverlays().isEmpty());

        // An answer that comes after the screen is closed is dropped.
        query.findViewById(R.id.ll_query_fresh).performClick();
        controller.pause().stop().destroy();
        Dart.idle();
    }
}

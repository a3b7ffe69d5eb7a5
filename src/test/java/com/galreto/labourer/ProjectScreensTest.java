/*
 * Drives the two map screens that the native-view channel opens, under Robolectric. A call on the
 * channel starts an activity, which each test builds from the started intent and then inspects
 * through its map's overlays, info windows and view text. The project-map tests cover the status
 * strip and the markers of each status. The address-picker tests cover keyword search, marker and
 * map taps, and the clear, back and sure buttons. The last two tests create the map platform view
 * through the Flutter engine's registry and drive it on the channel for its id.
 */
package com.galreto.labourer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.galreto.labourer.project.activity.MapSelectAddressActivity;
import com.galreto.labourer.project.activity.ProjectMapActivity;
import com.galreto.labourer.project.utils.ResourceUtils;
import com.galreto.labourer.track.utils.BitmapUtil;

import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProjectScreensTest.SetGeocoder.class)
public class ProjectScreensTest {
    /**
     * Expected marker positions. The P0 pair is what status 0 shows at start, and the P1 pair is
     * added when row 1 is tapped. The second point of each pair is where the camera ends up.
     */
    static final LatLng P0A = new LatLng(30.680397, 104.007379), P0B = new LatLng(30.554826, 104.095272);
    static final LatLng P1A = new LatLng(30.000123, 104.202332), P1B = new LatLng(30.721068, 104.003461);

    /** Geocoder whose results a test sets (the activity builds a new Geocoder per tap). */
    @Implements(Geocoder.class)
    public static class SetGeocoder {
        /**
         * This is static, so a value set by one test stays for later tests until it is set again.
         * getFromLocation returns this list as it is, whatever coordinates and limit it is given,
         * so a null or empty list reaches the activity unchanged.
         */
        static List<Address> results = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return results;
        }
    }

    /**
     * Asserts that the channel call returned true, then builds the next activity that the
     * Dart-side activity started and takes it through its full setup lifecycle.
     */
    private <T extends Activity> T open(Dart dart, String method, Class<T> cls) {
        assertEquals(true, dart.call("zq_native_view_plugin", method, null));
        return Robolectric.buildActivity(cls, shadowOf(dart.activity).getNextStartedActivity()).setup().get();
    }

    private static BaiduMap map(Activity a, int id) {
        return ((MapView) a.findViewById(id)).getMap();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Casts every overlay to Marker, so it only suits maps that hold markers alone; a polygon or
     * line overlay would throw ClassCastException. The order follows getOverlays, and the
     * assertions compare the result as an ordered list.
     */
    private static List<LatLng> positions(BaiduMap map) {
        List<LatLng> out = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            out.add(((Marker) o).getPosition());
        }
        return out;
    }

    /**
     * The strip binds rows lazily, so a row off screen has no view holder. Scrolling to it and
     * idling the main looper lets a layout pass bind it before the lookup.
     */
    private static View row(Activity a, int i) {
        RecyclerView rv = a.findViewById(R.id.project_map_hor_lv);
        rv.scrollToPosition(i);
        Dart.idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * The tap goes to the row's inner root layout rather than to itemView. Idling afterwards lets
     * the posted map updates run before the assertions.
     */
    private static void tapRow(Activity a, int i) {
        row(a, i).findViewById(R.id.ll_pro_root).performClick();
        Dart.idle();
    }

    @Test
    public void projectMapShowsStatusStripAndStatusZeroMarkers() {
        Activity a = open(new Dart(), "openProjectMap", ProjectMapActivity.class);
        assertEquals(12, ((RecyclerView) a.findViewById(R.id.project_map_hor_lv)).getAdapter().getItemCount());
        // Expected project counts for the 12 status rows, by index; only rows 0, 1, 2, 9 and 10
        // have projects.
        int[] counts = {2, 2, 1, 0, 0, 0, 0, 0, 0, 1, 1, 0};
        for (int i = 0; i < 12; i++) {
            View r = row(a, i);
            assertEquals(ResourceUtils.getProjectMap().get(i), text(r, R.id.tv_hor_pro_name));
            assertEquals(String.valueOf(counts[i]), text(r, R.id.tv_hor_pro_txt));
            assertEquals(i == 0, r.isSelected());
        }
        BaiduMap map = map(a, R.id.project_map_mapView);
        assertEquals(List.of(P0A, P0B), positions(map));
        // The camera ends on the last marker of the shown status, so P0B rather than P0A.
        assertEquals(P0B, map.getMapStatus().target);
        Bitmap icon = ((Marker) map.getOverlays().get(0)).getIcon().getBitmap();
        assertFalse(icon.isRecycled());
        // The icon is scaled to 24 dp, and dp2px converts that to pixels for the test display's
        // density.
        assertEquals(BitmapUtil.dp2px(a, 24), icon.getHeight());
    }

    @Test
    public void stripRowTogglesItsStatusMarkers() {
        Activity a = open(new Dart(), "openProjectMap", ProjectMapActivity.class);
        BaiduMap map = map(a, R.id.project_map_mapView);
        // Tapping row 1 appends its two markers after the existing ones, moves the camera to the
        // last one added and selects the row. A second tap on the same row removes exactly those
        // two markers.
        tapRow(a, 1);
        assertEquals(List.of(P0A, P0B, P1A, P1B), positions(map));
        assertEquals(P1B, map.getMapStatus().target);
        assertTrue(row(a, 1).isSelected());
        tapRow(a, 1);
        assertEquals(List.of(P0A, P0B), positions(map));
        tapRow(a, 3); // a status without projects adds nothing
        assertEquals(2, map.getOverlays().size());
        tapRow(a, 0); // a shown status is hidden
        assertTrue(map.getOverlays().isEmpty());
    }

    @Test
    public void markerTapTogglesItsInfoWindow() {
        Activity a = open(new Dart(), "openProjectMap", ProjectMapActivity.class);
        BaiduMap map = map(a, R.id.project_map_mapView);
        Marker m = (Marker) map.getOverlays().get(0);
        // A tap on a marker opens one info window at that marker's position, and a second tap on
        // the same marker closes it.
        map.performMarkerClick(m);
        assertEquals(1, map.getInfoWindows().size());
        assertEquals(P0A, map.getInfoWindows().get(0).getPosition());
        map.performMarkerClick(m);
        assertTrue(map.getInfoWindows().isEmpty());
        // Reopens the window so that the row tap below has one to close.
        map.performMarkerClick(m);
        tapRow(a, 0); // hiding the status hides its window too
        assertTrue(map.getInfoWindows().isEmpty());
    }

    /**
     * Fills the search field, taps the search icon, then idles so the results reach the main
     * thread.
     */
    private static void search(Activity a, String keyword) {
        ((EditText) a.findViewById(R.id.et_select_address_search)).setText(keyword);
        a.findViewById(R.id.iv_select_address_search).performClick();
        Dart.idle();
    }

    /**
     * Reads the field through the decor view, because text() takes a View rather than an Activity.
     */
    private static String field(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.et_select_address_search);
    }

    @Test
    public void searchMarksPlacesInChengduAndMarkerTapSelects() {
        Activity a = open(new Dart(), "openSelectAddress", MapSelectAddressActivity.class);
        BaiduMap map = map(a, R.id.select_address_mapView);
        // The three expected places are checked in order, and the first place's address fills the
        // field as soon as the search finishes.
        search(a, "火车站");
        LatLng second = new LatLng(30.632521, 104.148167);
        assertEquals(List.of(new LatLng(30.703146, 104.080312), second, new LatLng(30.611042, 104.077896)), positions(map));
        assertEquals("成都市金牛区二环路北二段1号", field(a));
        // Tapping the second marker copies that place's address into the field and centres the
        // camera on it, without removing any marker.
        map.performMarkerClick((Marker) map.getOverlays().get(1));
        assertEquals("成都市成华区邛崃山路333号", field(a));
        assertEquals(second, map.getMapStatus().target);
        assertEquals(3, map.getOverlays().size());
        // no match (only in Beijing) and empty keyword leave the markers
        search(a, "北京大学");
        search(a, "");
        assertEquals(3, map.getOverlays().size());
        // a new, shorter result list selects its first place, whatever marker was tapped before
        map.performMarkerClick((Marker) map.getOverlays().get(2));
        search(a, "宽窄巷子");
        assertEquals(1, map.getOverlays().size());
        assertEquals("成都市青羊区长顺上街127号", field(a));
    }

    @Test
    public void mapTapDropsOnePinAndFillsAddressFromGeocoder() {
        Activity a = open(new Dart(), "openSelectAddress", MapSelectAddressActivity.class);
        BaiduMap map = map(a, R.id.select_address_mapView);
        // A search first leaves result markers on the map, so the map tap below also shows that
        // they are cleared and only the dropped pin stays.
        search(a, "公园");
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "成都市青羊区少城路");
        // The results are set before the tap because the geocoder is queried on each map tap.
        SetGeocoder.results = List.of(address);
        LatLng p = new LatLng(30.66, 104.06);
        map.performMapClick(p);
        assertEquals(List.of(p), positions(map));
        assertEquals("成都市青羊区少城路", field(a));
        // The pin is not a search result, so tapping it leaves the field as the geocoder filled
        // it.
        map.performMarkerClick((Marker) map.getOverlays().get(0)); // the pin selects nothing
        assertEquals("成都市青羊区少城路", field(a));
        // An empty geocoder answer clears the field rather than keeping the previous address.
        SetGeocoder.results = new ArrayList<>();
        map.performMapClick(p);
        assertEquals("", field(a));
    }

    @Test
    public void clearEmptiesFieldAndBackOrSureClose() {
        Dart dart = new Dart();
        Activity a = open(dart, "openSelectAddress", MapSelectAddressActivity.class);
        search(a, "医院");
        a.findViewById(R.id.iv_select_address_clear).performClick();
        assertEquals("", field(a));
        a.findViewById(R.id.select_address_back).performClick();
        assertTrue(a.isFinishing());
        // The same Dart instance opens the second screen, so the new intent comes from the same
        // activity's started-intent queue.
        Activity b = open(dart, "openSelectAddress", MapSelectAddressActivity.class);
        b.findViewById(R.id.select_address_sure).performClick();
        assertTrue(b.isFinishing());
    }

    /**
     * Asks the engine's platform-view registry for a map-plugin view with the given id and empty
     * creation params, hosted by the Dart-side activity.
     */
    private static PlatformView create(Dart dart, int id) {
        return dart.engine.getPlatformViewsController().getRegistry()
                .createView(dart.activity, "zq_map_view_plugin", id, new HashMap<>());
    }

    @Test
    public void mapPlatformViewMovesOnItsChannel() {
        Dart dart = new Dart();
        MapView mapView = (MapView) create(dart, 7).getView();
        assertSame(dart.activity, mapView.getContext());
        BaiduMap map = mapView.getMap();
        // Each created view answers on a channel named after the plugin plus its id, and the
        // arguments go as a JSON string. setCenter also sets the zoom to 15.
        assertEquals(true, dart.call("zq_map_view_plugin_7", "setCenter", "{\"latitude\":30.66,\"longitude\":104.07}"));
        assertEquals(new LatLng(30.66, 104.07), map.getMapStatus().target);
        assertEquals(15f, map.getMapStatus().zoom, 0f);
        // setCenterDirection writes the map's location data rather than its camera, so the result
        // is read back through getLocationData.
        assertEquals(true, dart.call("zq_map_view_plugin_7", "setCenterDirection",
                "{\"direction\":90.5,\"latitude\":30.5,\"longitude\":104.1}"));
        assertEquals(90.5f, map.getLocationData().direction, 0f);
        assertEquals(30.5, map.getLocationData().latitude, 0);
        assertEquals(104.1, map.getLocationData().longitude, 0);
    }

    @Test
    public void eachViewIdHasItsChannelOnTheSameMapView() {
        Dart dart = new Dart();
        // Until a view with id 8 exists, its channel has no handler and the call comes back as not
        // implemented.
        assertEquals(Dart.NOT_IMPLEMENTED, dart.call("zq_map_view_plugin_8", "setCenter", "{}"));
        PlatformView v7 = create(dart, 7), v8 = create(dart, 8);
        // Both ids hand out one shared MapView, so a call on either channel moves the same map.
        assertSame(v7.getView(), v8.getView());
        // a missing key: the other value kept, still true
        assertEquals(true, dart.call("zq_map_view_plugin_8", "setCenter", "{\"latitude\":30.66}"));
        assertEquals(new LatLng(30.66, 0), ((MapView) v7.getView()).getMap().getMapStatus().target);
        // Disposing view 8 removes the handler for its channel, so the next call is not
        // implemented again.
        v8.dispose();
        assertEquals(Dart.NOT_IMPLEMENTED, dart.call("zq_map_view_plugin_8", "setCenter", "{}"));
    }
}

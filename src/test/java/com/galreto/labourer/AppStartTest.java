/*
 * Robolectric tests that launch MainActivity through the Dart helper and check that each native
 * channel answers. The first test checks that mContext is the launched activity, sends one known
 * call to each plugin channel and compares the expected replies. The second test calls each
 * native-screen method and reads the started intents in order, to confirm which screen opened and
 * that the track map received the map that was sent.
 */
package com.galreto.labourer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.galreto.labourer.main.MainActivity;
import com.galreto.labourer.project.activity.MapSelectAddressActivity;
import com.galreto.labourer.project.activity.ProjectMapActivity;
import com.galreto.labourer.track.activity.TrackMapActivity;
import com.galreto.labourer.track.utils.SerializableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void mainActivityAttachesEveryPluginToItsChannel() {
        Dart dart = new Dart();
        // Several plugins are expected to answer getPlatformVersion with this string, built from
        // the test environment's build release.
        String version = "Android " + Build.VERSION.RELEASE;
        assertSame(dart.activity, MainActivity.mContext);
        // The trace channel is expected to reply true to this method name, not a version string.
        assertEquals(true, dart.call("zq_trace_plugin", "getPlatformVersion", null));
        assertEquals(version, dart.call("zq_face_plugin", "getPlatformVersion", null));
        assertEquals(version, dart.call("zq_map_view_plugin", "getPlatformVersion", null));
        assertEquals(version, dart.call("zq_websocket_plugin", "getPlatformVersion", null));
        // openFile with an empty argument map is expected to answer false.
        assertEquals(false, dart.call("zq_update_plugin", "openFile", new HashMap<>()));
        assertEquals(false, dart.call("zq_check_fake_location_plugin", "check", null));
        assertEquals(Dart.NOT_IMPLEMENTED, dart.call("zq_native_view_plugin", "openNothing", null));
    }

    @Test
    public void nativeScreenChannelOpensEachScreen() {
        Dart dart = new Dart();
        Map<String, Object> teams = new HashMap<>();
        teams.put("teams", new ArrayList<>());

        assertEquals(true, dart.call("zq_native_view_plugin", "openTrackMap", teams));
        // getNextStartedActivity removes and returns the oldest started intent, so each check
        // reads the screen opened by the call just before it.
        Intent trackMap = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(TrackMapActivity.class.getName(), trackMap.getComponent().getClassName());
        assertEquals(teams, ((SerializableMap) trackMap.getSerializableExtra("map")).getMap());

        assertEquals(true, dart.call("zq_native_view_plugin", "openProjectMap", null));
        assertEquals(ProjectMapActivity.class.getName(),
                shadowOf(dart.activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, dart.call("zq_native_view_plugin", "openSelectAddress", null));
        assertEquals(MapSelectAddressActivity.class.getName(),
                shadowOf(dart.activity).getNextStartedActivity().getComponent().getClassName());
    }
}

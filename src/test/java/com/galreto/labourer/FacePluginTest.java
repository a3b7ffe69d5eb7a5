/*
 * Robolectric tests of the face channel. startDetection and startLiveness must start their capture
 * screen in a new task and leave the call unanswered. The test then invokes the completion
 * callback by hand and checks the reply, which is a map from bestImage to a list of base64
 * strings. Failed captures must send nothing, and liveness replies keep only the image under the
 * Eye key.
 */
package com.galreto.labourer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.galreto.labourer.face.ui.FaceDetectExpActivity;
import com.galreto.labourer.face.ui.FaceLivenessExpActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacePluginTest {
    /**
     * JUnit makes a new instance for each test method, so each test launches its own MainActivity.
     */
    private final Dart dart = new Dart();

    /** Calls the method, opens the started screen and checks the licence refusal closes it unanswered. */
    private <T extends Activity> T open(Dart.Reply reply, Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The screen is built from the very intent the plugin sent, so it receives the same
        // extras.
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(Dart.NO_REPLY, reply.value);
        return screen;
    }

    private static HashMap<String, String> images(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private static Map<String, Object> best(Object... images) {
        // With no arguments this yields {bestImage=[]}, the reply expected when no usable image
        // was captured.
        return Collections.singletonMap("bestImage", (Object) Arrays.asList(images));
    }

    @Test
    public void detectionAnswersWithTheCapturedImage() {
        Dart.Reply reply = dart.send("zq_face_plugin", "startDetection", null);
        FaceDetectExpActivity screen = open(reply, FaceDetectExpActivity.class);
        // Another call answered meanwhile does not take the capture's reply.
        Dart.Reply version = dart.send("zq_face_plugin", "getPlatformVersion", null);

        // A failed capture posts nothing: Dart still waits.
        screen.onDetectCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "timeout", images("bestImage0", "x"));
        Dart.idle();
        // Zero answers: the timeout result reached no reply.
        assertEquals(0, reply.count);

        screen.onDetectCompletion(FaceStatusNewEnum.OK, "ok", images("bestImage0", "img0"));
        Dart.idle();
        assertEquals(1, reply.count);
        // The single image under bestImage0 becomes a one-element list.
        assertEquals(best("img0"), reply.value);
        // The version call was answered once on its own, separately from the capture reply.
        assertEquals(1, version.count);
    }

    @Test
    public void livenessAnswersWithTheEyeImageOnly() {
        Dart.Reply reply = dart.send("zq_face_plugin", "startLiveness", null);
        open(reply, FaceLivenessExpActivity.class)
                .onLivenessCompletion(FaceStatusNewEnum.OK, "ok", images("Eye", "eye"));
        Dart.idle();
        assertEquals(best("eye"), reply.value);

        reply = dart.send("zq_face_plugin", "startLiveness", null);
        open(reply, FaceLivenessExpActivity.class)
                .onLivenessCompletion(FaceStatusNewEnum.OK, "ok", images("Mouth", "mouth"));
        Dart.idle();
        assertEquals(1, reply.count);
        // An image under Mouth is left out, so the list is empty, yet the call is still answered
        // exactly once.
        assertEquals(best(), reply.value);
    }
}

/*
 * Launches MainActivity once per instance and exchanges messages with its engine by channel name.
 * send invokes a method with a fresh Reply and runs the main looper until it is idle, so replies
 * posted to it arrive before send returns. listen collects event-channel output in a list. Reply
 * records the last answer of any kind and counts the answers, so a test can see a missing or
 * repeated reply.
 */
package com.galreto.labourer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galreto.labourer.main.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Plays the Dart side in tests: launches MainActivity and talks to its engine by channel name. */
public class Dart {
    /**
     * Marker values set by Reply itself: NO_REPLY stands until an answer arrives, and
     * NOT_IMPLEMENTED is set by notImplemented.
     */
    public static final Object NO_REPLY = "(no reply)";
    public static final Object NOT_IMPLEMENTED = "(not implemented)";

    /**
     * setup() drives the activity through create, start and resume, so configureFlutterEngine has
     * run before any call is made.
     */
    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final MainActivity activity = controller.get();
    public final FlutterEngine engine = activity.getFlutterEngine();

    /** Sends a method call and returns its reply once the main looper is idle. */
    public Reply send(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        engine.getDartExecutor().invokeMethod(channel, method, arguments, reply);
        idle();
        return reply;
    }

    public Object call(String channel, String method, Object arguments) {
        return send(channel, method, arguments).value;
    }

    /** Listens on an event channel; the returned list collects the events. */
    public List<Object> listen(String channel) {
        List<Object> events = new ArrayList<>();
        engine.getDartExecutor().listen(channel, null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String code, String message, Object details) {
                // Errors go into the same list as "error:" plus the code, which keeps their order
                // among the events.
                events.add("error:" + code);
            }

            @Override
            public void endOfStream() {
            }
        });
        return events;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Dart gets back from one call. */
    public static class Reply implements MethodChannel.Result {
        public Object value = NO_REPLY;
        /**
         * Counts every answer; a value above 1 means a call was answered more than once.
         */
        public int count;

        @Override
        public void success(Object result) {
            value = result;
            count++;
        }

        @Override
        public void error(String code, String message, Object details) {
            value = "error:" + code;
            count++;
        }

        @Override
        public void notImplemented() {
            value = NOT_IMPLEMENTED;
            count++;
        }
    }
}

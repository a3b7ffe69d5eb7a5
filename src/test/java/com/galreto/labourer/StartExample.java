/*
 * Runs MainActivity under Robolectric and, acting as the Dart side, prints the result of each
 * channel call in turn: the trace plugin's key, service and gather calls, the fake-location check,
 * and the project-map call, followed by the short class name of the screen that call started.
 */
package com.galreto.labourer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches MainActivity under Robolectric and, playing the Dart side,
 * calls a few channels and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Dart dart = new Dart();
        System.out.println("MainActivity started: " + dart.activity);
        Map<String, Object> key = new HashMap<>();
        key.put("serviceId", 220613);
        print(dart, "zq_trace_plugin", "setApiKey", key);
        print(dart, "zq_trace_plugin", "startService", "worker-1");
        print(dart, "zq_trace_plugin", "startGather", null);
        // startService is called a second time so the printout also shows the answer when the
        // service is already running.
        print(dart, "zq_trace_plugin", "startService", "worker-1");
        print(dart, "zq_check_fake_location_plugin", "check", null);
        print(dart, "zq_native_view_plugin", "openProjectMap", null);
        System.out.println("  screen opened: "
                + org.robolectric.Shadows.shadowOf(dart.activity).getNextStartedActivity().getComponent().getShortClassName());
    }

    /**
     * The arguments are printed by string concatenation, so null prints as "null" and a map prints
     * through its toString.
     */
    private static void print(Dart dart, String channel, String method, Object arguments) {
        System.out.println(channel + "." + method + "(" + arguments + ") -> " + dart.call(channel, method, arguments));
    }
}

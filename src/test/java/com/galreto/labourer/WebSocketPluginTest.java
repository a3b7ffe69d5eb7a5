/*
 * Runs the websocket plugin against a local MockWebServer end to end within one test. It covers
 * the upgrade headers, messages in both directions, heartbeat pings and pongs, reconnect and
 * close. The server listener runs on OkHttp's threads and hands data to the test thread through
 * the queue, the counter, the set and the volatile socket field. The poll helper spins posted work
 * until a condition holds. The steps must run in order: connect, messages, heartbeat, stop,
 * reconnect, drop, close.
 */
package com.galreto.labourer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebSocketPluginTest {
    private static final String WS = "zq_websocket_plugin";
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * Counts pings seen by the server; compared with the pong events to show every ping was
     * answered.
     */
    private final AtomicInteger pings = new AtomicInteger();
    /**
     * Set on the server's thread when a socket opens and read from the test thread, so it must be
     * volatile.
     */
    private volatile WebSocket serverSide;
    /**
     * Server-side sockets whose listener reported a failure; a reconnect should put the old socket
     * here.
     */
    private final Set<WebSocket> ended = ConcurrentHashMap.newKeySet();

    /** Runs posted work until the condition holds or about millis pass; returns the condition. */
    private static boolean poll(int millis, BooleanSupplier condition) throws InterruptedException {
        // Checks about every 50 ms; for example, 5000 ms allows 100 rounds.
        for (int i = 0; i < millis / 50 && !condition.getAsBoolean(); i++) {
            Dart.idle();
            Thread.sleep(50);
        }
        // One last run of posted work so an event queued after the final sleep still counts.
        Dart.idle();
        return condition.getAsBoolean();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, since the listener signature cannot throw
            // InterruptedException.
            Thread.currentThread().interrupt();
        }
    }

    private static Map<String, Object> args(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void talksToTheServerAndAnswersPingsWithoutReconnecting() throws Exception {
        MockWebServer server = new MockWebServer();
        WebSocketListener serverListener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                serverSide = webSocket;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (text.equals("ping")) {
                    pings.incrementAndGet();
                    // A network's round trip: the beat arms its time-out check before the pong lands.
                    sleep(200);
                    webSocket.send("{\"type\":\"pong\"}");
                } else {
                    received.add(text);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                ended.add(webSocket);
            }
        };
        // Exactly two upgrades are served, one for connect and one for reconnect. Any further
        // connection attempt shows up as a third request.
        server.enqueue(new MockResponse().withWebSocketUpgrade(serverListener));
        server.enqueue(new MockResponse().withWebSocketUpgrade(serverListener));
        server.start();
        Dart dart = new Dart();
        List<Object> events = dart.listen("zq_websocket_plugin_stream");

        HashMap<String, Object> headers = new HashMap<>();
        headers.put("x-token", "token-1");
        headers.put("terminal", "android");
        // Turns the server's http URL into ws, or https into wss, which the connect call is given.
        Map<String, Object> connect = args("url", server.url("/ws").toString().replaceFirst("^http", "ws"));
        connect.put("headers", headers);
        assertEquals(true, dart.call(WS, "connect", connect));
        RecordedRequest upgrade = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("token-1", upgrade.getHeader("x-token"));
        assertEquals("android", upgrade.getHeader("terminal"));
        assertTrue(poll(5000, () -> serverSide != null));

        serverSide.send("hello");
        Map<String, Object> hello = args("event", "receiveMessage");
        hello.put("message", "hello");
        // A server message reaches the stream as a map with the event name and the message text.
        assertTrue(poll(5000, () -> events.contains(hello)));

        assertEquals(true, dart.call(WS, "sendMessage", args("message", "hi")));
        assertEquals("hi", received.poll(5, TimeUnit.SECONDS));

        // Each beat sends "ping" and arms the time-out check; the pong reply disarms it.
        Map<String, Object> beat = args("interval", 1);
        beat.put("timeout", 1);
        assertEquals(true, dart.call(WS, "startHeartbeat", beat));
        // At least two beats must pass, so the time-out check is armed more than once.
        assertTrue(poll(5000, () -> pings.get() >= 2));
        assertEquals(true, dart.call(WS, "stopHeartbeat", null));
        // Each pong answered by the server must come out as a stream event, one per ping counted.
        assertTrue(poll(5000, () -> events.stream().filter(e -> e.toString().contains("pong")).count() == pings.get()));

        // A reconnect cancels the open socket before it opens the next one.
        WebSocket first = serverSide;
        assertEquals(true, dart.call(WS, "reconnect", null));
        // The old socket must end and a new one must open on the second queued upgrade.
        assertTrue(poll(5000, () -> ended.contains(first) && serverSide != first));

        // With the check disarmed, a dropped connection is not reconnected by the time-out.
        serverSide.close(1000, "bye");
        // Waits long enough for a heartbeat time-out to fire if it were still armed. The result is
        // ignored because the next line checks the count.
        poll(2500, () -> server.getRequestCount() > 2);
        // Still two: the earlier stopHeartbeat left nothing that reconnects after the server
        // closes the socket.
        assertEquals(2, server.getRequestCount());

        assertEquals(true, dart.call(WS, "close", null));
        server.shutdown();
    }
}

/*
 * Keeps one shared OkHttp WebSocket connection for a Flutter plugin and forwards each received
 * text message to a Flutter event sink on the main thread. Callers get the single instance and
 * call connect with the token and terminal headers. After that they may start the heartbeat and
 * auto-reconnect timers, which only start once a socket exists. The OkHttp callbacks update
 * status, and the reconnect and timeout ticks read it: any state other than Open makes them
 * connect again with the saved headers. A text message whose JSON type is pong stops the timeout
 * timer that each heartbeat starts.
 */
package com.galreto.labourer.plugins.web_socket_plugins;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class WsManager extends WebSocketListener {
    private static final String TAG = "WsManager ";
    /**
     * Set only by the first getInstance call; while it is null, received messages are not
     * forwarded.
     */
    private EventChannel.EventSink mEventSink = null;
    /**
     * Null before the first connect, then set by connect, cancel, close and the OkHttp callbacks.
     */
    private WsStatus status;
    private WebSocket webSocket;
    private OkHttpClient client;
    private static WsManager INST;
    private String wsUrl;
    private Handler mainHandler;
    /**
     * Saved by connect so that reConnect can rebuild the same request.
     */
    private HashMap<String, Object> headers;

    private WsManager(String wsUrl, EventChannel.EventSink eventSink) {
        this.wsUrl = wsUrl;
        this.mEventSink = eventSink;
        // mTimeOutDelay is still its default of 60 when the single instance is built, so pings go
        // every 60 seconds; later startHeartbeat timeouts do not change this client.
        client = new OkHttpClient.Builder()
                .pingInterval(mTimeOutDelay, TimeUnit.SECONDS)
                .build();
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static WsManager getInstance(String wsUrl, EventChannel.EventSink eventSink) {
        // Only the first call builds the instance; later calls return it and ignore their url and
        // sink.
        if (INST == null) {
            synchronized (WsManager.class) {
                INST = new WsManager(wsUrl, eventSink);
            }
        }
        return INST;
    }

    public WsStatus getStatus() {
        return status;
    }

    /**
     * headers must be non-null and hold String values under x-token and terminal. A missing one
     * makes requireNonNull throw NullPointerException, and a non-String value throws
     * ClassCastException.
     */
    public boolean connect(HashMap<String, Object> headers) {
        this.headers = headers;
        Request request = new Request.Builder()
                .url(wsUrl)
                .header("x-token", (String) Objects.requireNonNull(headers.get("x-token")))
                .header("terminal", (String) Objects.requireNonNull(headers.get("terminal")))
                .build();
        // A socket from an earlier connect, open or still connecting, is cancelled, not left open.
        if (webSocket != null) {
            webSocket.cancel();
        }
        webSocket = client.newWebSocket(request, this);
        // Set as soon as newWebSocket returns; Open or a failure is reported later through this
        // listener.
        status = WsStatus.Connecting;
        return true;
    }

    /**
     * interval is in seconds and is stored even with no socket, but the timer only starts after
     * connect. While a task exists, a new interval waits for stopAutoReConnect and a fresh start.
     */
    public boolean startAutoReconnect(Integer interval) {
        if (interval == null) return false;
        reConnectDelay = interval;
        if (webSocket != null) {
            autoReconnectTimer();
        }
        return true;
    }

    /**
     * 重新连接
     */
    public boolean reConnect() {
        // Reuses the headers saved by connect, so it does nothing until connect has run once.
        if (webSocket != null) {
            connect(headers);
            return true;
        }
        return false;
    }

    /**
     * 关闭重连的timer
     */
    public boolean stopAutoReConnect() {
        stopAutoReconnectTimer();
        return true;
    }

    /**
     * 只记录日志，不发送数据
     */
    public boolean sendData(List<Integer> messageData) {
        if (webSocket != null) {
            Log.e(TAG, "send： " + messageData);
            return true;
        }
        return false;
    }


    /**
     * 发送文本数据
     */
    public boolean send(String message) {
        // Returns true whenever a socket exists; the boolean from OkHttp's send is not passed
        // back.
        if (webSocket != null) {
            Log.e(TAG, "send： " + message);
            webSocket.send(message);
            return true;
        }
        return false;
    }

    //设备心跳相关
    private static TimerTask heartBeatTask;
    private static Timer heartBeatTimer;
    /**
     * Both delays are in seconds and, like the timer fields, are static and shared by the class.
     */
    private static int mDelay = 60;
    private static int mTimeOutDelay = 60;
    private static String heartbeatText = "ping";

    /**
     * 开启心跳
     */
    public boolean startHeartbeat(String messageText, Integer interval, Integer timeout) {
        // interval and timeout are stored even without a socket, but messageText and the timer
        // only take effect once connect has run.
        if (interval == null) return false;
        if (timeout == null) return false;
        mDelay = interval;
        mTimeOutDelay = timeout;
        if (webSocket != null) {
            Log.e(TAG, "startHeartbeat： " + messageText);
            heartbeatText = messageText;
            heartBeatTaskTimer();
        }
        return true;
    }

    /**
     * 停止心跳
     */
    public boolean stopHeartbeat() {
        // A timeout timer that is already running keeps ticking until a pong arrives.
        stopHeartBeatTimer();
        return true;
    }

    public boolean cancel() {
        if (webSocket != null) {
            webSocket.cancel();
            // Drops the socket without a close handshake and sets Canceled at once.
            status = WsStatus.Canceled;
            return true;
        }
        return false;
    }

    public boolean close() {
        if (webSocket != null) {
            // 1000 is the normal-closure code; status becomes Closed at once, before OkHttp's
            // onClosed runs.
            webSocket.close(1000, null);
            status = WsStatus.Closed;
            return true;
        }
        return false;
    }

    public boolean disConnect(int code, String message) {
        if (webSocket != null) {
            // Unlike close, this sets no status; onClosing and onClosed move it later.
            webSocket.close(code, message);
            return true;
        }
        return false;
    }

    /**
     * 开启设备心跳
     */
    private void heartBeatTaskTimer() {
        // While a task exists, further calls do not reschedule, so the first period stays in
        // force.
        if (heartBeatTimer == null) {
            heartBeatTimer = new Timer();
        }
        if (heartBeatTask == null) {
            heartBeatTask = new TimerTask() {
                @Override
                public void run() {
                    //更新主UI
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "post： " + System.currentTimeMillis());

                            if (webSocket != null) {
                                Log.e(TAG, "send： " + heartbeatText);
                                webSocket.send(heartbeatText);
                                // Called on each heartbeat, but it only builds a new timer when
                                // none is pending since the last pong.
                                timeOutTimer();
                            }
                        }
                    });
                }
            };
            // The first tick is immediate, then one every mDelay seconds, so 30 gives a period of
            // 30000 ms. Zero or less gives a non-positive period, and schedule throws
            // IllegalArgumentException.
            heartBeatTimer.schedule(heartBeatTask, 0, mDelay * 1000);
        }
    }

    /**
     * 停止心跳
     */
    private void stopHeartBeatTimer() {
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
            // Both fields are cleared so the next start builds a new Timer, because a cancelled
            // Timer cannot take new tasks.
            heartBeatTimer = null;
        }
        heartBeatTask = null;
    }

    private static int reConnectDelay = 60;
    private static TimerTask reConnectTask;
    private static Timer reConnectTimer;

    /**
     * 重连的timer
     */
    private void autoReconnectTimer() {
        Log.e(TAG, "autoReconnectTimer: ");
        if (reConnectTimer == null) {
            reConnectTimer = new Timer();
        }
        if (reConnectTask == null) {
            reConnectTask = new TimerTask() {
                @Override
                public void run() {
                    //更新主UI
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any state but Open triggers connect, including Connecting, and
                            // connect then cancels the socket still handshaking.
                            if (getStatus() != WsStatus.Open) {
                                Log.e(TAG, "autoReconnectTimer: connect");
                                reConnect();
                            }
                        }
                    });
                }
            };
            // Runs at once and then every reConnectDelay seconds; the default of 60 gives 60000
            // ms.
            reConnectTimer.schedule(reConnectTask, 0, reConnectDelay * 1000);
        }
    }

    /**
     * 停止重连的timer
     */
    private void stopAutoReconnectTimer() {
        if (reConnectTimer != null) {
            reConnectTimer.cancel();
            reConnectTimer = null;
        }
        reConnectTask = null;
    }

    private static TimerTask timeOutTask;
    private static Timer timeOutTimer;

    /**
     * 检测心跳的timer，未连接时重连
     */
    private void timeOutTimer() {
        if (timeOutTimer == null) {
            timeOutTimer = new Timer();
        }
        if (timeOutTask == null) {
            timeOutTask = new TimerTask() {
                @Override
                public void run() {
                    //更新主UI
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getStatus() != WsStatus.Open) reConnect();
                        }
                    });
                }
            };
            // Ticks at once and then every mTimeOutDelay seconds until a pong calls
            // stopTimeOutTimer.
            timeOutTimer.schedule(timeOutTask, 0, mTimeOutDelay * 1000);
        }
    }

    /**
     * 停止检测心跳的timer
     */
    private void stopTimeOutTimer() {
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
            timeOutTimer = null;
        }
        timeOutTask = null;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        Log.e(TAG, "onOpen");
        // Open is the only state the reconnect and timeout ticks leave alone.
        status = WsStatus.Open;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        // Every text frame goes to Flutter as event receiveMessage with the raw text, before any
        // parsing.
        final HashMap<String, String> m = new HashMap<>();
        m.put("event", "receiveMessage");
        m.put("message", text);
        setMessage(m);
        Log.e(TAG, "onMessage" + text);
        String type = "";
        // Text that is not JSON or has no type leaves type empty, so no case below matches.
        try {
            JSONObject object = new JSONObject(text);
            type = object.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (type) {
            case "pong"://心跳检测
                // The pong stops the pending timeout checks, and the next heartbeat starts them
                // again.
                stopTimeOutTimer();
                break;
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Binary frames are not forwarded to Flutter.
        super.onMessage(webSocket, bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        // A socket that a later connect replaced no longer sets the status.
        if (webSocket != this.webSocket) return;
        status = WsStatus.Closing;
        Log.e(TAG, "onClosing");
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        Log.e(TAG, "onClosed");
        if (webSocket != this.webSocket) return;
        status = WsStatus.Closed;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        Log.e(TAG, "onFailure: " + t.toString());
        t.printStackTrace();
        if (webSocket != this.webSocket) return;
        // A failure is recorded as Canceled, which the timers treat like any other non-Open state.
        status = WsStatus.Canceled;
    }


    private void setMessage(final HashMap<String, String> message) {
        if (mEventSink == null) {
            return;
        }
        // This runs on OkHttp's thread, and Flutter expects event sink calls on the platform main
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mEventSink.success(message);
            }
        });
    }

}

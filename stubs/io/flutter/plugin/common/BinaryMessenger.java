/** Stand-in for the Flutter engine's BinaryMessenger: the channel name -> handler table that Dart calls go through. */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** handler is a MethodChannel.MethodCallHandler or an EventChannel.StreamHandler; null removes the channel's handler. */
    void setMessageHandler(String channel, Object handler);
}

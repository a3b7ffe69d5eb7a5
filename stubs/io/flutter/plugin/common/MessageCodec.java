/** Stand-in for the Flutter engine's MessageCodec: only a type marker here, since messages stay Java objects. */
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}

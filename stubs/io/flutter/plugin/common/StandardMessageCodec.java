/** Stand-in for the Flutter engine's StandardMessageCodec: no encoding happens, arguments are passed as Java objects. */
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public StandardMessageCodec() {
    }
}

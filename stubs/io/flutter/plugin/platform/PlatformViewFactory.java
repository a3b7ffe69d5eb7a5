/** Stand-in for the Flutter engine's PlatformViewFactory: builds a PlatformView when Dart creates a view of its type. */
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
    /** The codec is not used: creation arguments arrive as Java objects. */
    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}

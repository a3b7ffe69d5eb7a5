/** Stand-in for the Flutter engine's PlatformView: a native Android view embedded in the Dart widget tree. */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}

/** Stand-in for the Flutter engine's PlatformViewsController: owns the engine's PlatformViewRegistry. */
package io.flutter.plugin.platform;

public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry();

    public PlatformViewRegistry getRegistry() {
        return registry;
    }
}

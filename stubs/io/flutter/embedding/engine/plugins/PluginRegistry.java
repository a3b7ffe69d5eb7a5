/** Stand-in for the Flutter engine's PluginRegistry: the plugins attached to one engine, one per class. */
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> c);

    FlutterPlugin get(Class<? extends FlutterPlugin> c);

    void removeAll();
}

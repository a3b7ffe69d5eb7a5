/** Stand-in for the Flutter engine's PluginRegistry: the plugins attached to one engine, one per class. */
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    void removeAll();
}

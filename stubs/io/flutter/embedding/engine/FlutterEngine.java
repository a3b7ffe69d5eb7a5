/**
 * Stand-in for the Flutter engine (no Dart VM runs): holds the DartExecutor (message routing), the platform view
 * registry and the plugin registry, which attaches each added plugin with the engine's one binding.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;

    private final PluginRegistry pluginRegistry = new PluginRegistry() {
        /** A second plugin of an already added class is ignored, as the engine does. */
        @Override
        public void add(FlutterPlugin plugin) {
            if (plugins.containsKey(plugin.getClass())) {
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(binding);
        }

        @Override
        public void removeAll() {
            List<FlutterPlugin> attached = new ArrayList<>(plugins.values());
            plugins.clear();
            for (FlutterPlugin plugin : attached) {
                plugin.onDetachedFromEngine(binding);
            }
        }
    };

    public FlutterEngine(Context context) {
        Context app = context.getApplicationContext();
        binding = new FlutterPlugin.FlutterPluginBinding(app != null ? app : context, this,
                dartExecutor.getBinaryMessenger(), platformViewsController.getRegistry());
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    /** Detaches every plugin. */
    public void destroy() {
        pluginRegistry.removeAll();
    }
}

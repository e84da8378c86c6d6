// Stand-in for the Flutter engine's io.flutter.embedding.engine.plugins.PluginRegistry (no plugins
// are registered here).
package io.flutter.embedding.engine.plugins;

public class PluginRegistry {
}

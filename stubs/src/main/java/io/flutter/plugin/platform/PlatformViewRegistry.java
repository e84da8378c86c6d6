// Stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformViewRegistry (no native
// views are embedded here).
package io.flutter.plugin.platform;

public class PlatformViewRegistry {
}

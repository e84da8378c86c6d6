// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoostDelegate: the app's answer to
// route pushes coming from the Dart side.
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}

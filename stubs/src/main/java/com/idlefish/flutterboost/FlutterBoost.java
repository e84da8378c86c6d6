// Stand-in for FlutterBoost (com.idlefish.flutterboost.FlutterBoost), a Flutter host: setup starts
// the stand-in engine, caches it under the default engine id and hands it to the app's callback;
// it keeps the app's delegate for route pushes (open, and the Dart side's NativeRouterApi messages)
// and tracks the current activity.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FlutterBoost {
    public static final String ENGINE_ID = "flutter_boost_default_engine";
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    private FlutterBoostDelegate delegate;
    private Activity topActivity;
    private boolean lifecycleRegistered;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        this.delegate = delegate;
        if (!lifecycleRegistered) {
            lifecycleRegistered = true;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    topActivity = activity;
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    topActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (topActivity == activity) {
                        topActivity = null;
                    }
                }
            });
        }
        FlutterEngine engine = FlutterEngineCache.getInstance().get(ENGINE_ID);
        if (engine == null) {
            engine = new FlutterEngine(application);
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
            // Only the two push messages get a handler here, while FlutterBoost's own plugin also
            // answers other NativeRouterApi messages, such as popRoute.
            routeApi(engine, "pushNativeRoute");
            routeApi(engine, "pushFlutterRoute");
        }
        if (callback != null) {
            callback.onStart(engine);
        }
    }

    /** A route push from the Dart side: [{pageName, uniqueId, arguments}], handed to the delegate. */
    @SuppressWarnings("unchecked")
    private void routeApi(FlutterEngine engine, String method) {
        new BasicMessageChannel<>(engine.getDartExecutor(), "dev.flutter.pigeon.NativeRouterApi." + method,
                StandardMessageCodec.INSTANCE).setMessageHandler((message, reply) -> {
            Map<String, Object> params = (Map<String, Object>) ((List<Object>) message).get(0);
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName((String) params.get("pageName"))
                    .uniqueId((String) params.get("uniqueId"))
                    .arguments((Map<String, Object>) params.get("arguments")).build();
            if (method.equals("pushNativeRoute")) {
                delegate.pushNativeRoute(options);
            } else {
                delegate.pushFlutterRoute(options);
            }
            reply.reply(Collections.singletonList(null));
        });
    }

    public Activity currentActivity() {
        return topActivity;
    }

    /** A Flutter page opened by route: the app's delegate starts its container. */
    public void open(FlutterBoostRouteOptions options) {
        delegate.pushFlutterRoute(options);
    }
}

package com.evnofen.aimusic;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;

/**
 * Android binds a service that the manifest declares; Robolectric hands bindService a null binder
 * unless the host registers the service's own. Before the Application starts, FileDownloader's
 * services, where the manifest declares them, are registered with the binder of the real service.
 * Each is made once per JVM: in one JVM the library's service and client share their statics.
 */
@Implements(Application.class)
public class ShadowHostApplication extends ShadowApplication {
    private static final Map<Class<?>, IBinder> binders = new HashMap<>();

    @RealObject private Application application;

    @Implementation
    protected void onCreate() {
        for (Class<? extends Service> service : List.of(
                FileDownloadService.SharedMainProcessService.class, FileDownloadService.SeparateProcessService.class)) {
            ComponentName name = new ComponentName(application, service);
            try {
                application.getPackageManager().getServiceInfo(name, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            Intent intent = new Intent(application, service);
            IBinder binder = binders.computeIfAbsent(service,
                    type -> Robolectric.buildService(service, intent).create().get().onBind(intent));
            setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
        }
    }
}

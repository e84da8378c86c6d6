package com.evnofen.aimusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.evnofen.aimusic.account.AccountManager;
import com.evnofen.aimusic.account.LoginStatusEnum;
import com.evnofen.aimusic.db.account.AccountEntity;
import com.evnofen.aimusic.sdk.SdkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.backend.BackendServer;

/**
 * The start command (not a test): runs the app as Android starts it, with the real manifest and
 * Application, from its launcher activity, follows each activity it starts, saves a PNG of each
 * screen under target/screens/ and prints which screens it reached.
 * <p>
 * {@code MAVEN_OPTS="-Xmx4g -Xss16m" mvn -B -o verify -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false}
 * <br>add {@code -Dlaunch.account=1} to start as a returning user: an account signed in at the
 * backend stand-in and the agreement stored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final int MAX_SCREENS = 8;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone is online (Robolectric's default network has no internet capability).
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        startBackend();
        if (System.getProperty("launch.account") != null) {
            storeLoggedInAccount(app);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        List<String> reached = new ArrayList<>();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity previous = null;
        while (intent != null && reached.size() < MAX_SCREENS) {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity;
            try {
                activity = Robolectric.buildActivity(cls, intent).setup().get();
            } catch (Throwable t) {
                System.out.println("[launcher] " + cls.getSimpleName() + " failed to start: " + t);
                t.printStackTrace(System.out);
                break;
            }
            Intent next = waitForNextActivity(app, activity, previous);
            String name = String.format("%02d-%s", reached.size() + 1, cls.getSimpleName());
            saveScreen(activity, new File(dir, name + ".png"));
            reached.add(cls.getSimpleName());
            previous = activity;
            intent = next;
        }
        System.out.println("[launcher] screens reached: " + String.join(" -> ", reached)
                + " (PNGs in " + dir.getAbsolutePath() + ")");
    }

    /** Runs the main looper until a new activity is started (or about 5 s have passed). */
    private static Intent waitForNextActivity(Application app, Activity current, Activity previous) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next == null && previous != null) {
                next = shadowOf(previous).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void saveScreen(Activity activity, File file) {
        try {
            View decor = activity.getWindow().getDecorView();
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
            Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable t) {
            System.out.println("[launcher] could not save " + file.getName() + ": " + t);
        }
    }

    /** The backend stand-in on a free localhost port; the app finds it through evnofen.backend. */
    private static void startBackend() {
        try {
            int port;
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Class.forName("stubs.backend.BackendServer").getMethod("start", int.class).invoke(null, port);
            System.setProperty("evnofen.backend", "http://localhost:" + port);
            System.out.println("[launcher] backend stand-in on http://localhost:" + port);
        } catch (ReflectiveOperationException | java.io.IOException e) {
            System.out.println("[launcher] backend stand-in not started: " + e);
        }
    }

    /**
     * A returning user: an account signed in at the backend stand-in, stored the way a login stores
     * it (AccountManager.updateAccountInfo, which also stores the agreement), and the SDKs started
     * as Application.onCreate starts them for a stored agreement (it ran before anything was stored).
     */
    private static void storeLoggedInAccount(Application app) {
        AccountEntity account = new AccountEntity();
        account.setUcid("10001");
        account.setService_ticket(BackendServer.state().signIn("13800000000"));
        account.setPhoneNumber("13800000000");
        account.setFirstLogin(false);
        account.setLoginStatus(LoginStatusEnum.LOGIN_STATUS_SUCCESS.getValue());
        AccountManager.INSTANCE.updateAccountInfo(account, true);
        shadowOf(Looper.getMainLooper()).idle();
        SdkManager.INSTANCE.initializeAgreeUserAgreementSdks(app);
    }
}

package app.chord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evnofen.aimusic.player.config.pojo.ChordPlayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chord loader that the app start triggers
 * (BaseSdkInitializer -> initResVersion) gets its resource version, and chord zips go under the
 * app's files dir named after the chord.
 */
@RunWith(RobolectricTestRunner.class)
public class ChordLoaderTest {

    @Test
    public void startLoadsResourceVersionAndNamesZips() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ChordLoader loader = ChordLoader.getInstance();
        long deadline = System.currentTimeMillis() + 6000;
        while (loader.getResVersion().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertEquals("cy_20191218", loader.getResVersion());

        ChordPlayInfo info = ChordPlayInfo.create();
        info.instruments = "guitar";
        info.category = "pop";
        info.playStyle = "strum";
        String zip = loader.getZipPath(info, null);
        // The loader keeps the files dir of the first Application it served (one per test here).
        assertTrue(zip.endsWith("/" + context.getFilesDir().getName() + "/chang/chord/guitar_pop_strum.zip"));
    }
}

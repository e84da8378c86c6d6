/*
 * Checks every generated view binding class that has a static inflate method. Each one is inflated
 * into a themed context, and any failure is recorded by class name. The scan lists the compiled
 * binding classes on disk beside AgreementDialogBinding. Classes without inflate are skipped, and
 * the test also demands that more than 60 bindings actually inflated.
 */
package app.ui.binding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.evnofen.aimusic.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every binding that inflates its own layout finds each view it binds there, of the type it binds. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsInflateTest {
    @Test
    public void eachBindingInflatesItsLayout() throws Exception {
        // The app theme lets attributes referenced by the layouts resolve during inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Converting the resource URI to a File only works when the compiled classes are plain
        // files on disk.
        File dir = new File(BindingLayoutsInflateTest.class.getClassLoader()
                .getResource("app/ui/binding/AgreementDialogBinding.class").toURI()).getParentFile();
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (String name : dir.list()) {
            // Accepts names like FooBinding.class and FooBinding2.class, and skips every other
            // class file in the directory.
            if (!name.endsWith("Binding.class") && !name.matches(".*Binding\\d\\.class")) {
                continue;
            }
            Class<?> type = Class.forName("app.ui.binding." + name.replace(".class", ""));
            Method inflate;
            try {
                inflate = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            } catch (NoSuchMethodException bindOnly) {
                continue; // bind-only: no layout of its own is known (ChordContainer, ChordProjection, WifiList)
            }
            try {
                // The static method is invoked with a null receiver. The FrameLayout supplies
                // layout params without the view being attached to it.
                ViewBinding binding = (ViewBinding) inflate.invoke(null, inflater, new FrameLayout(context), false);
                assertNotNull(type.getSimpleName(), binding.getRoot());
                inflated++;
            } catch (InvocationTargetException e) {
                // Errors thrown during inflation arrive wrapped. Collecting the cause lets one run
                // report every broken layout.
                failures.add(type.getSimpleName() + ": " + e.getCause());
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
        // Guards against a scan that finds almost nothing and would otherwise pass with no
        // failures.
        assertTrue("bindings inflated: " + inflated, inflated > 60);
    }
}

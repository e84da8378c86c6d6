/*
 * Boots the app's manifest and resources under Robolectric and checks that the package name, a
 * generated layout id, a string resource and a view inside an inflated layout all resolve as
 * expected.
 */
package com.evnofen.aimusic;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's own job: the manifest, the linked resources and the given resource ids load under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesLoadTest {
    @Test
    public void manifestAndResourcesLoadWithTheGivenIds() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.evnofen.aimusic", context.getPackageName());
        assertEquals(0x7f0d001c, R.layout.activity_account_manager);
        assertEquals("AI Music", context.getString(R.string.app_name));
        // With a null parent, inflate returns the layout's own root view, so findViewById searches
        // only that layout's tree.
        View root = LayoutInflater.from(context).inflate(R.layout.activity_ai_play, null);
        assertEquals(true, root.findViewById(R.id.btn_back) != null);
    }
}

/*
 * Drives MainActivity under Robolectric, calling Backend.reset before each test. One test reads
 * the tab host's children for titles and icons. Another pauses and resumes so that the app fetches
 * the config again. A third presses back once and checks that the activity stays open.
 */
package bowen.com;

import android.support.v4.app.FragmentTabHost;
import android.widget.ImageView;
import android.widget.TextView;

import bowen.com.home.HomeFragment;
import bowen.com.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J1 Start: the launcher's four tabs, the config on each resume, the update dialog, back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        Backend.reset();
    }

    @Test
    public void showsFourTabsWithIconAndTitleAndTheHomePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabHost = activity.findViewById(android.R.id.tabhost);
        List<String> titles = new ArrayList<>();
        // A child counts only if it has both a title and an icon with a drawable, so a tab whose
        // icon failed to load drops out and the string check below fails.
        for (int i = 0; i < tabHost.getChildCount(); i++) {
            TextView title = tabHost.getChildAt(i).findViewById(R.id.textview);
            ImageView icon = tabHost.getChildAt(i).findViewById(R.id.imageview);
            if (title != null && icon != null && icon.getDrawable() != null) {
                titles.add(title.getText().toString());
            }
        }
        // List.toString joins the entries with ", " inside brackets, so this checks the order of
        // the four tabs as well as their titles.
        assertEquals("[首页, 阅读, 问答, 我的]", titles.toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof HomeFragment);
    }

    @Test
    public void eachResumeStoresTheConfigAndOffersAnUpdateOnlyWhenNewer() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The config fetch on the first resume is asynchronous. Waiting until vip.price holds the
        // config's value shows that the config was stored, and no update dialog may appear with
        // the starting config.
        Backend.await(() -> "30".equals(SharedPreferencesUtils.get("vip.price", "")));
        assertNull(ShadowDialog.getLatestDialog());

        // This raises latest.android.versionCode in the backend config and cycles pause and
        // resume, so the next fetch sees a newer version. A dialog must then appear and the new
        // code must be saved. The default "1" passed to get makes the assertion fail if nothing
        // was stored.
        Backend.server().store().config().put("latest.android.versionCode", "2");
        controller.pause().resume();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("2", SharedPreferencesUtils.get("latest.android.versionCode", "1"));
    }

    @Test
    public void backOnceOnlyToasts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A single back press should only show the confirm-exit toast: the activity must not be
        // finishing, and its tab host must still be present.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        assertNotNull(activity.findViewById(android.R.id.tabhost));
    }
}

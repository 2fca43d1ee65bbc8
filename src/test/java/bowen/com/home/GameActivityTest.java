/*
 * Opens the game list the way a user would, from the home page's all-games button. It then builds
 * GameActivity from the recorded intent. The list must hold two rows, and tapping the second must
 * start an ACTION_VIEW intent for that game's web page rather than another activity.
 */
package bowen.com.home;

import android.content.Intent;
import android.widget.ListView;

import bowen.com.Backend;
import bowen.com.MainActivity;
import bowen.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J19 Games: the list from the home page's games entry; a row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Before
    public void setUp() {
        Backend.reset();
    }

    @Test
    public void j19GamesListAndARowOpensItsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drained first so that the home page's startup work is finished before the button is
        // clicked.
        Rows.drain(main);
        main.findViewById(R.id.btn_game_all).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        GameActivity games = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        ListView list = games.findViewById(R.id.lv_items);
        assertEquals(2, list.getCount());
        // The view argument may be null; the listener receives position 1 and id 1.
        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(games).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://news.7k7k.com/hlw/", page.getDataString());
    }
}

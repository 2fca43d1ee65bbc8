/*
 * Drives MessagesActivity for signed-in user 1 and, after each action, checks both the list and
 * the messages table Backend holds. stored() renders that user's rows as "id:read", so one string
 * compare checks every read flag. The test opens message 2, closes its page, marks all read and
 * deletes the top row, waiting after each step for the table and the list to agree.
 */
package bowen.com.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import bowen.com.Backend;
import bowen.com.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 Messages: list, open a message page, mark read, mark all read, delete. */
@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {
    @Before
    public void setUp() {
        Backend.reset();
        Backend.signIn("13800000001");
    }

    /** The student's messages in the stand-in, as "id:read". */
    private static String stored() {
        List<String> out = new ArrayList<>();
        for (JSONObject m : Backend.server().store().table("messages")) {
            // Keeps only uid 1's rows, in table order; "[1:0, 2:1, 3:1]" means messages 2 and 3
            // are read and message 1 is not.
            if (m.optInt("uid") == 1) out.add(m.optInt("id") + ":" + m.optInt("read"));
        }
        return out.toString();
    }

    private static int status(RecyclerView list, int row) {
        // Called for its side effect: it scrolls to the row and waits for its holder, so the
        // lookup below does not return null.
        Rows.text(list, row, R.id.tv_message_title);
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_message_status).getVisibility();
    }

    @Test
    public void j18ListOpenMarkReadMarkAllAndDelete() {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_items);
        Backend.await(() -> Rows.count(list) == 3);
        // Newest first: message 3 (read), 2 and 1 (unread).
        assertEquals("试卷推荐", Rows.text(list, 0, R.id.tv_message_title));
        assertEquals(View.GONE, status(list, 0));
        assertEquals(View.VISIBLE, status(list, 1));

        Rows.tap(list, 1);
        WebView page = activity.findViewById(R.id.wv_message);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/appsrv/public/cm/message/2"));
        // Opening message 2 sets its read flag to 1 in the table.
        Backend.await(() -> "[1:0, 2:1, 3:1]".equals(stored()));

        activity.findViewById(R.id.btn_left).performClick();
        assertEquals(View.GONE, page.getVisibility());
        // Lets pending replies finish before the mark-all click.
        Backend.settle();
        activity.findViewById(R.id.tv_right).performClick();
        Backend.await(() -> "[1:1, 2:1, 3:1]".equals(stored()));
        Backend.await(() -> status(list, 2) == View.GONE);

        // Row 0 is message 3, the newest; deleting it leaves ids 1 and 2 in the table, and message
        // 2 becomes the top row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        Backend.await(() -> Rows.count(list) == 2);
        assertEquals("[1:1, 2:1]", stored());
        assertEquals("新课程上线", Rows.text(list, 0, R.id.tv_message_title));
    }
}

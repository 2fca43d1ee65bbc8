/*
 * Drives the article detail screen against the test backend. openArticle walks from MainActivity's
 * reading tab to InfoDetailActivity the way a user taps. The test then checks the loaded page URL,
 * toggles the like and the favourite, and checks the share chooser. Assertions read both the views
 * and the server's stored rows, so each action is checked in the app and on the server.
 */
package bowen.com.read;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.MainActivity;
import bowen.com.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 Article: the page, like and unlike, favourite and unfavourite, share. */
@RunWith(RobolectricTestRunner.class)
public class InfoDetailActivityTest {
    @Before
    public void setUp() {
        // Each test starts from the seed data, so the praise count and the favourites table below
        // count from zero.
        Backend.reset();
    }

    /** Signs in, opens the reading tab and the article at the given row, as a user does. */
    static InfoDetailActivity openArticle(int row) {
        Backend.signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The tab's fragment view is attached only after setCurrentTab, so the list id is looked
        // up once it appears.
        Backend.await(() -> main.findViewById(R.id.lv_items) != null);
        RecyclerView list = main.findViewById(R.id.lv_items);
        Backend.await(() -> list.getAdapter().getItemCount() > row);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // is scrolled into view before it is clicked.
        list.scrollToPosition(row);
        Backend.await(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Robolectric records the started intent instead of launching it; the detail activity is
        // built from that intent so it gets the same extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().get();
    }

    private static JSONObject article(int id) {
        // Returns the table's own row object, so reads after each click see counts the server
        // changed; null when no row has the id.
        for (JSONObject a : Backend.server().store().table("articles")) if (a.optInt("id") == id) return a;
        return null;
    }

    @Test
    public void j24_pageLikeFavouriteAndShare() throws Exception {
        InfoDetailActivity activity = openArticle(0);
        WebView page = activity.findViewById(R.id.wv_info);
        // Row 0 is expected to be the article with id 4, whose public page the WebView loads.
        assertEquals(Backend.server().baseUrl() + "/appsrv/public/cm/article/4", shadowOf(page).getLastLoadedUrl());

        TextView zan = activity.findViewById(R.id.tv_zan);
        activity.findViewById(R.id.btn_zan).performClick();
        Backend.await(() -> "1".equals(zan.getText().toString()) && zan.isSelected());
        assertEquals(1, article(4).optInt("praises"));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // A second click, this time on the count text, cancels the like, so the count returns to 0
        // and the selected state clears.
        zan.performClick();
        Backend.await(() -> "0".equals(zan.getText().toString()) && !zan.isSelected());
        assertEquals(0, article(4).optInt("praises"));

        // This reference to the table is read again after each click, so rows added or removed by
        // the favourite calls show up in it; get(0) being article 4 expects the table to start
        // empty.
        List<JSONObject> favorites = Backend.server().store().table("favorites");
        activity.findViewById(R.id.btn_favorite).performClick();
        Backend.await(() -> activity.findViewById(R.id.btn_favorite).isSelected());
        assertEquals(4, favorites.get(0).optInt("articleId"));
        activity.findViewById(R.id.tv_favorite).performClick();
        Backend.await(() -> !activity.findViewById(R.id.tv_favorite).isSelected());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(favorites.isEmpty());

        activity.findViewById(R.id.btn_right).performClick();
        // The share goes through a chooser, and the ACTION_SEND intent itself is carried in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("考前如何调整心态"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(shadowOf(page).getLastLoadedUrl()));
        Backend.await(() -> "成功了".equals(ShadowToast.getTextOfLatestToast()));
    }
}

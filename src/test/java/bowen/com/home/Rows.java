package bowen.com.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import bowen.com.Backend;

import com.chad.library.adapter.base.BaseQuickAdapter;

import static org.robolectric.Shadows.shadowOf;

/** Test helper for the paged lists: rows shown, a row's text, a tap, scrolling to the end. */
final class Rows {
    private Rows() {
    }

    /** The data rows the list holds (the load-more footer not counted). */
    static int count(RecyclerView rv) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        int n = 0;
        while (adapter.getItem(n) != null) n++;
        return n;
    }

    /** The text a row shows in the given view, once the list has laid it out. */
    static String text(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        Backend.await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static void tap(RecyclerView rv, int position) {
        if (rv.getContext() instanceof Activity) drain((Activity) rv.getContext());
        rv.scrollToPosition(position);
        Backend.await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Scrolls to the list's end, as a user does, so the footer asks for the next page. */
    static void scrollToEnd(RecyclerView rv, int rowsAfter) {
        int before = count(rv);
        Backend.await(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return count(rv) != before;
        });
        Backend.await(() -> count(rv) == rowsAfter);
    }

    /** Drops screens started before (a late reply of an earlier test may start one). */
    static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** The screen the activity started last, as "ShortClassName:item_key". */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getShortClassName() + ":" + next.getIntExtra("item_key", -1);
    }
}

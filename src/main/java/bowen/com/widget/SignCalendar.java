/*
 * Keeps a shown year and month, moved one month at a time by lastMonth and nextMonth, plus a set
 * of marked date strings, and repaints from them. onDraw splits the view into a grid of 7 columns
 * and 7 rows, puts the week names in the first row and places day d in cell firstColumn + d - 1 of
 * the rows below. Marks are matched as exact zero-padded strings, so a date written in any other
 * form never shows.
 */
package bowen.com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A month grid (Sunday first) that starts at the current month. Days listed by addMarks
 * (yyyy-MM-dd) get the given drawable behind their number.
 */
public class SignCalendar extends View {
    /**
     * Week names indexed from Sunday, matching DAY_OF_WEEK minus 1.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Marks are only added, and they stay across month changes.
     */
    private final Set<String> marks = new HashSet<>();
    /**
     * One drawable serves every mark.
     */
    private Drawable markDrawable;
    private int year;
    /**
     * 1-based month shown.
     */
    private int month;

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
    }

    /**
     * Marks the listed days (duplicates count once) with the drawable.
     */
    public void addMarks(List<String> dates, int drawableRes) {
        marks.addAll(dates);
        // Each call replaces the drawable, so earlier marks are drawn with the latest one too.
        markDrawable = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    public boolean isMarked(String date) {
        return marks.contains(date);
    }

    public void lastMonth() {
        // Stepping back from month 1 gives month 12 of the year before; nextMonth wraps the other
        // way.
        if (--month < 1) {
            month = 12;
            year--;
        }
        invalidate();
    }

    public void nextMonth() {
        if (++month > 12) {
            month = 1;
            year++;
        }
        invalidate();
    }

    public int getCalendarYear() {
        return year;
    }

    /**
     * The month shown, 1 to 12.
     */
    public int getCalendarMonth() {
        return month;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        // one row of week names plus six rows of days
        float cellHeight = getHeight() / 7f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(cellWidth, cellHeight) * 0.4f);
        // ascent is negative and larger than descent, so half their sum is negative; subtracting
        // it lowers the baseline and centres the text vertically in the cell.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), cellHeight / 2 - textOffset, paint);
        }
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time and other fields, so only the date set next decides
        // DAY_OF_WEEK and the month length.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Column of day 1: Sunday gives 0 and Saturday 6.
        int firstColumn = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            // Example: a month starting on Wednesday (column 3) puts day 5 in cell 7, column 0 of
            // grid row 2. A 31-day month starting on Saturday reaches cell 36, grid row 6, the
            // last row.
            int cell = firstColumn + day - 1;
            float left = cellWidth * (cell % 7);
            float top = cellHeight * (cell / 7 + 1);
            // Locale.US keeps the digits ASCII whatever the device locale, so the key matches
            // stored strings in that form.
            boolean marked = marks.contains(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
            if (marked && markDrawable != null) {
                // The mark is a square of 80% of the smaller cell side, centred in the cell.
                int size = (int) (Math.min(cellWidth, cellHeight) * 0.8f);
                int x = (int) (left + (cellWidth - size) / 2);
                int y = (int) (top + (cellHeight - size) / 2);
                markDrawable.setBounds(x, y, x + size, y + size);
                markDrawable.draw(canvas);
            }
            paint.setColor(marked ? Color.WHITE : Color.BLACK);
            canvas.drawText(String.valueOf(day), left + cellWidth / 2, top + cellHeight / 2 - textOffset, paint);
        }
    }
}

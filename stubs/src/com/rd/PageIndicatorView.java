// Stand-in for the PageIndicatorView library (com.rd): a row of dots, one per page; the selected
// dot is drawn in the selected colour, and during a swipe the colour moves from the selected dot
// to the dot being selected by the given progress.
package com.rd;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int UNSELECTED_COLOR = Color.parseColor("#66FFFFFF");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private final float radius;
    private final float spacing;

    private int count;
    private int selection;
    private int selectingPosition = -1;
    private float progress;

    /**
     * Radius, spacing and both colours are fixed in this stub, and attrs is read only by View,
     * unlike the library, which sets count, colours, radius, padding and animation from its piv_
     * XML attributes.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        if (selection >= this.count) {
            selection = 0;
        }
        selectingPosition = -1;
        requestLayout();
        invalidate();
    }

    /** Moves the selection towards selectingPosition; progress 1 completes the move. */
    public void setProgress(int selectingPosition, float progress) {
        if (selectingPosition < 0 || selectingPosition >= count) return;
        if (progress >= 1) {
            selection = selectingPosition;
            this.selectingPosition = -1;
        } else {
            this.selectingPosition = selectingPosition;
            this.progress = Math.max(0, progress);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            int color = i == selection ? SELECTED_COLOR : UNSELECTED_COLOR;
            if (selectingPosition >= 0 && selectingPosition != selection) {
                if (i == selection) {
                    color = (Integer) evaluator.evaluate(progress, SELECTED_COLOR, UNSELECTED_COLOR);
                } else if (i == selectingPosition) {
                    color = (Integer) evaluator.evaluate(progress, UNSELECTED_COLOR, SELECTED_COLOR);
                }
            }
            paint.setColor(color);
            canvas.drawCircle(getPaddingLeft() + radius + i * (2 * radius + spacing), y, radius, paint);
        }
    }
}

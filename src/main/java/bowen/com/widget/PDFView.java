/*
 * Loads a PDF into one bitmap per chosen page and draws them as a vertical strip, each scaled to
 * the view's width with SPACING pixels between. Configurator gathers the settings, and its load()
 * resets the scroll and renders through PdfRenderer. If that fails, it counts page objects in the
 * raw bytes and shows numbered placeholder pages. Drawing, scroll limits and contentHeight all use
 * the same pageRect layout, so what is drawn and how far it scrolls stay in step.
 */
package bowen.com.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the pages of a PDF file, one below the other, scrolled by vertical drags. The caller
 * configures it as fromFile(file).pages(...)...pageFitPolicy(...).load(); pages() takes 0-based
 * page indexes and limits the view to them. Pages are fitted to the width and drawn by
 * PdfRenderer where the host has one, else as plain pages carrying their number.
 */
public class PDFView extends View {
    /**
     * Gap in pixels below each page, used both when drawing and in contentHeight.
     */
    private static final int SPACING = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pages in the whole file, which exceeds shownPages.length when pages() picks a subset.
     */
    private int documentPageCount;
    /**
     * shownPages and pageBitmaps always have the same length and order: pageBitmaps[i] is the
     * picture of file page shownPages[i], or null for a placeholder.
     */
    private int[] shownPages = new int[0];
    private Bitmap[] pageBitmaps = new Bitmap[0];
    private boolean swipeEnabled = true;
    private boolean nightMode;
    /**
     * Pixels scrolled from the top, kept between 0 and contentHeight minus the view's height.
     */
    private float scrollOffset;
    /**
     * Y of the previous touch event, so each move scrolls by the change since the last one.
     */
    private float lastY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * The number of pages shown.
     */
    public int getPageCount() {
        return shownPages.length;
    }

    /**
     * The 0-based indexes of the pages shown.
     */
    public int[] getShownPages() {
        // A copy, so callers cannot alter the page list the layout uses.
        return shownPages.clone();
    }

    /**
     * The number of pages in the loaded file.
     */
    public int getDocumentPageCount() {
        return documentPageCount;
    }

    /**
     * Runs on the calling thread, so every chosen page is rendered before this returns.
     */
    private void load(Configurator configurator) {
        swipeEnabled = configurator.enableSwipe;
        nightMode = configurator.nightMode;
        scrollOffset = 0;
        List<Bitmap> rendered = render(configurator.file, configurator.pages);
        // Fallback when rendering fails: count and select pages from the raw file and leave every
        // bitmap null, so onDraw paints placeholders.
        if (rendered == null) {
            documentPageCount = countPages(configurator.file);
            shownPages = select(configurator.pages, documentPageCount);
            pageBitmaps = new Bitmap[shownPages.length];
        } else {
            pageBitmaps = rendered.toArray(new Bitmap[0]);
        }
        invalidate();
    }

    /**
     * Keeps requested indexes inside 0..count-1 in their given order, duplicates included; null
     * means every page. Example: {2, 7, 0, 2} with count 5 gives {2, 0, 2}. pages() called with no
     * arguments passes an empty array, not null, so nothing is shown.
     */
    private static int[] select(int[] pages, int count) {
        List<Integer> list = new ArrayList<>();
        if (pages == null) {
            for (int i = 0; i < count; i++) {
                list.add(i);
            }
        } else {
            for (int page : pages) {
                if (page >= 0 && page < count) {
                    list.add(page);
                }
            }
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * Renders the chosen pages with PdfRenderer; null when the host cannot.
     */
    private List<Bitmap> render(File file, int[] pages) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            // A file that opens but reports no pages is handled like a failure, so the text count
            // gets its turn.
            int count = renderer.getPageCount();
            if (count <= 0) {
                return null;
            }
            int[] selected = select(pages, count);
            List<Bitmap> bitmaps = new ArrayList<>();
            for (int index : selected) {
                try (PdfRenderer.Page page = renderer.openPage(index)) {
                    // Renders at twice the page's size in points for sharper scaling; a 595×842
                    // page gives a 1190×1684 bitmap.
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                    // PdfRenderer draws the page content without filling a background, so the
                    // white fill gives pages an opaque base.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    bitmaps.add(bitmap);
                }
            }
            // These fields are set only after every page has rendered, so a failure midway leaves
            // them for the fallback in load.
            documentPageCount = count;
            shownPages = selected;
            return bitmaps;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Counts the page objects in the file's text; a readable non-empty file has at least one.
     */
    private static int countPages(File file) {
        // A missing path, a directory or an empty file counts as zero pages, so nothing is shown.
        if (file == null || !file.isFile() || file.length() == 0) {
            return 0;
        }
        try (InputStream in = new FileInputStream(file)) {
            // Reads the whole file, looping because one read may return fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // ISO-8859-1 maps each byte to exactly one char, so binary content cannot break
            // decoding. The lookahead rejects /Pages, so only single page objects are counted.
            Matcher matcher = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(new String(bytes, 0, read, StandardCharsets.ISO_8859_1));
            int count = 0;
            while (matcher.find()) {
                count++;
            }
            return Math.max(count, 1);
        } catch (Exception e) {
            return 0;
        }
    }

    private RectF pageRect(int i, float top) {
        // Placeholders use 595×842, the A4 size in PDF points, so they keep page proportions.
        float pageWidth = pageBitmaps[i] != null ? pageBitmaps[i].getWidth() : 595;
        float pageHeight = pageBitmaps[i] != null ? pageBitmaps[i].getHeight() : 842;
        // The scale fits the page to the view's width, so left comes out 0: a 1190×1684 bitmap in
        // a 1080-pixel-wide view takes 1080 by about 1528. Before layout the width is 0 and every
        // rect is empty.
        float scale = getWidth() / pageWidth;
        float left = (getWidth() - pageWidth * scale) / 2;
        return new RectF(left, top, left + pageWidth * scale, top + pageHeight * scale);
    }

    private float contentHeight() {
        float top = 0;
        for (int i = 0; i < shownPages.length; i++) {
            // Repeats the layout in onDraw with top starting at 0, so the result is the full strip
            // height including one trailing SPACING.
            top = pageRect(i, top).bottom + SPACING;
        }
        return top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background shows in the gaps between pages and below the last page.
        canvas.drawColor(nightMode ? Color.BLACK : Color.LTGRAY);
        // Starting scrollOffset above the view shifts the whole strip up; every page is laid out
        // each frame, including those off screen.
        float top = -scrollOffset;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDisplayMetrics().density * 18);
        for (int i = 0; i < shownPages.length; i++) {
            RectF rect = pageRect(i, top);
            if (pageBitmaps[i] != null) {
                canvas.drawBitmap(pageBitmaps[i], null, rect, null);
            } else {
                paint.setColor(nightMode ? Color.DKGRAY : Color.WHITE);
                canvas.drawRect(rect, paint);
                paint.setColor(nightMode ? Color.WHITE : Color.BLACK);
                // The label uses the 1-based page in the file, so index 4 reads 第5页.
                canvas.drawText("第" + (shownPages[i] + 1) + "页", rect.centerX(), rect.centerY(), paint);
            }
            top = rect.bottom + SPACING;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With swipe off, View's default handling takes the touch and scrollOffset stays as it is.
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The limit is the strip height beyond the view, or 0 when everything fits; moving the
            // finger up raises the offset. Example: strip 3000, view 1800, offset 1190, a 20-pixel
            // move up clamps to 1200.
            float max = Math.max(0, contentHeight() - getHeight());
            scrollOffset = Math.max(0, Math.min(max, scrollOffset + lastY - event.getY()));
            lastY = event.getY();
            invalidate();
        }
        // Returning true for every event, DOWN included, keeps the following MOVE events coming to
        // this view.
        return true;
    }

    /**
     * The settings of one load; load() applies them to the view.
     */
    public class Configurator {
        /**
         * Settings held until load(); pages stays null, meaning all pages, unless pages() is
         * called.
         */
        private final File file;
        private int[] pages;
        private boolean enableSwipe = true;
        private boolean nightMode;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * Shows only these pages (0-based indexes), in this order.
         */
        public Configurator pages(int... pageNumbers) {
            this.pages = pageNumbers;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        public Configurator nightMode(boolean nightMode) {
            this.nightMode = nightMode;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /**
         * Pages are fitted to the view's width.
         */
        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            return this;
        }

        public void load() {
            // Calls the private load of the view that created this configurator; calling it again
            // re-renders from scratch and resets the scroll.
            PDFView.this.load(this);
        }
    }
}

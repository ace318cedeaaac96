/*
 * Draws a single page as one bitmap rendered at the size that fits the view, then scales it for
 * zoom and shifts it for panning, with the source's annotations on top. The gesture detectors
 * change zoom, pan and page, and every change goes through clampPan and invalidate; bitmapPage
 * tells onDraw whether the bitmap still holds the current page. Page changes report back through
 * PageSource.onPageShown.
 */
package com.ralsavia.reader.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.navigation.UriNavigator;
import com.ralsavia.readers.ui.ReaderNavigator;
import com.ralsavia.readers.ui.TouchAreaListener;

/**
 * Shows one PDF page at a time, fitted to the view: a fling turns the page, pinch and double tap
 * zoom, a drag pans the zoomed page. Page indexes are zero-based except in getPageAt and
 * getPageRect, which are one-based.
 */
public class PPReaderView extends View implements ReaderNavigator {

    /** Draws the pages the view shows. */
    public interface PageSource {
        int getPageCount();

        /** The page size in PDF units; empty when unknown yet. */
        RectF getPageSize(int pageIndex);

        /** Draws the page into the bitmap; false when the page cannot be drawn yet. */
        boolean renderPage(int pageIndex, Bitmap bitmap);

        /** Draws the page's annotations; pageToView maps page units to the view. */
        void drawAnnotations(int pageIndex, Canvas canvas, Matrix pageToView);

        void onPageShown(int pageIndex);
    }

    /**
     * Pinch and double tap keep the zoom between 1 and this value.
     */
    private static final float MAX_ZOOM = 4f;

    UriNavigator navigator;
    AppConfiguration configuration;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private PageSource source;
    private TouchAreaListener touchListener;
    private Bitmap pageBitmap;
    /**
     * The page the bitmap holds; -1 makes the next onDraw render again.
     */
    private int bitmapPage = -1;
    private int page;
    private float zoom = 1f;
    private float panX;
    private float panY;
    /**
     * While paused, onDraw draws only the background.
     */
    private boolean paused;

    public PPReaderView(Context context) {
        this(context, null);
    }

    public PPReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PdfInjector.inject(this);
        setBackgroundColor(Color.DKGRAY);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles between fitted and twice the fitted size; any zoom above 1
                // goes back to 1.
                setZoom(zoom > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // A drag pans only a zoomed page; at zoom 1 the page already fits.
                if (zoom > 1f) {
                    panX -= dx;
                    panY -= dy;
                    clampPan();
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // A mostly horizontal fling at zoom 1 turns the page: a fling to the left
                // (negative velocity) shows the next one.
                if (zoom <= 1f && Math.abs(vx) > Math.abs(vy)) {
                    goToPage(page + (vx < 0 ? 1 : -1), false);
                }
                return true;
            }
        });
    }

    public void setSource(PageSource source, int pageIndex) {
        this.source = source;
        // Forces goToPage to show and report the page even if it equals the current one, as for
        // index 0 on a new view.
        bitmapPage = -1;
        goToPage(pageIndex, false);
    }

    /** The page shown, zero-based. */
    public int getPage() {
        return page;
    }

    @Override
    public void goToPage(int pageIndex, boolean fromScrubber) {
        if (source == null || source.getPageCount() == 0) {
            return;
        }
        // Clamps into the source's range: -1 gives 0, and 12 in a 10-page source gives 9.
        int target = Math.max(0, Math.min(pageIndex, source.getPageCount() - 1));
        // The second test lets an invalidated bitmap show and report the same page again.
        if (target != page || bitmapPage == -1) {
            page = target;
            zoom = 1f;
            panX = panY = 0;
            bitmapPage = -1;
            invalidate();
            source.onPageShown(page);
        }
    }

    /** Draws the page again, e.g. once its file is there or its annotations changed. */
    public void refresh() {
        bitmapPage = -1;
        invalidate();
    }

    @Override
    public void setTouchListener(TouchAreaListener listener) {
        touchListener = listener;
    }

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void onResume() {
        paused = false;
        invalidate();
    }

    public float getZoom() {
        return zoom;
    }

    /** The one-based page under the point: the page shown. */
    public int getPageAt(float x, float y) {
        return page + 1;
    }

    /** The on-screen bounds of the one-based page; empty for a page not shown. */
    public RectF getPageRect(int page) {
        // Any page but the one shown has no bounds, as the view shows one page at a time.
        return page - 1 == this.page ? pageRect() : new RectF();
    }

    private RectF pageRect() {
        RectF size = source == null ? new RectF() : source.getPageSize(page);
        if (size.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return new RectF();
        }
        // Fits the whole page, then zooms: a 600 by 800 page in a 1000 by 1500 view gets a factor
        // of 1.667, so it is 1000 by 1333 wide and high, starting 83 down from the top.
        float fit = Math.min(getWidth() / size.width(), getHeight() / size.height()) * zoom;
        float w = size.width() * fit;
        float h = size.height() * fit;
        float left = (getWidth() - w) / 2 + panX;
        float top = (getHeight() - h) / 2 + panY;
        return new RectF(left, top, left + w, top + h);
    }

    private void setZoom(float value) {
        zoom = Math.max(1f, Math.min(MAX_ZOOM, value));
        if (zoom == 1f) {
            // Back at zoom 1 the page is centred again.
            panX = panY = 0;
        }
        clampPan();
        invalidate();
    }

    private void clampPan() {
        RectF size = source == null ? new RectF() : source.getPageSize(page);
        if (size.isEmpty()) {
            return;
        }
        float fit = Math.min(getWidth() / size.width(), getHeight() / size.height()) * zoom;
        // Pan may move the page by at most half its overflow: at zoom 2 the page above is 2000
        // wide in a 1000 view, so panX stays within -500 and 500.
        float maxX = Math.max(0, (size.width() * fit - getWidth()) / 2);
        float maxY = Math.max(0, (size.height() * fit - getHeight()) / 2);
        panX = Math.max(-maxX, Math.min(maxX, panX));
        panY = Math.max(-maxY, Math.min(maxY, panY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted size depends on the view size, so the bitmap has to be rendered again.
        bitmapPage = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null || paused) {
            return;
        }
        // Empty while the page size is unknown or the view has no size, and then only the
        // background shows.
        RectF fitted = getPageRect(page + 1);
        if (fitted.isEmpty()) {
            return;
        }
        if (bitmapPage != page) {
            // Drawn once at the fitted size (zoom 1); zooming scales this bitmap.
            float fit = 1f / zoom;
            // Dividing the zoomed bounds by zoom gives the zoom-1 size: bounds of 1600 by 2000 at
            // zoom 2 give a 800 by 1000 bitmap.
            int w = Math.max(1, Math.round(fitted.width() * fit));
            int h = Math.max(1, Math.round(fitted.height() * fit));
            if (pageBitmap == null || pageBitmap.getWidth() != w || pageBitmap.getHeight() != h) {
                pageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            pageBitmap.eraseColor(Color.WHITE);
            // Only a successful render marks the bitmap valid; otherwise the white bitmap is shown
            // and the next draw tries again.
            if (source.renderPage(page, pageBitmap)) {
                bitmapPage = page;
            }
        }
        canvas.drawBitmap(pageBitmap, null, fitted, paint);
        RectF size = source.getPageSize(page);
        Matrix pageToView = new Matrix();
        // Maps page units onto the drawn bounds, so annotations follow the zoom and pan.
        pageToView.setRectToRect(size, fitted, Matrix.ScaleToFit.FILL);
        source.drawAnnotations(page, canvas, pageToView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            // The touch listener sees every event first, whatever the detectors do with it.
            touchListener.onTouch(this, event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        // While a pinch is running, the gesture detector gets no events, so a pinch doesn't also
        // pan or turn the page.
        if (!scaleDetector.isInProgress()) {
            handled |= gestureDetector.onTouchEvent(event);
        }
        return handled || super.onTouchEvent(event);
    }
}

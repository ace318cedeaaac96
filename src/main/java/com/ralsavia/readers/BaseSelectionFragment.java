/*
 * Lets the user drag a dashed rectangle over the reader and maps it from screen pixels to PDF page
 * coordinates for a subclass to act on. A SelectionView inside the inflated highlight layout
 * records the drag. On finger up it blocks touches and calls startSelection, which finds the page
 * and its part and checks that the part file exists locally and that the engine has that document
 * open. If both hold, the scaled rectangle goes to onSelectionRectReady; if not, the part is
 * loaded, a message is shown and touch is re-enabled. onAttach must run before onCreateView.
 */
package com.ralsavia.readers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralsavia.pdf.PdfEngine;
import com.ralsavia.pdf.SelectionCallback;
import com.ralsavia.reader.ReaderActivity;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.model.CatalogRepository;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AlertDialogHelper;
import com.ralsavia.reader.util.drawable.ResourceHelper;
import com.ralsavia.reader.pdf.loader.PdfLoader;
import com.ralsavia.reader.util.log.Logger;

import java.io.InputStream;

/**
 * Extracts the selection done by the user from the PDF engine using a RectF.
 */
public abstract class BaseSelectionFragment extends Fragment {

    /**
     * The instance passed to onSelectionRectReady re-enables touch when onExtracted is called, so
     * a new drag can begin only after that.
     */
    public interface ExtractionCallback {
        void onExtracted();
    }

    private Paint strokePaint;
    protected ReaderActivity readerActivity;
    protected ResourceHelper resourceHelper;
    CatalogRepository themeColors;
    AppConfiguration readerSettings;

    private LinearLayout highlightLayout;

    /**
     * Pixel offset, converted from 25 dp in onCreateView, subtracted from the page view's top
     * before the selection is scaled into page coordinates.
     */
    private float highlightInset;
    private SelectionView selectionView;
    private boolean dragging = false;
    protected Handler mainHandler;
    /**
     * Zero-based index of the page under the selection; set to -1 in onAttach until a selection
     * starts.
     */
    private int selectedPageIndex;
    /**
     * First page index and page count of selectedPart, cached so startSelection reloads the part
     * only when the page falls outside this range.
     */
    private int partStartIndex;
    private int partPageCount;
    /**
     * Page index inside selectedPart; the engine's page bounds and text selection calls take this
     * value.
     */
    private int selectionOffset;
    private PPPart selectedPart;
    private PdfLoader pdfLoader = PdfLoader.getInstance();

    protected boolean selectionEnabled = true;

    /**
     * Cleared when a drag ends, and set again by resetSelection, the extraction callback, cancel,
     * or an issue with no parts; while it is false, SelectionView ignores touches.
     */
    private boolean touchAllowed = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        readerActivity = (ReaderActivity) getActivity();
        resourceHelper = new ResourceHelper(readerActivity.getResources(), readerActivity.getAssets());
        mainHandler = new Handler(getActivity().getMainLooper());

        selectedPageIndex = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        highlightLayout = (LinearLayout) inflater.inflate(R.layout.highlight_layout, container, false);

        // Consumes the back key only while the panel is visible and the reader is zoomed in;
        // otherwise it returns false so the key gets its normal handling.
        highlightLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean handled = false;

                // Back Button click
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Highlight layout displayed and zoom is more than 1:
                    // Hide highlighter from reader
                    if (highlightLayout.getVisibility() == View.VISIBLE
                            && readerActivity.getReaderView().getZoom() > 1.0f) {
                        hideHighlight();
                        handled = true;
                    }
                }
                return handled;
            }
        });
        Injector.inject(this);

        Context context = getContext();
        highlightInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                25.0f,
                context.getResources().getDisplayMetrics());

        selectionView = new SelectionView(context);
        selectionView.setDrawingCacheEnabled(true);
        highlightLayout.addView(selectionView);

        initPaint();
        return highlightLayout;
    }

    private void initPaint() {

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.DKGRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.BEVEL);
        strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        strokePaint.setStrokeWidth(1f);
    }
    /**
     * Builds a two-layer icon: the circle drawable, tinted with selectedColor at alpha 102, fills
     * the bounds, and the bitmap sits on top, inset 4 dp on each side. The resource must be a
     * GradientDrawable or the cast fails.
     */
    protected LayerDrawable createHighlightDrawable(BitmapDrawable selectedDrawable, int selectedColor) {
        GradientDrawable selectedBackground = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.circle_option_selector);
        selectedBackground.setAlpha(SELECTED_BACKGROUND_ALPHA);
        selectedBackground.setColor(selectedColor);

        Drawable[] layers = new Drawable[2];
        layers[0] = selectedBackground;
        layers[1] = selectedDrawable;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING, getResources().getDisplayMetrics());
        LayerDrawable selectedList = new LayerDrawable(layers);
        selectedList.setLayerInset(0, 0, 0, 0, 0);
        selectedList.setLayerInset(1, padding, padding, padding, padding);
        return selectedList;
    }

    /**
     * Hides the inner highlight_llayout if the layout has one, otherwise the whole layout, then
     * rebuilds the options menu; does nothing before onCreateView.
     */
    public void hideHighlight() {
        if (highlightLayout != null) {
            View v = highlightLayout.findViewById(R.id.highlight_llayout);
            (v != null ? v : highlightLayout).setVisibility(View.GONE);
            readerActivity.invalidateOptionsMenu();
        }
    }

    /**
     * Mirrors hideHighlight, with the same choice of target and the same menu rebuild.
     */
    public void showHighlight() {
        if (highlightLayout != null) {
            View v = highlightLayout.findViewById(R.id.highlight_llayout);
            (v != null ? v : highlightLayout).setVisibility(View.VISIBLE);
            readerActivity.invalidateOptionsMenu();
        }
    }

    /**
     * Runs when a drag ends. The page is found at the drag's start X and half the reader height,
     * and getPageAt's result is lowered by one to give the index. An issue without parts only
     * re-enables touch.
     */
    protected void startSelection() {

        PPIssue issue = readerActivity.getCurrentIssue();

        if (issue.getParts().size() > 0) {
            float x = selectionView.touchStartX;
            float y = readerActivity.getReaderView().getHeight() * 0.5f;
            selectedPageIndex = readerActivity.getReaderView().getPageAt(x, y) - 1;

            // Reload the part only when the page lies outside the current one
            if (selectedPart != null) {
                // With partStartIndex 10 and partPageCount 4 the cached range is pages 10 to 13:
                // page 12 keeps the part and page 14 loads a new one.
                if (selectedPageIndex < partStartIndex ||
                        selectedPageIndex > (partStartIndex + partPageCount - 1)) {
                    selectedPart = issue.getPartForPage(selectedPageIndex);
                    partStartIndex = selectedPart.getFirstPageIndex();
                    partPageCount = selectedPart.getPageCount();
                }
            }
            else {
                selectedPart = issue.getPartForPage(selectedPageIndex);
                partStartIndex = selectedPart.getFirstPageIndex();
                partPageCount = selectedPart.getPageCount();
            }
            // For page 12 in a part whose first page is 10, the offset is 2.
            selectionOffset = selectedPageIndex - selectedPart.getFirstPageIndex();

            Logger.logDebug("Checking status of pdfEngine and pdf document... ");
            // Checks the status of the part
            if (!isPartDownloaded(selectedPart)) {
                Logger.logDebug("Cannot begin selection, part not downloaded yet");
                resetSelection();
            }
            // Checks that the engine has this part's document open.
            else if (!isPdfReady()) {
                // --> Set doc on engine
                // --> Alert the user to retry
                setPdfOnEngine();
                resetSelection();
            } else {
                // Ready to begin selection
                startExtraction();
            }
        } else {
            setTouchAllowed(true);
        }
    }

    /**
     * Returns to the state before the drag: message shown, rectangle cleared, touch allowed again.
     */
    private void resetSelection() {
        showUnavailableMessage();
        clearSelectionRect();
        setTouchAllowed(true);
    }

    /**
     * Fails, with a log line, when the engine has been released or has a document other than the
     * one for selectedPart's remote URL.
     */
    private boolean isPdfReady() {
        PdfEngine engine = readerActivity.getPdfEngine();
        if (engine.isReleased()) {
            Logger.logDebug("Cannot begin selection, pdf doc released.");
            return false;
        }
        if (!engine.isDocumentOpen(selectedPart.getRemoteUrl())) {
            Logger.logDebug("Cannot begin selection, on engine is set another file");
            return false;
        }
        Logger.logDebug("Selection can be started. \n");
        return true;
    }

    /**
     * Looks the part up again by selectedPageIndex; if it has a remote URL, stores it and asks the
     * PdfLoader to load it, with openPdfStream receiving the stream. A missing issue, part or URL
     * only logs a warning and leaves selectedPart unchanged.
     */
    private void setPdfOnEngine() {
        PPIssue ppIssue = getReaderActivity().getCurrentIssue();
        if (ppIssue == null) {
            Logger.logWarn("BaseSelectionFragment.setPdfDocOnEngine() - Cannot set document, current issue null");
            return;
        }
        PPPart ppPart = ppIssue.getPartForPage(selectedPageIndex);
        if (ppPart == null || ppPart.getRemoteUrl() == null) {
            Logger.logWarn("BaseSelectionFragment.setPdfDocOnEngine() - Cannot set document, current part or remote url null");
            return;
        } else {
            selectedPart = ppPart;
        }
        pdfLoader.load(selectedPart, this::openPdfStream);
    }

    private void openPdfStream(InputStream inputStream, String filePath) {
        getReaderActivity().getPdfEngine().openDocument(inputStream, filePath, true);
    }

    private void showUnavailableMessage() {
        // Any exception while building or showing the dialog, including a null context after
        // detach, is caught, so the reset steps after it still run.
        try {
            final Context context = getContext();
            String msg = context.getString(R.string.sp_operation_still_not_available_this_page);
            AlertDialogHelper alert = new AlertDialogHelper(
                    context,
                    null,
                    msg,
                    true,
                    context.getString(R.string.sp_ok),
                    null,
                    null
            );
            alert.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Whether this tool's panel is open.
     */
    public boolean isShowing() {
        // Checks highlightLayout first because isHighlightVisible dereferences it.
        return highlightLayout != null && isHighlightVisible();
    }

    /**
     * Opens the tool afresh: no selection box, touch allowed, panel shown.
     */
    public void cancel() {
        if (selectionView != null) {
            clearSelectionRect();
        }
        setTouchAllowed(true);
        showHighlight();
    }

    /**
     * Closes the tool when another panel takes its place.
     */
    public void refresh() {
        if (isShowing()) {
            clearSelectionRect();
            hideHighlight();
        }
    }

    public boolean isHighlightVisible() {
        // Uses the same inner-view-or-layout choice as show and hide and needs onCreateView to
        // have run.
        View v = highlightLayout.findViewById(R.id.highlight_llayout);
        return (v != null ? v : highlightLayout).getVisibility() == View.VISIBLE;
    }

    protected ReaderActivity getReaderActivity() {
        return this.readerActivity;
    }


    /**
     * A rectangle counts as valid only if it is non-null with nonzero right and bottom edges. A
     * valid one goes to the subclass with both rectangles and a touch-restoring callback;
     * otherwise the part is reloaded on the engine and the selection reset.
     */
    protected void startExtraction() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                RectF rectF = extractSelectionRect();
                if (rectF != null && rectF.bottom != 0 && rectF.right != 0) {
                    Logger.logDebug("Extracted rect valid. Calling onExtractionRectF...");
                    onSelectionRectReady(selectionView.selectionRect, rectF, new ExtractionCallback() {

                        @Override
                        public void onExtracted() {
                            setTouchAllowed(true);
                        }
                    });
                } else {
                    Logger.logDebug("Problem in extracted rect. Reset and require engine to set the pdf.");
                    setPdfOnEngine();
                    resetSelection();
                }
            }
        }).run();
    }

    /**
     * Each edge minus the page view's origin, whose top is raised by highlightInset, is divided by
     * the view-to-page size ratio. Example: view left 100, top 200, inset 50, widths 600 over 300
     * give wRatio 2, so screen left 300 maps to (300 - 100) / 2 = 100. Returns null when the
     * engine is released or any call throws.
     */
    private RectF extractSelectionRect() {
        RectF rectF = null;
        try {
            PdfEngine engine = readerActivity.getPdfEngine();
            if (!engine.isReleased()) {
                Logger.logDebug("Extracting selection rect from pdf");
                RectF pageBounds = engine.getPageBounds(selectionOffset);
                // getPageRect takes the index raised by one again, undoing the shift made after
                // getPageAt.
                RectF pageViewBounds = readerActivity.getReaderView().getPageRect(selectedPageIndex + 1);
                float xBase = pageViewBounds.left;
                float yBase = pageViewBounds.top - highlightInset;
                float wRatio = pageViewBounds.width() / pageBounds.width();
                float hRatio = pageViewBounds.height() / pageBounds.height();
                float left = (selectionView.selectionRect.left - xBase) / wRatio;
                float top = (selectionView.selectionRect.top - yBase) / hRatio;
                float right = (selectionView.selectionRect.right - xBase) / wRatio;
                float bottom = (selectionView.selectionRect.bottom - yBase) / hRatio;
                rectF = new RectF(left, top, right, bottom);
            }
        } catch (Exception e) {
            Logger.logError("Error extracting selection rect. " + e.getMessage());
        }
        Logger.logDebug("Extracted RectF: " + rectF);
        return rectF;
    }

    /**
     * Called with the selection rectangle on screen and the same rectangle
     * mapped to the page coordinates of the PDF.
     */
    abstract void onSelectionRectReady(Rect selectionRect, RectF extractedRect, ExtractionCallback callback);

    protected void clearSelectionRect() {
        // Invalidating after emptying the rect erases the dashed box on the next draw.
        selectionView.selectionRect.setEmpty();
        selectionView.invalidate();
    }
    /**
     * Relies on selectionOffset from the last startSelection. The main-thread variant differs only
     * by handing mainHandler, built on the main looper in onAttach, to selectTextOnHandler.
     */
    protected void requestTextSelection(final RectF extractedRect, SelectionCallback callback) {
        PdfEngine engine = readerActivity.getPdfEngine();
        engine.selectText(selectionOffset, extractedRect, false, callback);
    }

    protected void requestTextSelectionOnMainThread(final RectF extractedRect, SelectionCallback callback) {
        PdfEngine engine = readerActivity.getPdfEngine();
        engine.selectTextOnHandler(selectionOffset, extractedRect, false, mainHandler, callback);
    }

    protected int getSelectedPageIndex() {
        return selectedPageIndex;
    }

    protected boolean isPartDownloaded(PPPart selectedPart) {
        // A part counts as downloaded when the loader's local file for its remote URL exists.
        return pdfLoader.getLocalFile(selectedPart.getRemoteUrl()).exists();
    }

    private static final int PADDING = 4;
    /**
     * 102 of 255 is about 40 percent opacity for the circle behind the icon.
     */
    private static final int SELECTED_BACKGROUND_ALPHA = 102;

    /**
     * Overlay that records a single-finger drag as selectionRect and draws it with the fragment's
     * dashed strokePaint.
     */
    public class SelectionView extends View {
        // Save the coordinates of the touch point and the dragged rectangle to Rect instances
        Context context;
        private Rect selectionRect;
        private Paint bitmapPaint;
        private Bitmap selectionBitmap;
        private float touchStartX, touchStartY;

        public SelectionView(Context context) {
            super(context);
            this.context = context;
            selectionRect = new Rect();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);
            touchStartX = 0;
            touchStartY = 0;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A fresh blank bitmap of the new size, drawn beneath the rectangle in onDraw.
            selectionBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // With selectionEnabled false nothing is drawn, but touches are still tracked.
            if (selectionEnabled) {
                canvas.drawBitmap(selectionBitmap, 0, 0, bitmapPaint);
                canvas.drawRect(selectionRect, strokePaint);
            }
        }

        /**
         * Collapses the rectangle to the touch point, which stays a fixed corner during the drag.
         */
        private void beginSelection(float x, float y) {
            touchStartX = x;
            touchStartY = y;
            selectionRect.set((int) x, (int) y, (int) x, (int) y);
        }

        /**
         * Points left of or above the start move the left or top edge; other points move the right
         * or bottom edge. Example: start (100, 100), move to (60, 140) gives left 60, top 100,
         * right 100, bottom 140.
         */
        private void updateSelection(float x, float y) {
            if (x < touchStartX) {
                selectionRect.left = (int) x;
            } else {
                selectionRect.right = (int) x;
            }
            if (y < touchStartY) {
                selectionRect.top = (int) y;
            } else {
                selectionRect.bottom = (int) y;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            float x = event.getX(), y = event.getY();

            // Multi-touch disables the selection.
            if (event.getPointerCount() > 1) {
                dragging = false;
                return true;
            }

            // If a paragraph has already been selected, no other selection
            // may start before that one ends.

            if (touchAllowed) {
                switch (event.getAction()) {

                    // Touch Began
                    case MotionEvent.ACTION_DOWN:
                        dragging = true;
                        beginSelection(x, y);
                        invalidate();
                        break;

                    // Dragging
                    case MotionEvent.ACTION_MOVE:
                        if (dragging) {
                            updateSelection(x, y);
                            invalidate();
                        }
                        break;

                    // Touch Ended
                    case MotionEvent.ACTION_UP: {
                        // Touches stay blocked from here until startSelection or a later step sets
                        // touchAllowed again.
                        if (dragging) {
                            touchAllowed = false;
                            startSelection();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        // A cancelled gesture allows touch again but leaves dragging and the
                        // rectangle unchanged.
                        touchAllowed = true;
                    }
                }
            }
            // Returns true for every event, even while touch is blocked, so the view keeps
            // receiving the rest of the gesture.
            return true;
        }
    }

    public void setTouchAllowed(boolean touchAllowed) {
        this.touchAllowed = touchAllowed;
    }
}

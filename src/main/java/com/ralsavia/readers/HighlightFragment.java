/*
 * Adds or removes highlight rectangles on a PDF page according to mode, and in remove mode a small
 * tap offers to delete the note under it. onSelectionRectReady reloads the highlight snapshot and
 * the note store, then picks a path. The add path asks for the text rectangles of the selection,
 * merges them, toggles each one on the page, reports the highlight, refreshes and saves. The
 * remove path erases the stored rectangles that intersect the selection, or on a tap shows a
 * delete-note popup. The stores are keyed by pageIndex, while the document page calls get
 * pageIndex + 1.
 */
package com.ralsavia.readers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.model.highlight.HighlightSnapshot;
import com.ralsavia.reader.model.highlight.HighlightStore;
import com.ralsavia.reader.model.note.Note;
import com.ralsavia.reader.model.note.NoteRepository;
import com.ralsavia.reader.model.note.NoteStore;
import com.ralsavia.pdf.SelectionCallback;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Handles highlighting.
 */
public class HighlightFragment extends BaseSelectionFragment {
    /**
     * Reloaded on every selection, changed in place, and saved by wrapping it in a new
     * HighlightSnapshot.
     */
    private HighlightSnapshot highlights;
    private HighlightStore highlightStore;
    private NoteStore noteStore;
    private NoteRepository noteRepository;

    /**
     * Any value other than ADD, including null, takes the remove path in onSelectionRectReady.
     */
    private HighlightAction mode;

    public enum HighlightAction {
        ADD,
        REMOVE
    }

    public HighlightAction getMode() {
        return mode;
    }

    public void setMode(HighlightAction mode) {
        this.mode = mode;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isHighlightVisible() && menu != null) {

            BitmapDrawable highlight;
            if (mode == HighlightAction.ADD) {
                highlight = ToolbarIcons.getIcon("toolbar_icon_highlight_tool", 24, themeColors.getIconColor());
            } else {
                highlight = ToolbarIcons.getIcon("toolbar_icon_delete_hl_tool", 24, themeColors.getIconColor());
            }

            if (highlight != null) {
                menu.findItem(com.ralsavia.paperlitcore.R.id.edit_option_menu)
                        .setIcon(createHighlightDrawable(highlight, themeColors.getIconColor()));
            }
        }
    }


    /**
     * These helpers take a page number, which callers pass as pageIndex + 1.
     */
    private void toggleRect(Rect rect, int pageNumber) {
        getReaderActivity().getDocument().getPage(pageNumber).toggleRect(rect);
    }

    private void toggleRects(ArrayList<Rect> rects, int pageNumber) {
        getReaderActivity().getDocument().getPage(pageNumber).toggleRects(rects);
    }

    private void toggleNote(Rect rect, String text, int pageNumber) {
        getReaderActivity().getDocument().getPage(pageNumber).toggleNote(rect, text);
    }
    //---------------------------------------
    // Gestione del ciclo di vita dell'Activity
    //---------------------------------------


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    //---------------------------------------
    // Gestione della pagina dell'Activity
    //---------------------------------------

    private void loadHighlights() {
        // The store is looked up once and cached, while the highlights are fetched again on each
        // call so they reflect the latest saved state.
        if (highlightStore == null) {
            highlightStore = DisplayUtils.getInstance().getHighlightStore();
        }
        highlights = highlightStore.getHighlights(getReaderActivity().getDocument().getIssueId(), getReaderActivity().getDocument().getPublicationId());
    }

    private void loadNoteStore() {
        noteRepository = DisplayUtils.getInstance().getNoteRepository();
        noteStore = noteRepository.getNoteStore(getReaderActivity().getDocument().getIssueId(), getReaderActivity().getDocument().getPublicationId());
    }

    /**
     * Needs at least two rectangles, because it calls next twice; the only caller checks size > 1.
     * The first rectangle becomes a running merge. Each following rectangle that intersects the
     * band from the merge's left, top and bottom out to startRect.right extends it and is dropped.
     * Otherwise, a copy of the merge takes that slot and a new run starts from that rectangle.
     * Example: (0,0,10,10) and (5,0,20,10) with startRect.right 100 leave a single (0,0,20,10).
     * The left edge is never widened.
     */
    private void mergeRects(Rect startRect, ArrayList<Rect> rects) {
        // I merge all the intersecting rectangles, to minimize the number of store items
        ListIterator<Rect> iter = rects.listIterator();
        Rect mergeRect = iter.next();
        iter.remove();
        do {
            Rect nextRect = iter.next();
            if (nextRect.intersects(mergeRect.left, mergeRect.top, startRect.right, mergeRect.bottom)) {
                if (nextRect.right > mergeRect.right) {
                    mergeRect.right = nextRect.right;
                }
                if (nextRect.bottom > mergeRect.bottom) {
                    mergeRect.bottom = nextRect.bottom;
                }
                if (nextRect.top < mergeRect.top) {
                    mergeRect.top = nextRect.top;
                }
                iter.remove();
            } else {
                // A copy is stored because mergeRect is reused and overwritten by set on the next
                // line.
                iter.set(new Rect(mergeRect));
                mergeRect.set(nextRect);
            }
        } while (iter.hasNext());
        // The iterator is at the end, so the last run is appended after all the others.
        iter.add(new Rect(mergeRect));
    }

    private void saveHighlights(ArrayList<Rect> rects, int pageIndex) {
        ArrayList<Rect> hlRects = highlights.getRects(pageIndex);
        if (hlRects == null) {
            hlRects = new ArrayList<Rect>();
        }
        // The new rectangles are appended after the ones already stored for the page.
        hlRects.addAll(rects);
        highlights.setRects(hlRects, pageIndex);
        highlightStore.save(new HighlightSnapshot(highlights));
    }

    @Override
    void onSelectionRectReady(final Rect startRect, RectF selection, final ExtractionCallback callback) {
        loadHighlights();
        loadNoteStore();


        Rect pageRect = new Rect();
        // pageRect is the selection rounded to integer coordinates; both paths use it.
        selection.round(pageRect);
        final int pageIndex = getSelectedPageIndex();

        if (mode == HighlightAction.ADD) {
            highlightSelection(selection, pageRect, pageIndex, callback);
        } else {
            applySelection(startRect, pageRect, pageIndex, callback);
        }
    }

    /**
     * The parameter named startRect receives pageRect from onSelectionRectReady, and mergeRects
     * uses its right edge as the band limit.
     */
    private void highlightSelection(RectF selection, final Rect startRect, final int pageIndex, final ExtractionCallback callback) {
        requestTextSelection(selection, new SelectionCallback() {
            @Override
            public void onTextSelected(String txt, ArrayList<Rect> rects, int totalPages) {
                // With no rectangles nothing is toggled or saved, but the selection is still
                // cleared and the callback still runs.
                if (rects != null && rects.size() > 0) {
                    if (rects.size() > 1) {
                        mergeRects(startRect, rects);
                    }
                    for (Rect r : rects) {
                        toggleRect(r, pageIndex + 1);
                    }
                    // Order: draw on the page, report, refresh the views, then persist the merged
                    // rectangles.
                    persistIssue(totalPages);
                    getReaderActivity().refreshPages();
                    saveHighlights(rects, pageIndex);
                }
                clearSelectionRect();
                callback.onExtracted();
            }
        });
    }

    private void persistIssue(int totalPages) {
        IssueDownloadStore.reportHighlight(DisplayUtils.getInstance().getCurrentIssue(), totalPages);
    }

    private void applySelection(Rect startRect, Rect pageRect, int pageIndex, ExtractionCallback callback) {
        // A drag needs more than 4 pixels in both width and height; for example, a 3 by 50
        // rectangle counts as a click.
        if (startRect.right - startRect.left > 4 && startRect.bottom - startRect.top > 4) {
            // Not a click: the rectangle is larger than 4 pixels in both directions.

            ArrayList<Rect> rects = highlights.getRects(pageIndex);
            if (rects != null && !rects.isEmpty()) {
                ArrayList<Rect> toErase = new ArrayList<Rect>();
                ListIterator<Rect> iterator = rects.listIterator();
                while (iterator.hasNext()) {
                    Rect curRect = iterator.next();
                    // Matching rectangles are removed from the stored list in place, and copies
                    // are collected so they can be toggled off the page.
                    if (curRect.intersects(pageRect.left, pageRect.top, pageRect.right, pageRect.bottom)) {
                        toErase.add(new Rect(curRect));
                        iterator.remove();
                    }
                }
                if (toErase.size() > 0) {
                    toggleRects(toErase, pageIndex + 1);
                    getReaderActivity().refreshPages();
                    // The stored list has already lost the erased rectangles, so writing it back
                    // saves the removal.
                    highlights.setRects(rects, pageIndex);
                    highlightStore.save(new HighlightSnapshot(highlights));
                }
            }
            clearSelectionRect();
        } else {
            // click dell'utente
            ArrayList<Note> notes = noteStore.getNotes(pageIndex);
            if (notes != null && notes.size() > 0) {
                int count = 0;
                for (count = 0; count < notes.size(); count++) {
                    // The first note whose rectangle intersects the tap area is chosen.
                    if (notes.get(count).getRect().intersects(pageRect.left, pageRect.top, pageRect.right, pageRect.bottom))
                        break;
                }
                // count equals the list size when no note was hit, so no popup is shown.
                if (count < notes.size()) {
                    final Note note = notes.get(count);

                    final Button button = (Button) LayoutInflater.from((Context) getReaderActivity()).inflate(com.ralsavia.paperlitcore.R.layout.delete_note_button_layout, null);
                    final PopupWindow popup = new PopupWindow((Context) getReaderActivity());

                    popup.setContentView(button);
                    popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                    popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                    popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popup.setTouchable(true);
                    popup.setOutsideTouchable(true);

                    // The popup is placed at the top-left corner of the original touch rectangle.
                    popup.showAtLocation(getReaderActivity().getContentView(), Gravity.TOP|Gravity.LEFT, startRect.left, startRect.top);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteNote(notes, note, pageIndex);
                            popup.dismiss();
                        }
                    });
                }
            }
        }
        // Runs on every path through this method, so the caller is always notified.
        callback.onExtracted();
    }

    /**
     * Toggling with the note's stored rectangle and text removes its drawing before the list is
     * updated and saved.
     */
    private void deleteNote(ArrayList<Note> notes, Note note, int pageIndex) {
        toggleNote(note.getRect(), note.getText(), pageIndex + 1);
        getReaderActivity().refreshPages();
        notes.remove(note);
        noteStore.setNotes(notes, pageIndex);
        noteRepository.save(noteStore);
    }

}

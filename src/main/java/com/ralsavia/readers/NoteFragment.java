/*
 * Creates or edits a text note at a tapped point on the page. Only a tap, meaning a touch
 * rectangle of 4 pixels or less in width or height, opens the dialog; a larger touch only notifies
 * the callback. The code looks for a note whose rectangle contains the tap and prefills the dialog
 * when it finds one. On OK, editing redraws the note with the new text, while creating draws a 24
 * by 24 square centered on the tap. Either way the list is stored under the selected page index
 * and the repository is saved.
 */
package com.ralsavia.readers;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.model.note.Note;
import com.ralsavia.reader.model.note.NoteRepository;
import com.ralsavia.reader.model.note.NoteStore;

import java.util.ArrayList;

/**
 * Handles notes.
 */

public class NoteFragment extends BaseSelectionFragment {
    private NoteStore noteStore;
    private NoteRepository noteRepository;
    /**
     * Shared between onSelectionRectReady and the dialog callbacks; the dialog's index points into
     * this list.
     */
    private ArrayList<Note> notes;

    //---------------------------------------
    // Ciclo di vita dell'Activity
    //--------------------------------------


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
        Selection should be disabled when you are in note mode.
        * */
        selectionEnabled = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isHighlightVisible() && menu != null) {
            BitmapDrawable icon = ToolbarIcons.getIcon("toolbar_icon_add_note_tool", 24, themeColors.getIconColor());
            if (icon != null) {
                menu.findItem(R.id.edit_option_menu).setIcon(createHighlightDrawable(icon, themeColors.getIconColor()));
            }
        }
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
    
    private void addNote(String text, Rect rect, int pageNumber) {
        // Draws the note on the page and reports it for the issue, using the page number that
        // callers pass as index + 1.
        readerActivity.getDocument().getPage(pageNumber).drawNote(rect, text);
        IssueDownloadStore.reportNote(DisplayUtils.getInstance().getCurrentIssue(), pageNumber);
    }

    private void toggleNote(String text, Rect rect, int pageNumber) {
        readerActivity.getDocument().getPage(pageNumber).toggleNote(rect, text);
    }
    //---------------------------------------
    // Gestione della nota
    //---------------------------------------

    private void loadNoteStore() {
        noteRepository = DisplayUtils.getInstance().getNoteRepository();
        noteStore = noteRepository.getNoteStore(readerActivity.getDocument().getIssueId(), readerActivity.getDocument().getPublicationId());
    }

    @Override
    void onSelectionRectReady(Rect startRect, RectF selection, ExtractionCallback callback) {
        // A touch counts as a tap when either side is 4 pixels or less; for example, a 3 by 50
        // touch opens the dialog.
        if (startRect.right - startRect.left <= 4 || startRect.bottom - startRect.top <= 4) {
            // click dell'utente
            //Ottieni coordinate
            float xPos = selection.left;
            float yPos = selection.top;
            loadNoteStore();
            notes = noteStore.getNotes(getSelectedPageIndex());
            // A page with no stored notes starts with an empty list, so adding the first note
            // works.
            if (notes == null) {
                notes = new ArrayList<Note>();
            }
            //Ottieni la nota dal punto di contatto
            boolean editingMode = false;
            int i;
            // When no note contains the tap, the loop ends with i equal to the list size; the
            // index is then used only if editingMode is true.
            for(i = 0; i< notes.size(); i++){
                Rect curRect = notes.get(i).getRect();
                if(curRect.contains((int) xPos, (int) yPos)){
                    editingMode = true;
                    break;
                }
            }
            showNoteDialog((int)xPos, (int)yPos, editingMode, i);
        }
        callback.onExtracted();
    }

    private void showNoteDialog(final int xPos, final int yPos, final boolean editingMode, final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) readerActivity, R.style.note_fragment_style).setCancelable(true);
        View dialogLayout = View.inflate((Context) readerActivity, R.layout.enter_note_dialog_layout, null);
        final AppCompatEditText noteInput = dialogLayout.findViewById(R.id.et_dialog_enter_note);
        if(editingMode)
            noteInput.setText(notes.get(index).getText());
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.show();

        dialogLayout.findViewById(R.id.enter_note_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialogLayout.findViewById(R.id.enter_note_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String noteText = noteInput.getText().toString().trim();
                // An empty or whitespace-only note shows an error and leaves the dialog open.
                if(noteText.isEmpty()) {
                    noteInput.setError(getString(R.string.sp_cannot_save_empty_note));
                    return;
                }
                dialog.dismiss();
                if(editingMode) {
                    Note note = notes.get(index);
                    // The old drawing is toggled off before the note is drawn again with its new
                    // text.
                    toggleNote(note.getText(),note.getRect(),getSelectedPageIndex() + 1);
                    note.setText(noteText);
                    addNote(note.getText(), note.getRect(), getSelectedPageIndex() + 1);
                    notes.set(index, note);
                }else {
                    // For example, a tap at (100, 200) gives the rectangle (88, 188, 112, 212).
                    Rect r = new Rect(xPos - 12, yPos - 12, xPos + 12, yPos + 12);
                    addNote(noteText, r, getSelectedPageIndex() + 1);
                    // The pages are refreshed here only in the create path.
                    readerActivity.refreshPages();
                    Note note = new Note(readerActivity.getDocument().getIssueId(),readerActivity.getDocument().getPublicationId(),getSelectedPageIndex() + 1,r,noteText);
                    notes.add(note);
                }
                // The list is stored and saved after both the edit and the create path.
                noteStore.setNotes(notes, getSelectedPageIndex());
                noteRepository.save(noteStore);
            }
        });
    }
}

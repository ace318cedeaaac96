/*
 * Checks that NoteRepository keeps one NoteStore per issue and publication, indexed by page. Notes
 * set for page 2 are saved and then read back by a new repository with their text and Rect intact.
 * Page 3 and another issue have no notes.
 */
package com.ralsavia.reader.model.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NoteRepositoryTest {

    @Test
    public void notesAreKeptPerIssueAndPage() {
        NoteRepository repository = new NoteRepository(RuntimeEnvironment.getApplication());
        NoteStore store = repository.getNoteStore("i1", "pub");
        assertNull(store.getNotes(0));
        ArrayList<Note> notes = new ArrayList<>();
        notes.add(new Note("i1", "pub", 3, new Rect(1, 2, 30, 40), "check this"));
        // The list is stored under index 2 even though the Note carries 3. Reading back by 2
        // succeeds and by 3 gives null, so the index given to setNotes decides.
        store.setNotes(notes, 2);
        repository.save(store);

        NoteStore read = new NoteRepository(RuntimeEnvironment.getApplication()).getNoteStore("i1", "pub");
        assertEquals("check this", read.getNotes(2).get(0).getText());
        assertEquals(new Rect(1, 2, 30, 40), read.getNotes(2).get(0).getRect());
        assertNull(read.getNotes(3));
        assertNull(repository.getNoteStore("i2", "pub").getNotes(2));
    }
}

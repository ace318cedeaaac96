/*
 * Checks how DefaultWebViewHandler queues callbacks given to whenReady. They wait while the panel
 * is paused or stopped and run when START is dispatched. Later ones run at once while started.
 * After STOP they wait for a RESUME, and a second RESUME must not run them again.
 */
package com.ralsavia.reader.model.playback;

import static org.junit.Assert.assertEquals;

import com.ralsavia.reader.model.playback.PanelPlaybackState.PageEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DefaultWebViewHandlerTest {

    @Test
    public void callbacksWaitUntilThePanelStartsOrResumes() {
        // A listener with no overrides is enough, since this test only looks at queued callbacks.
        DefaultWebViewHandler handler = new DefaultWebViewHandler(new ConnectionListener() { });
        List<String> calls = new ArrayList<>();

        handler.whenReady(() -> calls.add("first"));
        handler.fire(PageEvent.PAUSE.getValue());
        assertEquals(0, calls.size());

        handler.dispatch(PageEvent.START.getValue());
        // getName() reports the name of the event last dispatched.
        assertEquals("START", handler.getName());
        handler.whenReady(() -> calls.add("second"));
        assertEquals(2, calls.size());

        handler.dispatch(PageEvent.STOP.getValue());
        handler.whenReady(() -> calls.add("third"));
        handler.fire(PageEvent.RESUME.getValue());
        handler.fire(PageEvent.RESUME.getValue());
        // Each callback ran exactly once and in the order it was given, despite the repeated
        // RESUME.
        assertEquals(List.of("first", "second", "third"), calls);
    }
}

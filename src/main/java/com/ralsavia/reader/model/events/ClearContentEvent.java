package com.ralsavia.reader.model.events;

/**
 * Says that a panel's web content was blanked.
 */
public class ClearContentEvent {

    private final Object source;

    public ClearContentEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}

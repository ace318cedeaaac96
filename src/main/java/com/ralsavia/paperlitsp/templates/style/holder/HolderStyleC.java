package com.ralsavia.paperlitsp.templates.style.holder;

/**
 * Colours HolderBinder puts on a list row: a background and a text colour, each a colour resource
 * with its config key. -1 leaves that part of the row as it is.
 */
public abstract class HolderStyleC {
    public int getBackgroundColor() {
        return -1;
    }

    public int getBackgroundKey() {
        return -1;
    }

    public int getTintColor() {
        return -1;
    }

    public int getTintKey() {
        return -1;
    }
}

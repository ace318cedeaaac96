package com.ralsavia.reader.activity;

/**
 * How a reader shows its toolbar.
 */
public enum ToolbarMode {
    /**
     * Always shown.
     */
    TOP,
    /**
     * Starts hidden with the system UI full screen; taps toggle it.
     */
    TOPAUTOHIDE
}

package com.ralsavia.reader.view;

/**
 * Marker for views whose collaborators are injected through EventDispatcher.register.
 */
public interface ViewObserver {
}

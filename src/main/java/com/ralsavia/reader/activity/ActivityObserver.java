package com.ralsavia.reader.activity;

/**
 * Marker for objects that get their collaborators through EventDispatcher.register.
 */
public interface ActivityObserver {
}

package com.ralsavia.reader.web;

/**
 * Marker for objects that get their collaborators through EventDispatcher.register.
 */
public interface WebObserver {
}

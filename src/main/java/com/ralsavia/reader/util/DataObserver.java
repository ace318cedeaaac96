package com.ralsavia.reader.util;

/**
 * Marker for objects whose collaborators are injected through EventDispatcher.register.
 */
public interface DataObserver {
}

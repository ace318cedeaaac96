package com.ralsavia.reader.item;

/**
 * Marker for objects that get their collaborators through EventDispatcher.register.
 */
public interface ItemObserver {
}

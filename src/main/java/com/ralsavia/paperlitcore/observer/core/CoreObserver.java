package com.ralsavia.paperlitcore.observer.core;

/**
 * Marks an object of the core layer that registers with the reader's EventDispatcher.
 */
public interface CoreObserver {
}

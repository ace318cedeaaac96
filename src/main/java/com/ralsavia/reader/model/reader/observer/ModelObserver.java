package com.ralsavia.reader.model.reader.observer;

/**
 * An observer of the model, registered through EventDispatcher.
 */
public interface ModelObserver {
}

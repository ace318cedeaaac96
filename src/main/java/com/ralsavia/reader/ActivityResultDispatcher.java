package com.ralsavia.reader;

/**
 * An activity that hands its activity results to the listeners added, in the order added.
 */
public interface ActivityResultDispatcher {
    void addResultListener(ActivityResultListener listener);

    void removeResultListener(ActivityResultListener listener);
}

package com.ralsavia.paperlitsp.ui.binding;

/**
 * Marker for the listener binding that AppModule maps to {@link ListenerBindingImpl}.
 */
public interface ListenerBinding {
}

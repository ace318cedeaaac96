package com.ralsavia.paperlitsp.ui.binding;

/**
 * Marker for the event binding that AppModule maps to {@link EventBindingImpl}.
 */
public interface EventBinding {
}

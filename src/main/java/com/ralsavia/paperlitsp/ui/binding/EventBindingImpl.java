package com.ralsavia.paperlitsp.ui.binding;

/**
 * The event binding AppModule hands out for {@link EventBinding}; it holds no state.
 */
public class EventBindingImpl implements EventBinding {
}

package com.ralsavia.paperlitsp.ui.binding;

/**
 * The listener binding AppModule hands out for {@link ListenerBinding}; it holds no state.
 */
public class ListenerBindingImpl implements ListenerBinding {
}

package com.ralsavia.paperlitsp.ui.binding;

/**
 * The view binding AppModule hands out for {@link ViewBinding}; it holds no state.
 */
public class ViewBindingImpl implements ViewBinding {
}

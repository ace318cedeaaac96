package com.ralsavia.paperlitsp.ui.binding;

/**
 * The toolbar binding AppModule hands out for {@link ToolbarBinding}; it holds no state.
 */
public class ToolbarBindingImpl implements ToolbarBinding {
}

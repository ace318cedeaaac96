package com.ralsavia.paperlitsp.ui.binding;

/**
 * Marker for the view binding that AppModule maps to {@link ViewBindingImpl}.
 */
public interface ViewBinding {
}

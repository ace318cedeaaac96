package com.ralsavia.paperlitsp.ui.binding;

/**
 * Marker for the toolbar binding that AppModule maps to {@link ToolbarBindingImpl}.
 */
public interface ToolbarBinding {
}

package com.ralsavia.paperlitsp.ui.binding;

/**
 * Marker for the tab binding that AppModule maps to {@link TabBindingImpl}.
 */
public interface TabBinding {
}

package com.ralsavia.paperlitsp.ui.binding;

/**
 * Marker for the header binding that AppModule maps to {@link HeaderBindingImpl}.
 */
public interface HeaderBinding {
}

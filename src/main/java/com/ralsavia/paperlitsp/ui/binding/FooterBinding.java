package com.ralsavia.paperlitsp.ui.binding;

/**
 * Marker for the footer binding that AppModule maps to {@link FooterBindingImpl}.
 */
public interface FooterBinding {
}

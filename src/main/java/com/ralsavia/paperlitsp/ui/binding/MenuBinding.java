package com.ralsavia.paperlitsp.ui.binding;

/**
 * Marker for the menu binding that AppModule maps to {@link MenuBindingImpl}.
 */
public interface MenuBinding {
}

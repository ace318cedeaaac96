package com.ralsavia.paperlitsp.ui.binding;

/**
 * Marker for the dialog binding that AppModule maps to {@link DialogBindingImpl}.
 */
public interface DialogBinding {
}

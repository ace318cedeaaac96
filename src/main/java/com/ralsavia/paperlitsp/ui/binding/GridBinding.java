package com.ralsavia.paperlitsp.ui.binding;

/**
 * Marker for the grid binding that AppModule maps to {@link GridBindingImpl}.
 */
public interface GridBinding {
}

package com.ralsavia.paperlitsp.ui.binding;

/**
 * Marker for the adapter binding that AppModule maps to {@link AdapterBindingImpl}.
 */
public interface AdapterBinding {
}

package com.ralsavia.paperlitsp.ui.binding;

/**
 * The adapter binding AppModule hands out for {@link AdapterBinding}; it holds no state.
 */
public class AdapterBindingImpl implements AdapterBinding {
}

package com.ralsavia.paperlitsp.ui.binding;

/**
 * The dialog binding AppModule hands out for {@link DialogBinding}; it holds no state.
 */
public class DialogBindingImpl implements DialogBinding {
}

package com.ralsavia.paperlitsp.ui.binding;

/**
 * The header binding AppModule hands out for {@link HeaderBinding}; it holds no state.
 */
public class HeaderBindingImpl implements HeaderBinding {
}

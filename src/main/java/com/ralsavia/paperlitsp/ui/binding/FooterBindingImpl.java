package com.ralsavia.paperlitsp.ui.binding;

/**
 * The footer binding AppModule hands out for {@link FooterBinding}; it holds no state.
 */
public class FooterBindingImpl implements FooterBinding {
}

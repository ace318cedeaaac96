package com.ralsavia.paperlitsp.ui.binding;

/**
 * The tab binding AppModule hands out for {@link TabBinding}; it holds no state.
 */
public class TabBindingImpl implements TabBinding {
}

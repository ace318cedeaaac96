package com.ralsavia.paperlitsp.ui.binding;

/**
 * The menu binding AppModule hands out for {@link MenuBinding}; it holds no state.
 */
public class MenuBindingImpl implements MenuBinding {
}

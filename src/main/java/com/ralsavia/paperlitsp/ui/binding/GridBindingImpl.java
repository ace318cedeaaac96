package com.ralsavia.paperlitsp.ui.binding;

/**
 * The grid binding AppModule hands out for {@link GridBinding}; it holds no state.
 */
public class GridBindingImpl implements GridBinding {
}

package com.ralsavia.paperlitsp.ui.binding;

/**
 * The list binding AppModule hands out for {@link ListBinding}; it holds no state.
 */
public class ListBindingImpl implements ListBinding {
}

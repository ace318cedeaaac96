package com.ralsavia.paperlitsp.ui.binding;

/**
 * Marker for the list binding that AppModule maps to {@link ListBindingImpl}.
 */
public interface ListBinding {
}

package com.ralsavia.paperlitsp.ui.binding;

/**
 * Marker for the section binding that AppModule maps to {@link SectionBindingImpl}.
 */
public interface SectionBinding {
}

package com.ralsavia.paperlitsp.ui.binding;

/**
 * The section binding AppModule hands out for {@link SectionBinding}; it holds no state.
 */
public class SectionBindingImpl implements SectionBinding {
}

package com.ralsavia.paperlitsp.templates.template4.issues;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.templates.template1.issues.ArchiveTemplateOneHolder;

/**
 * Publication rows of template 4: the accent background (template 4's background key) under the
 * primary text colour.
 */
public class ArchiveTemplateFourHolder extends ArchiveTemplateOneHolder {
    @Override
    public int getBackgroundColor() {
        return R.color.accent_background_color_1;
    }

    @Override
    public int getBackgroundKey() {
        return R.string.key_accent_background_color_1;
    }
}

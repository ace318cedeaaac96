package com.ralsavia.paperlitsp.templates.template1.issues;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.templates.style.holder.HolderStyleC;

/**
 * Publication rows (row_publication) of template 1 and of ids without their own: primary text
 * colour. The row background follows the selection (NewsstandTemplate.applyTitleBackground).
 */
public class ArchiveTemplateOneHolder extends HolderStyleC {
    @Override
    public int getTintColor() {
        return R.color.primary_tint_color_1;
    }

    @Override
    public int getTintKey() {
        return R.string.key_primary_tint_color_1;
    }
}

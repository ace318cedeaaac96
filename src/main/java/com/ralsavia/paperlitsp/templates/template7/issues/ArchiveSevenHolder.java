package com.ralsavia.paperlitsp.templates.template7.issues;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.templates.style.holder.HolderStyleC;

/**
 * Publication rows (publication_list_element_template_7) of templates 7 and 8: secondary text
 * colour, background left as it is.
 */
public class ArchiveSevenHolder extends HolderStyleC {
    @Override
    public int getTintColor() {
        return R.color.secondary_tint_color_1;
    }

    @Override
    public int getTintKey() {
        return R.string.key_secondary_tint_color_1;
    }
}

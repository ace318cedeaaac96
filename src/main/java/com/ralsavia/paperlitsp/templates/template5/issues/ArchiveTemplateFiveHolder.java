package com.ralsavia.paperlitsp.templates.template5.issues;

import com.ralsavia.paperlitsp.templates.template1.issues.ArchiveTemplateOneHolder;

/**
 * Publication rows (publication_list_element_template_5) of template 5: primary text colour; the
 * selection colours only the name (NewsstandTemplate.applyTitleBackground).
 */
public class ArchiveTemplateFiveHolder extends ArchiveTemplateOneHolder {
}

package com.ralsavia.paperlitsp.templates.template2.issues;

import com.ralsavia.paperlitsp.templates.template1.issues.ArchiveTemplateOneHolder;

/**
 * Publication rows of template 2: the same row_publication colours as template 1.
 */
public class ArchiveTemplateTwoHolder extends ArchiveTemplateOneHolder {
}

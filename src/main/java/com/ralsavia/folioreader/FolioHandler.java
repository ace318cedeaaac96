package com.ralsavia.folioreader;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;

/**
 * Base of the folio reader's page handlers; holds the app configuration injected by the folio component.
 */
public class FolioHandler {
    AppConfiguration configuration;
}

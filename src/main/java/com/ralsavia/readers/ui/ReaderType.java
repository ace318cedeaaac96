/*
 * Lists the two reader kinds: TYPE_PDF and TYPE_FOLIO.
 */
package com.ralsavia.readers.ui;

public enum ReaderType {
    TYPE_PDF,
    TYPE_FOLIO
}

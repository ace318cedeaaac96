package com.ralsavia.hpubreader.common.parse;

/**
 * Checked exception, so callers of parseFile must catch or declare it.
 */
public class ParseFailedException extends Exception {
    // Deliberately empty: this Exception is only meant to indicate the
    // fact parsing failed
}

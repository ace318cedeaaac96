/*
 * Predicate over strings: accepts tells whether a source string passes.
 */
package com.ralsavia.reader.util;

public interface StringFilter {

    boolean accepts(String source);
}

package com.ralsavia.reader.util;

/**
 * Filter that accepts only non blank strings
 */
public class NonBlankFilter implements StringFilter {

    /**
     * Rejects whatever AppPaths.isBlank treats as blank; every other string passes.
     */
    @Override
    public boolean accepts(String source) {
        return !(AppPaths.isBlank(source));
    }
}

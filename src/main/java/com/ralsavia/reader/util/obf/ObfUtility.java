package com.ralsavia.reader.util.obf;

import java.io.InputStream;
import java.io.SequenceInputStream;

/**
 * Joins a body served in two parts: the first stream's bytes, then the second's, unchanged.
 */
public class ObfUtility {

    public InputStream mergeStreams(InputStream first, InputStream second) {
        return new SequenceInputStream(first, second);
    }
}

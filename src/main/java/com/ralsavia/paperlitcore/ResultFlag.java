/*
 * Reads the boolean under the "result" key of a JSON object; fromJson routes to parse, which loads
 * the model first so getBoolean can look the key up.
 */
package com.ralsavia.paperlitcore;

import com.ralsavia.reader.util.JsonModel;

public final class ResultFlag extends JsonModel {
    private boolean value;
    private final String key = "result";

    @Override
    public JsonModel fromJson(final String data) {
        return parse(data);
    }

    public ResultFlag parse(final String data) {
        super.fromJson(data);
        value = getBoolean(key);
        return this;
    }

    public final boolean getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}

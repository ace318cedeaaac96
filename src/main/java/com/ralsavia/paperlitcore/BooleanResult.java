/*
 * Holds a boolean parsed from raw text rather than from a JSON field. fromJson routes to parse,
 * which resets the model to an empty object and reads "true" in any case as true, and anything
 * else or null as false.
 */
package com.ralsavia.paperlitcore;

import com.ralsavia.reader.util.JsonModel;

public final class BooleanResult extends JsonModel {
    private boolean value;

    @Override
    public JsonModel fromJson(final String data) {
        return parse(data);
    }

    public BooleanResult parse(final String data) {
        super.fromJson("{}");
        value = (data != null) ? Boolean.parseBoolean(data) : false;
        return this;
    }

    public final boolean getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

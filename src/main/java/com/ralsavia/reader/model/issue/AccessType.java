package com.ralsavia.reader.model.issue;

/**
 * How the reader may get an issue.
 */
public enum AccessType {
    FREE,
    /** Already bought by this reader. */
    PURCHASED,
    /** A paid single purchase, consumed by the store. */
    CONSUMABLE,
    /** Paid through the issue's own page (subscription or web sale). */
    PAID;

    /** True when the issue opens straight into the reader. */
    public boolean isFree() {
        return this == FREE || this == PURCHASED;
    }
}

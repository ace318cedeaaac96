package com.ralsavia.reader;

/**
 * A page number and whether it counts from one or from zero.
 */
public class PageNumber {
    public enum Base {
        ONE_BASED, ZERO_BASED
    }

    private final int number;
    private final Base base;

    public PageNumber(int number, Base base) {
        this.number = number;
        this.base = base;
    }

    public int getNumber() {
        return number;
    }

    public Base getBase() {
        return base;
    }
}

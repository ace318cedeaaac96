package com.ralsavia.billing;

/**
 * A product's store price as Play formats it, with its ISO currency code.
 */
public class Price {

    private final String price;
    private final String currency;

    public Price(String price, String currency) {
        this.price = price;
        this.currency = currency;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}

package com.util;

/**
 * Stand-in for the billing helper's product details: its price text.
 */
public class SkuDetails {

    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}

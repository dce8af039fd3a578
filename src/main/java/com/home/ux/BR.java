package com.home.ux;

/**
 * A data binding class.
 */
public class BR {
    /**
     * Zero is the data binding id for every bindable property.
     */
    public static final int _all = 0;
}

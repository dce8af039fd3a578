/*
 * Declares an empty marker interface; implementing it adds no methods or behavior.
 */
package com.home.ux.customviews;

public interface CustomViewPager {

}

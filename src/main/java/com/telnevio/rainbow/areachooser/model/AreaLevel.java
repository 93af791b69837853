/*
 * The same three level numbers as AreaChooserModel's LEVEL_ constants, held in a separate class.
 */
package com.telnevio.rainbow.areachooser.model;

public class AreaLevel {
    public static final int PROVINCE = 0;
    public static final int CITY = 1;
    public static final int COUNTY = 2;
}

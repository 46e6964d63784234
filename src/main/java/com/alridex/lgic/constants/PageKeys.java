/*
 * Holds three fixed string keys and a shared, mutable selected index starting at zero.
 */
package com.alridex.lgic.constants;

public class PageKeys {

    public static String aboutKey = "aboutAlridex";
    public static String complaintKey = "complaint";
    public static String appreciationKey = "appreciation";

    public static int selectedIndex = 0;
}

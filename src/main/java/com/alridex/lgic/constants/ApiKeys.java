/*
 * Holds a single public, mutable static string read as an API key.
 */
package com.alridex.lgic.constants;

public class ApiKeys {

    public static String apiKey = "YOUR_API_KEY";

}

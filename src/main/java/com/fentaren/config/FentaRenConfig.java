/*
 * Process-wide mutable settings held in static fields; only BASE_URL has a default value.
 */
package com.fentaren.config;

public class FentaRenConfig {

    public static String TOKEN;

    public static String CLIENT_ID;

    public static String CLIENT_SECRET;

    public static String BASE_URL = "https://service-api.example";



}

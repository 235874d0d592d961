/*
 * Holds the API base address as one public static string.
 */
package io.norverex.periodtracker.utils;

public class Constants {
    public static  String API_BASE_URL="https://api.example/";
}

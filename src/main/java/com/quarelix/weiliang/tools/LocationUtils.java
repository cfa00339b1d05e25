/*
 * Holds two process-wide mutable city name strings, each starting empty.
 */
package com.quarelix.weiliang.tools;

public class LocationUtils {
	public static String cityName = "";
	public static String bd_cityName = "";
}

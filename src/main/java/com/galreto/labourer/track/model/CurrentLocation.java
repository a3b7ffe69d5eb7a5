/*
 * Process-wide mutable holder for the latest latitude, longitude and location time, all starting
 * at zero.
 */
package com.galreto.labourer.track.model;

public class CurrentLocation {

    public static double latitude = 0.0;

    public static double longitude = 0.0;

    public static long locTime = 0;
}

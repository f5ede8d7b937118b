package com.jalvetor.sahakari.library.utils;

public class Maths {

    /**
     * Rounds off the double to 2 decimal places by rounding number*100 to the nearest integer and dividing by 100
     * @param number Number to be rounded off
     * @return Rounded off decimal to 2 decimal places
     */
    public static double roundOff(double number) {
        return roundOff(number, 2);
    }

    public static double roundOff(double number, int decimalPlaces) {
        double divider = Math.pow(10.0, decimalPlaces);
        return Math.round(number * divider) / divider;
    }
}

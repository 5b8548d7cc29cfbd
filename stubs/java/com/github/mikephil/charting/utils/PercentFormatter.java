/*
 * Stand-in for MPAndroidChart's PercentFormatter.
 */
package com.github.mikephil.charting.utils;

public class PercentFormatter {
}

/*
 * Stand-in for MPAndroidChart's PieDataSet: the entries and how the slices look.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {

    private final List<Entry> entries;
    private final String label;
    private List<Integer> colors;

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setSliceSpace(float space) {
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }
}

/*
 * Stand-in for MPAndroidChart's PieChart (a renderer, not rebuilt here): a plain view that keeps the data it is given.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends View {

    private PieData data;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public void highlightValues(Object[] highlights) {
    }

    public void setDrawSliceText(boolean draw) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setRotationAngle(float angle) {
    }
}

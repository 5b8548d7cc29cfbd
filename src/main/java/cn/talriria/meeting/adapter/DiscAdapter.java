/*
 * Shows a list of city names as a single-choice text list in list order.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;

import java.util.List;

/**
 * 城市列表
 */
public class DiscAdapter extends TradeAdapter {

    public DiscAdapter(List<String> cities, Context context) {
        super(cities.toArray(new String[0]), context);
    }
}

/*
 * Turns a province's list of cities into the shared single-choice list by copying each city name
 * into an array, so row i is city i.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;

import cn.talriria.meeting.entity.CityEntity;

import java.util.List;

/**
 * 选择市
 */
public class CityAdapter extends TradeAdapter {

    public CityAdapter(List<CityEntity.ResponseBean> listDatas, Context context) {
        super(names(listDatas), context);
    }

    /**
     * An empty list gives an empty array and so an empty list view.
     */
    private static String[] names(List<CityEntity.ResponseBean> listDatas) {
        String[] names = new String[listDatas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = listDatas.get(i).getName();
        }
        return names;
    }
}

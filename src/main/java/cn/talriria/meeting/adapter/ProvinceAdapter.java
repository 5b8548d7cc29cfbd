/*
 * Turns the grouped province objects into the shared single-choice list, labelling row i with the
 * msg text of entry i rather than with a name field.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;

import cn.talriria.meeting.entity.CityEntity;

import java.util.List;

/**
 * 选择省
 */
public class ProvinceAdapter extends TradeAdapter {

    public ProvinceAdapter(List<CityEntity> listDatas, Context context) {
        super(names(listDatas), context);
    }

    private static String[] names(List<CityEntity> listDatas) {
        String[] names = new String[listDatas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = listDatas.get(i).getMsg();
        }
        return names;
    }
}

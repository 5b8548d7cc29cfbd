/*
 * Turns the sub-industry list of one category into the shared single-choice list, labelling row i
 * with the name of entry i.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;

import cn.talriria.meeting.entity.TradeEntity;

import java.util.List;

/**
 * 选择行业小类
 */
public class TradeFindChildAdapter extends TradeAdapter {

    public TradeFindChildAdapter(List<TradeEntity.ResponseBean> listDatas, Context context) {
        super(names(listDatas), context);
    }

    /**
     * Keeps list order, so a picked position indexes straight back into the list that was passed
     * in.
     */
    private static String[] names(List<TradeEntity.ResponseBean> listDatas) {
        String[] names = new String[listDatas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = listDatas.get(i).getName();
        }
        return names;
    }
}

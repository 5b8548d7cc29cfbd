/*
 * Turns the industry category list into the shared single-choice list, labelling row i with the
 * msg text of category i.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;

import cn.talriria.meeting.entity.TradeEntity;

import java.util.List;

/**
 * 选择行业大类
 */
public class TradeFindAdapter extends TradeAdapter {

    public TradeFindAdapter(List<TradeEntity> listDatas, Context context) {
        super(names(listDatas), context);
    }

    /**
     * Keeps list order, so a picked position indexes straight back into the same list.
     */
    private static String[] names(List<TradeEntity> listDatas) {
        String[] names = new String[listDatas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = listDatas.get(i).getMsg();
        }
        return names;
    }
}

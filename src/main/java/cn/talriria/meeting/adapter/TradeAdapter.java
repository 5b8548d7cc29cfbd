/*
 * Base single-choice text list that the city, province and trade pickers build on: it shows one
 * string per row and highlights rows whose flag in isSelected is true. Subclasses only turn their
 * data into the string array. Callers change the selection by writing isSelected and then
 * refreshing the list.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talriria.meeting.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择列表（学历、收入等）：一行一个文字，选中的行高亮
 */
public class TradeAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mListDatas;
    /**
     * 每一行是否选中，初始全为 false
     */
    public Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    public TradeAdapter(String[] listDatas, Context context) {
        this.mListDatas = listDatas;
        this.mContext = context;
        // Every position from 0 to length-1 gets a false flag, and getView relies on this when it
        // unboxes the flag.
        for (int i = 0; i < mListDatas.length; i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return mListDatas.length;
    }

    @Override
    public Object getItem(int position) {
        return mListDatas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(mListDatas[position]);
        // Both branches set the background because a recycled row may still carry the highlight of
        // the row it showed before.
        if (isSelected.get(position)) {
            convertView.setBackgroundResource(R.color.main_color);
        } else {
            convertView.setBackgroundResource(R.color.transparent);
        }
        return convertView;
    }
}

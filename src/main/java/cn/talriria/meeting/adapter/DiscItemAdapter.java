/*
 * Shows one text row per menu entry with the entry's name, and getItem hands back the entry
 * itself.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talriria.meeting.entity.MenuEntity;

import java.util.List;

/**
 * 分类排序格子：一格一个分类名
 */
public class DiscItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied, so changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    private List<MenuEntity> mListDatas;

    public DiscItemAdapter(List<MenuEntity> listDatas, Context context) {
        this.mListDatas = listDatas;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public MenuEntity getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; a recycled row keeps its view
        // and just gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mListDatas.get(position).getName());
        return convertView;
    }
}

/*
 * Shows one row per tag, each with a numbered title and a one-column grid of that tag's count
 * entries drawn as percentage bars. On every bind, getView turns the tag's count list into
 * ProgessBar items, sums their totals and hands both to a new Ranklist_itemAdapter, which shows
 * each total as a share of that sum. The static isSelected map is rebuilt by every construction,
 * so all instances share whichever map was built last.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.entity.LabelEntity;
import cn.talriria.meeting.entity.ProgessBar;
import cn.talriria.meeting.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankListAdapter extends BaseAdapter {
    private Context mContext;
    public Handler handler;
    private LayoutInflater inflater;
    private List<LabelEntity.ResponseBean.TagBean> mListDatas;
    public static Map<Integer, Boolean> isSelected;


    /**
     * Sizes isSelected by the number of count entries across all tags, not by the number of rows.
     * For example, tags with 2 and 3 entries give keys 0 to 4, all false. Every tag's count list
     * must be non-null here, because size() is called on it directly.
     */
    private void init() {
        int itemall = 0;
        for (int index = 0; index < mListDatas.size(); index++) {
            if (mListDatas.get(index).getCount().size() > 0) {
                itemall += mListDatas.get(index).getCount().size();
            }
        }

        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < itemall; i++) {

            isSelected.put(i, false);
        }
    }

    /**
     * Swaps the backing list without rebuilding isSelected or refreshing the view, so callers must
     * call notifyDataSetChanged themselves.
     */
    public void setdata(List<LabelEntity.ResponseBean.TagBean> mListDatas) {
        this.mListDatas = mListDatas;
    }

    public RankListAdapter(List<LabelEntity.ResponseBean.TagBean> mListDatas, Context mContext) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        handler = handler;
        init();
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public LabelEntity.ResponseBean.TagBean getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.ranklist_item, null);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.listView = (MyGridView) convertView.findViewById(R.id.list);
            // One column turns the inner grid into a vertical stack of bars.
            holder.listView.setNumColumns(1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Titles are numbered from 1, so the first row shows the prefix, then 1, then the tag
        // name.
        holder.txt_title.setText("标签" + (position + 1) + ": " + mListDatas.get(position).getName());
        Map<Integer, Boolean> isSelecteds = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mListDatas.get(position).getCount().size(); i++) {
            // 初始化数据
            isSelecteds.put(i, false);
        }
        if (mListDatas.get(position).getCount() != null && mListDatas.get(position).getCount().size() > 0) {
            // total sums the totals of this tag's entries and becomes the denominator in the inner
            // adapter. With totals 3 and 1 it is 4, so the bars show 75% and 25%.
            int total = 0;
            List<ProgessBar> listsremodel = new ArrayList<ProgessBar>();
            LabelEntity.ResponseBean.TagBean tagBean = mListDatas.get(position);
            for (int i = 0; i < tagBean.getCount().size(); i++) {
                total = total + tagBean.getCount().get(i).getTotal();
                ProgessBar rm = new ProgessBar();
                rm.setDegress(tagBean.getCount().get(i).getName());
                rm.setLength(tagBean.getCount().get(i).getTotal());
                listsremodel.add(rm);
            }
            // A fresh inner adapter is built on each bind of a non-empty tag, including recycled
            // rows, so the grid follows the tag at the current position.
            Ranklist_itemAdapter aadapter = new Ranklist_itemAdapter(listsremodel, mContext, total);
            holder.listView.setAdapter(aadapter);
        } else {
            holder.listView.setAdapter(null);
        }

        return convertView;
    }


    class ViewHolder {
        public TextView txt_title;
        MyGridView listView;
    }


}

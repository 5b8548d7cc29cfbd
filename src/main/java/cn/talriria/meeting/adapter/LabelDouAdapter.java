/*
 * Shows a list of label groups, each row holding a numbered group title above a grid of that
 * group's options, with at most one option chosen per group. The chosen state lives in the static
 * isSelected map, keyed by a flat index that counts through every option of every group in list
 * order. Each bind creates a new LabelDouSAdapter for the row's grid and seeds it from the flat
 * map. It also sets a click listener that clears the group's range in both maps before marking the
 * tapped option.
 */
package cn.talriria.meeting.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.entity.LabelAllEntity;
import cn.talriria.meeting.utils.SystemUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelDouAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<LabelAllEntity.ResponseBean> mListDatas;
    /**
     * Static, so every instance shares it and each new adapter replaces it; the key for option j
     * of group g is the sum of the set sizes of groups 0 to g-1, plus j.
     */
    public static Map<Integer, Boolean> isSelected;
    public Handler handler;

    /**
     * Fills the flat map with one false entry per option across all groups; for set sizes 3, 0 and
     * 2 it creates keys 0 to 4.
     */
    private void init() {
        int itemall = 0;
        for (int a = 0; a < mListDatas.size(); a++) {
            if (mListDatas.get(a).getSet().size() > 0) {
                itemall += mListDatas.get(a).getSet().size();
            }

        }
        isSelected = new HashMap<>();
        for (int i = 0; i < itemall; i++) {
            isSelected.put(i, false);
        }
    }


    /**
     * Swaps the group list without rebuilding isSelected, so the flat keys keep the offsets they
     * had before.
     */
    public void setdata(List<LabelAllEntity.ResponseBean> mListDatas) {
        this.mListDatas = mListDatas;
    }

    public LabelDouAdapter(List<LabelAllEntity.ResponseBean> mListDatas, Context mContext, Handler handler) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        this.handler = handler;
        init();
    }

    public int getCount() {
        return mListDatas.size();
    }

    public LabelAllEntity.ResponseBean getItem(int position) {
        return mListDatas.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        public TextView txt_title;
        public TextView txt_tips;
        GridView listView;
    }

    /**
     * 修改UI
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.label_item, null);
            holder.txt_title = (TextView) convertView
                    .findViewById(R.id.txt_title);
            holder.listView = (GridView) convertView.findViewById(R.id.list);
            // mContext must be an Activity or this cast throws; columns are the screen width
            // divided by 500, so a width of 1080 gives 2 columns.
            int width = SystemUtil.getWidth((Activity) mContext);
            int colnum = width / 500;
            holder.listView.setNumColumns(colnum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_title.setText("标签" + (position + 1) + ": " + mListDatas.get(position).getName());
        // A per-row map is built on every bind from the shared static flags and copied into the
        // child adapter's own map, which is what the grid reads.
        final Map<Integer, Boolean> isSelecteds;
        isSelecteds = new HashMap<>();
        // Offset of this group's first option in the flat map; if the earlier groups have sizes 3
        // and 2, row 2 starts at key 5.
        int offset = 0;
        for (int b = 0; b < position; b++) {
            offset += mListDatas.get(b).getSet().size();
        }
        for (int i = 0; i < mListDatas.get(position).getSet().size(); i++) {
            // Boolean.TRUE.equals reads a missing key as false, which covers options past the
            // count that init set up.
            isSelecteds.put(i, Boolean.TRUE.equals(isSelected.get(offset + i)));
        }
        final LabelDouSAdapter aadapter = new LabelDouSAdapter(mListDatas.get(position).getSet(), mContext, isSelecteds);
        aadapter.isSelecteds.putAll(isSelecteds);
        holder.listView.setAdapter(aadapter);
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // maxnum is the same offset as above, computed again at click time from the
                // current list; empty groups add zero in either loop.
                int maxnum = 0;
                if (position == 0) {
                    maxnum = 0;
                } else {
                    for (int b = 0; b < position; b++) {
                        if (mListDatas.get(b).getSet().size() > 0) {
                            maxnum += mListDatas.get(b).getSet().size();
                        }

                    }
                }
                // One choice per group: every flag in this group's range is cleared in both maps
                // before the tapped one is set. Both branches write index a - maxnum, which equals
                // a when maxnum is 0.
                for (int a = maxnum; a < mListDatas.get(position).getSet().size() + maxnum; a++) {
                    isSelected.put(a, false);
                    if (maxnum == 0) {
                        aadapter.isSelecteds.put(a, false);
                    } else {
                        aadapter.isSelecteds.put(a - maxnum, false);
                    }

                }
                aadapter.isSelecteds.put(i, true);
                // Example: with a first group of 3 options, tapping child 1 in row 1 sets flat key
                // 3 + 1 = 4.
                isSelected.put((maxnum + i), true);

                // Only this row's grid is redrawn; the outer list keeps its views.
                aadapter.notifyDataSetInvalidated();
            }
        });


        return convertView;
    }


}

/*
 * Shows a list of suggested label groups, each row holding a numbered title built from the group's
 * message above a grid of its response options, with one option chosen per group. Choices are kept
 * in the static isSelected map under a flat index that counts through all options of all groups in
 * order. Each bind builds a LabelSuggSAdapter seeded from that map and a click listener that keeps
 * both maps in step.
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
import cn.talriria.meeting.entity.LabelSuggEntity;
import cn.talriria.meeting.utils.SystemUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelSuggAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<LabelSuggEntity> mListDatas;
    /**
     * Shared by every instance and replaced when a new adapter is built; option j of group g sits
     * at the sum of earlier response sizes plus j.
     */
    public static Map<Integer, Boolean> isSelected;
    public Handler handler;

    /**
     * One false entry per option over all groups; response sizes 2 and 4 give keys 0 to 5.
     */
    private void init() {
        int itemall = 0;
        for (int a = 0; a < mListDatas.size(); a++) {
            if (mListDatas.get(a).getResponse().size() > 0) {
                itemall += mListDatas.get(a).getResponse().size();
            }

        }
        isSelected = new HashMap<>();
        for (int i = 0; i < itemall; i++) {
            isSelected.put(i, false);
        }
    }


    /**
     * Replaces the list but leaves isSelected as sized for the old data.
     */
    public void setdata(List<LabelSuggEntity> mListDatas) {
        this.mListDatas = mListDatas;
    }

    public LabelSuggAdapter(List<LabelSuggEntity> mListDatas, Context mContext, Handler handler) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        this.handler = handler;
        init();
    }

    public int getCount() {
        return mListDatas.size();
    }

    public LabelSuggEntity getItem(int position) {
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
            // The context has to be an Activity for this cast; the column count is the screen
            // width divided by 500, for example 1440 gives 2.
            int width = SystemUtil.getWidth((Activity) mContext);
            int colnum = width / 500;
            holder.listView.setNumColumns(colnum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_title.setText("标签" + (position + 1) + ": " + mListDatas.get(position).getMsg());
        // Built again on each bind because the row view may be recycled for another group.
        final Map<Integer, Boolean> isSelecteds;
        isSelecteds = new HashMap<>();
        int offset = 0;
        for (int b = 0; b < position; b++) {
            offset += mListDatas.get(b).getResponse().size();
        }
        for (int i = 0; i < mListDatas.get(position).getResponse().size(); i++) {
            // A key missing from the flat map counts as unselected.
            isSelecteds.put(i, Boolean.TRUE.equals(isSelected.get(offset + i)));
        }
        // The child's constructor starts from its own all-false map, so the putAll below is what
        // carries the saved flags into the grid.
        final LabelSuggSAdapter aadapter = new LabelSuggSAdapter(mListDatas.get(position).getResponse(), mContext, isSelecteds);
        aadapter.isSelecteds.putAll(isSelecteds);
        holder.listView.setAdapter(aadapter);
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Recomputes the group's flat offset when tapped; with earlier sizes 2 and 4, row
                // 2 gets maxnum 6.
                int maxnum = 0;
                if (position == 0) {
                    maxnum = 0;
                } else {
                    for (int b = 0; b < position; b++) {
                        if (mListDatas.get(b).getResponse().size() > 0) {
                            maxnum += mListDatas.get(b).getResponse().size();
                        }

                    }
                }
                // Clears every flag of this group in the flat map and the child map, making the
                // tap below the group's only choice.
                for (int a = maxnum; a < mListDatas.get(position).getResponse().size() + maxnum; a++) {
                    isSelected.put(a, false);
                    if (maxnum == 0) {
                        aadapter.isSelecteds.put(a, false);
                    } else {
                        aadapter.isSelecteds.put(a - maxnum, false);
                    }

                }
                aadapter.isSelecteds.put(i, true);
                // The flat key is the offset plus the tapped grid position, so child 1 in row 2
                // above becomes key 7.
                isSelected.put((maxnum + i), true);

                // Redraws only this grid so the tag colours match the new flags.
                aadapter.notifyDataSetInvalidated();
            }
        });


        return convertView;
    }


}

/*
 * Shows groups of suggested labels, each row a title over a grid of that group's responses, with
 * one chosen response per group. Choices live in the static isSelected map, keyed by a running
 * index over all groups' responses in list order, so a group's keys start at the sum of the sizes
 * of the groups before it. Each bind builds a per-row map from that range for a new
 * LabelSuggSAdapter. A tap clears the group's range, marks the tapped item in both maps, redraws
 * the grid and sends what 1 to the handler.
 */
package cn.talriria.meeting.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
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

public class FiltrateLabelAdapter extends BaseAdapter {
    private Context mContext;
    private List<LabelSuggEntity> mListDatas;
    private LayoutInflater inflater;
    /**
     * Static, so constructing any FiltrateLabelAdapter replaces the map that every instance reads.
     */
    public static Map<Integer, Boolean> isSelected;
    public Handler handler;
    /**
     * Sizes isSelected to the total response count: groups of sizes 3, 0 and 2 give keys 0 to 4,
     * all false.
     */
    private void init() {
        int itemall=0;
        for(int a=0;a<mListDatas.size();a++){
            if(mListDatas.get(a).getResponse().size()>0){
                itemall=itemall+mListDatas.get(a).getResponse().size();
            }
        }
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < itemall; i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Only swaps the list; nothing here redraws the view, and isSelected keeps the keys counted at
     * construction.
     */
    public void setdata(List<LabelSuggEntity> listDatas) {
        this.mListDatas = listDatas;
    }

    public FiltrateLabelAdapter(List<LabelSuggEntity> listDatas, Context context, Handler handler) {
        this.mListDatas = listDatas;
        this.mContext = context;
        this.handler = handler;
        init();
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public LabelSuggEntity getItem(int position) {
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
            convertView = inflater.inflate(R.layout.filtrate_item, null);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.listView = (GridView) convertView.findViewById(R.id.list);
            // The cast requires mContext to be an Activity. The column count is the returned width
            // integer-divided by 500, so 1080 gives 2 columns and 1600 gives 3.
            int width = SystemUtil.getWidth((Activity) mContext);
            int colnum = width / 500;
            holder.listView.setNumColumns(colnum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_title.setText("标签" + (position + 1) + ": " + mListDatas.get(position).getMsg());
        // Rebuilt on every bind from this group's range of the shared isSelected map and copied
        // into the grid adapter's own map, so a recycled or redrawn row shows the current choice.
        int offset = 0;
        // With group sizes 3, 2 and 4, row 2 gets offset 5 and owns keys 5 to 8.
        for (int b = 0; b < position; b++) {
            offset = offset + mListDatas.get(b).getResponse().size();
        }
        final Map<Integer, Boolean> isSelecteds = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mListDatas.get(position).getResponse().size(); i++) {
            // Boolean.TRUE.equals turns a missing key into false.
            isSelecteds.put(i, Boolean.TRUE.equals(isSelected.get(offset + i)));
        }
        final LabelSuggSAdapter aadapter = new LabelSuggSAdapter(mListDatas.get(position).getResponse(), mContext, isSelecteds);
        aadapter.isSelecteds.putAll(isSelecteds);
        holder.listView.setAdapter(aadapter);
        // Set on every bind so the listener captures this row's position and grid adapter, not
        // those of an earlier row the recycled view showed.
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion,
                                    long id) {
                // index of this group's first item in the shared isSelected map
                int maxnum = 0;
                if (position == 0) {
                    maxnum = 0;
                } else {
                    for (int b = 0; b < position; b++) {
                        if (mListDatas.get(b).getResponse().size() > 0) {
                            maxnum = maxnum
                                    + mListDatas.get(b).getResponse().size();
                        }
                    }
                }
                // Clears every key in this group's range. Both branches write local index a -
                // maxnum, since the two are equal when maxnum is 0.
                for (int a = maxnum; a < (mListDatas.get(position).getResponse()
                        .size() + maxnum); a++) {
                    isSelected.put(a, false);
                    if (maxnum == 0) {
                        aadapter.isSelecteds.put(a, false);
                    } else {
                        aadapter.isSelecteds.put(a - maxnum, false);
                    }
                }
                aadapter.isSelecteds.put(postion, true);
                // In the 3, 2, 4 example, tapping item 1 of row 2 sets key 6 to true.
                isSelected.put((maxnum + postion), true);
                aadapter.notifyDataSetInvalidated();
                // Sent after both maps change, so a handler reading isSelected sees the new
                // choice. arg1 carries the group row, not the tapped item; handler must be
                // non-null.
                Message ms = new Message();
                ms.what = 1;
                ms.arg1 = position;
                handler.sendMessage(ms);
            }

        });
        return convertView;
    }

    class ViewHolder {
        public TextView txt_title;
        GridView listView;
    }
}

/*
 * Lists labels as a title over an inner list of options, with one marked option per label. Marks
 * live in optionSelections: one map per row position, created all false on the first bind. That
 * same map object is handed to the LabelsAdapter and changed in place by taps, so it survives
 * rebinding. A tap clears the row's map, marks the tapped option and redraws only that inner list.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.entity.Label;
import cn.talriria.meeting.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelAdapter extends BaseAdapter {
    private Context mContext;
    private List<Label> mListDatas;
    private LayoutInflater inflater;
    /**
     * Static and refilled with one false per label by each constructor; the marks shown on screen
     * come from optionSelections instead.
     */
    public static Map<Integer, Boolean> isSelected;
    public Handler handler;
    /**
     * Maps row position to option index to marked. It is keyed by position, so setdata clears it
     * because those positions then refer to new labels.
     */
    private final Map<Integer, Map<Integer, Boolean>> optionSelections = new HashMap<Integer, Map<Integer, Boolean>>();

    private void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mListDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Swaps the list and forgets the marked options; the caller must notify the list and isSelected keeps its old size.
     */
    public void setdata(List<Label> listDatas) {
        this.mListDatas = listDatas;
        optionSelections.clear();
    }

    public LabelAdapter(List<Label> listDatas, Context context, Handler handler) {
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
    public Label getItem(int position) {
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
            convertView = inflater.inflate(R.layout.label_item, null);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.listView = (ListView) convertView.findViewById(R.id.list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_title.setText(mListDatas.get(position).getTitle());
        // Kept per row, so a recycled or redrawn row shows its marked option again.
        Map<Integer, Boolean> saved = optionSelections.get(position);
        if (saved == null) {
            saved = new HashMap<Integer, Boolean>();
            for (int i = 0; i < mListDatas.get(position).getOptionSet().size(); i++) {
                saved.put(i, false);
            }
            optionSelections.put(position, saved);
        }
        final Map<Integer, Boolean> isSelecteds = saved;
        // A new inner adapter is made on each bind. The click handler below writes to isSelecteds,
        // which is the map stored in optionSelections, so taps persist whether or not the inner
        // adapter keeps its own copy.
        final LabelsAdapter aadapter = new LabelsAdapter(mListDatas.get(position).getOptionSet(), mContext, isSelecteds);
        holder.listView.setAdapter(aadapter);
        StringUtils.setListViewHeight(holder.listView);
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion,
                                    long id) {
                // For a label with 3 options, tapping option 1 leaves 0 false, 1 true and 2 false.
                for (int a = 0; a < mListDatas.get(position).getOptionSet()
                        .size(); a++) {
                    isSelecteds.put(a, false);
                }
                isSelecteds.put(postion, true);
                // The map is passed again before invalidating so the inner adapter redraws from
                // the updated marks.
                aadapter.setIsSelectdata(isSelecteds);
                aadapter.notifyDataSetInvalidated();
            }

        });
        return convertView;
    }

    class ViewHolder {
        public TextView txt_title;
        ListView listView;
    }
}

/*
 * Lists text entries in rows of the education_item layout, highlighting rows whose key is true in
 * the static isSelected map. The row count comes from the size of mListDatas, but each row's text
 * is read from Constants.INFORM under its position as a string, so row 2 shows
 * Constants.INFORM.get("2").
 */
package cn.talriria.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.Constants;

import java.util.HashMap;
import java.util.Map;

public class InformAdapter extends BaseAdapter {
    private Context mContext;
    private HashMap<String, String> mListDatas;
    private LayoutInflater inflater;
    /**
     * Static and refilled all false by each constructor. This class never writes true, so a row is
     * highlighted only when other code sets its key through this public map.
     */
    public static Map<Integer, Boolean> isSelected;

    private void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mListDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }


    /**
     * Redraws at once but does not resize isSelected, so rows added by the new map have no key and
     * read as not selected.
     */
    public void setData(HashMap<String, String> listDatas) {
        this.mListDatas = listDatas;
        notifyDataSetInvalidated();
    }

    public InformAdapter(HashMap<String, String> listDatas, Context context) {
        this.mListDatas = listDatas;
        this.mContext = context;
        init();
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Looks up the map with the position as a string key, as getView does for Constants.INFORM.
        return mListDatas.get("" + position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.education_item, null);
            holder.txt_degree = (TextView) convertView.findViewById(R.id.txt_degree);
            holder.txt_school = (TextView) convertView.findViewById(R.id.txt_school);
            holder.txt_schooltime = (TextView) convertView.findViewById(R.id.txt_schooltime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String edutemp = Constants.INFORM.get("" + position);
        holder.txt_degree.setText("" + edutemp);
        // Only the degree field is used; the other two fields of the layout are hidden on every
        // bind.
        holder.txt_school.setVisibility(View.GONE);
        holder.txt_schooltime.setVisibility(View.GONE);
        // A position with no entry in isSelected is treated as not selected.
        if (!Boolean.TRUE.equals(isSelected.get(position))) {
            convertView.setBackgroundResource(R.color.transparent);
        } else {
            convertView.setBackgroundResource(R.color.main_color);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView txt_degree;
        public TextView txt_school;
        public TextView txt_schooltime;
    }
}

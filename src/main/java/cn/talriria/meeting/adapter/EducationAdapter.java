/*
 * Binds EducationEntity.ResponseBean records to education_item rows showing the degree, school
 * name and start date. Each field is cleared when its value is missing, so recycled rows keep no
 * earlier text. The constructor stores the list and context and resets the static isSelected map
 * to false for each position. setData swaps the list and invalidates the view. No handler is held
 * and no click listeners are set.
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
import cn.talriria.meeting.entity.EducationEntity;
import cn.talriria.meeting.utils.DateUtils;
import cn.talriria.meeting.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EducationAdapter extends BaseAdapter {
    private List<EducationEntity.ResponseBean> mListDatas;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * This map is static and rebuilt by each constructor call, so all instances share one map.
     */
    public static Map<Integer, Boolean> isSelected;

    /**
     * 初始化选中状态
     */
    private void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mListDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public void setData(List<EducationEntity.ResponseBean> mListDatas) {
        this.mListDatas = mListDatas;
        // notifyDataSetInvalidated tells the attached view that the old data is no longer valid,
        // so it rebuilds its rows. isSelected is not resized.
        notifyDataSetInvalidated();
    }
    public EducationAdapter(List<EducationEntity.ResponseBean> mListDatas, Context mContext) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        init();
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        public TextView txt_degree, txt_school, txt_schooltime;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates education_item once per new row and caches its three TextViews in a ViewHolder
        // tag.
        if (null == convertView) {
            holder = new ViewHolder();
            this.inflater = LayoutInflater.from(this.mContext);
            convertView = this.inflater.inflate(R.layout.education_item, null);
            holder.txt_degree = (TextView) convertView.findViewById(R.id.txt_degree);
            holder.txt_school = (TextView) convertView.findViewById(R.id.txt_school);
            holder.txt_schooltime = (TextView) convertView.findViewById(R.id.txt_schooltime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String edutemp = mListDatas.get(position).getEducation();
        // With no value the degree text is cleared.
        if (!StringUtils.isEmpty(edutemp)) {
            // Whitespace is stripped before parsing, so " 2" gives 2 and then the key "2". Text
            // that is not an integer throws NumberFormatException.
            int edu = Integer.valueOf(edutemp.replaceAll("\\s*", ""));
            if (edu >= 0) {
                // The leading "" makes a key missing from Constants.EDUCATION show as "null"
                // instead of passing null to setText.
                holder.txt_degree.setText("" + Constants.EDUCATION.get(edu + ""));
            } else {
                holder.txt_degree.setText("");
            }
        } else {
            holder.txt_degree.setText("");
        }
        // An empty school name clears the school text.
        if (!StringUtils.isEmpty(mListDatas.get(position).getSchoolName())) {
            holder.txt_school.setText("" + mListDatas.get(position).getSchoolName());
        } else {
            holder.txt_school.setText("");
        }
        // The start time is kept as a primitive long and formatted by DateUtils.formatDate.
        long times = mListDatas.get(position).getStarTime();
        // -65000000 is treated as no start date, and the date text is cleared.
        if(times !=-65000000){
            String mtime = DateUtils.formatDate(times);
            holder.txt_schooltime.setText(mtime);

        } else {
            holder.txt_schooltime.setText("");
        }

        return convertView;
    }
}

/*
 * Draws a grid of option names as tags whose background and text colour show the option's flag in
 * isSelecteds. The flag map comes from the caller and is read as given, so the caller owns which
 * options are marked.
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
import cn.talriria.meeting.entity.Label;

import java.util.List;
import java.util.Map;

public class LabelsAdapter  extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<Label.OptionSetBean> mListDatas;
    /**
     * Unlike the other tag adapters here, the constructor stores the caller's map directly with no
     * copy or prefill, so caller and adapter share it. It must hold an entry for each position
     * from 0 to getCount minus one.
     */
    public Map<Integer, Boolean> isSelecteds;
    public Handler handler;



    /**
     * 修改选择标签字
     * @param isSelecteds
     */
    public void setIsSelectdata(Map<Integer, Boolean> isSelecteds) {
        this.isSelecteds = isSelecteds;
    }


    public LabelsAdapter(List<Label.OptionSetBean> mListDatas, Context mContext,Map<Integer, Boolean> isSelected) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        this.isSelecteds = isSelected;
    }

    public int getCount() {
        return mListDatas.size();
    }

    public Label.OptionSetBean getItem(int position) {
        return mListDatas.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        public TextView txt_title;
    }

    /**
     * 修改UI
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.labels_item, null);
            holder.txt_title = (TextView) convertView
                    .findViewById(R.id.txt_tips);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_title.setText(mListDatas.get(position).getOptionName());

        // Every position needs an entry, because a null from get cannot be unboxed to a boolean.
        // Both colour and background are set in each branch so recycled views show the right
        // state.
        if (!isSelecteds.get(position)) {
            holder.txt_title.setBackgroundResource(R.drawable.dynamic_label22);
            holder.txt_title.setTextColor(mContext.getResources().getColor(R.color.content));
        } else {
            holder.txt_title.setBackgroundResource(R.drawable.dynamic_label11);
            holder.txt_title.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        return convertView;
    }
}

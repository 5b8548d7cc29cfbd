/*
 * Supplies the option grid inside one label group row, drawing each option's name as a tag whose
 * background and text colour follow its flag in isSelecteds. The parent adapter creates one per
 * bind, copies flags into isSelecteds and redraws it after a tap.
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
import cn.talriria.meeting.entity.LabelAllEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelDouSAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<LabelAllEntity.ResponseBean.SetBean> mListDatas;
    /**
     * Keyed by position within this group; public so the parent can write flags straight into it.
     */
    public Map<Integer, Boolean> isSelecteds;
    public Handler handler;

    /**
     * Starts with a false entry for each position, so the lookup in getView finds a value for
     * every index below getCount.
     */
    private void init() {
        isSelecteds = new HashMap<>();
        for (int i = 0; i < mListDatas.size(); i++) {
            isSelecteds.put(i, false);
        }
    }


    /**
     * 修改选择标签字
     *
     * @param isSelecteds
     */
    public void setIsSelectdata(Map<Integer, Boolean> isSelecteds) {
        this.isSelecteds = isSelecteds;
    }


    /**
     * The starting flags come from init, not from the third argument; callers copy their flags in
     * after construction.
     */
    public LabelDouSAdapter(List<LabelAllEntity.ResponseBean.SetBean> mListDatas, Context mContext, Map<Integer, Boolean> isSelected) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        init();
    }

    public int getCount() {
        return mListDatas.size();
    }

    public LabelAllEntity.ResponseBean.SetBean getItem(int position) {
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
        holder.txt_title.setText(mListDatas.get(position).getName());

        // A selected option gets dynamic_label11 with white text, any other gets dynamic_label22
        // with the content colour; both branches set both properties so a recycled view never
        // keeps the other look.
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

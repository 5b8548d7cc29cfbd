/*
 * Binds organisation entries to myorganiztionfragment_item rows, each showing a subject name, a
 * comment count and a read count. The constructor seeds the static isSelected map with false for
 * every current index. setdata swaps the list afterwards without reseeding it. Row views are
 * reused through a ViewHolder stored as the tag.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.entity.OrganDynamicEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的--机构页面
 */
public class MyOrganiztionFragmentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<OrganDynamicEntity.ResponseBean> mListDatas;
    private Context mContext;
    /**
     * Static and shared across instances; each constructor call rebuilds it.
     */
    public static Map<Integer, Boolean> isSelected;

    private void init() {
        isSelected = new HashMap<>();
        for (int i = 0; i < mListDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Replaces the list reference only; isSelected keeps the earlier keys.
     */
    public void setdata(List<OrganDynamicEntity.ResponseBean> data){
        this.mListDatas = data;
    }
    public MyOrganiztionFragmentAdapter(List<OrganDynamicEntity.ResponseBean> mListDatas,
                                        Context mContext) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        init();
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    /**
     * Declared to return Object, so callers must cast to the entry type.
     */
    @Override
    public Object getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.myorganiztionfragment_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            // The detail view is looked up but never given text here, so it shows whatever the
            // layout holds.
            holder.ditail = (TextView) convertView.findViewById(R.id.txt_detail);
            holder.keep = (TextView) convertView.findViewById(R.id.txt_keep);
            holder.people = (TextView) convertView.findViewById(R.id.txt_people);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(mListDatas.get(position).getSubName());
        // Appending "" makes the count a String. Passing a bare int to setText would instead be
        // read as a string resource id.
        holder.keep.setText(mListDatas.get(position).getMsgCommentCount()+"");
        holder.people.setText(mListDatas.get(position).getReadCount()+"");

        return convertView;
    }

    class ViewHolder {
        public TextView title;
        public TextView ditail;
        public TextView keep;
        public TextView people;
    }

}

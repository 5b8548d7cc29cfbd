/*
 * Shows search-result subjects, one row each with title, content and counts for reads and
 * opinions. On every bind the row hides its keep block and suggestion text. The static isSelected
 * map gets one false entry per row when the adapter is created.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.entity.SearchResultEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListTopicAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<SearchResultEntity.ResponseBean.SubjectsBean> mListDatas;
    /**
     * Static, so it is shared by all instances and rebuilt by each constructor call.
     */
    public static Map<Integer, Boolean> isSelected;
    public Handler handler;

    /**
     * One false flag per subject; an empty list leaves the map empty.
     */
    private void init() {
        isSelected = new HashMap<>();
        for (int i = 0; i < mListDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }


    /**
     * Replaces the subject list but leaves isSelected sized for the previous list.
     */
    public void setdata(List<SearchResultEntity.ResponseBean.SubjectsBean> mListDatas) {
        this.mListDatas = mListDatas;
    }

    public ListTopicAdapter(List<SearchResultEntity.ResponseBean.SubjectsBean> mListDatas, Context mContext, Handler handler) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        this.handler = handler;
        init();
    }

    public int getCount() {
        return mListDatas.size();
    }

    /**
     * Returns the SubjectsBean at that index typed as Object, so callers have to cast it.
     */
    public Object getItem(int position) {
        return mListDatas.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        public TextView title;
        public TextView ditail;
        public TextView see;
        public TextView people;
        public TextView keep;
        public TextView sugg;
        public LinearLayout ln_keep;
    }

    /**
     * 修改UI
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.listtopic, null);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.ditail = (TextView) convertView.findViewById(R.id.txt_detail);
            holder.see = (TextView) convertView.findViewById(R.id.txt_see);
            holder.people = (TextView) convertView.findViewById(R.id.txt_people);
            holder.keep = (TextView) convertView.findViewById(R.id.txt_keep);
            holder.sugg = (TextView) convertView.findViewById(R.id.txt_sugg);
            holder.ln_keep = (LinearLayout) convertView.findViewById(R.id.ln_keep);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both views are hidden on every bind, not only when inflating, so a recycled row always
        // starts with them hidden.
        holder.ln_keep.setVisibility(View.GONE);
        holder.sugg.setVisibility(View.GONE);
        holder.title.setText(mListDatas.get(position).getTitle());
        holder.ditail.setText(mListDatas.get(position).getContent());
        // Counts join the number and label with no space, so 30 reads shows as 30看过 and 5 messages
        // as 5意见.
        holder.see.setText(mListDatas.get(position).getReadTotal() + "看过");
        holder.people.setText(mListDatas.get(position).getMessageTotal() + "意见");
        return convertView;
    }
}

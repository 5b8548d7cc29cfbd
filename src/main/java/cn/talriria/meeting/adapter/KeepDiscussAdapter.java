/*
 * Lists discussion topics with title, content, view count and opinion count. Each row has two
 * tappable fields that post to the handler with the row position in arg1: keep sends what 0 and
 * sugg sends what 1, so the handler tells them apart by what. The see area is made visible and the
 * sugg field hidden on each bind, so a recycled view always starts from the same state.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.entity.KeepDiscuss;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeepDiscussAdapter extends BaseAdapter {
    private Context mContext;
    private List<KeepDiscuss.ResponseBean> mListDatas;
    private LayoutInflater inflater;
    /**
     * Static; each constructor refills it with one false per topic, replacing it for every
     * instance.
     */
    public static Map<Integer, Boolean> isSelected;
    public Handler handler;

    private void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mListDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Only swaps the list; nothing here redraws the view, and isSelected keeps the size from
     * construction.
     */
    public void setdata(List<KeepDiscuss.ResponseBean> listDatas) {
        this.mListDatas = listDatas;
    }

    public KeepDiscussAdapter(List<KeepDiscuss.ResponseBean> listDatas, Context context, Handler handler) {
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
    public Object getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so an id passed to click callbacks cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.keeptopic_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.ditail = (TextView) convertView.findViewById(R.id.txt_detail);
            holder.see = (TextView) convertView.findViewById(R.id.txt_see);
            holder.people = (TextView) convertView.findViewById(R.id.txt_people);
            holder.keep = (TextView) convertView.findViewById(R.id.txt_keep);
            holder.sugg = (TextView) convertView.findViewById(R.id.txt_sugg);
            holder.txt_see = (TextView) convertView.findViewById(R.id.txt_see);
            holder.txt_people = (TextView) convertView.findViewById(R.id.txt_people);
            holder.ln_see = (LinearLayout) convertView.findViewById(R.id.ln_see);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.ln_see.setVisibility(View.VISIBLE);
        // While sugg is GONE it takes no taps, so its what 1 listener below fires only if the
        // field is made visible.
        holder.sugg.setVisibility(View.GONE);
        holder.title.setText(mListDatas.get(position).getTitle());

        holder.ditail.setText(mListDatas.get(position).getContent());
        // Each count is joined to a fixed suffix, so a read count of 12 shows as "12 看过".
        holder.see.setText(mListDatas.get(position).getReadCount() + " 看过");
        holder.people.setText(mListDatas.get(position).getMsgCount() + " 意见");

        // Listeners are replaced on each bind so the captured position matches the row now shown.
        // The handler must be non-null when a field is tapped.
        holder.keep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message ms = new Message();
                ms.arg1 = position;
                ms.what = 0;
                handler.sendMessage(ms);
            }

        });
        holder.sugg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message ms = new Message();
                ms.arg1 = position;
                ms.what = 1;
                handler.sendMessage(ms);
            }

        });
        return convertView;
    }

    class ViewHolder {
        public TextView title;
        public TextView ditail;
        public TextView see;
        public TextView people;
        public TextView keep;
        public TextView sugg;
        public TextView txt_see;
        public TextView txt_people;
        public LinearLayout ln_see;
    }
}

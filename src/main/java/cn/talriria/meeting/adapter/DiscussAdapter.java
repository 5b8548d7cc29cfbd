/*
 * Binds DisHotEntity.ResponseBean.SubjectSetBean subjects to discussion_item rows. Taps on a row's
 * sugg view reach the caller's Handler as message what 55, with the position in arg1. The
 * constructor keeps the list, context, handler and tradename, and resets the shared static
 * isSelected map to false for each position. getView reads the subject at the row's position for
 * the avatar, pusher, type name, title, content and the two totals.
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
import cn.talriria.meeting.entity.DisHotEntity;
import cn.talriria.meeting.widget.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscussAdapter extends BaseAdapter {
    private List<DisHotEntity.ResponseBean.SubjectSetBean> mListDatas;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * This map is static and rebuilt by every constructor call, so all instances share the flags
     * sized to the newest list.
     */
    public static Map<Integer, Boolean> isSelected;
    public Handler handler;
    String tradename;

    /**
     * 初始化选中状态
     */
    private void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mListDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Replaces the list without notifying the view or resizing isSelected.
     */
    public void setdata(List<DisHotEntity.ResponseBean.SubjectSetBean> mListDatas) {
        this.mListDatas = mListDatas;
    }
    public DiscussAdapter(List<DisHotEntity.ResponseBean.SubjectSetBean> mListDatas, Context mContext, Handler handler, String tradename) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        this.handler = handler;
        this.tradename = tradename;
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
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates discussion_item only when no recycled row is given, and caches its views in a
        // ViewHolder set as the tag. ln_titletop is looked up here, but getView does not change
        // it.
        if (null == convertView) {
            holder = new ViewHolder();
            this.inflater = LayoutInflater.from(this.mContext);
            convertView = this.inflater.inflate(R.layout.discussion_item,null);
            holder.ln_titletop = (LinearLayout) convertView.findViewById(R.id.ln_titletop);
            holder.tracename = (TextView) convertView.findViewById(R.id.txt_tradename);
            holder.trade = (TextView) convertView.findViewById(R.id.txt_trade);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.ditail = (TextView) convertView.findViewById(R.id.txt_detail);
            holder.see = (TextView) convertView.findViewById(R.id.txt_see);
            holder.people = (TextView) convertView.findViewById(R.id.txt_people);
            holder.sugg = (TextView) convertView.findViewById(R.id.txt_sugg);
            holder.img_user = (CircleImageView) convertView.findViewById(R.id.img_user);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String imgpath = mListDatas.get(position).getPhoto();
        // Loads the avatar into the CircleImageView with full disk caching, and shows icon_photo_a
        // when loading fails.
        Glide.with(mContext).load(imgpath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_photo_a)
                .into(holder.img_user);
        holder.tracename.setText(mListDatas.get(position).getPushUser());
        holder.trade.setText(mListDatas.get(position).getTypeName() + "");
        holder.title.setText(mListDatas.get(position).getTitle() + "");
        holder.ditail.setText(mListDatas.get(position).getContent());
        // Each total gets a suffix. For example, 12 from getRecordTotal gives "12看过" (12 viewed),
        // and 3 from getMessageTotal gives "3意见" (3 opinions).
        holder.see.setText(mListDatas.get(position).getRecordTotal() + "看过");
        holder.people.setText(mListDatas.get(position).getMessageTotal() + "意见");

        // The listener is set on every bind with the row's final position, so a recycled row posts
        // the position it shows now.
        holder.sugg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message ms = new Message();
                ms.arg1 = position;
                ms.what = 55;
                handler.sendMessage(ms);

            }
        });

        return convertView;
    }

    class ViewHolder {
        public CircleImageView img_user;
        public TextView title,ditail,see,people,trade,tracename,sugg;
        public LinearLayout ln_titletop;
    }
}

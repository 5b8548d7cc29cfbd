/*
 * Binds TopTuiEntity.ResponseBean subjects to the same discussion_item layout used for discussion
 * lists. A tap on a row's sugg view sends what 55 with the position in arg1 to the caller's
 * Handler. The constructor stores the list, context, handler and tradename, and rebuilds the
 * static isSelected map with false for every position. getView takes the entry at its position and
 * fills the avatar, pusher, type name, title, content, view total and opinion total.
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
import cn.talriria.meeting.entity.TopTuiEntity;
import cn.talriria.meeting.widget.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscussHotAdapter extends BaseAdapter {
    private List<TopTuiEntity.ResponseBean> mListDatas;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * This map is static, so each new DiscussHotAdapter replaces it and all instances see the
     * flags of the latest list.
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
     * Swaps the list only. Neither the view nor isSelected is updated here.
     */
    public void setdata(List<TopTuiEntity.ResponseBean> mListDatas) {
        this.mListDatas = mListDatas;
    }
    public DiscussHotAdapter(List<TopTuiEntity.ResponseBean> mListDatas, Context mContext, Handler handler, String tradename) {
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
        // A constant 0 is returned for every position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row layout is inflated only when convertView is null. Its views go into a ViewHolder
        // kept as the tag, so recycled rows skip the findViewById calls.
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
        // The avatar is loaded with full disk caching, and icon_photo_a appears if loading fails.
        Glide.with(mContext).load(imgpath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_photo_a)
                .into(holder.img_user);
        holder.tracename.setText(mListDatas.get(position).getPushUser());
        holder.trade.setText(mListDatas.get(position).getTypeName() + "");
        holder.title.setText(mListDatas.get(position).getTitle() + "");
        holder.ditail.setText(mListDatas.get(position).getContent() );
        // Here the suffix has a leading space, so 12 gives "12 看过" and 3 gives "3 意见".
        holder.see.setText(mListDatas.get(position).getRecordTotal() + " 看过");
        holder.people.setText(mListDatas.get(position).getMessageTotal() + " 意见");
        // The listener is replaced on each bind with the final position captured, so a reused row
        // posts the entry it now displays.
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

/*
 * Binds a list of PingListEntity.ResponseBean entries to review_item rows and forwards taps to a
 * Handler supplied by the caller. The constructor stores the list, context, handler, uid and type,
 * then fills the static isSelected map with one false flag per position. getView reads the entry
 * at the row's position, fills the avatar, name, content, time and count, and switches the reply
 * widgets on the entry's getType value. Clicks post a Message whose what names the tapped control
 * and whose arg1 holds the position, so the handler can look the entry up with getItem.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.entity.PingListEntity;
import cn.talriria.meeting.utils.DateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogAdapter extends BaseAdapter {
    private List<PingListEntity.ResponseBean> mListDatas;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * This map is static, so every DialogAdapter shares it and each constructor call replaces it.
     * It is keyed by position and holds false for 0 to size-1 of the constructor's list.
     */
    public static Map<Integer, Boolean> isSelected;
    public Handler handler;
    /**
     * Compared with "0" in getView. With "0", the 查看对话 link is shown on getType 3 entries; any
     * other value hides it. The constructor overwrites this default, and a null passed there
     * throws when such a row is drawn.
     */
    String type = "0";
    String uid;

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
     * Only swaps the backing list. No notify call is made here, and isSelected keeps the size of
     * the first list.
     */
    public void setdata(List<PingListEntity.ResponseBean> mListDatas) {
        this.mListDatas = mListDatas;
    }


    public DialogAdapter(List<PingListEntity.ResponseBean> mListDatas, Context mContext, Handler handler, String uid, String type) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        this.handler = handler;
        this.uid = uid;
        this.type = type;
        init();
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public PingListEntity.ResponseBean getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    class ViewHolder {
        public ImageView img_user;
        public TextView ditail;
        public TextView txt_name,txt_rename,txt_reordial,txt_reply,time;
        public TextView zan;
        public LinearLayout ln_isreplay,ln_goreplay;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated once
        // and its views are cached in a ViewHolder on the tag. Later calls reuse that holder.
        if (null == convertView) {
            holder = new ViewHolder();
            this.inflater = LayoutInflater.from(this.mContext);
            convertView = this.inflater.inflate(R.layout.review_item,null);
            holder.img_user = (ImageView) convertView.findViewById(R.id.img_user);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_rename = (TextView) convertView.findViewById(R.id.txt_rename);
            holder.ditail = (TextView) convertView.findViewById(R.id.txt_detail);
            holder.zan = (TextView) convertView.findViewById(R.id.txt_zan);
            holder.txt_reordial = (TextView) convertView.findViewById(R.id.txt_reordial);
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_reply = (TextView) convertView.findViewById(R.id.txt_reply);
            holder.ln_isreplay = (LinearLayout) convertView.findViewById(R.id.ln_isreplay);
            holder.ln_goreplay = (LinearLayout) convertView.findViewById(R.id.ln_goreplay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String imgpath = mListDatas.get(position).getPhoto();
        // Glide shows a 10% size thumbnail first, skips the fade, caches on disk and falls back to
        // icon_photo_b when loading fails.
        Glide.with(mContext).load(imgpath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_photo_b)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(holder.img_user);
        holder.txt_name.setText(mListDatas.get(position).getName() + "");
        holder.ditail.setText(mListDatas.get(position).getContent() + "");
        long times = mListDatas.get(position).getCreateDate();
        String mtime = DateUtils.convertTimeToFormat(times);
        holder.time.setText(mtime);
        // Appending "" turns the count into a String, so setText treats it as text rather than as
        // a string resource id.
        holder.zan.setText(mListDatas.get(position).getCountTotal() + "");
        if (mListDatas.get(position).getType() == 3) {
            // Hides the reply entry for the current user's own entries and shows it on the others;
            // uid must be set and getUserId non-null or this throws.
            if(mListDatas.get(position).getUserId().equals(uid)){
                holder.ln_goreplay.setVisibility(View.GONE);
            }else{
                holder.ln_goreplay.setVisibility(View.VISIBLE);
            }
            holder.ln_isreplay.setVisibility(View.VISIBLE);
            holder.txt_rename.setText(mListDatas.get(position).getReUser() + "");
            holder.txt_reordial.setText("查看对话");
            if(type.equals("0")){
                holder.txt_reordial.setVisibility(View.VISIBLE);
            }else{
                holder.txt_reordial.setVisibility(View.GONE);
            }
        } else {
            holder.ln_goreplay.setVisibility(View.GONE);
            holder.ln_isreplay.setVisibility(View.GONE);
            holder.txt_reordial.setText("查看回复");
            holder.txt_reordial.setVisibility(View.VISIBLE);
        }
        // Listeners are set on every bind with the final position captured, so a recycled row
        // reports the entry it shows now. A tap on reply posts what 77.
        holder.txt_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message ms = new Message();
                ms.what = 77;
                ms.arg1 = position;
                handler.sendMessage(ms);
            }
        });
        holder.txt_reordial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read again at click time. getType 3 posts what 88 and any other type
                // posts what 99, both with the position in arg1.
                if (mListDatas.get(position).getType() == 3) {
                    Message ms = new Message();
                    ms.what = 88;
                    ms.arg1 = position;
                    handler.sendMessage(ms);
                } else {
                    Message ms = new Message();
                    ms.what = 99;
                    ms.arg1 = position;
                    handler.sendMessage(ms);
                }

            }
        });
        return convertView;
    }
}

/*
 * Binds comment entries to rows showing the commenter's photo, name, text, time and like count.
 * Reply entries also show the name of the user replied to. Clicks are not handled here: the reply
 * and view links post Message objects carrying the row position to the Handler given at
 * construction. The code owning that handler resolves the position against its own list. Names get
 * a suffix when their id matches the id from BaseApplication, while the uid passed in decides
 * whether a row's go-to-reply area is hidden.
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
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.entity.PingListEntity;
import cn.talriria.meeting.utils.DateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewAdapter extends BaseAdapter {
    private Context mContext;
    public Handler handler;
    private LayoutInflater inflater;
    private List<PingListEntity.ResponseBean> mListDatas;
    public static Map<Integer, Boolean> isSelected;
    /**
     * Compared with the user id of each entry that is not type 3. A match hides that row's
     * go-to-reply area.
     */
    String uid;

    private void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mListDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Replaces the list without rebuilding isSelected or notifying the view. The handler side must
     * index the same list so that positions sent in messages still match.
     */
    public void setdata(List<PingListEntity.ResponseBean> mListDatas) {
        this.mListDatas = mListDatas;
    }

    public ReviewAdapter(List<PingListEntity.ResponseBean> mListDatas, Context mContext, Handler handler, String uid) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        this.handler = handler;
        this.uid = uid;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.review_item, null);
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
        String imgpath = mListDatas.get(position).getPhoto();
        // Loads the photo with full disk caching, shows a 10% scale thumbnail first, falls back to
        // the default photo drawable on error, and shows the result without animation.
        Glide.with(mContext).load(imgpath).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_photo_b).dontAnimate().thumbnail(0.1f).into(holder.img_user);
        // getUserId must be non-null because equals is called on it. A match with
        // BaseApplication's id appends the suffix to the name.
        if (mListDatas.get(position).getUserId().equals(BaseApplication.getUserid())) {
            holder.txt_name.setText(mListDatas.get(position).getName() + "(作者)");
        } else {
            holder.txt_name.setText("" + mListDatas.get(position).getName());
        }

        holder.ditail.setText("" + mListDatas.get(position).getContent());
        long times = mListDatas.get(position).getCreateDate();
        String mtime = DateUtils.convertTimeToFormat(times);
        holder.time.setText(mtime);
        holder.zan.setText("" + mListDatas.get(position).getCountTotal());
        // Type 3 entries fill the replied-to name with the same suffix rule, show the reply block
        // and the go-to-reply area, and set the view-conversation link text.
        if (mListDatas.get(position).getType() == 3) {
            if (mListDatas.get(position).getReUserId().equals(BaseApplication.getUserid())) {
                holder.txt_rename.setText(mListDatas.get(position).getReUser() + "(作者)");
            } else {
                holder.txt_rename.setText("" + mListDatas.get(position).getReUser());
            }

            holder.ln_isreplay.setVisibility(View.VISIBLE);
            holder.ln_goreplay.setVisibility(View.VISIBLE);
            holder.txt_reordial.setText("查看对话");
        } else {
            // For other types, the row whose user matches uid loses the go-to-reply area and any
            // other row shows it. Every such row hides the reply block and gets the view-replies
            // link text.
            if (mListDatas.get(position).getUserId().equals(uid)) {
                holder.ln_goreplay.setVisibility(View.GONE);
            } else {
                holder.ln_goreplay.setVisibility(View.VISIBLE);
            }
            holder.ln_isreplay.setVisibility(View.GONE);
            holder.txt_reordial.setText("查看回复");

        }
        // Listeners are set on every bind, so a recycled view's click reports the current position
        // rather than the one it was first created for.
        holder.txt_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message ms = new Message();
                ms.what = 77;
                ms.arg1 = position;
                // Code 77 identifies the reply link, and arg1 carries the position. handler must
                // be non-null.
                handler.sendMessage(ms);
            }
        });
        holder.txt_reordial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is read again at click time. Type 3 entries send code 88 and all others
                // send 99, each with the position in arg1.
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


    class ViewHolder {
        public ImageView img_user;
        public TextView txt_name;
        public TextView ditail;
        public TextView zan;
        public TextView time;
        public TextView txt_reply;
        public TextView txt_reordial;
        public LinearLayout ln_isreplay;
        public LinearLayout ln_goreplay;
        public TextView txt_rename;
    }


}

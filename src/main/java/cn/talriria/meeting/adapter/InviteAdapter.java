/*
 * Lists users with photo and name, each with a button whose label depends on the flag given at
 * construction. Tapping the button sends a message with what 22 and the row position to the
 * handler, leaving the action to whoever owns that handler. The static isSelected map is only
 * filled with one false per row at construction.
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
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.entity.MyMeKeep;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyMeKeep.ResponseBean> mListDatas;
    private LayoutInflater inflater;
    /**
     * Static, so the init of the most recently constructed InviteAdapter sets the map that every
     * instance shares.
     */
    public static Map<Integer, Boolean> isSelected;
    boolean inviteflag = false;
    public Handler handler;

    public InviteAdapter(List<MyMeKeep.ResponseBean> listDatas, Context context, boolean flag, Handler handler) {
        this.mListDatas = listDatas;
        this.mContext = context;
        this.inviteflag = flag;
        this.handler = handler;
        init();
    }

    private void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mListDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Only swaps the list; nothing here redraws the view, and isSelected keeps its old size.
     */
    public void setdata(List<MyMeKeep.ResponseBean> listDatas) {
        this.mListDatas = listDatas;
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public MyMeKeep.ResponseBean getItem(int position) {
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
            convertView = inflater.inflate(R.layout.invite_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_user);
            holder.trade = (TextView) convertView.findViewById(R.id.txt_trade);
            holder.name = (TextView) convertView.findViewById(R.id.txt_username);
            holder.txt_invite = (TextView) convertView.findViewById(R.id.txt_invite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String imgpath = mListDatas.get(position).getPhoto();
        // Glide loads the photo path, caches every form on disk, first shows a thumbnail at a
        // tenth of the size, falls back to icon_photo_b on error and skips the fade-in animation.
        Glide.with(mContext)
                .load(imgpath)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_photo_b).dontAnimate().thumbnail(0.1f)
                .into(holder.image);
        holder.name.setText(mListDatas.get(position).getName());
        // inviteflag is fixed at construction, so every row shows the same one of the two labels.
        if (inviteflag) {
            holder.txt_invite.setText("邀请");
        } else {
            holder.txt_invite.setText("聊天");
        }
        // Replaced on every bind so a recycled row reports its current position. The handler must
        // be non-null when the button is tapped.
        holder.txt_invite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message ms = new Message();
                ms.arg1 = position;
                ms.what = 22;
                handler.sendMessage(ms);
            }

        });
        return convertView;
    }

    class ViewHolder {
        public ImageView image;
        public TextView trade;
        public TextView name;
        public TextView txt_invite;
    }
}

/*
 * Lists kept users, showing each one's photo, name and remarks text. No listeners are attached,
 * and the constructor does not assign the handler field. The static isSelected map is filled with
 * one false per row at construction.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.entity.KeepUserEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeepUserAdapter extends BaseAdapter {
    private Context mContext;
    private List<KeepUserEntity.ResponseBean> mListDatas;
    private LayoutInflater inflater;
    /**
     * Static; each new KeepUserAdapter replaces the map shared by all instances.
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
     * Only swaps the list; nothing here redraws the view or resizes isSelected.
     */
    public void setdata(List<KeepUserEntity.ResponseBean> listDatas) {
        this.mListDatas = listDatas;
    }

    public KeepUserAdapter(List<KeepUserEntity.ResponseBean> listDatas, Context context) {
        this.mListDatas = listDatas;
        this.mContext = context;
        init();
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public KeepUserEntity.ResponseBean getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.mykeep_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_user);
            holder.img_star1 = (ImageView) convertView.findViewById(R.id.img_star1);
            holder.img_star2 = (ImageView) convertView.findViewById(R.id.img_star2);
            holder.trade = (TextView) convertView.findViewById(R.id.txt_trade);
            holder.name = (TextView) convertView.findViewById(R.id.txt_username);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String imgpath = mListDatas.get(position).getPhoto();
        // Glide caches every form on disk, shows a tenth-size thumbnail first, uses icon_photo_b
        // when loading fails and does not animate. Loading into the recycled holder.image replaces
        // the request of the row the view showed before.
        Glide.with(mContext)
                .load(imgpath)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_photo_b).dontAnimate().thumbnail(0.1f)
                .into(holder.image);
        holder.name.setText(mListDatas.get(position).getName());
        // The remarks text goes into the txt_trade view.
        holder.trade.setText(mListDatas.get(position).getUserRemarks());
        return convertView;
    }

    class ViewHolder {
        public ImageView image;
        public ImageView img_star1;
        public ImageView img_star2;
        public TextView trade;
        public TextView name;
    }
}

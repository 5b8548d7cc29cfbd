/*
 * Binds organisation user entries to the same mykeep_item layout used for saved users, showing a
 * photo, a name and a job. The constructor keeps the list, context and handler and seeds the
 * static isSelected map with false per index. setdata swaps the list without reseeding the map.
 * Rows are recycled through a ViewHolder stored as the tag.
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
import cn.talriria.meeting.entity.OrganGoodUser;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganDynamicUserAdapter extends BaseAdapter {

    private List<OrganGoodUser.ResponseBean> mListDatas;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Static, so one map serves every instance and is rebuilt by each constructor call.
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
     * Replaces the list reference only; isSelected is left as built.
     */
    public void setdata(List<OrganGoodUser.ResponseBean> data){
        this.mListDatas = data;
    }
    public OrganDynamicUserAdapter(List<OrganGoodUser.ResponseBean> mListDatas,
                                   Context mContext,Handler handler) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        this.handler = handler;
        init();
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public OrganGoodUser.ResponseBean getItem(int position) {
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
            // This uses the same layout as the saved-users list, so it relies on the same view
            // ids.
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

        // Glide loads the photo path. On failure it shows icon_photo_b, and all cache variants are
        // kept on disk.
        Glide.with(mContext).load(imgpath)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_photo_b)
                .dontAnimate().thumbnail(0.1f).into(holder.image);

        holder.name.setText(mListDatas.get(position).getName());
        // The job text fills the view held in the trade field.
        holder.trade.setText(mListDatas.get(position).getJob());

        return convertView;
    }

    class ViewHolder {
        public TextView name;
        public TextView trade;
        public ImageView image;
        public ImageView img_star1;
        public ImageView img_star2;
    }

}

/*
 * Binds user entries to mykeep_item rows, each showing a photo loaded by Glide, a name and a
 * remarks line. The constructor stores the list and context and fills the shared static isSelected
 * map with false per index. setdata replaces the list without rebuilding that map. Rows are
 * recycled through a ViewHolder kept in the view's tag.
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
import cn.talriria.meeting.entity.MyKeepMeEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 我的	---收藏我的
 */
public class MyMeKeepAdapter extends BaseAdapter {

    private List<MyKeepMeEntity.ResponseBean> mListDatas;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Static, so all instances share one map, and each constructor call replaces it.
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
     * Only swaps the reference: isSelected is not reseeded, and no redraw is triggered here.
     */
    public void setdata(List<MyKeepMeEntity.ResponseBean> data){
        this.mListDatas = data;
    }
    public MyMeKeepAdapter(List<MyKeepMeEntity.ResponseBean> mListDatas,
                           Context mContext) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        init();
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public MyKeepMeEntity.ResponseBean getItem(int position) {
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
            convertView = inflater.inflate(R.layout.mykeep_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_user);
            // Both star views are looked up, but getView never changes them, so they keep whatever
            // state the layout gives them.
            holder.img_star1 = (ImageView) convertView.findViewById(R.id.img_star1);
            holder.img_star2 = (ImageView) convertView.findViewById(R.id.img_star2);

            holder.trade = (TextView) convertView.findViewById(R.id.txt_trade);
            holder.name = (TextView) convertView.findViewById(R.id.txt_username);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The photo path goes straight to Glide. If loading fails, icon_photo_b is shown, and
        // DiskCacheStrategy.ALL keeps both the source and the resized images on disk.
        String imgpath = mListDatas.get(position).getPhoto();

        Glide.with(mContext).load(imgpath)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_photo_b)
                .dontAnimate().thumbnail(0.1f).into(holder.image);

        holder.name.setText(mListDatas.get(position).getName());
        // The user's remarks fill the view held in the trade field.
        holder.trade.setText(mListDatas.get(position).getUserRemarks());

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

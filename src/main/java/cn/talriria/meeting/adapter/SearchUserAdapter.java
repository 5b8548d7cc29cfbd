/*
 * Lists user search results with a photo and a name per row, using the mykeep_item row layout. The
 * ViewHolder caches five views, looked up once per newly inflated row. Each bind loads the photo
 * through Glide and sets the name, leaving the star images and trade text as the layout defines
 * them. On construction, the static isSelected map gets one false entry per result, and it is
 * shared by every SearchUserAdapter instance.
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
import cn.talriria.meeting.entity.SearchResultEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUserAdapter extends BaseAdapter {
    private Context mContext;
    public Handler handler;
    private LayoutInflater inflater;
    private List<SearchResultEntity.ResponseBean.UsersBean> mListDatas;
    public static Map<Integer, Boolean> isSelected;

    private void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mListDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Replaces the list only. isSelected keeps its old size, and the list view is not notified, so
     * callers must call notifyDataSetChanged.
     */
    public void setdata(List<SearchResultEntity.ResponseBean.UsersBean> mListDatas) {
        this.mListDatas = mListDatas;
    }

    /**
     * Takes no Handler, so the public handler field stays null unless it is set from outside.
     */
    public SearchUserAdapter(List<SearchResultEntity.ResponseBean.UsersBean> mListDatas, Context mContext) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        init();
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public SearchResultEntity.ResponseBean.UsersBean getItem(int position) {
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
        // Glide loads the photo with full disk caching and a 10% thumbnail, and shows the default
        // photo drawable if the load fails.
        Glide.with(mContext).load(imgpath).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_photo_b).dontAnimate().thumbnail(0.1f).into(holder.image);
        holder.name.setText(mListDatas.get(position).getName());
        mListDatas.get(position).getUserType();
        return convertView;
    }

    class ViewHolder {
        public ImageView image;
        public TextView name;
        public ImageView img_star1;
        public TextView trade;
        public ImageView img_star2;
    }


}

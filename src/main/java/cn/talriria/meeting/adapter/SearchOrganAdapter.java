/*
 * Lists organization search results, one row per entry with its name, its remarks and a round
 * photo loaded through Glide. Rows reuse views through a ViewHolder kept in the view's tag. Every
 * bind rewrites all three views, so a recycled row shows nothing left over from its previous
 * entry. The static isSelected map gets one false entry per result on construction and is shared
 * by, and replaced by, every SearchOrganAdapter instance.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.entity.SearchResultEntity;
import cn.talriria.meeting.widget.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchOrganAdapter extends BaseAdapter {
    private Context mContext;
    public Handler handler;
    private LayoutInflater inflater;
    private List<SearchResultEntity.ResponseBean.OrgasBean> mListDatas;
    public static Map<Integer, Boolean> isSelected;

    private void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mListDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Swaps the results without rebuilding isSelected or refreshing the list, so call
     * notifyDataSetChanged afterwards.
     */
    public void setdata(List<SearchResultEntity.ResponseBean.OrgasBean> mListDatas) {
        this.mListDatas = mListDatas;
    }

    public SearchOrganAdapter(List<SearchResultEntity.ResponseBean.OrgasBean> mListDatas, Context mContext) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        this.handler = handler;
        init();
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    /**
     * Declared to return Object, so callers must cast the result to the OrgasBean type.
     */
    @Override
    public Object getItem(int position) {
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
            convertView = inflater.inflate(R.layout.listorganization, null);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.ditail = (TextView) convertView.findViewById(R.id.txt_detail);
            holder.img_circle = (CircleImageView) convertView.findViewById(R.id.img_circle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(mListDatas.get(position).getName());
        holder.ditail.setText(mListDatas.get(position).getRemarks());
        String imgpath = mListDatas.get(position).getPhoto();
        // Uses full disk caching, shows a 10% thumbnail first, falls back to the default photo
        // drawable on failure, and skips the load animation.
        Glide.with(mContext).load(imgpath).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_photo_b).dontAnimate().thumbnail(0.1f).into(holder.img_circle);


        return convertView;
    }


    class ViewHolder {
        public TextView title;
        public TextView ditail;
        public CircleImageView img_circle;
    }


}

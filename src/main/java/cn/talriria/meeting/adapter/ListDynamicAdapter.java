/*
 * Shows a feed of dynamic entries, each row with the entry's photo loaded by Glide, its subject
 * name and two counters. Rows whose getStanSub is "3" also show the author's name, an 发表了意见 label,
 * a formatted time and 赞同 and 评论 counts. Any other value shows 看过 and 意见 counts. The static
 * isSelected map is filled with one false entry per row when the adapter is created.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.entity.OrganDynamicEntity;
import cn.talriria.meeting.utils.DateUtils;
import cn.talriria.meeting.widget.TagListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListDynamicAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<OrganDynamicEntity.ResponseBean> mListDatas;
    /**
     * Static, so all instances share it, and each constructor call replaces it with a new map
     * sized to its list.
     */
    public static Map<Integer, Boolean> isSelected;
    public Handler handler;

    private void init() {
        isSelected = new HashMap<>();
        for (int i = 0; i < mListDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }


    /**
     * Replaces the list without resizing isSelected.
     */
    public void setdata(List<OrganDynamicEntity.ResponseBean> mListDatas) {
        this.mListDatas = mListDatas;
    }

    public ListDynamicAdapter(List<OrganDynamicEntity.ResponseBean> mListDatas, Context mContext) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        init();
    }

    public int getCount() {
        return mListDatas.size();
    }

    public OrganDynamicEntity.ResponseBean getItem(int position) {
        return mListDatas.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        public TextView title;
        public TextView ditail;
        public TextView zan;
        public TextView ping;
        public TextView time;
        public TextView name;
        public ImageView image;
        LinearLayout ln_sugg;
        TagListView tagview;
        public TextView txt_zanorsugg;
    }

    /**
     * 修改UI
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.organdynamic_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_user);
            holder.txt_zanorsugg = (TextView) convertView.findViewById(R.id.txt_zanorsugg);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.ditail = (TextView) convertView.findViewById(R.id.txt_detail);
            holder.zan = (TextView) convertView.findViewById(R.id.txt_zan);
            holder.name = (TextView) convertView.findViewById(R.id.txt_username);
            holder.ping = (TextView) convertView.findViewById(R.id.txt_ping);
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.tagview = (TagListView) convertView.findViewById(R.id.tagview);
            holder.ln_sugg = (LinearLayout) convertView.findViewById(R.id.ln_sugg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Glide replaces any earlier load on the recycled ImageView and shows icon_photo_b if
        // loading fails. A thumbnail at 0.1 of full size shows first, and both source and resized
        // images are cached on disk.
        String imgpath = mListDatas.get(position).getPhoto();
        Glide.with(mContext)
                .load(imgpath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_photo_b)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(holder.image);

        // getStanSub must not be null here or equals throws; only the exact string "3" takes this
        // branch.
        if (mListDatas.get(position).getStanSub().equals("3")) {
            // ln_sugg visibility is set in both branches so a recycled row does not keep the other
            // kind's layout.
            holder.ln_sugg.setVisibility(View.VISIBLE);
            holder.txt_zanorsugg.setText("发表了意见");
            holder.name.setText(mListDatas.get(position).getUserName());
            long times = mListDatas.get(position).getCreateDate();
            // createDate is a long passed to DateUtils for display text.
            String mtime = DateUtils.convertTimeToFormat(times);
            holder.time.setText(mtime);
            holder.title.setText(mListDatas.get(position).getSubName());
            // Counts are shown as the number followed directly by the label, for example 12赞同 and
            // 4评论.
            holder.zan.setText(mListDatas.get(position).getMsgPraiseCount() + "赞同");
            holder.ping.setText(mListDatas.get(position).getMsgCommentCount() + "评论");
        } else {
            // A topic row has no author: the author block (name, 发表了意见 and time) is hidden.
            holder.ln_sugg.setVisibility(View.GONE);
            holder.title.setText(mListDatas.get(position).getSubName());
            holder.zan.setText(mListDatas.get(position).getReadCount() + "看过");
            holder.ping.setText(mListDatas.get(position).getMsgCommentCount() + "意见");
        }


        return convertView;
    }


}

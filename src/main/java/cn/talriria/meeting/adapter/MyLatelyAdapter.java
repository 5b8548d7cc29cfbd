/*
 * Binds a recently-viewed list to ListView rows, picking each row's icon, title and counter texts
 * from the entry's record type. The constructor stores the list, context and handler, then fills
 * the static isSelected map with false for each index. setdata later swaps in a new list without
 * touching that map. getView reuses rows through a ViewHolder kept as the view's tag. Each bind
 * first resets the parts that some types change, then runs the branch for the row's type.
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
import cn.talriria.meeting.entity.LatelyEntity;
import cn.talriria.meeting.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 我的---最近浏览页
 */
public class MyLatelyAdapter extends BaseAdapter {

    private List<LatelyEntity.ResponseBean> mListDatas;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Static, so every instance shares one map, and the most recent constructor call replaces it.
     */
    public static Map<Integer, Boolean> isSelected;
    public Handler handler;

    /**
     * Keys run from 0 to size-1 of the list at construction time. An empty list leaves the map
     * empty, and a null list throws here.
     */
    private void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mListDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Only the reference changes: isSelected keeps the keys built from the constructor's list, and
     * nothing here calls notifyDataSetChanged.
     */
    public void setdata(List<LatelyEntity.ResponseBean> data){
        this.mListDatas = data;
    }
    public MyLatelyAdapter(List<LatelyEntity.ResponseBean> mListDatas,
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
    public LatelyEntity.ResponseBean getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A new row inflates mylately_item and caches its child views in a ViewHolder set as the
        // tag. A recycled row reads that holder back, so findViewById runs once per row view.
        if (convertView == null) {

            holder = new ViewHolder();

            inflater = LayoutInflater.from(mContext);
            // Inflating with a null parent means the root's XML layout params are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.mylately_item, null);
            holder.img_user = (ImageView) convertView.findViewById(R.id.img_user);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.ditail = (TextView) convertView.findViewById(R.id.txt_detail);

            holder.ln_all = (LinearLayout) convertView.findViewById(R.id.ln_all);
            holder.ln_one = (LinearLayout) convertView.findViewById(R.id.ln_one);
            holder.ln_two = (LinearLayout) convertView.findViewById(R.id.ln_two);

            holder.txt_one = (TextView) convertView.findViewById(R.id.txt_one);
            holder.txt_two = (TextView) convertView.findViewById(R.id.txt_two);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // A recycled view may still show the counter bar or a hidden title from another type, so
        // both are reset here and only types 1 to 3 show the bar again.
        holder.ln_all.setVisibility(View.GONE);
        holder.title.setVisibility(View.VISIBLE);

        // Spaces are stripped so a value such as " 2" still matches "2". A null record type throws
        // at this call.
        String type = mListDatas.get(position).getRecordType().replace(" ","");
        // Type 1 is a person's page. The counters take the message total and the follower total,
        // so 12 and 3 give "12 意见" and " · 3 人关注".
        if (type.equals("1")) {
            Glide.with(mContext)
                    .load(R.mipmap.home_userpage).dontAnimate().thumbnail(0.1f).into(holder.img_user);
            String name = mListDatas.get(position).getName();
            if(!StringUtils.isEmpty(name)){
                holder.title.setText(name+" 的主页");
            }else{
                // The title becomes INVISIBLE; it is set VISIBLE again at the start of every bind.
                holder.title.setVisibility(View.INVISIBLE);
            }

            // The detail's visibility is not reset above, so every branch sets it itself.
            holder.ditail.setVisibility(View.GONE);

            holder.ln_all.setVisibility(View.VISIBLE);
            holder.ln_one.setVisibility(View.VISIBLE);
            holder.txt_one.setText(mListDatas.get(position).getMsgTotal()+" 意见");
            holder.ln_two.setVisibility(View.VISIBLE);
            holder.txt_two.setText(" · "+mListDatas.get(position).getFollowerTotal()+" 人关注");
        }else if (type.equals("2")){
            Glide.with(mContext)
                    .load(R.mipmap.home_institution).dontAnimate().thumbnail(0.1f).into(holder.img_user);
            holder.title.setText(mListDatas.get(position).getOrgaName() + " 的主页");

            holder.ditail.setVisibility(View.GONE);

            holder.ln_all.setVisibility(View.VISIBLE);
            holder.ln_one.setVisibility(View.VISIBLE);
            holder.txt_one.setText(mListDatas.get(position).getSubTotal()+" 议题");
            holder.ln_two.setVisibility(View.VISIBLE);
            holder.txt_two.setText(" · "+mListDatas.get(position).getFollowerTotal()+" 人关注");
        }else if (type.equals("3")){
            Glide.with(mContext)
                    .load(R.mipmap.home_question).dontAnimate().thumbnail(0.1f).into(holder.img_user);
            holder.title.setText(mListDatas.get(position).getSubTitle());

            holder.ditail.setVisibility(View.GONE);

            holder.ln_all.setVisibility(View.VISIBLE);
            holder.ln_one.setVisibility(View.VISIBLE);
            holder.txt_one.setText(mListDatas.get(position).getReadTotal()+" 看过");
            holder.ln_two.setVisibility(View.VISIBLE);
            holder.txt_two.setText(" · "+mListDatas.get(position).getMsgTotal()+" 意见");
        }else if (type.equals("4")){
            Glide.with(mContext)
                    .load(R.mipmap.home_speaker).dontAnimate().thumbnail(0.1f).into(holder.img_user);
            holder.title.setText(mListDatas.get(position).getMsgUser()+" 的回答"+mListDatas.get(position).getMsgSubTitle());
            holder.ditail.setVisibility(View.VISIBLE);
            holder.ditail.setText(mListDatas.get(position).getMsgUser()+" : "+mListDatas.get(position).getMsgContent());

            holder.ln_all.setVisibility(View.GONE);
        } else {
            // Unknown types only show the icon; the title is cleared and the detail is hidden.
            Glide.with(mContext)
                    .load(R.mipmap.icon_report).dontAnimate().thumbnail(0.1f).into(holder.img_user);
            holder.title.setText("");
            holder.ditail.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so rebinding a recycled row skips the lookups.
     */
    class ViewHolder {
        public ImageView img_user;
        public TextView title;
        public TextView ditail;

        public LinearLayout ln_all;
        public LinearLayout ln_one;
        public LinearLayout ln_two;

        public TextView txt_one;
        public TextView txt_two;

    }

}

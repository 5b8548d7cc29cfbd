/*
 * Binds DynamicEntity.ResponseBean activity entries to dynamic_list_item rows. Each row shows the
 * poster's avatar, name and formatted time, the subject and message names, the like and comment
 * counts, a verb chosen from getStanSub, and up to three tags for job, education and age. The
 * constructor stores the list, context and handler, and resets the static isSelected map to false
 * per position. Taps on the avatar and on the title post messages 55 and 66 to the handler with
 * the position in arg1, so the handler finds the entry by position.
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
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.DynamicEntity;
import cn.talriria.meeting.utils.DateUtils;
import cn.talriria.meeting.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicAdapter extends BaseAdapter {
    private List<DynamicEntity.ResponseBean> mListDatas;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * This map is static and recreated by every constructor call, so instances share one set of
     * flags.
     */
    public static Map<Integer, Boolean> isSelected;
    public Handler handler;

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
     * Replaces the list only, with no notify call and no resize of isSelected.
     */
    public void setdata(List<DynamicEntity.ResponseBean> mListDatas) {
        this.mListDatas = mListDatas;
    }

    public DynamicAdapter(List<DynamicEntity.ResponseBean> mListDatas, Context mContext, Handler handler) {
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
    public DynamicEntity.ResponseBean getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        public ImageView image;
        public TextView title, ditail, txt_tips1, txt_tips2,txt_tips3,txt_zanorsugg;
        public TextView zan;
        public TextView name;
        public TextView ping;
        public TextView time;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates dynamic_list_item only when no recycled row exists, and keeps the looked-up
        // views in a ViewHolder tag for reuse.
        if (null == convertView) {
            holder = new ViewHolder();
            this.inflater = LayoutInflater.from(this.mContext);
            convertView = this.inflater.inflate(R.layout.dynamic_list_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_user);
            holder.txt_zanorsugg = (TextView) convertView.findViewById(R.id.txt_zanorsugg);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.ditail = (TextView) convertView.findViewById(R.id.txt_detail);
            holder.zan = (TextView) convertView.findViewById(R.id.txt_zan);
            holder.name = (TextView) convertView.findViewById(R.id.txt_username);
            holder.ping = (TextView) convertView.findViewById(R.id.txt_ping);
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_tips1 = (TextView) convertView.findViewById(R.id.txt_tips1);
            holder.txt_tips2 = (TextView) convertView.findViewById(R.id.txt_tips2);
            holder.txt_tips3 = (TextView) convertView.findViewById(R.id.txt_tips3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String imgpath = mListDatas.get(position).getPhoto();
        // The avatar loads through a 10% thumbnail without animation, caches on disk and falls
        // back to icon_photo_b when loading fails.
        Glide.with(mContext).load(imgpath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_photo_b)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(holder.image);
        String stansub = mListDatas.get(position).getStanSub();
        // Only the exact text "1" gives " 赞同了意见" (agreed with an opinion); empty or any other
        // value gives " 发表了意见" (posted an opinion). The isEmpty check comes first, so equals runs
        // only on non-empty text.
        if(!StringUtils.isEmpty(stansub)&&stansub.equals("1")){
            holder.txt_zanorsugg.setText(" 赞同了意见");
        }else{
            holder.txt_zanorsugg.setText(" 发表了意见");
        }

        holder.name.setText(mListDatas.get(position).getName());
        Long time = mListDatas.get(position).getCreateDate();
        String mtime = DateUtils.convertTimeToFormat(time);
        holder.time.setText(mtime);
        holder.title.setText(mListDatas.get(position).getSubName());
        holder.ditail.setText(mListDatas.get(position).getMsgName());
        // Appending "" makes a String, so setText takes each count as text and not as a resource
        // id.
        holder.zan.setText(mListDatas.get(position).getMsgPraiseCount() + "");
        holder.ping.setText(mListDatas.get(position).getMsgCommentCount() + "");
        //职业
        String job = mListDatas.get(position).getJobSub();
        // A recycled row's tags are hidden first; each is shown again only when this entry has its value.
        holder.txt_tips1.setVisibility(View.GONE);
        holder.txt_tips2.setVisibility(View.GONE);
        holder.txt_tips3.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(job)) {
            holder.txt_tips1.setVisibility(View.VISIBLE);
            holder.txt_tips1.setText(job + "");
        }
        //学历
        String edutemp = mListDatas.get(position).getEducation();
        // -1 marks that no education value was given, which keeps the tag hidden.
        int edu = -1;
        if (!StringUtils.isEmpty(edutemp)) {
            // All whitespace is stripped before parsing, so " 3 " becomes 3. Text that is not an
            // integer throws NumberFormatException.
            edu = Integer.valueOf(edutemp.replaceAll("\\s*", ""));
        }
        // A negative number also leaves the tag hidden. Otherwise the number is turned back into a
        // key: 3 looks up "3" in Constants.EDUCATION, and a missing key shows "null".
        if (edu >= 0) {
            String type = Constants.EDUCATION.get(edu + "");
            holder.txt_tips2.setVisibility(View.VISIBLE);
            holder.txt_tips2.setText(type + "");
        }
        //年龄
        String birth =mListDatas.get(position).getAge();
        // Age is shown as given with the 岁 suffix, e.g. "30" gives "30岁".
        if(!StringUtils.isEmpty(birth)){
            holder.txt_tips3.setVisibility(View.VISIBLE);
            holder.txt_tips3.setText(birth+"岁");
        }
        // Listeners are replaced on every bind with the final position captured, so recycled rows
        // post their current position.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message ms = new Message();
                ms.what = 55;
                ms.arg1 = position;
                handler.sendMessage(ms);

            }
        });
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message ms = new Message();
                ms.what = 66;
                ms.arg1 = position;
                handler.sendMessage(ms);

            }
        });

        return convertView;
    }
}

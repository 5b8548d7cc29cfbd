/*
 * Lists the user's replies. Each row says "你" replied to someone's comment or opinion and shows a
 * formatted time, the reply text, the subject title and a quoted original. The constructor seeds
 * the static isSelected map, and setmListDatas swaps the list without reseeding it. Rows are
 * recycled through a ViewHolder tag. Every bound field is rewritten on each bind, so no text
 * carries over from an earlier row.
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
import cn.talriria.meeting.entity.MyreplyEntity;
import cn.talriria.meeting.utils.DateUtils;
import cn.talriria.meeting.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 我的---我的回复适配器
 */
public class MyReplyAdapter extends BaseAdapter {

    private List<MyreplyEntity.ResponseBean> mListDatas;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Static, so it is shared by all instances and replaced by each constructor call.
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
     * Replaces the list reference only; the selection map still matches the constructor's list.
     */
    public void setmListDatas(List<MyreplyEntity.ResponseBean> data){
        this.mListDatas = data;
    }
    public MyReplyAdapter(List<MyreplyEntity.ResponseBean> mListDatas,
                          Context mContext) {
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
    public MyreplyEntity.ResponseBean getItem(int position) {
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
            convertView = inflater.inflate(R.layout.myreply_item, null);

            holder.name = (TextView) convertView.findViewById(R.id.txt_username);
            holder.rname = (TextView) convertView.findViewById(R.id.txt_rname);
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);

            holder.content = (TextView) convertView.findViewById(R.id.txt_content);

            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.ditail = (TextView) convertView.findViewById(R.id.txt_detail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The replier is always shown as "你", whatever the entry holds.
        holder.name.setText("你");

        //0=回复他人的发言；1=回复他人的评论
        if (mListDatas.get(position).getReType() == 1) {
            holder.rname.setText("回复了" + mListDatas.get(position).getReMsUser() + "的评论");
        } else {
            // Any reType other than 1, not only 0, lands here and names reUser with the "的意见"
            // wording.
            holder.rname.setText("回复了" + mListDatas.get(position).getReUser() + "的意见");
        }

        // The long createDate is turned into display text by DateUtils.convertTimeToFormat.
        long times = mListDatas.get(position).getCreateDate();
        String mtime = DateUtils.convertTimeToFormat(times);
        holder.time.setText(mtime);

        holder.content.setText(mListDatas.get(position).getContent());

        holder.title.setText(mListDatas.get(position).getSubTitle());

        // The quoted line appears only when both reUser and reContent are non-empty: user "A" with
        // content "ok" gives "A: ok". Otherwise it is set to "" so a recycled row does not keep
        // old text.
        if (StringUtils.isEmpty(mListDatas.get(position).getReUser())) {
            holder.ditail.setText("");
        } else if (StringUtils.isEmpty(mListDatas.get(position).getReContent())) {
            holder.ditail.setText("");
        } else {
            holder.ditail.setText(mListDatas.get(position).getReUser() + ": " + mListDatas.get(position).getReContent());
        }
        return convertView;
    }
    class ViewHolder {
        public TextView name;
        public TextView rname;
        public TextView time;

        public TextView content;

        public TextView title;
        public TextView ditail;

    }

}

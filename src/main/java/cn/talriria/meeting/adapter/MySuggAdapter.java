/*
 * Binds the user's posted opinions to mysugg_item rows, showing the title, content, like count and
 * message count with fixed text labels. The constructor seeds the static isSelected map with false
 * for each index, and setdata swaps the list without reseeding it. Row views are recycled through
 * a ViewHolder kept as the tag.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.entity.MySugg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 我的---发表意见
 */
public class MySuggAdapter extends BaseAdapter {

    private List<MySugg.ResponseBean> mListDatas;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Static and shared by every instance; the latest constructor replaces it.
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
     * Only the reference changes; the selection map keeps its earlier keys.
     */
    public void setdata(List<MySugg.ResponseBean> data){
        this.mListDatas = data;
    }
    public MySuggAdapter(List<MySugg.ResponseBean> mListDatas,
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
    public MySugg.ResponseBean getItem(int position) {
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
            convertView = inflater.inflate(R.layout.mysugg_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.ditail = (TextView) convertView.findViewById(R.id.txt_detail);
            holder.zan = (TextView) convertView.findViewById(R.id.txt_zan);
            holder.ping = (TextView) convertView.findViewById(R.id.txt_ping);
            // The time view is looked up but never set in getView, so it shows the layout's text.
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);

            holder.txt_seetxt = (TextView) convertView.findViewById(R.id.txt_seetxt);
            holder.txt_pingtxt = (TextView) convertView.findViewById(R.id.txt_pingtxt);
            holder.ln_zanorsugg = (LinearLayout) convertView.findViewById(R.id.ln_zanorsugg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Forced visible on every bind, so any hidden state on a recycled view is undone.
        holder.ln_zanorsugg.setVisibility(View.VISIBLE);
        holder.title.setText(mListDatas.get(position).getTitile());
        holder.ditail.setText(mListDatas.get(position).getConten());

        // Appending "" turns the numbers into Strings, so setText does not treat them as resource
        // ids.
        holder.zan.setText(mListDatas.get(position).getLikesNum()+"");
        holder.ping.setText(mListDatas.get(position).getMessageNum()+"");
        // Both labels are rewritten on each bind, with two leading spaces to separate them from
        // the numbers beside them.
        holder.txt_seetxt.setText("  看过");

        holder.txt_pingtxt.setText("  意见");
        return convertView;
    }

    class ViewHolder {
        public TextView title;
        public TextView ditail;
        public TextView zan;
        public TextView ping;
        public TextView time;

        public TextView txt_seetxt;
        public TextView txt_pingtxt;

        public LinearLayout ln_zanorsugg;

    }

}

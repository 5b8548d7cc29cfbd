/*
 * Renders one horizontal bar per ProgessBar item, showing its name and its share of a total
 * supplied by the caller. The percentage is computed on each bind. It is rounded to two decimals
 * for the label and to a whole number for the bar, whose maximum is fixed at 100. The isSelecteds
 * map starts with one false entry per item and can be replaced through setIsSelectdata.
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
import cn.talriria.meeting.entity.ProgessBar;
import cn.talriria.meeting.widget.ProgressBarView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ranklist_itemAdapter extends BaseAdapter {
    private Context mContext;
    public Handler handler;
    private LayoutInflater inflater;
    private List<ProgessBar> mListDatas;
    /**
     * Denominator for every row. RankListAdapter passes the sum of all lengths, so total is
     * positive whenever any row's length is positive and no length is negative.
     */
    int total;
    public Map<Integer, Boolean> isSelecteds;


    private void init() {
        isSelecteds = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mListDatas.size(); i++) {
            isSelecteds.put(i, false);
        }
    }

    public void setIsSelectdata(Map<Integer, Boolean> isSelected) {
        this.isSelecteds = isSelected;
    }

    public Ranklist_itemAdapter(List<ProgessBar> mListDatas, Context context, int total) {
        this.mListDatas = mListDatas;
        this.mContext = context;
        this.total = total;
        init();
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public ProgessBar getItem(int position) {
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
            convertView = inflater.inflate(R.layout.rankitem, null);
            holder.rankbar = (ProgressBarView) convertView.findViewById(R.id.progressbar_rank);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int length = mListDatas.get(position).getLength();
        holder.name.setText(mListDatas.get(position).getDegress());
        holder.rankbar.setMaxCount(100);
        // A zero length skips the division and shows 0% with an empty bar, so a total of zero is
        // never divided by when every length is zero.
        if (length > 0) {
            // Example: length 1 of total 3 gives 33.333..., which rounds half-up to 33.33.
            double acc = length * 100.0 / total;
            BigDecimal bd = new BigDecimal(acc);//转换为bigdecimal数据
            acc = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//保留两位小数，并且四舍五入

            // Concatenating a double keeps Java's default text form, so an exact share such as 1
            // of 2 displays as 50.0%, not 50%.
            String percent = acc + "%";
            holder.number.setText(percent);
            // Pattern 0 rounds the two-decimal value to an integer using DecimalFormat's default
            // half-even mode. So 66.67 gives a bar of 67 out of 100, and 33.33 gives 33.
            DecimalFormat df = new DecimalFormat("0");
            holder.rankbar.setCurrentCount(Math.round(Integer.valueOf(df.format(acc)).intValue()));
        } else {
            holder.number.setText("0%");
            holder.rankbar.setCurrentCount(0);
        }


        return convertView;
    }


    class ViewHolder {
        ProgressBarView rankbar;
        TextView name;
        TextView number;

    }


}

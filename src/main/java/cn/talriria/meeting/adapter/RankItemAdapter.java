/*
 * Draws ranking rows, each with a name, a percentage text and a ProgressBarView whose maximum is
 * 100. The constructor takes the list and a total, and each row's length is divided by that total
 * to get both the shown percentage and the bar position. setmLists swaps the list, but total stays
 * as given to the constructor.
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
import java.util.List;

/**
 * 排行榜的Adapter
 */
public class RankItemAdapter extends BaseAdapter {

    private List<ProgessBar> mLists;
    private Context context;
    private LayoutInflater inflater;
    private Handler mHandler;
    private static String TAG = "RankAdapter";
    /**
     * Shared denominator for every row's percentage, fixed at construction.
     */
    int total;

    public void setmLists(List<ProgessBar> data){
        this.mLists = data;
    }

    public RankItemAdapter(List<ProgessBar> mLists1,
                           Context context, int mm) {
        this.mLists = mLists1;
        this.context = context;
        this.mHandler = mHandler;
        total = mm;
    }

    /**
     * 子控件的实例化
     */
    class ViewHolder {
        TextView name;// 姓名
        ProgressBarView rankbar;// 进度条
        TextView number;// 数量
    }

    @Override
    public int getCount() {
        return mLists == null ? null : mLists.size();
    }

    @Override
    public ProgessBar getItem(int position) {
        return mLists == null ? null : mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mLists == null ? null : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.rankitem, null);
            holder.rankbar = (ProgressBarView) convertView
                    .findViewById(R.id.progressbar_rank);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A length of 0 or less takes the else branch and shows "0%" with an empty bar.
        int length = mLists.get(position).getLength();// 进度条的长度

        holder.name.setText(mLists.get(position).getDegress());// 姓名
        holder.rankbar.setMaxCount(100);// 设置进度条的最大值
        if (length > 0) {
            // With length 3 and total 8, this gives 37.5. A total of 0 with a positive length
            // gives Infinity, which the BigDecimal on the next line rejects with
            // NumberFormatException.
            double acc = length * 100.0 / total;
            // Rounds half-up to two decimals, so 66.6666 becomes 66.67 before the "%" is appended.
            acc = new BigDecimal(acc).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
            String percent = acc + "%";
            holder.number.setText(percent);// 比例
            // The "0" pattern drops decimals using DecimalFormat's default HALF_EVEN rounding, so
            // 37.5 becomes 38 but 36.5 becomes 36. Integer.valueOf then parses that text for the
            // bar.
            DecimalFormat df = new DecimalFormat("0");

            // 设置当前的进度
            holder.rankbar.setCurrentCount(Math.round(Integer.valueOf(df.format(acc))));// 设置进度栏的进度值
        } else {
            holder.number.setText("0" + "%");// 比例
            holder.rankbar.setCurrentCount(0);// 设置进度栏的进度值
        }
        return convertView;
    }
}

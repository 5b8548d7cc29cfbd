/*
 * Shows SuggCollEntity.ResponseBean items as rows with title, content, like count, comment count
 * and formatted creation time. getView inflates mycollect_item only when no recycled row is given,
 * keeps the child views in a ViewHolder tag and rebinds the text on every call. The constructor
 * fills the static isSelected map with one false entry per item, and setdata replaces the list
 * without touching it.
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
import cn.talriria.meeting.entity.SuggCollEntity;
import cn.talriria.meeting.utils.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SuggCollEntity.ResponseBean> mListDatas;
	private Context mContext;
	public Handler handler;
	/**
	 * Static, so it is shared by every MyCollectAdapter and rebuilt by each constructor.
	 */
	public static Map<Integer, Boolean> isSelected;


	private void init() {
		isSelected = new HashMap();
		for (int i = 0; i < mListDatas.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * The ListView shows the new list only after notifyDataSetChanged.
	 */
	public void setdata(List<SuggCollEntity.ResponseBean> listdata){
		mListDatas=listdata;
	}

	public MyCollectAdapter(List<SuggCollEntity.ResponseBean> mListDatas, Context mContext) {
		this.mListDatas = mListDatas;
		this.mContext = mContext;
		init();

	}

	@Override
	public int getCount() {
		return mListDatas.size();
	}

	@Override
	public SuggCollEntity.ResponseBean getItem(int position) {
		return mListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A fresh row gets its views looked up once; a recycled one reuses the holder from its
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.mycollect_item, null);
			holder.title=(TextView) convertView.findViewById(R.id.txt_title);
			holder.ditail=(TextView) convertView.findViewById(R.id.txt_detail);
			holder.zan=(TextView) convertView.findViewById(R.id.txt_zan);
			holder.ping=(TextView) convertView.findViewById(R.id.txt_ping);
			holder.time=(TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();

		}

		holder.title.setText(mListDatas.get(position).getTitle());

		holder.ditail.setText(mListDatas.get(position).getConten());
		// Joining with "" makes a String, so setText does not read the count as a resource id.
		holder.zan.setText(""+mListDatas.get(position).getLikesNum());
		holder.ping.setText(""+mListDatas.get(position).getMessageNum());
		long times=mListDatas.get(position).getCreateDate();
		// The long creation time is turned into display text by DateUtils.
		String mtime= DateUtils.convertTimeToFormat(times);
		holder.time.setText(mtime);

		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public TextView ditail;
		public TextView time;
		public TextView zan;
		public TextView ping;
	}
}

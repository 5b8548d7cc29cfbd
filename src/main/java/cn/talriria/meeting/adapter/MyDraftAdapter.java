/*
 * Lists MydraftEntity.ResponseBean drafts with their title, content and formatted creation time.
 * Rows use the mysugg_item layout, which is inflated only when no recycled view is given, and the
 * child views are kept in a ViewHolder tag. The like and comment block in that layout is hidden on
 * every bind.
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
import cn.talriria.meeting.entity.MydraftEntity;
import cn.talriria.meeting.utils.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDraftAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MydraftEntity.ResponseBean> mListDatas;

	private Context mContext;
	public Handler handler;
	/**
	 * Static, so every MyDraftAdapter shares it; the constructor fills it with one false entry per
	 * item.
	 */
	public static Map<Integer, Boolean> isSelected;


	private void init() {
		isSelected = new HashMap();
		for (int i = 0; i < mListDatas.size(); i++) {
			isSelected.put(i, false);
		}
	}


	/**
	 * Replaces the list without rebuilding isSelected; call notifyDataSetChanged afterwards.
	 */
	public void setdata(List<MydraftEntity.ResponseBean> listdata){
		mListDatas=listdata;
	}

	public MyDraftAdapter(List<MydraftEntity.ResponseBean> mListDatas, Context mContext) {
		this.mListDatas = mListDatas;
		this.mContext = mContext;
		init();

	}

	@Override
	public int getCount() {
		return mListDatas.size();
	}

	@Override
	public MydraftEntity.ResponseBean getItem(int position) {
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
		// Views are looked up only on the first inflate of a row; reused rows take the holder from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.mysugg_item, null);
			holder.title=(TextView) convertView.findViewById(R.id.txt_title);
			holder.ditail=(TextView) convertView.findViewById(R.id.txt_detail);
			holder.zan=(TextView) convertView.findViewById(R.id.txt_zan);
			holder.ping=(TextView) convertView.findViewById(R.id.txt_ping);
			holder.time=(TextView) convertView.findViewById(R.id.txt_time);
			holder.ln_zanorsugg=(LinearLayout)convertView.findViewById(R.id.ln_zanorsugg);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();

		}

		// INVISIBLE hides the like and comment block but keeps its space in the row, and it is set
		// on every bind, so recycled rows stay hidden too.
		holder.ln_zanorsugg.setVisibility(View.INVISIBLE);

		holder.title.setText(mListDatas.get(position).getTitle());

		holder.ditail.setText(mListDatas.get(position).getContent());
		long times=mListDatas.get(position).getCreateDate();
		// DateUtils turns the long creation time into display text.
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
		public LinearLayout ln_zanorsugg;
	}
}

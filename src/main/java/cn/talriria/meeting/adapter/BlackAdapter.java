/*
 * Binds blacklist entries to list rows showing a Glide-loaded photo, the name and a cancel
 * control. Tapping cancel sends a message with what 44 and the row's position in arg1 to the
 * handler given to the constructor, so whoever owns that handler decides what happens to the row.
 * Rows reuse the view holder pattern, and construction resets a static selection map with one
 * false entry per index.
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
import cn.talriria.meeting.entity.BlackEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackAdapter extends BaseAdapter{
	private List<BlackEntity.ResponseBean> mListDatas;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Shared by all instances; rebuilt with one false entry per row on each construction.
	 */
	public static Map<Integer, Boolean> isSelected;
	public Handler handler;
	private void init(){
		isSelected = new HashMap<Integer, Boolean>();
		for(int i=0;i<mListDatas.size();i++){
			isSelected.put(i, false);
		}
	}
	public void setdata(List<BlackEntity.ResponseBean> list){
		this.mListDatas = list;
	}



	/**
	 * The handler is used only when cancel is tapped; a null handler makes that tap throw.
	 */
	public BlackAdapter(List<BlackEntity.ResponseBean> mListDatas,Context mContext,Handler handler) {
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
	public BlackEntity.ResponseBean getItem(int position) {
		return mListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.blacklist_item, null);

			holder.image = (ImageView) convertView.findViewById(R.id.img_user);

			holder.img_star1 = (ImageView) convertView.findViewById(R.id.img_star1);
			holder.img_star2 = (ImageView) convertView.findViewById(R.id.img_star2);

			holder.trade = (TextView) convertView.findViewById(R.id.txt_trade);

			holder.name = (TextView) convertView.findViewById(R.id.txt_username);

			holder.txt_cancel = (TextView) convertView.findViewById(R.id.txt_cancel);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imgpath = mListDatas.get(position).getPhoto();

		// Both the original and the transformed image are cached on disk, a one-tenth-size
		// thumbnail is shown first, no fade is played, and the placeholder icon is shown if
		// loading fails.
		Glide.with(mContext).load(imgpath).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_photo_b).dontAnimate()
				.thumbnail(0.1f)
				.into(holder.image);

		holder.name.setText(mListDatas.get(position).getName());

		// A fresh listener is set on every bind, replacing the one a recycled row carried, so the
		// captured position is always this row's.
		holder.txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message ms = new Message();
				ms.arg1 = position;
				ms.what = 44;
				handler.sendMessage(ms);
			}
		});


		return convertView;
	}


	class ViewHolder {
		public ImageView image;
		public TextView name;
		public TextView trade;

		public ImageView img_star1;
		public ImageView img_star2;

		public TextView txt_cancel;
	}




}

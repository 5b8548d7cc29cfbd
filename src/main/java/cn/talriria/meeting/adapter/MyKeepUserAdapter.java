/*
 * Lists MyMeKeep.ResponseBean users as rows with an avatar loaded by Glide, a name and the user's
 * remarks. getView inflates mykeep_item only when no recycled row is given and keeps the child
 * views in a ViewHolder tag. Each later call reloads the avatar and resets both texts for the new
 * position. The constructor fills the static isSelected map with one false entry per item, and
 * setdata swaps the list without changing that map.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.entity.MyMeKeep;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyKeepUserAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MyMeKeep.ResponseBean> mListDatas;
	private Context mContext;
	public Handler handler;
	/**
	 * Static, so it is shared by every MyKeepUserAdapter and rebuilt by each constructor.
	 */
	public static Map<Integer, Boolean> isSelected;


	private void init() {
		isSelected = new HashMap();
		for (int i = 0; i < mListDatas.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Replaces the list only; the ListView redraws after notifyDataSetChanged.
	 */
	public void setdata(List<MyMeKeep.ResponseBean> listdata){
		mListDatas=listdata;
	}

	public MyKeepUserAdapter(List<MyMeKeep.ResponseBean> mListDatas, Context mContext) {
		this.mListDatas = mListDatas;
		this.mContext = mContext;
		init();

	}

	@Override
	public int getCount() {
		return mListDatas.size();
	}

	@Override
	public MyMeKeep.ResponseBean getItem(int position) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.mykeep_item, null);

			holder.image=(ImageView) convertView.findViewById(R.id.img_user);

			// getView looks up the star images but never changes them, so they keep what the
			// layout sets.
			holder.img_star1=(ImageView) convertView.findViewById(R.id.img_star1);
			holder.img_star2=(ImageView) convertView.findViewById(R.id.img_star2);
			holder.trade=(TextView) convertView.findViewById(R.id.txt_trade);
			holder.name=(TextView) convertView.findViewById(R.id.txt_username);

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();

		}

		String imgpath=mListDatas.get(position).getPhoto();

		// A tenth-size thumbnail shows first; a failed or missing photo falls back to the default
		// icon, and all versions are disk-cached.
		Glide.with(mContext).load(imgpath).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_photo_b)
				.dontAnimate().thumbnail(0.1f).into(holder.image);

		holder.name.setText(mListDatas.get(position).getName());


		// The trade view shows the user's remarks text.
		holder.trade.setText(mListDatas.get(position).getUserRemarks());

		return convertView;
	}

	class ViewHolder {
		public ImageView image;
		public ImageView img_star1;
		public ImageView img_star2;
		public TextView name;
		public TextView trade;
	}
}

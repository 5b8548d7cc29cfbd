/*
 * Binds message entries to list rows showing a Glide-loaded photo, a name and remarks, the
 * content, a formatted creation time and the like and message counts. Two controls per row report
 * taps to the constructor's handler: the photo sends what 77 and the see-info text sends what 88,
 * both with the row position in arg1. Rows are inflated once and reused through a view holder kept
 * in the view's tag, and each construction resets a static selection map with one false entry per
 * index.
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
import cn.talriria.meeting.entity.ProfessorMessageEntity;
import cn.talriria.meeting.utils.DateUtils;
import cn.talriria.meeting.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailProfessorAdapter extends BaseAdapter{
	private List<ProfessorMessageEntity.ResponseBean> mListDatas;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Static and shared by all instances; each construction replaces it with one false entry per
	 * row.
	 */
	public static Map<Integer, Boolean> isSelected;
	public Handler handler;
	private void init(){
		isSelected = new HashMap<Integer, Boolean>();
		for(int i=0;i<mListDatas.size();i++){
			isSelected.put(i, false);
		}
	}
	/**
	 * Swaps only the list reference; isSelected is not rebuilt, and the adapter still needs
	 * notifyDataSetChanged to redraw.
	 */
	public void setmListDatas(List<ProfessorMessageEntity.ResponseBean> list){
		this.mListDatas = list;
	}



	/**
	 * handler must be non-null before either tap happens, since both click listeners send to it.
	 */
	public DetailProfessorAdapter(List<ProfessorMessageEntity.ResponseBean> mListDatas, Context mContext, Handler handler) {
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
	public ProfessorMessageEntity.ResponseBean getItem(int position) {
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
			convertView = inflater.inflate(R.layout.detailprofessor_item, null);

			holder.image = (ImageView) convertView.findViewById(R.id.img_user);

			holder.imgvip1 = (ImageView) convertView.findViewById(R.id.img_vip1);
			holder.imgvip2 = (ImageView) convertView.findViewById(R.id.img_vip2);
			holder.imgvip3 = (ImageView) convertView.findViewById(R.id.img_vip3);

			holder.name = (TextView) convertView.findViewById(R.id.txt_name);

			holder.trade = (TextView) convertView.findViewById(R.id.txt_nametrade);

			holder.ditail = (TextView) convertView.findViewById(R.id.txt_detail);

			holder.zan = (TextView) convertView.findViewById(R.id.txt_zan);

			holder.ping = (TextView) convertView.findViewById(R.id.txt_ping);

			holder.time = (TextView) convertView.findViewById(R.id.txt_time);

			holder.txt_seeinfo = (TextView) convertView.findViewById(R.id.txt_seeinfo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imgpath = mListDatas.get(position).getPhoto();

		Glide.with(mContext).load(imgpath).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_photo_b).dontAnimate()
				.thumbnail(0.1f)
				.into(holder.image);
		// Listeners are replaced on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message ms = new Message();
				ms.arg1 = position;
				ms.what = 77;
				handler.sendMessage(ms);
			}
		});
		// Same arg1 as the photo tap; only what tells the handler which control was used.
		holder.txt_seeinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message ms = new Message();
				ms.arg1 = position;
				ms.what = 88;
				handler.sendMessage(ms);
			}
		});
		holder.name.setText(mListDatas.get(position).getMavinName());

		// Empty remarks clear the text, so a recycled row does not show another row's
		// remarks.
		if (!StringUtils.isEmpty(mListDatas.get(position).getMavinRemarks())) {
			holder.trade.setText(mListDatas.get(position).getMavinRemarks());
		} else {
			holder.trade.setText("");
		}

		holder.ditail.setText(mListDatas.get(position).getConten());
		long times = mListDatas.get(position).getCreateDate();
		String mtime = DateUtils.convertTimeToFormat(times);
		holder.time.setText(mtime);
		// Counts are concatenated with an empty string so setText gets a String; an int passed
		// directly would be read as a string resource id.
		holder.zan.setText(mListDatas.get(position).getLikesNum()+"");
		holder.ping.setText(mListDatas.get(position).getMessageNum()+"");
		return convertView;
	}


	class ViewHolder {
		public ImageView image,imgvip1,imgvip2,imgvip3;
		public TextView name;
		public TextView trade;
		public TextView ditail;
		public TextView zan;
		public TextView ping;
		public TextView time;
		public TextView txt_seeinfo;
	}




}

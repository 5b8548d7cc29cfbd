/*
 * Binds user message entries to list rows showing a photo, the name, content, formatted creation
 * time, like and message counts and job text. Up to three tags for industry, education and age
 * appear only when the entry has that value. Photo and see-info taps send what 77 and 88 to the
 * constructor's handler, with the row position in arg1. Because rows are reused through a view
 * holder, every bind must reset whatever it might leave unset, so the tags are hidden before being
 * filled. Each construction also resets a static selection map with one false entry per index.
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
import cn.talriria.meeting.entity.PeopleMessageEntity;
import cn.talriria.meeting.utils.DateUtils;
import cn.talriria.meeting.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailWillAdapter extends BaseAdapter{
	private List<PeopleMessageEntity.ResponseBean> mListDatas;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Static and shared by all instances; replaced on each construction.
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
	 * Swaps only the list reference; isSelected is not rebuilt, and notifyDataSetChanged is still
	 * needed.
	 */
	public void setmListDatas(List<PeopleMessageEntity.ResponseBean> list){
		this.mListDatas = list;
	}



	public DetailWillAdapter(List<PeopleMessageEntity.ResponseBean> mListDatas, Context mContext, Handler handler) {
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
	public PeopleMessageEntity.ResponseBean getItem(int position) {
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
			convertView = inflater.inflate(R.layout.detailwill_item, null);

			holder.image = (ImageView) convertView.findViewById(R.id.img_user);

			holder.imgvip1 = (ImageView) convertView.findViewById(R.id.img_vip1);
			holder.imgvip2 = (ImageView) convertView.findViewById(R.id.img_vip2);
			holder.imgvip3 = (ImageView) convertView.findViewById(R.id.img_vip3);

			holder.name = (TextView) convertView.findViewById(R.id.txt_name);

			holder.ditail = (TextView) convertView.findViewById(R.id.txt_detail);

			holder.txt_job = (TextView) convertView.findViewById(R.id.txt_job);

			holder.zan = (TextView) convertView.findViewById(R.id.txt_zan);

			holder.ping = (TextView) convertView.findViewById(R.id.txt_ping);

			holder.time = (TextView) convertView.findViewById(R.id.txt_time);

			holder.txt_seeinfo = (TextView) convertView.findViewById(R.id.txt_seeinfo);

			holder.txt_tips1 = (TextView) convertView.findViewById(R.id.txt_tips1);
			holder.txt_tips2 = (TextView) convertView.findViewById(R.id.txt_tips2);
			holder.txt_tips3 = (TextView) convertView.findViewById(R.id.txt_tips3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String job =mListDatas.get(position).getIndustryName();
		// A recycled row's tags are hidden first; each is shown again only when this row has its value.
		holder.txt_tips1.setVisibility(View.GONE);
		holder.txt_tips2.setVisibility(View.GONE);
		holder.txt_tips3.setVisibility(View.GONE);
		if (!StringUtils.isEmpty(job)) {
			holder.txt_tips1.setVisibility(View.VISIBLE);
			holder.txt_tips1.setText(""+  job);
		}

		String edutemp =mListDatas.get(position).getEducation();

		// -1 means no education value; the second tag is shown only for values of 0 or more.
		int edu=-1;

		if (!StringUtils.isEmpty(edutemp)) {

			// All whitespace is removed before parsing, so " 03 " becomes "03" and then 3. Text
			// that is not an integer, such as "B3", throws NumberFormatException, and "-1" leaves
			// the tag hidden.
			edu = Integer.valueOf(edutemp.replaceAll("\\s*", ""));
		}

		if (edu>=0) {
			// The key is the decimal form of the parsed number, so "03" looks up "3", not "03".
			String type = Constants.EDUCATION.get(""+edu);
			holder.txt_tips2.setVisibility(View.VISIBLE);
			holder.txt_tips2.setText(""+ type);
		}

		long timesbirh = mListDatas.get(position).getBronDate();
		// Any birth date other than exactly -65000000 shows the age tag; that single value keeps
		// it hidden.
		if (timesbirh != -65000000l) {

			int age = DateUtils.getYear(timesbirh);

			holder.txt_tips3.setVisibility(View.VISIBLE);
			holder.txt_tips3.setText(""+ age+"岁");
		}


		String imgpath = mListDatas.get(position).getPhoto();

		Glide.with(mContext).load(imgpath).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_photo_b).dontAnimate()
				.thumbnail(0.1f)
				.into(holder.image);
		// Listeners are reset on every bind, so a recycled row reports its current position.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message ms = new Message();
				ms.arg1 = position;
				ms.what = 77;
				handler.sendMessage(ms);
			}
		});
		holder.txt_seeinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message ms = new Message();
				ms.arg1 = position;
				ms.what = 88;
				handler.sendMessage(ms);
			}
		});

		holder.name.setText(mListDatas.get(position).getUsername());
		holder.ditail.setText(mListDatas.get(position).getConten());

		String mtime = DateUtils.convertTimeToFormat(mListDatas.get(position).getCreateDate());
		holder.time.setText(mtime);
		// Concatenating with an empty string makes setText take a String instead of reading an int
		// as a resource id.
		holder.zan.setText(""+ mListDatas.get(position).getLikesNum());
		holder.ping.setText(""+ mListDatas.get(position).getMessageNum());

		String work = mListDatas.get(position).getJob();
		// Set on every bind, so a recycled row is overwritten; a null job is shown as the text
		// "null".
		holder.txt_job.setText(""+  work);

		return convertView;
	}


	class ViewHolder {
		public ImageView image,imgvip1,imgvip2,imgvip3;
		public TextView name;
		public TextView ditail;
		public TextView zan;
		public TextView ping;
		public TextView time;
		public TextView txt_seeinfo;

		public TextView txt_job;
		public TextView txt_tips1;
		public TextView txt_tips2;
		public TextView txt_tips3;
	}




}

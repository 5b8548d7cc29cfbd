/*
 * Binds accessory entries to list rows, each showing a type icon chosen from the extension of the
 * name, the name itself and the raw size value. Rows use the view holder pattern: a row is
 * inflated once, its child views are cached in a holder kept as the view's tag, and later binds of
 * a recycled view only rewrite the contents. Each construction also resets a static selection map
 * with one false entry per row index.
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
import cn.talriria.meeting.entity.AccessoryEntity;
import cn.talriria.meeting.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessoryAdapter extends BaseAdapter{
	private List<AccessoryEntity.ResponseBean> mListDatas;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Static, so every instance of this class shares it; each constructor call replaces it, e.g. a
	 * list of 3 gives keys 0, 1 and 2, all false.
	 */
	public static Map<Integer, Boolean> isSelected;
	public Handler handler;
	/**
	 * mListDatas must already be set and non-null, since size() is called on it.
	 */
	private void init(){
		isSelected = new HashMap<Integer, Boolean>();
		for(int i=0;i<mListDatas.size();i++){
			isSelected.put(i, false);
		}
	}
	/**
	 * Only swaps the list reference; isSelected keeps the keys built for the constructor's list,
	 * and notifyDataSetChanged must still be called for the rows to redraw.
	 */
	public void setdata(List<AccessoryEntity.ResponseBean> list){
		this.mListDatas = list;
	}



	public AccessoryAdapter(List<AccessoryEntity.ResponseBean> mListDatas,Context mContext) {
		this.mListDatas = mListDatas;
		this.mContext = mContext;
		init();
	}

	@Override
	public int getCount() {
		return mListDatas.size();
	}

	@Override
	public AccessoryEntity.ResponseBean getItem(int position) {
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
			convertView = inflater.inflate(R.layout.accessory_item, null);

			holder.img_type = (ImageView) convertView.findViewById(R.id.img_type);

			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);

			holder.txt_size = (TextView) convertView.findViewById(R.id.txt_size);

			holder.txt_down = (TextView) convertView.findViewById(R.id.txt_down);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String type = mListDatas.get(position).getName();
		// For "plan.v2.DOCX" the last dot gives ".DOCX", which matches the doc branch; the checks
		// are exact string matches, so a mixed-case ".Docx" falls through to the generic icon.
		int lasttype = type.lastIndexOf(".");
		// names without an extension get no type icon
		String typename = lasttype >= 0 ? type.substring(lasttype,type.length()) : "";
		// When there is no extension the icon is cleared, so a recycled row does not keep the
		// previous row's icon.
		if (!StringUtils.isEmpty(typename)) {
			if (typename.equals(".txt") || typename.equals(".TXT")) {
				holder.img_type.setImageResource(R.mipmap.file_doc);
			}else if (typename.equals(".docx")||typename.equals(".doc")||typename.equals(".DOCX")||typename.equals(".DOC")) {
				holder.img_type.setImageResource(R.mipmap.file_doc);
			}else if (typename.equals(".html")||typename.equals(".htm")||typename.equals(".HTML")||typename.equals(".HTM")) {
				holder.img_type.setImageResource(R.mipmap.file_html);
			}else if (typename.equals(".ppt")||typename.equals(".pptx")||typename.equals(".ppt")||typename.equals(".pptx")) {
				// Only lowercase forms are listed here and in the archive and video branches, so
				// ".PPT", ".ZIP" or ".MP4" get the generic icon.
				holder.img_type.setImageResource(R.mipmap.file_ppt);
			}else if (typename.equals(".rar")||typename.equals(".zip")) {
				holder.img_type.setImageResource(R.mipmap.file_zip);
			}else if (typename.equals(".mp4")||typename.equals(".mp4")) {
				holder.img_type.setImageResource(R.mipmap.file_video);
			}else if (typename.equals(".jpg")||typename.equals(".jpeg")||typename.equals(".png")||
					typename.equals(".gif")||typename.equals(".bmp")||
					typename.equals(".JPG")||typename.equals(".JPEG")||typename.equals(".PNG")||
					typename.equals(".GIF")||typename.equals(".BMP")) {
				holder.img_type.setImageResource(R.mipmap.file_jpg);
			}else {
				holder.img_type.setImageResource(R.mipmap.func_file);
			}
		} else {
			holder.img_type.setImageDrawable(null);
		}

		holder.txt_title.setText(mListDatas.get(position).getName());

		// The size is shown in its plain string form, with no unit added.
		holder.txt_size.setText(mListDatas.get(position).getSize() + "");


		return convertView;
	}

	class ViewHolder {
		public ImageView img_type;
		public TextView txt_title;
		public TextView txt_size;
		public TextView txt_down;
	}

}

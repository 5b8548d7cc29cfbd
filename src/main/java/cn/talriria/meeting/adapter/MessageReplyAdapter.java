/*
 * Binds MessageEntity.ResponseBean notifications to ListView rows and turns taps on them into
 * Handler messages. getView reuses each row through its ViewHolder and loads the avatar with
 * Glide. It then sets text and visibility according to the item's stanSub value, and fills the
 * profile tips from job, education and birth date. Each tap posts a Message whose what tells the
 * Handler which kind of tap it was and whose arg1 is the row position, so the handler finds the
 * item in the same list. The selection map and the Activity are static and so are shared by every
 * instance of the adapter.
 */
package cn.talriria.meeting.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.MessageEntity;
import cn.talriria.meeting.utils.DateUtils;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageReplyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MessageEntity.ResponseBean> mListDatas;
    public Handler handler;
    /**
     * Static, so all instances share it; init rebuilds it with one false entry per item, and
     * setmListDatas leaves it at its old size.
     */
    public static Map<Integer, Boolean> isSelected;
    public Context mContext;


    /**
     * Static, so each new adapter overwrites it; getSubString reads the display width through it.
     */
    private static Activity activity;

    private void init() {
        isSelected = new HashMap();
        for (int i = 0; i < mListDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Swaps only the backing list; the ListView redraws only after notifyDataSetChanged is called.
     */
    public void setmListDatas(List<MessageEntity.ResponseBean> listDatas) {
        mListDatas = listDatas;
    }


    public MessageReplyAdapter(List<MessageEntity.ResponseBean> mListDatas, Context mContext, Handler handler) {
        this.mListDatas = mListDatas;
        this.mContext = mContext;
        this.handler = handler;
        // The cast throws ClassCastException unless the Context is an Activity, so the adapter
        // must be built from one.
        activity = (Activity) mContext;
        init();

    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public MessageEntity.ResponseBean getItem(int i) {
        return mListDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;



        // A row is inflated and its views are looked up only once; later binds reuse the holder
        // kept in the view's tag.
        if (convertView == null) {
            holder=new ViewHolder();
            inflater=LayoutInflater.from(mContext);
            // Inflating with a null parent means the root layout params of the row are not
            // applied.
            convertView = inflater.inflate(R.layout.messag_list_ereply,null);

            holder.image=(ImageView) convertView.findViewById(R.id.img_user);
            holder.name=(TextView) convertView.findViewById(R.id.txt_username);
            holder.txt_zanorsugg=(TextView) convertView.findViewById(R.id.txt_zanorsugg);
            holder.time=(TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_repley=(TextView) convertView.findViewById(R.id.txt_repley);
            holder.content=(TextView)convertView.findViewById(R.id.txt_content);
            holder.title=(TextView) convertView.findViewById(R.id.txt_title);
            holder.ditail=(TextView) convertView.findViewById(R.id.txt_detail);


            holder.ln_zan=(LinearLayout)convertView.findViewById(R.id.ln_zan);
            holder.rl_repley=(RelativeLayout) convertView.findViewById(R.id.rl_repley);
            holder.zan=(TextView) convertView.findViewById(R.id.txt_zan);
            holder.ping=(TextView) convertView.findViewById(R.id.txt_ping);
            holder.txt_tips1=(TextView) convertView.findViewById(R.id.txt_tips1);
            holder.txt_tips2=(TextView) convertView.findViewById(R.id.txt_tips2);
            holder.txt_tips3=(TextView) convertView.findViewById(R.id.txt_tips3);

            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        String imgpath=mListDatas.get(position).getPhoto();

        // A tenth-size thumbnail shows first, and a failed load shows the default icon.
        Glide.with(mContext).load(imgpath).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_photo_b)
                .dontAnimate().thumbnail(0.1f).into(holder.image);
        //stanSub：2 建议被评论，5 被邀请，6 评论被回复，其他为被赞

        String state=mListDatas.get(position).getStanSub();

        holder.title.setText(mListDatas.get(position).getSubName());


        // Every branch sets the visibility of txt_repley, ln_zan and content, because a recycled
        // row may still carry another state's layout; stanSub must not be null, since equals is
        // called on it.
        if(state.equals("2")) {  //建议被评论
            holder.txt_zanorsugg.setText("评论了你的意见");
            holder.txt_repley.setVisibility(View.VISIBLE);
            holder.ln_zan.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.VISIBLE);

            // The comment text is cut to about two screen-width lines before display, as worked
            // through in getSubString.
            String str=getSubString(holder.content,mListDatas.get(position).getMsgName(),2);

            holder.content.setText(str);
            holder.ditail.setText("你: "+mListDatas.get(position).getMsgNameParent());

            /*回复评论*/
            holder.rl_repley.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message ms = new Message();
                    // arg1 carries the row position so the handler can fetch the same item from
                    // its list.
                    ms.what = 77;  //回复
                    ms.arg1=position;
                    handler.sendMessage(ms);
                }
            });

        }else if(state.equals("5")) {  //被邀请
            holder.txt_zanorsugg.setText("邀请你发表意见");
            holder.txt_repley.setVisibility(View.GONE);
            holder.content.setVisibility(View.GONE);
            holder.ln_zan.setVisibility(View.GONE);

            holder.ditail.setText(mListDatas.get(position).getSketch());

        }else if(state.equals("6")){      //回复评论
            holder.txt_zanorsugg.setText("回复了你的评论");
            holder.txt_repley.setVisibility(View.VISIBLE);
            holder.ln_zan.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.VISIBLE);
            // Unlike state 2, this text is shown whole without getSubString trimming.
            holder.content.setText(mListDatas.get(position).getMsgName());
            holder.ditail.setText("你: "+mListDatas.get(position).getMsgNameParent());


            holder.rl_repley.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message ms = new Message();
                    // Code 199 instead of 77 lets the handler tell a reply in a comment thread
                    // from a reply to a comment on a suggestion.
                    ms.what = 199;  //回复
                    ms.arg1=position;
                    handler.sendMessage(ms);
                }
            });

        }else{
            // Any stanSub other than 2, 5 or 6 lands here.
            holder.txt_zanorsugg.setText("赞了你的意见");
            holder.txt_repley.setVisibility(View.GONE);
            holder.content.setVisibility(View.GONE);
            holder.ln_zan.setVisibility(View.GONE);

            holder.ditail.setText("你: "+mListDatas.get(position).getMsgNameParent());
        }

        holder.name.setText(mListDatas.get(position).getName());
        String mtime= DateUtils.convertTimeToFormat(mListDatas.get(position).getCreateDate());
        holder.time.setText(mtime);

        String job = mListDatas.get(position).getJobSub();
        // A recycled row's tips are hidden first; each is shown again only when this item has its value.
        holder.txt_tips1.setVisibility(View.GONE);
        holder.txt_tips2.setVisibility(View.GONE);
        holder.txt_tips3.setVisibility(View.GONE);
        if(!StringUtils.isEmpty(job)){
            holder.txt_tips1.setVisibility(View.VISIBLE);
            holder.txt_tips1.setText(""+ job);
        }


        String edutemp=mListDatas.get(position).getEducation();

        int edu;
        if(!StringUtils.isEmpty(edutemp)){
            // Whitespace is stripped first; a non-numeric value still throws
            // NumberFormatException. Empty or null gives -1, which leaves the tip hidden.
            edu=Integer.valueOf(edutemp.replaceAll("\\s*", ""));
        }else{
            edu=-1;
        }

        if (edu>=0) {
            // The numeric level is turned back into a string to look up its label in
            // Constants.EDUCATION.
            String type = Constants.EDUCATION.get(""+edu);
            holder.txt_tips2.setVisibility(View.VISIBLE);
            holder.txt_tips2.setText(""+ type);
        }

        long timesbirh=mListDatas.get(position).getBronDate();
        // Any birth date other than -65000000 shows an age tip computed by DateUtils.getYear.
        if(timesbirh!=-65000000){
            int age=DateUtils.getYear(timesbirh);

            holder.txt_tips3.setVisibility(View.VISIBLE);
            holder.txt_tips3.setText(""+ age+"岁");
        }


        holder.ditail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Message ms = new Message();
                // The state is read from the list at tap time, not from the bound row: 2 and
                // unknown values send 88, 6 sends 99 and 5 sends 66.
                if(mListDatas.get(position).getStanSub().equals("2")) {  //建议
                    ms.what = 88;
                }else if(mListDatas.get(position).getStanSub().equals("6")) {  //评论被回复了
                    ms.what = 99;
                }else if(mListDatas.get(position).getStanSub().equals("5")) {  //建议
                    ms.what = 66;
                }else {  //建议
                    ms.what = 88;
                }
                ms.arg1=position;
                handler.sendMessage(ms);
            }
        });


        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Message ms = new Message();
                // An avatar tap sends code 55 with the row position.
                ms.what = 55;
                ms.arg1=position;
                handler.sendMessage(ms);
            }
        });

        holder.title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message ms = new Message();
                // A title tap sends 66, the same code that a detail tap sends for an invitation
                // row.
                ms.what = 66;
                ms.arg1=position;

                handler.sendMessage(ms);

            }
        });

        return convertView;
    }

    /*
        * 截断超出行数的文字，末尾加省略号
        * */
    public String getSubString(TextView tv, String content, int maxLine) {
        SystemUtil.getScreenWidth((Activity) mContext);
        SystemUtil.getWidth((Activity) mContext);
        // Pixel width of the whole text drawn on one line with the TextView's current paint.
        float width1 = tv.getPaint().measureText(content);

        double pading=0.4;  //偏差值
        int tmpw;
        // The margin taken off the display width grows with the text's width: below 5292 px it is
        // 62, below 7000 px it is 80, and from 7000 px on it is 120.
        if(width1<5292){
            tmpw=62;
        }else if(width1>=5292&&width1<7000){
            tmpw=80;
        }else if(width1>=7000){
            tmpw=120;
        }else{
            tmpw=40;
        }

        float width=(float)(activity.getWindowManager().getDefaultDisplay().getWidth()-tmpw);

        // Trimming happens only when the text would span more than maxLine plus 0.4 line widths.
        if(width1/width>maxLine+pading){
            int txtlen=content.length();

            // Kept characters scale with the allowed lines: 100 characters measuring 3000 px on a
            // 1080 px display give width 1018 and a ratio of about 2.95, so leg = (int)(100 / 2.95
            // * 2.4) = 81, and 81 characters plus "..." are returned; since the ratio is above
            // maxLine + 0.4, leg stays below the length.
            int leg=(int)(txtlen/(width1/width)*(maxLine+pading));

            content = content.substring(0, leg) + "...";

        }

        return content;
    }

    /**
     * Holds the row's child views so that reused rows skip findViewById.
     */
    class ViewHolder {
        public RelativeLayout rl_repley;
        public LinearLayout ln_zan;
        public TextView ditail;
        public TextView title;
        public TextView content;
        public TextView ping;
        public TextView zan;
        public TextView txt_zanorsugg;
        public TextView txt_repley;
        public TextView time;
        public ImageView image;
        public TextView name;
        public TextView txt_tips1;
        public TextView txt_tips2;
        public TextView txt_tips3;

    }
}

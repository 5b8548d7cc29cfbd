/*
 * Shows the signed-in user's personal centre: profile, counters, work and education lines and
 * avatar, plus links to the related list screens. getData reads the stored account and starts two
 * OkHttp calls, one for the profile and one for the education records. Their callbacks run off the
 * main thread, so they only store the parsed entity, set infoflag or eduflag, and post a message
 * code to handler. On the main thread, handler fills the views and hides the loading overlay once
 * both flags are true. Without a stored account the user is a visitor, and any tap opens a login
 * prompt instead of navigating. Tapping the avatar opens a circular-crop image picker; the chosen
 * file comes back through onActivityResult, is Base64-encoded and uploaded, and the outcome is
 * reported through handler codes 51 and 50.
 */
package cn.talriria.meeting.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.EducationEntity;
import cn.talriria.meeting.entity.MyInfoEntity;
import cn.talriria.meeting.entity.UserIconEntity;
import cn.talriria.meeting.ui.login.LoginActivity;
import cn.talriria.meeting.ui.seting.SetingActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.utils.Utils;
import cn.talriria.meeting.widget.GlideImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我
 */
public class MyFragment extends BaseActivity {


    /**
     * Log tag used for every request body and response this screen writes to the log.
     */
    String TAG="MyFragment个人中心";

    private View view;



    @BindView(R.id.ln_my)
    LinearLayout ln_my;

    @BindView(R.id.ln_dataperfect)
    LinearLayout ln_dataperfect;

    @BindView(R.id.ln_work)
    LinearLayout ln_work;

    @BindView(R.id.ln_edu)
    LinearLayout ln_edu;

    @BindView(R.id.ln_authentication)
    LinearLayout ln_authentication;

    @BindView(R.id.user_name)
    TextView user_name;

    @BindView(R.id.loading)
    RelativeLayout loading;

    @BindView(R.id.ln_keep)
    LinearLayout ln_keep;

    /**
     * Parsed profile reply. It is written on an OkHttp thread and read on the main thread after
     * message 1. It is null while a load is running, after a failed request, or when the reply's
     * result field is not "1".
     */
    MyInfoEntity myInfoEntity;

    /**
     * Parsed education reply, cleared at the start of each education request. When it is null or
     * empty, setedu falls back to the education field of the profile.
     */
    EducationEntity educationEntity;

    /**
     * Parsed avatar-upload reply. The upload callback sets it before posting message 51, and the
     * handler then reads the new photo address from it.
     */
    UserIconEntity userIconEntity;

    /**
     * User id read from preferences in onCreate and on result code 4. The avatar upload sends this
     * id, while the profile and education requests send Uid.
     */
    String mId;

    String mName;

    @BindView(R.id.txt_suggnum)
    TextView txt_suggnum;

    @BindView(R.id.txt_mekeepnum)
    TextView txt_mekeepnum;

    @BindView(R.id.txt_keepmenum)
    TextView txt_keepmenum;

    @BindView(R.id.txt_repleynumber)
    TextView txt_repleynumber;

    @BindView(R.id.txt_draftnumber)
    TextView txt_draftnumber;

    @BindView(R.id.txt_zan)
    TextView txt_zan;

    @BindView(R.id.txt_ping)
    TextView txt_ping;

    @BindView(R.id.txt_good)
    TextView txt_good;

    @BindView(R.id.txt_tips1)
    TextView txt_tips1;

    @BindView(R.id.txt_tips2)
    TextView txt_tips2;

    @BindView(R.id.txt_tips3)
    TextView txt_tips3;

    @BindView(R.id.ln_identification)
    LinearLayout ln_identification;

    @BindView(R.id.list_id)
    ListView list_id;

    @BindView(R.id.my_sugg)
    LinearLayout my_sugg;

    @BindView(R.id.my_mekeep)
    LinearLayout my_mekeep;

    @BindView(R.id.my_keepme)
    LinearLayout my_keepme;

    @BindView(R.id.ln_coll)
    LinearLayout ln_coll;

    @BindView(R.id.ln_draft)
    LinearLayout ln_draft;

    @BindView(R.id.ln_fav)
    LinearLayout ln_fav;

    @BindView(R.id.ln_reply)
    LinearLayout ln_reply;

    @BindView(R.id.ln_lately)
    LinearLayout ln_lately;

    @BindView(R.id.rela_nodata)
    RelativeLayout rela_nodata;

    @BindView(R.id.rela_nowifi)
    RelativeLayout rela_nowifi;

    @BindView(R.id.sc_all)
    ScrollView sc_all;

    @BindView(R.id.usericon)
    ImageView usericon;

    @BindView(R.id.txt_myinfo)
    TextView txt_myinfo;

    @BindView(R.id.img_edit)
    ImageView img_edit;

    /**
     * This activity itself, kept so that inner callbacks and listeners can start intents, show
     * toasts and load images.
     */
    public Context context;

    /**
     * Set by getData: true when no stored account was found. While true, click shows the login
     * prompt instead of opening any screen.
     */
    boolean isVisitor=false;

    /**
     * Id sent by the profile and education requests. getData sets it from the stored account and
     * only starts those requests when it is non-empty.
     */
    String Uid="";

    //图片选择结果
    private ArrayList<ImageItem> imageItems;

    /**
     * Shared click handler for the bound views. A visitor always gets the login prompt. A
     * signed-in user gets a "please wait" toast while the loading overlay is visible, and
     * otherwise the screen for the tapped view. Most screens use request code 0, so only the
     * result code they return matters in onActivityResult.
     */
    @OnClick({R.id.rela_nowifi, R.id.ln_keep ,R.id.ln_identification ,R.id.my_sugg,R.id.usericon ,
            R.id.my_keepme, R.id.my_mekeep, R.id.ln_coll, R.id.ln_draft, R.id.ln_reply, R.id.ln_lately, R.id.txt_myinfo,
            R.id.ln_dataperfect,R.id.img_edit ,R.id.rela_nodata})
    public void click(View view) {
        if(!isVisitor){
            if(loading.getVisibility()== View.GONE){
                switch (view.getId()) {
                    // The no-data and no-network overlays act as retry buttons: each hides itself
                    // and reloads.
                    case R.id.rela_nodata:
                        rela_nodata.setVisibility(View.GONE);
                        getData();
                        break;
                    case R.id.rela_nowifi:
                        rela_nowifi.setVisibility(View.GONE);
                        getData();
                        break;
                    case R.id.img_edit:
                        startActivityForResult( new Intent(this, SetingActivity.class),0);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        break;
                    // Configures the shared picker singleton on every tap. Single-selection mode
                    // is what lets the crop step apply.
                    case R.id.usericon: {
                        ImagePicker imagePicker = ImagePicker.getInstance();
                        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
                        imagePicker.setMultiMode(false);
                        imagePicker.setShowCamera(true);                      //显示拍照按钮
                        imagePicker.setSelectLimit(9);                        //选中数量限制
                        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
                        imagePicker.setStyle(CropImageView.Style.CIRCLE);   //设置裁剪框的形状
                        // Converts the 140 dp radius to pixels for the crop frame. At density 3.0
                        // this gives 420 px, so the frame is 840 by 840 px.
                        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
                        imagePicker.setFocusWidth(radius*2);                   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
                        imagePicker.setFocusHeight(radius*2);                  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
                        // Restores the dp value right after use, so the next tap converts 140 dp
                        // again instead of converting the pixel result a second time.
                        radius = 140;
                        Intent intent1 = new Intent(context, ImageGridActivity.class);
                        // Request code 100 is how onActivityResult recognises the avatar pick.
                        startActivityForResult(intent1, 100);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        break;
                    }
                    case R.id.ln_keep:
                        startActivityForResult( new Intent(this, MyKeepActivity.class),0);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        break;
                    case R.id.ln_identification:
                        startActivityForResult( new Intent(this, MyIdcardActivity.class),0);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        break;
                    case R.id.my_sugg:
                        startActivityForResult( new Intent(this, MySuggActivity.class),0);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        break;
                    case R.id.my_mekeep:
                        startActivityForResult( new Intent(this, MyMeKeepActivity.class),0);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        break;
                    case R.id.my_keepme:
                        startActivityForResult( new Intent(this, MyKeepMeActivity.class),0);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        break;
                    case R.id.ln_coll:
                        startActivityForResult( new Intent(this, MyCollectActivity.class),0);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        break;
                    case R.id.ln_draft:
                        startActivityForResult( new Intent(this, MyDraftActivity.class),0);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        break;
                    case R.id.ln_reply:
                        startActivityForResult( new Intent(this, MyReplyActivity.class),0);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        break;
                    case R.id.ln_lately:
                        startActivityForResult( new Intent(this, MyLatelyActivity.class),0);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        break;
                    // Passes the current entities even if a load failed, so the edit screen may
                    // receive null extras.
                    case R.id.ln_dataperfect:
                        Intent intented = new Intent(context, MyInformatEditActivity.class);
                        intented.putExtra("info",myInfoEntity);
                        intented.putExtra("edu",educationEntity);
                        startActivityForResult( intented,0);
                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        break;
                    case R.id.txt_myinfo:
                        // Only opens once a profile has loaded. Request code 110 sends a result
                        // code of 1004 into the reload branch of onActivityResult.
                        if(myInfoEntity!=null){
                            Intent intentmy = new Intent(this, MyInformationActivity.class);
                            intentmy.putExtra("info",myInfoEntity);
                            intentmy.putExtra("edu",educationEntity);
                            startActivityForResult(intentmy,110);
                            overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        }
                        break;

                }
            }else{
                // The loading overlay doubles as a busy flag, so taps are refused until it is
                // hidden.
                T.show(context, "读取数据中，请等待");
            }
        }else{
            // Visitors are shown the login prompt anchored to the tapped view.
            settips(view);
        }
    }

    /**
     * Registers the activity with the application and binds views before anything touches a bound
     * field. It also picks a text-length limit from screen width, loads the stored name and id,
     * and starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.fragment_mytemp);
        context = MyFragment.this;
        ButterKnife.bind(this);
        width= SystemUtil.getWidth(this);
        // Width thresholds pick strleng: under 600 gives 6, from 600 up to 1079 gives 7, and 1080
        // or more gives 10. For example, 720 falls in the middle band and gives 7.
        if(width<600){
            strleng=6;
        }else if(width>=600 && width<1080){
            strleng=7;
        }else{
            strleng=10;
        }

        // With no stored account, mName and mId stay null; getData then treats the user as a
        // visitor.
        HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
        if (authenticatedUser == null || authenticatedUser.isEmpty()) {
        }else{
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");
        }
        // Must run after ButterKnife.bind because getData writes to bound views.
        getData();
    }

    //判断进度是否百分之百
    boolean infoflag=false ;
    /**
     * Completion flags for the profile load (infoflag) and the education load (eduflag). Each
     * callback sets its flag before posting, and the overlay is hidden only when both are true. No
     * code here sets them back to false, so on a later reload the first reply that reaches the
     * handler hides the overlay.
     */
    boolean eduflag=false;
    /**
     * Created while the activity is constructed on the main thread, so every message runs on the
     * UI thread. Codes: 1 profile loaded, 10 profile missing or request failed, 17 education
     * finished, 0 education network failure, 51 and 50 avatar upload success and failure, 88 only
     * hides the overlay.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Profile loaded. setDataView also runs setedu through setUpData, so education is
                // drawn here if that reply came first.
                case 1:
                    setDataView();
                    if(eduflag && infoflag){
                        loading.setVisibility(View.GONE);
                    }
                    break;
                case 88:
                    loading.setVisibility(View.GONE);
                    break;
                // Education finished. It is drawn only if the profile is also done; otherwise the
                // later message 1 draws it through setUpData.
                case 17:
                    if(eduflag && infoflag){
                        loading.setVisibility(View.GONE);
                        setedu();
                    }
                    break;
                // The upload callback stores userIconEntity before posting this code, so the new
                // photo address is ready here.
                case 51:
                    T.showShort(context, "更新头像成功");
                    String photo= userIconEntity.getInfo().getPhoto();
                    Glide.with(context).load(photo).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_photo_b).into(usericon);

                    break;
                case 50:
                    T.showShort(context, "更新头像失败，请重试");
                    break;
                // Profile failed: hides the content, shows the no-data overlay that retries on
                // tap, and always hides the loading overlay.
                case 10:
                    rela_nodata.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    sc_all.setVisibility(View.GONE);
                    break;
                // Education network failure: shows a toast and hides the overlay only if the
                // profile has also finished.
                case 0:
                    T.showShort(context, "获取数据失败，请重试");
                    if(eduflag && infoflag){
                        loading.setVisibility(View.GONE);
                    }
                    break;
                default:
                    // Any other code shows the same overlay rule and a toast.
                    if(eduflag && infoflag){
                        loading.setVisibility(View.GONE);
                    }
                    T.showShort(context, "账号或密码不正确，请重新输入");

                    break;
            }
        }

        ;
    };

    /**
     * Screen width in pixels and the text-length limit derived from it in onCreate.
     */
    int width=0;
    int strleng=0;

    /**
     * Fills the header from myInfoEntity. It is reached only through message 1, which is posted
     * only after a non-null entity with result 1. The isFinishing check stops views and Glide from
     * being touched after the activity has begun to close.
     */
    public void setDataView(){
        if(!isFinishing()) {
            img_edit.setVisibility(View.VISIBLE);
            sc_all.setVisibility(View.VISIBLE);
            String photo = myInfoEntity.getResponse().getUser().getPhoto();
            Glide.with(context).load(photo).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_photo_b).into(usericon);
            String name = myInfoEntity.getResponse().getUser().getName();
            // Prefixing with "" turns numbers and nulls into text; a null value is shown as the
            // word null.
            user_name.setText("" + name);

            txt_suggnum.setText("" + myInfoEntity.getResponse().getMessageTotal());
            txt_mekeepnum.setText("" + myInfoEntity.getResponse().getFollowTotal());
            txt_keepmenum.setText("" + myInfoEntity.getResponse().getFansTotal());
            txt_draftnumber.setText("" + myInfoEntity.getResponse().getDraftTotal());
            txt_repleynumber.setText("" + myInfoEntity.getResponse().getReplyTotal());

            txt_zan.setText("" + myInfoEntity.getResponse().getLikesTotal());
            txt_ping.setText("" + myInfoEntity.getResponse().getCommentTotal());

            // A status of "0" hides the identification entry and its list. Any other or empty
            // status leaves them as the layout set them.
            String status = myInfoEntity.getResponse().getUser().getStatus();
            if (!StringUtils.isEmpty(status)) {
                if (status.equals("0")) {
                    ln_identification.setVisibility(View.GONE);
                    list_id.setVisibility(View.GONE);
                }
            }
            setUpData();
        }
    }

    /**
     * Writes the education line. It prefers the first education record and uses the profile's
     * education index when no record exists. Any visible result hides the complete-your-data
     * prompt and shows the info link.
     */
    private void setedu() {
        if(!isFinishing()) {
            if (educationEntity != null && educationEntity.getResponse().size() > 0) {
                String school=educationEntity.getResponse().get(0).getSchoolName();
                String edu = educationEntity.getResponse().get(0).getEducation();
                String stredu="";
                if (!StringUtils.isEmpty(edu)) {
                    // The education value is a whitespace-padded index into Constants.degreelist.
                    // For example, " 2 " becomes 2 and shows degreelist[2]. Negative values leave
                    // stredu empty.
                    int edupost= Integer.valueOf(edu.replaceAll("\\s*",""));
                    if(edupost>=0){
                        stredu=Constants.degreelist[edupost];
                    }
                }

                // With a school name the line reads "school|degree", or just the school when no
                // degree text was found. Without a school, it shows the degree alone if there is
                // one.
                if (!StringUtils.isEmpty(school)) {
                    ln_dataperfect.setVisibility(View.GONE);
                    ln_edu.setVisibility(View.VISIBLE);
                    txt_myinfo.setVisibility(View.VISIBLE);
                    if(!StringUtils.isEmpty(stredu)){
                        txt_education.setText(school + "|" + stredu);
                    }else{
                        txt_education.setText("" + school);
                    }
                } else {
                    if (!StringUtils.isEmpty(stredu)) {
                        ln_dataperfect.setVisibility(View.GONE);
                        ln_edu.setVisibility(View.VISIBLE);
                        txt_myinfo.setVisibility(View.VISIBLE);
                        txt_education.setText("" + stredu);
                    }
                }
            } else {
                // Fallback to the profile field, which needs an index above 0. Here index 0 shows
                // nothing, while the record branch above accepts 0.
                if (myInfoEntity != null) {
                    String edu = myInfoEntity.getResponse().getUser().getEducation();
                    if (!StringUtils.isEmpty(edu)) {
                        int edupost= Integer.valueOf(edu.replaceAll("\\s*",""));
                        if(edupost>0){
                            ln_dataperfect.setVisibility(View.GONE);
                            ln_edu.setVisibility(View.VISIBLE);
                            txt_myinfo.setVisibility(View.VISIBLE);
                            String stredu=Constants.degreelist[edupost];
                            txt_education.setText(stredu);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the work line as "industry|job", industry alone, or job alone, then hands over to
     * setedu. Only an industry name hides the complete-your-data prompt; a job alone shows the row
     * but leaves the prompt as it was.
     */
    private void setUpData() {
        //设置职位
        String industryName = myInfoEntity.getResponse().getUser().getIndustryName();
        String job = myInfoEntity.getResponse().getUser().getJob();
        if (!StringUtils.isEmpty(industryName)) {
            ln_dataperfect.setVisibility(View.GONE);
            ln_work.setVisibility(View.VISIBLE);
            txt_myinfo.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(job)) {
                txt_work.setText(industryName + "|" + job);
            } else {
                txt_work.setText("" + industryName);
            }
        } else {
            if (!StringUtils.isEmpty(job)) {
                ln_work.setVisibility(View.VISIBLE);
                txt_myinfo.setVisibility(View.VISIBLE);
                txt_work.setText("" + job);
            }
        }

        setedu();
    }
    /**
     * Bound by ButterKnife like the fields above; their position in the class does not matter.
     */
    @BindView(R.id.txt_work)
    TextView txt_work;
    @BindView(R.id.txt_education)
    TextView txt_education;

    /**
     * 获取用户教育经历
     */
    public void getDataedu() {
        // Cleared first so a failed or unsuccessful reply leaves null instead of the previous
        // user's records.
        educationEntity=null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", Uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "edu post数据  --: " + obj.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/education/find_all").post(body).build();
        final Call call = client.newCall(request);
        // Both callbacks set eduflag before posting, so the handler sees the finished state when
        // it reads the flags.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 异步请求，运行在子线程中，要UI改变，通过handler
                eduflag = true;
                handler.sendEmptyMessage(0);
            }

            // Always posts 17, even when the result is not "1" or parsing throws. In that case
            // educationEntity stays null and setedu uses the profile field.
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "edu httpGet1 OK: " + re);
                eduflag = true;
                //解析获取业务数据 返回信息，result=1是成功，返回0是失败
                try {
                    JSONObject reslut = new JSONObject(re);
                    // getString throws JSONException if the reply has no result field; that
                    // exception is caught below and treated as no data.
                    String result = reslut.getString("result");
                    if (result.equals("1")) {
                        educationEntity = JsonHelper.getedu(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace(); //解析业务信息异常
                }
                handler.sendEmptyMessage(17);
            }
        });
    }

    /**
     * 获取用户个人信息
     */
    public void getData() {
        // Without a connection only the no-network overlay is shown, and tapping it calls this
        // method again.
        if (Utils.isConnecting(context)) {
            HashMap<String, Object> User = DataHelper.getPreferencesData("authenticatedUser", this);
            // Signed-in path: shows the loading overlay, which also blocks taps, and takes the id
            // to query from the stored account.
            if (User != null && User.size() > 0) {
                loading.setVisibility(View.VISIBLE);
                isVisitor=false;
                Uid = (String) User.get("userId");
                user_name.setText("" + User.get("userName"));
            }else{
                // Visitor path: there is no profile to load, so the profile side counts as done
                // and the placeholder avatar and visitor text are shown.
                infoflag = true;
                if(eduflag && infoflag){
                    loading.setVisibility(View.GONE);
                }
                isVisitor=true;
                user_name.setText("游客    如需查看更多请登录");
                Glide.with(context).load(R.drawable.icon_photo_b).into(usericon);
                img_edit.setVisibility(View.VISIBLE);
                sc_all.setVisibility(View.VISIBLE);
            }
            // Requests run only when an id is known. Both calls are in flight at once and may
            // reply in either order, which the two flags account for.
            if (!StringUtils.isEmpty(Uid)) {
                // Cleared so that a failed reply cannot leave the previous profile for setDataView
                // to draw.
                myInfoEntity = null;
                getDataedu();

                JSONObject obj = new JSONObject();
                try {
                    obj.put("userId", Uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "my info post数据  --: " + obj.toString());
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
                Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user_info/find_source_by_id").post(body).build();
                final Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // 异步请求，运行在子线程中，要UI改变，通过handler
                        infoflag = true;
                        handler.sendEmptyMessage(10);
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        String re = response.body().string();
                        Log.i(TAG, "my info httpGet1 OK: " + re);
                        infoflag = true;
                        //解析获取业务数据 返回信息，result=1是成功，返回0是失败
                        try {
                            JSONObject reslut = new JSONObject(re);
                            String result = reslut.getString("result");
                            if (result.equals("1")) {
                                myInfoEntity = JsonHelper.getMyInfo(re);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace(); //解析业务信息异常
                        }
                        // Message 1 needs both a parsed entity and an entity-level result of 1.
                        // Every other outcome posts 10 and shows the no-data overlay.
                        if (myInfoEntity != null) {
                            if (myInfoEntity.getResult() == 1) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(10);
                            }
                        } else {
                            handler.sendEmptyMessage(10);
                        }
                    }
                });
            } else {
                // No id to query: hides the overlay and marks the profile side as done.
                loading.setVisibility(View.GONE);
                infoflag = true;
            }
        }else{
            rela_nowifi.setVisibility(View.VISIBLE);
        }
    }

    private PopupWindow tPopupWindow;//PopupWindow对象
    @BindView(R.id.bgaphla)
    View bgaphla;
    /**
     * Dims the screen with the bgaphla view at alpha 160 of 255 and shows a centred login prompt.
     * The popup is built only when none exists; its dismiss listener clears the dim and sets the
     * field back to null, so the next call builds a fresh one.
     */
    public void settips(View pview) {
        bgaphla = (View) findViewById(R.id.bgaphla);
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (tPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.my_tips, null);
            tPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
            int width = SystemUtil.getWidth(this);
            // The division runs first, on integers: a 1080 px screen gives 108 * 8 = 864 px, or
            // 80% of the width.
            tPopupWindow.setWidth(width / 10 * 8);
            TextView txt_cancel= (TextView) view.findViewById(R.id.txt_cancel);
            TextView txt_login= (TextView) view.findViewById(R.id.txt_login);
            view.setOnKeyListener(tbacklistener);
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismisstPopupWindow();
                }
            });
            txt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismisstPopupWindow();
                    Intent intent = new Intent(context, LoginActivity.class);
                    // Marks the login as started from this prompt. A result code of 4 is handled
                    // in onActivityResult by rereading the stored account and reloading.
                    intent.putExtra("visitor", "4");
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                }
            });

            tPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    tPopupWindow = null;
                }
            });
        }
        tPopupWindow.setTouchable(true);
        tPopupWindow.setFocusable(true);
        // A background drawable is set before showing because PopupWindow relies on one to close
        // on outside touches.
        tPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        tPopupWindow.setOutsideTouchable(true);
        tPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        // After the popup is shown, its background is swapped for a fully transparent colour.
        ColorDrawable dw = new ColorDrawable(0x00000);
        // 设置弹出窗体的背景
        tPopupWindow.setBackgroundDrawable(dw);
    }
    /**
     * Guarded so that a cancel tap after the window has already closed does nothing.
     */
    private void dismisstPopupWindow(){
        if(tPopupWindow!=null && tPopupWindow.isShowing()){
            tPopupWindow.dismiss();
        }
    }
    /**
     * Closes the prompt on the Back key press. It returns false so the key event is not consumed
     * and still reaches the usual handling.
     */
    private View.OnKeyListener tbacklistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_BACK) {
                if (tPopupWindow != null) {
                    if (tPopupWindow.isShowing()) {
                        tPopupWindow.dismiss();
                    }
                }
            }
            return false;
        }
    };
    //裁剪框半径（dp）
    private Integer radius = 140;

    /**
     * Result codes from child screens: 1 reloads profile and education, 4 rereads the stored
     * account and reloads, and 5 signs out. 1004 comes from the picker and is used for request 100
     * (avatar) or request 110 (reload).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            // getData itself starts the education request when an id is known, so this path
            // requests education twice.
            getData();
            getDataedu();
        }else if(resultCode == 4){
            // Updates mName and mId for the avatar upload. getData then reads preferences again
            // for Uid.
            HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
            if (authenticatedUser == null || authenticatedUser.isEmpty()) {
            }else{
                mName = (String) authenticatedUser.get("userName");
                mId = (String) authenticatedUser.get("userId");
            }
            getData();
        }else if(resultCode == 5){
            //退出登录
            DataHelper.clearPreferencesData("authenticatedUser", this);
            DataHelper.clearPreferencesData("longinTime", this);
            //退出之后清空建议发布中的数据
            DataHelper.clearPreferencesData("suggpremise", this);

            // After the stored account, login time and pending suggestion draft are cleared, the
            // login screen opens with visitor "5". This activity finishes so Back cannot return to
            // the signed-out profile.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("visitor", "5");
            startActivity(intent);
            this.finish();
        }else if (resultCode == 1004) {
            // The picker's selection is read only for request 100; a missing intent falls through
            // to the no-image toast.
            if (data != null && requestCode == 100) {
                imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (imageItems != null && imageItems.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < imageItems.size(); i++) {
                        if (i == imageItems.size() - 1) {
                            sb.append("图片" + (i + 1) + " ： " + imageItems.get(i).path);
                        } else {
                            sb.append("图片" + (i + 1) + " ： " + imageItems.get(i).path + "\n");
                        }

                    }
                    ArrayList<File> files = new ArrayList<File>();
                    if (imageItems != null && imageItems.size() > 0) {
                        for (int i = 0; i < imageItems.size(); i++) {
                            File file1 = new File(imageItems.get(i).path);
                            files.add(file1);
                        }
                    }
                    // Only the first file is uploaded, which matches the single-selection mode set
                    // when the picker was opened.
                    if (files.get(0) != null) {

                        // getBytes returns null when the file cannot be read; the upload then
                        // stops with a failure toast.
                        byte[] b = getBytes(files.get(0));
                        if (b == null) {
                            T.showShort(context, "更新头像失败，请重试");
                            return;
                        }
                        // The whole image travels inside the JSON body as Base64 text next to the
                        // user id.
                        String value = Byte2String(b);

                        JSONObject obj = new JSONObject();

                        try {
                            obj.put("userId", mId);
                            obj.put("file", value);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.i(TAG, " 头像 post : " + obj.toString());
                        Log.i(TAG, " 头像 url : http://203.0.113.10:8260/discussion/ws/user_info/upload_photo");
                        OkHttpClient client = new OkHttpClient();
                        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
                        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user_info/upload_photo").post(body).build();
                        final Call call = client.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // 异步请求，运行在子线程中，要UI改变，通过handler
                                handler.sendEmptyMessage(50);
                                Log.i(TAG, "  get  ffff数据   --: " + e.toString());
                            }

                            // Posts 51 only when the reply parses and the entity's result string
                            // is "1"; every other outcome posts 50.
                            public void onResponse(Call call, Response response) throws IOException {
                                String re = response.body().string();
                                Log.i(TAG, "  get  sss数据   --: " + re);
                                userIconEntity = null;
                                //解析获取业务数据 返回信息，result=1是成功，返回0是失败
                                try {
                                    JSONObject reslut = new JSONObject(re);
                                    String result = reslut.getString("result");
                                    if (result.equals("1")) {
                                        userIconEntity = JsonHelper.getUserPhoto(re);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace(); //解析业务信息异常
                                }
                                if (userIconEntity != null) {
                                    if (userIconEntity.getResult().equals("1")) {
                                        handler.sendEmptyMessage(51);
                                    } else {
                                        handler.sendEmptyMessage(50);
                                    }
                                } else {
                                    handler.sendEmptyMessage(50);
                                }
                            }
                        });
                    }
                }
            }else if(requestCode == 110){
                // Reached when result code 1004 arrives for request 110, the information screen.
                getData();
            } else {

                // Any other request returning 1004, or request 100 with no intent, ends here.
                T.showShort(context, "没有选择图片");
            }

        }
    }
    /**
     * Reads the whole file into memory in 1000-byte chunks and returns the bytes. On any
     * IOException it logs the error and returns null. The finally block closes the stream on both
     * paths.
     */
    public static byte[] getBytes(File file) {
        //如果得到的输入流够大，存不下，会抛出内存异常
        byte[] buffer = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    /**
     * Base64.DEFAULT wraps lines with newlines every 76 characters; in the JSON body they are
     * escaped as \n.
     */
    public static String Byte2String(byte[] b) {
        String content = null;
        content = Base64.encodeToString(b, Base64.DEFAULT);
        return content;
    }
}

/*
 * Shows the signed-in user's profile page, avatar, name, area, age, gender, trade, income and
 * education, and lets the user replace the avatar or open the edit screen. onCreate takes the
 * profile and education entities from the intent and starts two asynchronous POST requests with
 * OkHttp. Each callback parses the JSON on a background thread, stores the parsed entity in a
 * field and posts a numeric code to the handler. The handler runs on the thread that built the
 * activity, renders the views and hides the loading overlay once both requests have finished.
 * Avatar uploads follow the same pattern, sending Base64 image bytes and reporting with codes 50
 * and 51.
 */
package cn.talriria.meeting.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.EducationAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.EducationEntity;
import cn.talriria.meeting.entity.MyInfoEntity;
import cn.talriria.meeting.entity.UserIconEntity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.DateUtils;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.widget.CircleImageView;
import cn.talriria.meeting.widget.GlideImageLoader;
import cn.talriria.meeting.widget.MyListView;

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
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：基本资料
 */

public class MyInformationActivity extends BaseActivity {

    @BindView(R.id.usericon)
    CircleImageView usericon;
    @BindView(R.id.txt_edit)
    TextView txt_edit;
    @BindView(R.id.txt_username)
    TextView txt_username;
    @BindView(R.id.img_gender)
    ImageView img_gender;
    @BindView(R.id.img_back)
    ImageView img_back;

    @BindView(R.id.txt_locplace)
    TextView txt_locplace;
    @BindView(R.id.txt_age)
    TextView txt_age;
    @BindView(R.id.txt_trade)
    TextView txt_trade;
    @BindView(R.id.txt_typeno)
    TextView txt_typeno;

    @BindView(R.id.txt_income)
    TextView txt_income;
    @BindView(R.id.txt_certno)
    TextView txt_certno;
    @BindView(R.id.list_cert)
    MyListView list_cert;
    @BindView(R.id.txt_degree)
    TextView txt_degree;
    @BindView(R.id.txt_school)
    TextView txt_school;
    @BindView(R.id.txt_eduno)
    TextView txt_eduno;
    @BindView(R.id.txt_aptitude)
    TextView txt_aptitude;
    @BindView(R.id.ln_cert)
    LinearLayout ln_cert;
    @BindView(R.id.ln_edu)
    LinearLayout ln_edu;
    @BindView(R.id.list_edu)
    MyListView list_edu;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.txt_schooltime)
    TextView txt_schooltime;
    @BindView(R.id.sc_all)
    ScrollView sc_all;

    /**
     * Entity the views are rendered from; it starts as the "info" intent extra and is replaced
     * only when a fetch succeeds.
     */
    MyInfoEntity infoEntity;
    /**
     * Target of the profile fetch, written on an OkHttp thread and copied into infoEntity only
     * inside the handler, so rendering never reads a half-finished fetch.
     */
    MyInfoEntity myInfoEntity;
    /**
     * Target of the education fetch, written on an OkHttp thread and copied into edu by handler
     * code 21.
     */
    EducationEntity educationEntity;
    /**
     * Parsed avatar upload reply; handler code 51 reads the new photo URL from it.
     */
    UserIconEntity userIconEntity;
    /**
     * Education data that seteduView renders and that is passed to the edit screen; it starts as
     * the "edu" intent extra.
     */
    EducationEntity edu;

    EducationAdapter adapter;
    public Context context;

    String TAG = "MyInformationActivity个人资料";

    private ArrayList<ImageItem> imageItems;

    /**
     * Indexed by the numeric income string from the profile.
     */
    String[] incomearr = Constants.incomearr;

    String mName;
    String mId;
    /**
     * Indexed by the numeric education string when the user has no education records.
     */
    String[] degreelist = Constants.degreelist;

    /**
     * Created without a Looper argument during construction, so it binds to the main thread's
     * looper and handleMessage may touch views even though the messages come from OkHttp threads.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Both flags must be true, so the loading overlay stays up until the profile
                    // request and the education request have each reported, whichever finishes
                    // last.
                    if (eduflag & infoflag) {
                        loading.setVisibility(View.GONE);
                    }
                    break;
                // Profile fetch succeeded: the fresh entity replaces the displayed one before
                // setView runs.
                case 1:
                    if (myInfoEntity != null) {
                        infoEntity = myInfoEntity;
                        setView();
                    }
                    if (eduflag & infoflag) {
                        loading.setVisibility(View.GONE);
                    }
                    break;
                // Education fetch gave no usable data, so seteduView redraws from edu as it
                // stands, which is still the intent value or the result of an earlier successful
                // fetch.
                case 20:
                    if (eduflag & infoflag) {
                        loading.setVisibility(View.GONE);
                    }
                    seteduView();
                    break;
                case 21:
                    if (eduflag & infoflag) {
                        loading.setVisibility(View.GONE);
                    }
                    edu = educationEntity;
                    seteduView();
                    break;
                case 50:
                    T.showShort(context, "更新头像失败，请重试");
                    break;
                // Sent only after userIconEntity has been set and its result checked, so getInfo()
                // here reads the reply from the same upload.
                case 51:
                    T.showShort(context, "更新头像成功");
                    String path = userIconEntity.getInfo().getPhoto();
                    Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).
                            error(R.drawable.icon_photo_b).into(usericon);
                    break;
                // Any other code hides the overlay under the same two-flag rule and shows a
                // generic failure toast.
                default:
                    if (eduflag & infoflag) {
                        loading.setVisibility(View.GONE);
                    }
                    T.showShort(context, "获取数据失败，请重试");
                    break;
            }
        }
    };

    /**
     * Each flag turns true when its request's callback runs and goes back to false before a
     * refetch; the overlay is hidden only when both are true.
     */
    boolean infoflag = false;
    boolean eduflag = false;
    /**
     * Cleared when the user leaves by the back button or the back key, after which setView no
     * longer touches the views.
     */
    boolean isLive = false;
    /**
     * Crop radius in dp; it is converted to pixels in place for the picker and then set back to
     * 140 so that the next click does not convert an already converted value.
     */
    private Integer radius = 140;
    /**
     * Holds the last result code from any child screen and is passed to backThActivity on exit.
     */
    int isreset = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.myinfor);
        context = this;
        ButterKnife.bind(this);
        // The "info" extra is a precondition: both fetches read the user id from it, and
        // seteduView's fallback reads the education field from it.
        infoEntity = (MyInfoEntity) getIntent().getSerializableExtra("info");
        edu = (EducationEntity) getIntent().getSerializableExtra("edu");

        // The user id from preferences is used only for the avatar upload, while the two fetches
        // use the id inside infoEntity.
        HashMap<String, Object> map = DataHelper.getPreferencesData("authenticatedUser",
                context);
        if (!(map == null || map.isEmpty())) {
            mName = (String) map.get("userName");
            mId = (String) map.get("userId");
        }
        isLive = true;
        // The overlay goes up before the requests start; the scroll view stays hidden until
        // setView gets a profile.
        loading.setVisibility(View.VISIBLE);
        getuserInfo();
        getDataedu();
    }


    /**
     * Fills the header and profile rows from infoEntity; it does nothing when there is no entity
     * or after the user has left the page.
     */
    public void setView() {
        if (infoEntity != null && isLive) {
            sc_all.setVisibility(View.VISIBLE);
            String path = infoEntity.getResponse().getUser().getPhoto();
            Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).
                    error(R.drawable.icon_photo_b).into(usericon);
            txt_username.setText(infoEntity.getResponse().getUser().getName());
            txt_locplace.setText(infoEntity.getResponse().getUser().getAreaName());
            long times = infoEntity.getResponse().getUser().getBornDate();
            // A born date equal to -65000000 leaves the age text untouched.
            if (times != -65000000) {
                int mtime = DateUtils.getYear(times);
                // The age follows the area text in the same row, so a " · " separator is used only
                // when an area name is present; otherwise it gets a single leading space.
                if (!StringUtils.isEmpty(infoEntity.getResponse().getUser().getAreaName())) {
                    txt_age.setText(" · " + mtime + "岁");
                } else {
                    txt_age.setText(" " + mtime + "岁");
                }
            }
            String sex = infoEntity.getResponse().getUser().getSex();
            if (!StringUtils.isEmpty(sex)) {
                img_gender.setVisibility(View.VISIBLE);
                // Only "1" selects the male icon; any other non-empty value selects the female
                // icon.
                if (sex.equals("1")) {
                    img_gender.setImageResource(R.mipmap.icon_male);
                } else {
                    img_gender.setImageResource(R.mipmap.icon_female);
                }
            } else {
                img_gender.setVisibility(View.GONE);
            }

            String industry = infoEntity.getResponse().getUser().getIndustryName();
            String job = infoEntity.getResponse().getUser().getJob();

            // When both values exist they are joined, e.g. industry "IT" and job "Engineer" give
            // "IT | Engineer"; an industry on its own also hides txt_typeno.
            if (!StringUtils.isEmpty(industry)) {
                txt_typeno.setVisibility(View.GONE);
                txt_trade.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(job)) {
                    txt_trade.setText(industry + " | " + job);
                } else {
                    txt_trade.setText(industry);
                }
            } else {
                if (!StringUtils.isEmpty(job)) {
                    txt_trade.setText(job);
                } else {
                    txt_trade.setVisibility(View.GONE);
                }
            }
            String incom = infoEntity.getResponse().getUser().getIncome();
            if (!StringUtils.isEmpty(incom)) {
                // Whitespace is removed before parsing, e.g. " 2 " becomes 2 and shows
                // incomearr[2]; values below 0 or past the end of the array hide the income row.
                int incomi = Integer.valueOf(incom.replaceAll("\\s*", ""));
                if (incomi >= 0 && incomi < incomearr.length) {
                    txt_typeno.setVisibility(View.GONE);
                    txt_income.setVisibility(View.VISIBLE);
                    txt_income.setText("" + incomearr[incomi]);
                } else {
                    txt_income.setVisibility(View.GONE);
                }
            } else {
                txt_income.setVisibility(View.GONE);
            }
            List<MyInfoEntity.ResponseBean.UserBean.CertSetBean> certdatas = infoEntity.getResponse().getUser().getCertSet();
            // A non-empty certificate list only hides txt_certno here; list_cert is not filled by
            // this method.
            if (certdatas != null && certdatas.size() > 0) {
                txt_certno.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows the education records when there are any, and otherwise falls back to the single
     * degree stored in the profile.
     */
    public void seteduView() {
        if (edu != null && edu.getResponse() != null && edu.getResponse().size() > 0) {
            list_edu.setVisibility(View.VISIBLE);
            ln_edu.setVisibility(View.GONE);
            txt_eduno.setVisibility(View.GONE);
            // The adapter is created once and reused through setData on later refreshes, so the
            // list keeps a single adapter.
            if (adapter == null) {
                adapter = new EducationAdapter(edu.getResponse(), context);
                list_edu.setAdapter(adapter);
            } else {
                adapter.setData(edu.getResponse());
            }

        } else {
            list_edu.setVisibility(View.GONE);
            ln_edu.setVisibility(View.VISIBLE);
            // This branch reads infoEntity without a null check, so it relies on the "info" extra
            // being present.
            String edutemp = infoEntity.getResponse().getUser().getEducation();
            // This local int shadows the edu field within the else branch, so the code below
            // indexes degreelist and does not touch the entity.
            int edu;
            if (!StringUtils.isEmpty(edutemp)) {
                edu = Integer.valueOf(edutemp.replaceAll("\\s*", ""));
            } else {
                edu = -1;
            }

            // An empty education string gives -1 and leaves the degree text unchanged; a value
            // such as "3" shows degreelist[3] and hides txt_eduno.
            if (edu >= 0) {
                txt_degree.setText("" + degreelist[edu]);
                txt_eduno.setVisibility(View.GONE);
            }
        }
    }


    @OnClick({R.id.img_back, R.id.txt_edit, R.id.usericon})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Cleared first so that a profile response arriving later does not redraw this
                // screen through setView.
                isLive = false;
                backThActivity(isreset);
                break;
            case R.id.usericon:
                ImagePicker imagePicker = ImagePicker.getInstance();
                imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
                imagePicker.setMultiMode(false);  //单选
                imagePicker.setShowCamera(true);  //显示拍照按钮
                imagePicker.setSelectLimit(9);    //最多选择X张
                imagePicker.setCrop(true);        //允许裁剪（单选才有效）
                imagePicker.setStyle(CropImageView.Style.CIRCLE);  //裁剪框的形状
                // Converts 140 dp to pixels; at density 3.0 that is 420 px, which gives an 840 x
                // 840 px crop box.
                radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
                imagePicker.setFocusWidth(radius * 2);   //裁剪框的宽度。单位像素
                imagePicker.setFocusHeight(radius * 2);  //裁剪框的高度。单位像素
                radius = 140;
                Intent intent = new Intent(context, ImageGridActivity.class);
                // Request code 100 is the one onActivityResult checks before it reads the picked
                // images.
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                break;
            case R.id.txt_edit:
                // The edit screen gets the entities currently shown; its reply is handled by
                // result code, not by request code 0.
                Intent intented = new Intent(context, MyInformatEditActivity.class);
                intented.putExtra("info", infoEntity);
                intented.putExtra("edu", edu);
                startActivityForResult(intented, 0);
                overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                break;
        }
    }


    //获取个人数据
    public void getuserInfo() {
        // Cleared before the request so that a failed or rejected reply cannot leave a result from
        // an earlier fetch for the check below.
        myInfoEntity = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", infoEntity.getResponse().getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "post数据  --: " + obj.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user_info/find_source_by_id")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                infoflag = true;
                MyInformationActivity.this.handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                infoflag = true;
                try {
                    JSONObject obj = new JSONObject(re);
                    String result = obj.getString("result");
                    if (result.equals("1")) {
                        myInfoEntity = JsonHelper.getMyInfo(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The parsed entity must also report result 1 before code 1 is sent and the
                // handler replaces infoEntity.
                if (myInfoEntity != null && myInfoEntity.getResult() == 1) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }

            }
        });
    }

    /**
     * Fetches the user's education records with the same flow as getuserInfo, replying with code
     * 21 when it gets records and 20 otherwise.
     */
    public void getDataedu() {
        educationEntity = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", infoEntity.getResponse().getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "edu post数据  --: " + obj.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/education/find_all")
                .post(body)
                .build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                eduflag = true;
                MyInformationActivity.this.handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "edu httpGet1 OK: " + re);
                eduflag = true;
                try {
                    JSONObject obj = new JSONObject(re);
                    String result = obj.getString("result");
                    if (result.equals("1")) {
                        educationEntity = JsonHelper.getedu(re);
                    }
                } catch (JSONException e) {
                    // A parse error explicitly leaves the entity null, which sends code 20.
                    educationEntity = null;
                    e.printStackTrace();
                }
                if (educationEntity != null && educationEntity.getResult() == 1) {
                    handler.sendEmptyMessage(21);
                } else {
                    handler.sendEmptyMessage(20);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result code is stored, including a cancelled pick, and the last one is handed back
        // on exit.
        isreset = resultCode;

        // Result 1 from the edit screen means both fetches run again; the flags are reset first so
        // the overlay waits for both new replies.
        if (resultCode == 1) {
            infoflag = false;
            eduflag = false;
            loading.setVisibility(View.VISIBLE);
            getuserInfo();
            getDataedu();
        } else if (resultCode == 5) {
        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == 100) {
                // The picker runs in single mode, so the list normally holds one item; only the
                // first file is read and uploaded.
                imageItems = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (imageItems != null && imageItems.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < imageItems.size(); i++) {
                        if (i == imageItems.size() - 1) {
                            sb.append("图片").append(i + 1).append(" ： ").append(imageItems.get(i).path);
                        } else {
                            sb.append("图片").append(i + 1).append(" ： ").append(imageItems.get(i).path).append("\n");
                        }
                    }
                    ArrayList<File> files = new ArrayList<File>();
                    if (imageItems != null && imageItems.size() > 0) {
                        for (int i = 0; i < imageItems.size(); i++) {
                            files.add(new File(imageItems.get(i).path));

                        }
                    }

                    // getBytes returns null when the file is missing or cannot be read, which ends
                    // the upload with a failure toast before any request is made.
                    byte[] b = getBytes(files.get(0));
                    if (b == null) {
                        T.showShort(context, "更新头像失败，请重试");
                        return;
                    }

                    // Base64 in DEFAULT mode adds line breaks to the encoded text, and the result
                    // is sent as the "file" field of the JSON body.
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
                    Request request = new Request.Builder()
                            .url("http://203.0.113.10:8260/discussion/ws/user_info/upload_photo")
                            .post(body)
                            .build();
                    Call call = client.newCall(request);

                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            MyInformationActivity.this.handler.sendEmptyMessage(50);
                            Log.i(TAG, "  get  ffff数据   --: " + e.toString());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String re = response.body().string();
                            Log.i(TAG, "  get  sss数据   --: " + re);
                            userIconEntity = null;
                            try {
                                JSONObject obj = new JSONObject(re);
                                String result = obj.getString("result");
                                if (result.equals("1")) {
                                    userIconEntity = JsonHelper.getUserPhoto(re);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This reply's result is compared as the string "1", unlike the
                            // integer checks in the two fetch callbacks.
                            if (userIconEntity != null && userIconEntity.getResult().equals("1")) {
                                MyInformationActivity.this.handler.sendEmptyMessage(51);
                            } else {
                                MyInformationActivity.this.handler.sendEmptyMessage(50);
                            }
                        }
                    });

                }
            } else {
                T.showShort(context, "没有选择图片");
            }
        }
    }

    /**
     * Reads the whole file in 1000-byte chunks, e.g. a 2500-byte file takes reads of 1000, 1000
     * and 500 bytes before read returns -1; on any exception the method returns null.
     */
    public static byte[] getBytes(File file) {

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
            // The stream is closed in finally, so it is closed on both the success path and the
            // error paths.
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


    //Bitmap转为byte[]
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    //Bitmap转为String
    public static String Bitmap2String(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Unlike Bitmap2Bytes this method uses lossy JPEG at quality 65 before the Base64 step.
        bm.compress(Bitmap.CompressFormat.JPEG, 65, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    //byte[]转为String
    public static String Byte2String(byte[] b) {
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same exit path as the back icon; the method still returns the superclass result, so the
        // default back-key handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isLive = false;
            backThActivity(isreset);
        }
        return super.onKeyDown(keyCode, event);
    }

}

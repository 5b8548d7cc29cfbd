/*
 * Lets the signed-in user view and edit a profile (name, sex, birth date, area, industry, job,
 * income, degree, school and school start date) and posts the edited profile as JSON. Profile and
 * education data come from the launching Intent. When either is absent, a background request
 * fetches it, sets infoflag or eduflag and posts message 51, so setView fills the form only after
 * both have settled. The area and industry lists are fetched at start and regrouped into
 * parent/child lists, which the picker dialogs index with provinceP/cityP and tradeP/tradePP.
 * subInofo reads the widgets plus those indexes, and a success reply runs saveinfo before the
 * screen closes. Every network callback here runs off the main thread and reaches the views only
 * through handler messages.
 */
package cn.talriria.meeting.ui.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.CityAdapter;
import cn.talriria.meeting.adapter.DiscAdapter;
import cn.talriria.meeting.adapter.ProvinceAdapter;
import cn.talriria.meeting.adapter.TradeAdapter;
import cn.talriria.meeting.adapter.TradeFindAdapter;
import cn.talriria.meeting.adapter.TradeFindChildAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.CertEntity;
import cn.talriria.meeting.entity.CityEntity;
import cn.talriria.meeting.entity.EducationEntity;
import cn.talriria.meeting.entity.InfoUpDataEntity;
import cn.talriria.meeting.entity.MyInfoEntity;
import cn.talriria.meeting.entity.RegisterReturnEntity;
import cn.talriria.meeting.entity.TradeEntity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.DateUtils;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.widget.MyListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in plain fields shared by the main thread and OkHttp callback threads. Entity
 * fields are written by the callbacks. Picker indexes and sex are written by click and dialog
 * handlers, and subInofo reads both kinds when it builds the upload.
 */
public class MyInformatEditActivity extends BaseActivity {
   
    /**
     * Log tag used by every Log.i call in this class.
     */
    String TAG="MyInformatEditActivity资料编辑";
    @BindView(R.id.txt_back)
    TextView txt_back;

    @BindView(R.id.btn_mam)
    TextView btn_mam;

    @BindView(R.id.btn_womam)
     TextView btn_womam;

    /**
     * Progress overlay whose visibility doubles as a busy flag: click calls subInofo only while it
     * is GONE, and only messages 30, 31 and 51 hide it again.
     */
    @BindView(R.id.loading)
    RelativeLayout loading;

    /**
     * setView makes this visible, so the form appears even when neither entity could be loaded.
     */
    @BindView(R.id.sc_all)
    ScrollView sc_all;

    @BindView(R.id.txt_name)
    EditText txt_name;  //姓名
    /**
     * Holds the shown label 男 or 女, or empty when none is chosen. setView sets it from the server
     * code and the two sex buttons set it on tap; subInofo maps it back to "1" or "2".
     */
    public String sex="";  //性别
    @BindView(R.id.txt_birthday)
    TextView txt_birthday;  //生日

    @BindView(R.id.txt_place)
    TextView txt_place;  //地区

    @BindView(R.id.txt_trade)
    TextView txt_trade;  //行业

    @BindView(R.id.txt_job)
    EditText txt_job;  //职位

    @BindView(R.id.txt_income)
    TextView txt_income;  //收入

    /**
     * Income labels indexed by the stored income code. setView shows incomearr[code] and subInofo
     * sends the tapped row index, so the order of this array is what gives stored codes their
     * meaning.
     */
    String[] incomearr = Constants.incomearr;

    @BindView(R.id.list_zizhi)
    MyListView list_zizhi;

    @BindView(R.id.txt_degree)
    TextView txt_degree;    //学历

    @BindView(R.id.txt_school)
    EditText txt_school;    //学校

    @BindView(R.id.txt_schooltime)
    TextView txt_schooltime;        //学校入学时间

    @BindView(R.id.txt_who)
    EditText txt_who;

    @BindView(R.id.txt_zhname)
    EditText txt_zhname;    //证书名称

    @BindView(R.id.txt_zhtime)
    TextView txt_zhtime;    //证书有效期


    private Gson gson;
    private GsonBuilder builder;

    /**
     * Filled from the Intent extras "info" and "edu", or by getinfo/getDataedu on a callback
     * thread. setView reads both, and subInofo falls back to infoEntity for area, industry, income
     * and degree when their pickers were never used.
     */
    MyInfoEntity infoEntity;        //个人资料
    EducationEntity edu;            //教育经历
    RegisterReturnEntity returnEntity;
    public Context context;


    /**
     * Both are read from the "authenticatedUser" preference map in onCreate. getinfo, getDataedu
     * and subInofo post mId as userId, and subInofo sends mName when the name box is empty.
     */
    String mName;
    String mId;

    /**
     * Each flag turns true once its data has settled: given in the Intent, fetched, failed or
     * skipped. Message 51 fills the form only when both are true, so the two fetches may finish in
     * either order.
     */
    boolean infoflag=false;
    boolean eduflag=false;

    /**
     * Created as an activity field on the main thread, so the no-argument Handler binds to the
     * main looper and handleMessage may touch views. Codes: 0 is a fetch failure toast, 11 and 12
     * mean industry data is ready (12 also opens the picker), 22 means area data is ready, 30 and
     * 31 mean the submit failed or succeeded, and 51 means one profile fetch finished.
     */
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    T.showShort(context,getResources().getString(R.string.getData_fail));
                    break;

                // Codes 1 and 2 are accepted and ignored, which keeps them out of the default
                // failure toast.
                case 1:
                case 2:
                    break;

                case 11:
                     // Rebuilds templist only; the industry picker opens later, from a click.
                     tradeData(0,viewt);
                     break;

                case 12:
                    // Opening the picker right after the rebuild needs a non-empty response,
                    // because settrade reads a group from templist straight away.
                    if(   tradeEntity!=null && tradeEntity.getResponse().size()>0){
                        tradeData(1,viewt);
                    }
                    break;


                case 22:   //地区
                    setcitylist();
                    break;

                case 30:
                    // Hides the spinner as well, which lets the submit button work again.
                    T.showShort(context,"提交失败，请重试");
                    loading.setVisibility(View.GONE);
                    break;
                case 31:
                    // saveinfo reads the info object that subInofo just posted, so it runs before
                    // the screen closes. It records in BaseApplication whether all required fields
                    // were present, and result code 1 then goes back to the caller.
                    saveinfo(); //是否可以发表意见

                    T.showShort(context,"提交成功");
                    setResult(1);   //返回标签
                    backThActivity();
                    loading.setVisibility(View.GONE);
                    break;

                case 51:   //个人资料
                    // Each profile fetch sends this once. The first arrival normally finds the
                    // other flag still false and does nothing; the second hides the spinner and
                    // fills the form.
                    if(eduflag&&infoflag) {
                        loading.setVisibility(View.GONE);
                        setView();
                    }
                    break;

                default:
                    T.showShort(context,getResources().getString(R.string.getData_fail));
                    break;
            }
        }

        ;
    };


    /**
     * year/month/day hold a reference date with a zero-based month (Calendar.MONTH). getTime sets
     * them to today and setView sets them to the stored birth date. setTime both seeds the picker
     * with them and treats them as the latest date it accepts. tempmonth is the one-based month
     * for labels, and dyear/dmonth/dday hold the picker's values.
     */
    private int year;
    private int month;
    private int day;
    int dyear;
    int dmonth;
    int dday;
    int tempmonth;


    /**
     * View passed to getTrade, kept so that messages 11 and 12 can hand it on to tradeData and
     * settrade; the call made in onCreate leaves it null.
     */
    View viewt;


    /**
     * Order matters here: ButterKnife.bind must run before any view field is touched, and the user
     * ids must be read before getinfo and getDataedu, which post mId.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(this.getWindow(), this);
        setContentView(R.layout.myinforedit);
        ButterKnife.bind(this);
        context=this;
        builder = new GsonBuilder();
        gson = builder.create();
         //个人资料
         infoEntity=(MyInfoEntity)getIntent().getSerializableExtra("info");
         edu=(EducationEntity)getIntent().getSerializableExtra("edu");

        HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
        if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");
        }



         //个人资料
       if(infoEntity!=null&&edu!=null){

           // When both entities arrive in the Intent, no fetch runs and message 51 never comes, so
           // the form is filled directly.
           setView();
       }else
             {if(infoEntity==null) {
                    // Only the missing part is fetched. The flag of a part passed in is set at
                    // once, so message 51 can still find both flags true.
                    loading.setVisibility(View.VISIBLE);
                    getinfo();}
             else {infoflag=true;}

                if(edu==null) {
                    loading.setVisibility(View.VISIBLE);
                    getDataedu();
                }else {eduflag=true;}
             }

        // getTime runs after setView, so year/month/day end up at today even when setView set them
        // from the birth date. The area and industry lists start loading alongside the profile
        // fetches.
        getTime();
        getCity();
        // flag 0 means the reply only builds templist through message 11 and does not open a
        // picker.
        getTrade(0,null);

        txt_job.addTextChangedListener(new TextWatcher() {  //职位
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // Strips every character that stringFilterzi rejects; for example, "a b-1"
                 // becomes "ab1". setText fires this listener again, but the second pass finds
                 // nothing to change and stops. setSelection moves the cursor to the end of the
                 // shortened text.
                 if(txt_job.getText().toString().length()>0) {
                    String content = txt_job.getText().toString();
                    String content1 = stringFilterzi(content.toString());
                    if (!content.equals(content1)) {
                        txt_job.setText(content1);
                        txt_job.setSelection(content1.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



        txt_school.addTextChangedListener(new TextWatcher() {  //学校
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same filter and the same re-entry behaviour as the job box, applied to the
                // school name.
                if(txt_school.getText().toString().length()>0) {
                    String content = txt_school.getText().toString();
                    String content1 = stringFilterzi(content.toString());
                    if (!content.equals(content1)) {
                        txt_school.setText(content1);
                        txt_school.setSelection(content1.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Removes every character that is not an ASCII letter, a digit, a CJK ideograph in U+4E00 to
     * U+9FA5, '.', '_' or '-', then trims the result. For example, "a.b c!" gives "a.bc".
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 只允许字母、数字、汉字和 . _ -
        String regEx = "[^a-zA-Z0-9\\u4E00-\\u9FA5._-]";    // 清除掉所有特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }


    /**
     * Like stringFilter, but it also drops '.', '_' and '-': "x_y.z" becomes "xyz". The text
     * watchers on job and school use this stricter set.
     */
    public static String stringFilterzi(String str) throws PatternSyntaxException {
        // 只允许字母、数字和汉字
        String regEx = "[^a-zA-Z0-9\\u4E00-\\u9FA5]";    // 清除掉所有特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /*****获取个人资料**/
    public void getinfo() {
        // Cleared first, so a failed or rejected fetch leaves it null and setView then skips the
        // whole profile part of the form.
        infoEntity = null;
        // Without a user id no request is sent, but the flag and message 51 are still posted so
        // the form is not left waiting for this half.
        if (!StringUtils.isEmpty(mId)) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("userId", mId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "my info post数据  --: " + obj.toString());

            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
            // enqueue runs the call on an OkHttp thread and both callbacks run there too, which is
            // why they only set fields and post to handler.
            Request request = new Request.Builder().url("http://203.0.113.1:8260/discussion/ws/user_info/find_source_by_id").post(body).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e)
                {
                     infoflag=true;
                     handler.sendEmptyMessage(51);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Parse errors are caught and only printed. infoEntity is set only when the
                    // reply's "result" is the string "1", and the flag and message 51 follow in
                    // every case.
                    String re = response.body().string();
                    Log.i(TAG, "my info httpGet1 OK: " + re);
                    try {
                        JSONObject jsonObject = new JSONObject(re);
                        String result = jsonObject.getString("result");
                        if (result.equals("1")) {
                            infoEntity = JsonHelper.getMyInfo(re);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    infoflag=true;
                    handler.sendEmptyMessage(51);

                }
            });
        } else {
            infoflag=true;
            handler.sendEmptyMessage(51);
        }
    }


    public void getDataedu() {

             // Unlike getinfo there is no user-id check. When mId is null, JSONObject.put drops
             // the key and the body sent is {}.
             edu=null;

        JSONObject obj = new JSONObject();
        try {
            obj.put("userId",mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "edu post数据  --: " + obj.toString());

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        Request request = new Request.Builder().url("http://203.0.113.1:8260/discussion/ws/education/find_all").post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Like getinfo, a network failure or a rejected reply still marks eduflag and
                // posts 51, leaving edu null so setView skips the education part.
                eduflag=true;
                handler.sendEmptyMessage(51);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "edu httpGet1 OK: " + re);
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    String result = jsonObject.getString("result");
                    if (result.equals("1")) {
                        edu = JsonHelper.getedu(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                eduflag=true;
                handler.sendEmptyMessage(51);

            }
        });
    }


  /**
   * Last profile built by subInofo. It is kept as a field because message 31 runs saveinfo on it
   * after the POST succeeds.
   */
  InfoUpDataEntity.InfoEntity info=null;



    /**
     * Row index tapped in the degree picker, -1 until one is tapped. subInofo sends it in place of
     * the loaded education value.
     */
    int degreeP=-1;
    String[] degreelist = Constants.degreelist;



    /*****保存资料判断******/
    public  void saveinfo(){

        // Expects info as built by subInofo, where education is an index string, "" or "-1".
        // Whitespace is removed before Integer.valueOf, and "" leaves edu at -1.
        String edutemp=info.getEducation();                         //学历

        int edu=-1;
        if(!StringUtils.isEmpty(edutemp)){
            edu= Integer.valueOf(edutemp.replaceAll("\\s*", ""));
        }


        // The label flag becomes true only when all of these are present: job, industry id, an
        // education index of 0 or more, a birth date other than the value subInofo sends for "no
        // date", a name, a sex and an area id. A profile complete except for area sends areaId ""
        // and gets false.
        if(
                StringUtils.isEmpty(info.getJob())||                 //职业
                        StringUtils.isEmpty(info.getProfessionId())||        //行业
                        edu<0||
                        info.getBornDate()==-65000000l||
                        StringUtils.isEmpty(info.getName())||
                        StringUtils.isEmpty(info.getSex()) ||
                        StringUtils.isEmpty(info.getAreaId())
                )
        {
            BaseApplication.setLabel(false);
            Log.i(TAG, "saveinfo: 不可  完善资料去");
        }else{
            BaseApplication.setLabel(true);
            Log.i(TAG, "saveinfo: 可以发表意见");
        }
    }


    /****显示个人资料**/
    public void setView() {

        // setView runs on the main thread, either from message 51 or directly from onCreate. Each
        // part is skipped when its entity is null.
        sc_all.setVisibility(View.VISIBLE);

        if (this.infoEntity != null) {

            String name = this.infoEntity.getResponse().getUser().getName();
            if (!StringUtils.isEmpty(name)) {
                txt_name.setText(name);
            }

            String sexx = this.infoEntity.getResponse().getUser().getSex();//性别
            if (!StringUtils.isEmpty(sexx)) {

                // Only "1" maps to 男; any other non-empty code shows 女.
                if(sexx.equals("1")) {
                    sex="男";
                    btn_mam.setTextColor(getResources().getColor(R.color.main_color));
                    btn_womam.setTextColor(getResources().getColor(R.color.title_top));
                }else {
                    sex="女";
                    btn_womam.setTextColor(getResources().getColor(R.color.main_color));
                    btn_mam.setTextColor(getResources().getColor(R.color.title_top));
                }
            }


            //出生年月
            Long birth = this.infoEntity.getResponse().getUser().getBornDate();       //生日
            // Skipped when the stored value equals the no-date marker that subInofo sends for an
            // empty birthday. Otherwise the time of day is dropped by formatting and re-parsing as
            // yyyy-MM-dd, and the date is split into year/month/day. The label is not zero-padded:
            // month index 2 and day 5 show "yyyy-3-5", which the yyyy-MM-dd parse in subInofo
            // still reads.
            if(birth!=-65000000l) {
                Date curDate = new Date(birth);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                String time = formatter.format(curDate);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date mydate = new Date();
                try {
                    mydate = format.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
                mycalendar.setTime(mydate);

                year = mycalendar.get(Calendar.YEAR); //获取Calendar对象中的年
                month = mycalendar.get(Calendar.MONTH);//获取Calendar对象中的月
                day = mycalendar.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天
                tempmonth = month + 1;
                txt_birthday.setText(year+"-"+tempmonth+"-"+day);
                if (txt_birthday.getText().toString().length() > 0) {
                    txt_birthday.setTextColor(getResources().getColor(R.color.text_black));
                }

            }

            String placename = this.infoEntity.getResponse().getUser().getAreaName();     //地区
            if (!StringUtils.isEmpty(placename)) {
                txt_place.setText(placename);
                txt_place.setTextColor(getResources().getColor(R.color.text_black));
            }


            String industryname = this.infoEntity.getResponse().getUser().getIndustryName();  //行业
            if (!StringUtils.isEmpty(industryname)) {
                txt_trade.setText(industryname);
                if (txt_trade.getText().toString().length() > 0) {
                    txt_trade.setTextColor(getResources().getColor(R.color.text_black));
                }
            }



            String job = this.infoEntity.getResponse().getUser().getJob();         //职业
            if (!StringUtils.isEmpty(job)) {
                txt_job.setText(job);
            }


            String incom = this.infoEntity.getResponse().getUser().getIncome();        //收入

            if (!StringUtils.isEmpty(incom)) {
                // Whitespace is stripped before parsing. Only a code inside incomearr changes the
                // label, so an out-of-range code leaves the placeholder text.
                int incomi = Integer.valueOf(incom.replaceAll("\\s*", ""));
                if (incomi >= 0 && incomi < incomearr.length) {
                    txt_income.setText(incomearr[incomi] + "" );
                    if (txt_income.getText().toString().length() > 0) {
                        txt_income.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }
            }

            String edutemp= this.infoEntity.getResponse().getUser().getEducation();     //学历

            // The profile's education is shown first; the first education record below may replace
            // it. -1 stands for no stored value.
            int eduu=-1;
            if(!StringUtils.isEmpty(edutemp)){
                eduu= Integer.valueOf(edutemp.replaceAll("\\s*", ""));
            }

            if (eduu>=0) {
                txt_degree.setText(Constants.degreelist[eduu] + "");
                txt_degree.setTextColor(getResources().getColor(R.color.black));
            }

        }

        // Only the first education record is read. Its degree replaces the profile's only when the
        // index is above 0, so an index of 0 there never overrides. The school name is set as
        // given, and the start date is skipped when it equals the no-date marker.
        if (this.edu != null&&this.edu.getResponse().size()>0) {

                 String edutemp = this.edu.getResponse().get(0).getEducation();     //学历

                 if (!StringUtils.isEmpty(edutemp)) {

                int edupost = Integer.valueOf(edutemp.replaceAll("\\s*", ""));

                    if (edupost > 0) {
                    txt_degree.setText(Constants.degreelist[edupost] + "");
                    txt_degree.setTextColor(getResources().getColor(R.color.black));
                }
            }


            txt_school.setText(this.edu.getResponse().get(0).getSchoolName());     //学校

            long times = this.edu.getResponse().get(0).getStarTime();                   //入学日期

            if(times!=-65000000l) {
                String mtime = DateUtils.timetoymd(times);
                txt_schooltime.setText(mtime);
                txt_schooltime.setTextColor(getResources().getColor(R.color.black));
            }

        }
    }


    /*****行业****/
    TradeEntity tradeEntity;
    /**
     * Recreated on every opening of the industry picker. Their isSelected maps mark the
     * highlighted rows.
     */
    TradeFindAdapter tradeAdapter;
    TradeFindChildAdapter tradeAdapterr;
    List<TradeEntity> templist;
    /**
     * Groups the flat list with a nested scan over all entries. Each entry that is the parent of
     * at least one other becomes a TradeEntity whose msg is its name and whose response holds its
     * children in list order. Example: A(id 1), B(parent 1), C(parent 1) and D(no children) give
     * one group "A" with [B, C]. Entries without children get no group, and groups keep no id, so
     * subInofo sends the child's id.
     */
    public void tradeData(int flag,View view){

        // templist is replaced rather than merged, so after a rebuild tradeP and tradePP index the
        // new grouping.
        templist = new ArrayList<>();


        List<TradeEntity.ResponseBean> tempresponseBeen;
        tempresponseBeen = new ArrayList<>();

        // Unlike setcitylist there is no de-duplication, so a child that has children of its own
        // also becomes a group of its own.
        for (int i = 0; i < tradeEntity.getResponse().size(); i++) {
            boolean mark=false;
            TradeEntity.ResponseBean bean = tradeEntity.getResponse().get(i);

            List<TradeEntity.ResponseBean> conuntlist = new ArrayList<>();
            for (int j = 0; j < tradeEntity.getResponse().size(); j++) {
                TradeEntity.ResponseBean bean2 = tradeEntity.getResponse().get(j);
                if (bean.getId()!=null&&bean.getId().equals(bean2.getParentId())) {
                    mark=true;
                    conuntlist.add(bean2);
                }
            }

            if(mark) {
                TradeEntity tagBean=new TradeEntity();
                tagBean.setMsg(bean.getName());
                tagBean.setResponse(conuntlist);
                templist.add(tagBean);
            }
        }

        // flag 1 opens the picker straight after the rebuild, passing viewt as the view whose
        // window token hides the keyboard.
        if(flag==1) {
            settrade(viewt);
        }

        Log.i(TAG, "tradeData: "+templist.size());
    }



    /*****地区****/
    CityEntity cityEntity=null;
    /**
     * Builds parent-to-children groups like tradeData and also keeps the parent's id. A parent is
     * skipped when a group with its name exists or its name already appears as a child in an
     * earlier group. Example: A(id 1), B(id 2, parent 1), C(id 3, parent 2), D(parent 3) give
     * group A [B]; B is skipped as A's child; C gives group C [D]. citylist stays null when
     * cityEntity is null or empty.
     */
    public void setcitylist(){
        if (cityEntity != null&&cityEntity.getResponse().size()>0) {
            citylist = new ArrayList<>();
            for (int i = 0; i < cityEntity.getResponse().size(); i++) {
                boolean mark=false;
                CityEntity.ResponseBean bean = cityEntity.getResponse().get(i);
                List<CityEntity.ResponseBean> conuntlist = new ArrayList<>();
                for (int j = 0; j < cityEntity.getResponse().size(); j++) {
                    CityEntity.ResponseBean bean2 = cityEntity.getResponse().get(j);
                    if (bean.getId()!=null&&bean.getId().equals(bean2.getParentId())) {
                        mark=true;
                        conuntlist.add(bean2);
                    }
                }
                if(mark) {
                    CityEntity tagBean=new CityEntity();
                    tagBean.setMsg(bean.getName());
                    tagBean.setId(bean.getId());
                    tagBean.setResponse(conuntlist);
                    boolean ishavae=false;
                    for(int k=0;k<citylist.size();k++){

                        if(citylist.get(k).getMsg().equals(bean.getName())){
                            ishavae=true;
                            break;
                        }

                        for(int m=0;m<citylist.get(k).getResponse().size();m++){

                            if(bean.getName().equals(citylist.get(k).getResponse().get(m).getName())){  //现有地市
                                ishavae=true;
                                // Pushing m past any list size ends the inner scan; the outer loop
                                // still checks the remaining groups, which only matters for
                                // finding a match earlier in the list.
                                m=10000;
                            }

                        }

                    }
                    if(!ishavae) {
                        citylist.add(tagBean);
                    }
                }
            }
        }
        Log.i(TAG, "setcitylist: "+(citylist==null?0:citylist.size()));
    }
     /*****行业****/

    public void getTrade(int flag,View view) {
         // viewt is stored before the request so the handler can pass the clicked view on. The
         // body is an empty JSON object, and the reply carries the whole industry list.
         viewt=view;
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, "{}");
        Request request = new Request.Builder().url("http://203.0.113.1:8260/discussion/ws/industry/find_all").post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    String result = jsonObject.getString("result");
                    // When result is not "1" and no parse error occurs, tradeEntity keeps whatever
                    // it held before. The getResult()==1 check below then decides between success
                    // and message 0.
                    if (result.equals("1")) {

                        tradeEntity = JsonHelper.getTrade(re);
                    }
                } catch (JSONException e) {
                    tradeEntity = null;
                    e.printStackTrace();
                }

                if (tradeEntity != null&&tradeEntity.getResult()==1) {

                    // flag selects message 12 (rebuild and open the picker) or message 11 (rebuild
                    // only).
                    if(flag==1){
                        handler.sendEmptyMessage(12);
                    }else{
                          handler.sendEmptyMessage(11);
                    }

                } else {
                    handler.sendEmptyMessage(0);
                }

            }
        });
    }

     /*****地区****/

    private CityAdapter mCityAdapter;
    /**
     * Recreated on every opening of the area picker. Their isSelected maps mark the highlighted
     * rows.
     */
    private DiscAdapter mDiscAdapter;
    private ProvinceAdapter mProvinceAdapter;
    /**
     * Unlike getTrade, a reply that fails to parse or carries a result other than "1" posts
     * nothing, so no toast appears; only a network failure posts 0. While cityEntity is null, a
     * tap on the area field fetches again.
     */
    public void getCity() {

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, "{}");
        Request request = new Request.Builder().url("http://203.0.113.1:8260/discussion/ws/area/find_all").post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                try {

                    JSONObject jsonObject = new JSONObject(re);
                    String result = jsonObject.getString("result");
                    if (result.equals("1")) {
                        cityEntity = JsonHelper.getCity(re);   //地区列表
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (cityEntity != null) {
                    handler.sendEmptyMessage(22);
                }
            }
        });
    }
    /**
     * Sets year/month/day to today, with the time of day dropped by the format/parse round trip,
     * and tempmonth to the one-based month. The date-field clicks call this before setTime, so the
     * picker opens at today and today is the latest date accepted.
     */
    public void getTime(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate=new Date(System.currentTimeMillis());//获取当前时间
        String time = formatter.format(curDate);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date mydate=new Date();
        try {
            mydate = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar mycalendar=Calendar.getInstance(Locale.CHINA);
        mycalendar.setTime(mydate);

        year = mycalendar.get(Calendar.YEAR); //获取Calendar对象中的年
        month = mycalendar.get(Calendar.MONTH);//获取Calendar对象中的月
        day = mycalendar.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天
        tempmonth=month+1;
    }

    /****上传资料*****/
    public  void subInofo(){

        // Shown before any checks. The two date-parse failures below return early without sending
        // anything.
        loading.setVisibility(View.VISIBLE);

        info =new InfoUpDataEntity.InfoEntity();

        info.setUserId(mId);
        info.setUserType("1");
        // An empty name box sends the login name mName instead.
        if (txt_name.getText() != null && txt_name.getText().toString().length() > 0) {
            info.setName( txt_name.getText().toString());                        //姓名
        }else{
            info.setName(mName);
        }

        // The sex label maps back as 男 to "1", any other non-empty label to "2", and none to "".
        if(sex.length()>0){
                if(sex.equals("男")){
                    info.setSex("1");
                }else{
                    info.setSex("2");}

        }else{
            info.setSex("");
        }



        // "请选择" is the placeholder text. When the label shows it or is empty, the birthday goes
        // out as the no-date marker. A label that does not parse as yyyy-MM-dd shows a toast and
        // returns before any request is sent.
        if (txt_birthday.getText() != null && txt_birthday.getText().toString().length() > 0&&!txt_birthday.getText().toString().equals("请选择")) {
            String dstr= txt_birthday.getText().toString();
            Long times=null;
                   SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                   Date date=new Date();
            try {
                times=format.parse(dstr).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(times==null){
                T.showShort(context,"日期转换错误，请重试");
                return;
            }

            info.setBornDate(times);
        }else{
            info.setBornDate(-65000000l);
        }

        if (txt_place.getText() != null && txt_place.getText().toString().length() > 0&&!txt_place.getText().toString().equals("请选择")) {

            // A picked pair (both indexes 0 or more) sends the chosen city's id from citylist.
            // Otherwise the loaded profile's area id is sent again, or "" when no profile was
            // loaded. Opening the picker alone can make provinceP 0, but cityP is set only by
            // tapping, so opening and closing without a tap still falls back.
            if(provinceP>=0&&cityP>=0){
                info.setAreaId(this.citylist.get(provinceP).getResponse().get(cityP).getId());
            }else{
                if(infoEntity==null) {
                    info.setAreaId("");
                }else {
                    info.setAreaId(infoEntity.getResponse().getUser().getAreaId());
                }
            }

        }else{
            info.setAreaId("");
        }

        if (txt_trade.getText() != null && txt_trade.getText().toString().length() > 0&&!txt_trade.getText().toString().equals("请选择")) {

            // Same rule for industry: send the child id at templist[tradeP].response[tradePP] when
            // both are picked, else the loaded profession id.
            if(tradeP>=0&&tradePP>=0){
                info.setProfessionId(this.templist.get(tradeP).getResponse().get(tradePP).getId());
            }else{
                if(infoEntity==null) {
                    info.setProfessionId("");
                }else {
                    info.setProfessionId(infoEntity.getResponse().getUser().getProfessionId());
                }
            }

        }else{
            info.setProfessionId("");
        }

        if (txt_job.getText() != null && txt_job.getText().toString().length() > 0) {
            info.setJob(txt_job.getText().toString());              //职业
        }else{
            info.setJob("");
        }

        if (txt_income.getText() != null && txt_income.getText().toString().length() > 0&&!txt_income.getText().toString().equals("请选择")) {

            // incomeP is the tapped row of incomearr and is sent as its index string; for example,
            // row 2 sends "2".
            if(incomeP>=0){
                info.setIncome( incomeP+"");
            }else{
                if(infoEntity==null) {
                    info.setIncome("");
                }else {
                    info.setIncome(infoEntity.getResponse().getUser().getIncome());
                }
            }

        }else{
            info.setIncome("");
        }

        // An unset degree label sends "-1". A set label with no tapped index sends the loaded
        // value again, or "" when there is none. saveinfo treats both "-1" and "" as missing.
        if (txt_degree.getText() != null && txt_degree.getText().toString().length() > 0&&!txt_degree.getText().toString().equals("请选择")) {

            String str= txt_degree.getText().toString();

            if(degreeP>=0){
                info.setEducation(degreeP+"");
            }else{
                if(infoEntity==null||infoEntity.getResponse().getUser().getEducation()==null) {
                    info.setEducation("");
                }else {
                    info.setEducation(""+infoEntity.getResponse().getUser().getEducation());
                }
            }

        }else{
            info.setEducation("-1");
        }

        if (txt_school.getText() != null && txt_school.getText().toString().length() > 0&&!txt_school.getText().toString().equals("请选择")) {
            info.setSchoolName(txt_school.getText().toString());   //学校
        }else{
            info.setSchoolName("");
        }

        // Same placeholder and parse rules as the birthday, applied to the school start date.
        if (txt_schooltime.getText() != null && txt_schooltime.getText().toString().length() > 0&& !txt_schooltime.getText().toString().equals("请选择")) {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String str= txt_schooltime.getText().toString();
            Long date=null;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date mydate=new Date();
            try {
                date=format.parse(str).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if(date==null){
                T.showShort(context,"日期转换错误，请重试");
                return;
            }
            info.setStarTime(date);
        }else{
            info.setStarTime(-65000000l);
        }

        // The certificate list always goes out as an empty list.
        List<CertEntity> certlist=new ArrayList<>();
        info.setCert(certlist);              //证书列表

        // Gson serialises against the declared fields of InfoEntity, so the JSON keys follow that
        // class.
        String infoStr = gson.toJson(info, InfoUpDataEntity.InfoEntity.class);

        Log.i(TAG, "post数据  --: " + infoStr.toString());

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, infoStr);
        Request request = new Request.Builder().url("http://203.0.113.1:8260/discussion/ws/user/update_user").post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(30);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                try {
                    JSONObject jsonObject = new JSONObject(re);
                    String result = jsonObject.getString("result");
                    // Only result "1" counts as success and posts 31. Any other result, a parse
                    // error or a network failure posts 30.
                    if (result.equals("1")) {
                         handler.sendEmptyMessage(31);
                    }else{
                        handler.sendEmptyMessage(30);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(30);
                }

            }
        });
    }


    /**
     * ButterKnife binds this to each listed id. Each label and its icon share one case, so either
     * one opens the same picker.
     */
    @OnClick({R.id.btn_mam, R.id.btn_womam,R.id.txt_birthday,R.id.img_birthday,R.id.txt_place,R.id.img_place,R.id.txt_trade,R.id.img_trade,R.id.txt_income,R.id.img_income,R.id.txt_degree,R.id.img_degree,R.id.txt_schooltime,R.id.img_schooltime,R.id.txt_submit, R.id.txt_back})
    public  void click(View view) {
        switch (view.getId()) {


            case R.id.btn_mam:  //男
                sex="男";
                btn_mam.setTextColor(getResources().getColor(R.color.main_color));
                btn_womam.setTextColor(getResources().getColor(R.color.title_top));
                break;

            case R.id.btn_womam:    //女
                sex="女";
                btn_womam.setTextColor(getResources().getColor(R.color.main_color));
                btn_mam.setTextColor(getResources().getColor(R.color.title_top));
                break;

            case R.id.txt_birthday:   //出生年月
            case R.id.img_birthday:
                getTime();
                setTime(view,0);
                break;

            case R.id.txt_place: //选择地区
            case R.id.img_place:
                // Without area data the tap only fetches it again; the user must tap once more
                // after it arrives.
                if(cityEntity!=null){
                    setplace(view);
                }else{
                      getCity();
                }

                break;

            case R.id.txt_trade: //选择行业
            case R.id.img_trade:
                // Needs both the raw list and its grouped form; until then the tap does nothing.
                if(tradeEntity!=null&&templist!=null){
                    settrade(view);
                }
                break;

            case R.id.txt_income: //收入
            case R.id.img_income:
                  setincome(view);
                break;

            case R.id.txt_degree: //学历
            case R.id.img_degree:
                 setdegree(view);
                break;

            case R.id.txt_schooltime: //学校入学时间
            case R.id.img_schooltime:
                // getTime runs first so the picker starts at today, and the limit is today rather
                // than a date left over from setView or an earlier pick.
                getTime();
                setTime(view,1);
                break;

            case R.id.txt_submit:   //提交
                // Blocks a second submit while a request or the initial profile load still shows
                // the spinner.
                if(loading.getVisibility()==View.GONE){
                    subInofo();
                }
                break;
            case R.id.txt_back:
                // Result-less return; only a successful submit sets result code 1.
                backThActivity(0);
                break;
        }
    }
    /**
     * Shared by the degree and income pickers and replaced on each opening. Its isSelected map
     * marks the highlighted row.
     */
    TradeAdapter incomeAdapter;
    /**
     * Reuses the three-list place layout with only the first list visible. A tap clears every
     * selected flag, marks the tapped row and stores its index in degreeP. The confirm button
     * copies the matching degreelist label into txt_degree.
     */
    public void setdegree(View v){

        View view = LayoutInflater.from(this).inflate(R.layout.place_list, null);
        final ListView province = view.findViewById(R.id.province);
        final ListView city = view.findViewById(R.id.city);
        city.setVisibility(View.GONE);
        final ListView town = view.findViewById(R.id.town);
        town.setVisibility(View.GONE);

        incomeAdapter = new TradeAdapter(degreelist, context);
        province.setAdapter(incomeAdapter);

        AlertDialog.Builder dlg_login = new AlertDialog.Builder(this);
        dlg_login.setView(view);

        province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                for(int i=0;i<degreelist.length;i++){
                    if(incomeAdapter.isSelected.get(i)){
                        incomeAdapter.isSelected.put(i, false);
                    }
                }
                degreeP=position;
                incomeAdapter.isSelected.put(position, true);
                incomeAdapter.notifyDataSetInvalidated();
            }
        });


        dlg_login.setView(view);
        dlg_login.setTitle("选择学位");
        dlg_login.setPositiveButton("确    定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(degreeP>=0) {
                            txt_degree.setTextColor(getResources().getColor(R.color.text_black));
                            txt_degree.setText(degreelist[degreeP] + "");
                        }
                        distoryDialog(dialog);

                    }
                });
        dlg_login.setNegativeButton("取  消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        distoryDialog(dialog);
                    }
                });


        AlertDialog dlg = dlg_login.create();
        dlg.show();
        int width = SystemUtil.getWidth(this);
        int hight = SystemUtil.getHeight(this);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        // Division happens before multiplication. A 1080 by 1920 screen gives a dialog of 1080/5*4
        // = 864 by 1920/5*3 = 1152 pixels.
        lp.width = width / 5 * 4;
        lp.height = hight / 5 * 3;
        dlg.getWindow().setAttributes(lp);
        dlg.setCanceledOnTouchOutside(true);
        // Hides any soft keyboard still open from an edit box, using the window token of the view
        // that was clicked.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }


    /***选择收入*****/
    int incomeP=-1;
    /**
     * Same single-list dialog as setdegree, over incomearr. The tapped index goes into incomeP,
     * and confirm writes incomearr[incomeP] to the label.
     */
    public void setincome(View v){

        View view = LayoutInflater.from(this).inflate(R.layout.place_list, null);
        final ListView province = view.findViewById(R.id.province);
        final ListView city = view.findViewById(R.id.city);
        city.setVisibility(View.GONE);
        final ListView town = view.findViewById(R.id.town);
        town.setVisibility(View.GONE);
        
        incomeAdapter = new TradeAdapter(incomearr, context);
        province.setAdapter(incomeAdapter);

        AlertDialog.Builder dlg_login = new AlertDialog.Builder(this);
        dlg_login.setView(view);

        province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                for(int i=0;i<incomearr.length;i++){
                        if(incomeAdapter.isSelected.get(i)){
                            incomeAdapter.isSelected.put(i, false);
                        }
                 }
                incomeP=position;
                incomeAdapter.isSelected.put(position, true);
                incomeAdapter.notifyDataSetInvalidated();
            }
        });


        dlg_login.setView(view);
        dlg_login.setTitle("选择收入");
        dlg_login.setPositiveButton("确    定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(incomeP>=0) {
                            txt_income.setText(incomearr[incomeP] + "");
                            txt_income.setTextColor(getResources().getColor(R.color.black));
                        }

                        distoryDialog(dialog);
                    }
                });
        dlg_login.setNegativeButton("取  消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        distoryDialog(dialog);
                    }
                });


        AlertDialog dlg = dlg_login.create();
        dlg.show();
        int width = SystemUtil.getWidth(this);
        int hight = SystemUtil.getHeight(this);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = width / 5 * 4;
        lp.height = hight / 5 * 3;
        dlg.getWindow().setAttributes(lp);
        dlg.setCanceledOnTouchOutside(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

    /**
     * tradeP indexes a templist group and tradePP a child inside that group; -1 means nothing has
     * been picked yet.
     */
    int tradeP=-1;
    int tradePP=-1;
    /**
     * Shows groups in the left list and the children of group tradeP in the right list. tradeP is
     * raised to at least 0 first, so the right list has a group to show; this needs templist to be
     * non-empty. Tapping a group resets tradePP to 0 and reloads the right list, and tapping a
     * child sets tradePP.
     */
    public void settrade(View v){

        tradeP=Math.max(tradeP,0);

        // Values at opening, captured for the cancel listener below.
        final int openedTradeP=tradeP, openedTradePP=tradePP;

        View view = LayoutInflater.from(this).inflate(R.layout.place_list, null);
        final ListView province = view.findViewById(R.id.province);
        final ListView city = view.findViewById(R.id.city);
        final ListView town = view.findViewById(R.id.town);
        town.setVisibility(View.GONE);

        tradeAdapter = new TradeFindAdapter(templist, context);

        province.setAdapter(tradeAdapter);

        tradeAdapterr = new TradeFindChildAdapter(templist.get(tradeP).getResponse(), context);

        city.setAdapter(tradeAdapterr);


        AlertDialog.Builder dlg_login = new AlertDialog.Builder(this);
        dlg_login.setView(view);

        province.setOnItemClickListener(new AdapterView.OnItemClickListener() {   //一級標簽
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                for(int i=0;i<templist.size();i++){
                    if(tradeAdapter.isSelected.get(i)){
                        tradeAdapter.isSelected.put(i, false);
                    }
                }
                tradeP=position;
                tradePP=0;
                tradeAdapter.isSelected.put(position, true);
                tradeAdapter.notifyDataSetInvalidated();

                tradeAdapterr = new TradeFindChildAdapter(templist.get(position).getResponse(), context);

                city.setAdapter(tradeAdapterr);
            }
        });


        city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clears flags over the children of the current group, which is the same list
                // tradeAdapterr was built from.
                for(int i=0;i<templist.get(tradeP).getResponse().size();i++){
                    if(tradeAdapterr.isSelected.get(i)){
                        tradeAdapterr.isSelected.put(i, false);
                    }
                }
                tradePP=position;
                tradeAdapterr.isSelected.put(position, true);
                tradeAdapterr.notifyDataSetInvalidated();
            }
        });

        dlg_login.setView(view);
        dlg_login.setTitle("选择行业");
        dlg_login.setPositiveButton("确    定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Confirm shows "group - child", for example "A - B". Otherwise the label
                        // is greyed.
                        if (tradeP>=0&&tradePP>=0) {
                            txt_trade.setTextColor(getResources().getColor(R.color.text_black));
                            txt_trade.setText(templist.get(tradeP).getMsg()+" - "+templist.get(tradeP).getResponse().get(tradePP).getName());
                        }else{
                            txt_trade.setTextColor(getResources().getColor(R.color.text_pinkish_grey));
                        }

                        distoryDialog(dialog);
                    }
                });
        dlg_login.setNegativeButton("取    消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dialog.cancel() fires the OnCancelListener, which restores the indexes
                        // held when the picker opened. distoryDialog then resets the showing flag.
                        dialog.cancel();
                        distoryDialog(dialog);
                    }
                });


        dlg_login.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 取消, a tap outside or back keep what the picker opened with
                tradeP=openedTradeP;
                tradePP=openedTradePP;
            }
        });
        AlertDialog dlg = dlg_login.create();
        dlg.show();
        int width = SystemUtil.getWidth(this);
        int hight = SystemUtil.getHeight(this);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = width / 5 * 4;
        lp.height = hight / 5 * 3;
        dlg.getWindow().setAttributes(lp);
        dlg.setCanceledOnTouchOutside(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }
    /**
     * Grouped areas from setcitylist. provinceP indexes a group and cityP a child inside it, and
     * both start at -1 for "not picked".
     */
    List<CityEntity> citylist;
    int provinceP=-1;
    int cityP=-1;
    int townP=-1;
    /**
     * Same two-list picker as settrade, over citylist. provinceP is raised to at least 0 before
     * citylist.get(provinceP), so the first group opens by default. Unlike the industry picker, a
     * group with no children hides the right list.
     */
    public void setplace(View v){

        provinceP=Math.max(provinceP,0);

        final int openedProvinceP=provinceP, openedCityP=cityP;

        View view = LayoutInflater.from(this).inflate(R.layout.place_list, null);
        final ListView province = view.findViewById(R.id.province);
        final ListView city = view.findViewById(R.id.city);
        final ListView town = view.findViewById(R.id.town);
        town.setVisibility(View.GONE);

        mProvinceAdapter = new ProvinceAdapter(citylist, this);

        province.setAdapter(mProvinceAdapter);

        mCityAdapter = new CityAdapter(citylist.get(provinceP).getResponse(), this);

        city.setAdapter(mCityAdapter);




        AlertDialog.Builder dlg_login = new AlertDialog.Builder(this);
        dlg_login.setView(view);

        province.setOnItemClickListener(new AdapterView.OnItemClickListener() {   //一級標簽
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                for(int i=0;i<citylist.size();i++){
                    if(mProvinceAdapter.isSelected.get(i)){
                        mProvinceAdapter.isSelected.put(i, false);
                    }
                }
                provinceP=position;
                cityP=0;
                mProvinceAdapter.isSelected.put(position, true);
                mProvinceAdapter.notifyDataSetInvalidated();

                // Tapping a group resets cityP to 0, so a confirm right after a group tap picks
                // that group's first child.
                if(citylist.get(provinceP)!=null&&citylist.get(provinceP).getResponse().size()>0) {
                    mCityAdapter = new CityAdapter(citylist.get(provinceP).getResponse(), context);

                    city.setAdapter(mCityAdapter);
                    city.setVisibility(View.VISIBLE);
                }else{
                    city.setVisibility(View.INVISIBLE);
                }


            }
        });


        city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                for(int i=0;i<citylist.get(provinceP).getResponse().size();i++){
                    if(mCityAdapter.isSelected.get(i)){
                        mCityAdapter.isSelected.put(i, false);
                    }
                }
                cityP=position;
                mCityAdapter.isSelected.put(position, true);
                mCityAdapter.notifyDataSetInvalidated();

            }
        });

        dlg_login.setView(view);
        dlg_login.setTitle("选择地区");
        dlg_login.setPositiveButton("确    定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String prov="";
                        String cit="";
                        String tow="";
                        // The label is built as "province city " with a trailing space, because
                        // tow stays empty. subInofo only checks that the label is not the
                        // placeholder, then takes the ids through the indexes.
                        if (provinceP>=0&&cityP>=0) {

                            if(citylist!=null&&citylist.size()>0) {
                                prov=citylist.get(provinceP).getMsg();
                            }else{
                                prov="";
                            }

                            if(citylist.get(provinceP)!=null&&citylist.get(provinceP).getResponse().size()>0) {
                                cit=citylist.get(provinceP).getResponse().get(cityP).getName();
                            }else{
                                cit="";
                            }

                            txt_place.setText(prov + " " +cit + " " + tow);
                            txt_place.setTextColor(getResources().getColor(R.color.text_black));
                        }else{
                            txt_place.setTextColor(getResources().getColor(R.color.text_pinkish_grey));
                        }

                        distoryDialog(dialog);

                    }
                });
        dlg_login.setNegativeButton("取  消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        distoryDialog(dialog);
                    }
                });


        dlg_login.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 取消, a tap outside or back keep what the picker opened with
                provinceP=openedProvinceP;
                cityP=openedCityP;
            }
        });
        AlertDialog dlg = dlg_login.create();
        dlg.show();
        int width = SystemUtil.getWidth(this);
        int hight = SystemUtil.getHeight(this);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        // Wider than the other pickers: a 1080-pixel screen gives 1080/10*9 = 972 pixels.
        lp.width = width / 10 * 9;
        lp.height = hight / 5 * 3;
        dlg.getWindow().setAttributes(lp);
        dlg.setCanceledOnTouchOutside(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }




    /**
     * chose 0 writes txt_birthday and chose 1 writes txt_schooltime. The picker opens at
     * year/month/day. Confirm accepts a date only when its year is above 1899 and the date is not
     * after that reference date, comparing year, then zero-based month, then day. Any other date
     * keeps the dialog open with a toast.
     */
    public void setTime(View v,int chose){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.date_picker, null);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        datePicker.setCalendarViewShown(false);
        dyear =year;
        dmonth =month;
        dday =day;
        // The change listener does nothing; the values are read only on confirm.
        datePicker.init(dyear, dmonth, dday, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int dyear, int monthOfYear, int dayOfMonth) {

            }
        });

        builder.setView(view);
        builder.setTitle("选择日期");
        builder.setPositiveButton("确    定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        view.requestFocus();

                        // dmonth is zero-based, as DatePicker reports it.
                        dyear = datePicker.getYear();
                        dmonth = datePicker.getMonth();
                        dday = datePicker.getDayOfMonth();

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date curDate=new Date(System.currentTimeMillis());//获取当前时间
                        String time = formatter.format(curDate);

                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Date mydate=new Date();
                        try {
                            mydate = format.parse(time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Calendar mycalendar=Calendar.getInstance(Locale.CHINA);
                        mycalendar.setTime(mydate);


                        // Example: if today is day 10 of month index 4, picking day 10 of that
                        // month passes through the day check, day 11 fails there, a later month
                        // fails at the month check, and any year below 1900 fails here.
                        if (dyear > 1899) {        //年份比1900大

                            if (dyear < year) {   //年比今年小
                                // year is overwritten with the picked year. The date-field clicks
                                // call getTime before the next opening, which puts today back.
                                year = datePicker.getYear();
                                tempmonth=dmonth+1 ;

                                 if(chose==0) {

                                     // The one-based month and the day each get a leading zero
                                     // below 10: month index 2 and day 7 give "yyyy-03-07".
                                     if (tempmonth < 10) {
                                         if (dday < 10) {
                                             txt_birthday.setText(dyear + "-" + "0" + tempmonth + "-" + "0" + dday);
                                         } else {
                                             txt_birthday.setText(dyear + "-" + "0" + tempmonth + "-" + dday);
                                         }

                                     } else {
                                         if (dday < 10) {
                                             txt_birthday.setText(dyear + "-" + tempmonth + "-" + "0" + dday);
                                         } else {
                                             txt_birthday.setText(dyear + "-" + tempmonth + "-" + dday);
                                         }
                                     }
                                 }else if(chose==1){   //入学时间

                                     if (tempmonth < 10) {
                                         if (dday < 10) {
                                             txt_schooltime.setText(dyear + "-" + "0" + tempmonth + "-" + "0" + dday);
                                         } else {
                                             txt_schooltime.setText(dyear + "-" + "0" + tempmonth + "-" + dday);
                                         }

                                     } else {
                                         if (dday < 10) {
                                             txt_schooltime.setText(dyear + "-" + tempmonth + "-" + "0" + dday);
                                         } else {
                                             txt_schooltime.setText(dyear + "-" + tempmonth + "-" + dday);
                                         }
                                     }
                                 }

                                 if(chose==0) {
                                     if (txt_birthday.getText().toString().length() > 0) {
                                         txt_birthday.setTextColor(getResources().getColor(R.color.text_black));
                                     }
                                 }else if(chose==1){    //入学时间
                                       if (txt_schooltime.getText().toString().length() > 0) {
                                           txt_schooltime.setTextColor(getResources().getColor(R.color.text_black));
                                       }
                                 }


                                distoryDialog(dialog);
                            }else if (dyear == year) {  //年份相同，比较月
                                // In the same year, an earlier month is accepted, a later one is
                                // rejected, and an equal one goes on to the day check.
                                if (dmonth < month) {   //在同一年  比较小 可用
                                    year = datePicker.getYear();
                                    tempmonth=dmonth+1 ;
                                    if (tempmonth < 10) {
                                        if (dday < 10) {
                                            if(chose==0) {
                                                txt_birthday.setText(dyear + "-" + "0" + tempmonth + "-" + "0" + dday);
                                            }else if(chose==1){
                                                txt_schooltime.setText(dyear + "-" + "0" + tempmonth + "-" + "0" + dday);
                                            }
                                        } else {
                                            if(chose==0) {
                                                txt_birthday.setText(dyear + "-" + "0" + tempmonth + "-" + dday);
                                            }else if(chose==1){
                                                txt_schooltime.setText(dyear + "-" + "0" + tempmonth + "-" + dday);
                                            }
                                        }

                                    } else {
                                        if (dday < 10) {
                                            if(chose==0) {
                                                txt_birthday.setText(dyear + "-" + tempmonth + "-" + "0" + dday);
                                            }else if(chose==1){
                                                txt_schooltime.setText(dyear + "-" + tempmonth + "-" + "0" + dday);
                                            }
                                        } else {
                                            if(chose==0) {
                                                txt_birthday.setText(dyear + "-" + tempmonth + "-" + dday);
                                            }else if(chose==1){
                                                txt_schooltime.setText(dyear + "-" + tempmonth + "-" + dday);
                                            }
                                        }
                                    }


                                    if(chose==0) {
                                        if (txt_birthday.getText().toString().length() > 0) {
                                            txt_birthday.setTextColor(getResources().getColor(R.color.text_black));
                                        }
                                    }else if(chose==1){
                                        if (txt_schooltime.getText().toString().length() > 0) {
                                            txt_schooltime.setTextColor(getResources().getColor(R.color.text_black));
                                        }
                                    }

                                    distoryDialog(dialog);

                                } else if (dmonth == month) {  //同一月  比较日
                                    // In the same month, any day up to and including the reference
                                    // day is accepted.
                                    if (dday <= day) {
                                        year = datePicker.getYear();
                                        tempmonth=dmonth+1 ;

                                        if (tempmonth < 10) {
                                            if (dday < 10) {
                                                if(chose==0) {
                                                    txt_birthday.setText(dyear + "-" + "0" + tempmonth + "-" + "0" + dday);
                                                }else if(chose==1){
                                                    txt_schooltime.setText(dyear + "-" + "0" + tempmonth + "-" + "0" + dday);
                                                }
                                            } else {
                                                if(chose==0) {
                                                    txt_birthday.setText(dyear + "-" + "0" + tempmonth + "-" + dday);
                                                }else if(chose==1){
                                                    txt_schooltime.setText(dyear + "-" + "0" + tempmonth + "-" + dday);
                                                }
                                            }

                                        } else {
                                            if (dday < 10) {
                                                if(chose==0) {
                                                    txt_birthday.setText(dyear + "-" + tempmonth + "-" + "0" + dday);
                                                }else if(chose==1){
                                                    txt_schooltime.setText(dyear + "-" + tempmonth + "-" + "0" + dday);
                                                }
                                            } else {
                                                if(chose==0) {
                                                    txt_birthday.setText(dyear + "-" + tempmonth + "-" + dday);
                                                }else if(chose==1){
                                                    txt_schooltime.setText(dyear + "-" + tempmonth + "-" + dday);
                                                }
                                            }
                                        }

                                        if(chose==0) {
                                            if (txt_birthday.getText().toString().length() > 0) {
                                                txt_birthday.setTextColor(getResources().getColor(R.color.text_black));
                                            }
                                        }else if(chose==1){
                                            if (txt_schooltime.getText().toString().length() > 0) {
                                                txt_schooltime.setTextColor(getResources().getColor(R.color.text_black));
                                            }
                                        }


                                        distoryDialog(dialog);
                                    }else{
                                        // keepDialog turns the dismiss that follows the button
                                        // into a no-op, so the dialog stays up for the user to
                                        // correct the date.
                                        keepDialog(dialog);
                                        T.show(getApplication(), "日期选择错误，请选择当前日期以前");
                                    }
                                }else{
                                    keepDialog(dialog);
                                    T.show(getApplication(), "日期选择错误，请选择当前日期以前");
                                }
                            }else{
                                keepDialog(dialog);
                                T.show(getApplication(), "日期选择错误，请选择当前日期以前");
                            }

                        }else{
                            keepDialog(dialog);
                            T.show(getApplication(), "年份选择错误，年份请选择 1900 以后");
                        }

                    }
                });
        builder.setNegativeButton("取  消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // distoryDialog puts the showing flag back. A rejected confirm may have
                        // cleared it, and the dialog would not close otherwise.
                        distoryDialog(dialog);
                    }
                });

        builder.create().show();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Uses reflection on the superclass of the dialog's class (Dialog, for an AlertDialog) to set
     * its private mShowing to false. Dialog.dismiss returns early when that flag is false, so the
     * dismiss that AlertDialog runs after a button click leaves the window open. A reflection
     * error is printed, and the dialog then closes as usual.
     */
    private void keepDialog(DialogInterface dialog) {
        try {
            Field field = dialog.getClass().getSuperclass().
                    getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets mShowing back to true so the button's automatic dismiss really closes the dialog. Every
     * closing path calls it, because an earlier keepDialog may have left the flag false.
     */
    private void distoryDialog(DialogInterface dialog) {
        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes through to the superclass; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onKeyDown( int keyCode,  KeyEvent event) {
        // Back runs backThActivity(0) and then still passes the key to the superclass, so the
        // default back handling runs as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backThActivity(0);
        }
        return super.onKeyDown(keyCode, event);
    };

}

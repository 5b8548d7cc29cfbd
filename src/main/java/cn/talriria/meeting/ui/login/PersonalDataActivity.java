/*
 * Collects the optional profile fields (sex, birthday, area, industry, job, income, degree, school
 * and start date) and posts them as one JSON object for the user id passed in the starting Intent.
 * onCreate prefetches the industry and area lists over HTTP. The OkHttp callbacks run off the main
 * thread, so they only store the parsed entity and post a message code to the handler, which
 * reshapes flat parent/child rows into two-level lists on the main thread. Each picker dialog
 * writes its chosen index into a field; postInfo later reads those indices back to resolve ids.
 * While the loading overlay is visible, most clicks are ignored so a submit in progress cannot be
 * changed underneath.
 */
package cn.talriria.meeting.ui.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.CityAdapter;
import cn.talriria.meeting.adapter.ProvinceAdapter;
import cn.talriria.meeting.adapter.TradeAdapter;
import cn.talriria.meeting.adapter.TradeFindAdapter;
import cn.talriria.meeting.adapter.TradeFindChildAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.CertEntity;
import cn.talriria.meeting.entity.CityEntity;
import cn.talriria.meeting.entity.Education;
import cn.talriria.meeting.entity.RefreshModel;
import cn.talriria.meeting.entity.RegisterReturnEntity;
import cn.talriria.meeting.entity.TradeEntity;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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
 * 个人资料 (完善资料)
 */
public class PersonalDataActivity extends BaseActivity {

    @BindView(R.id.tb_toolbar)
    Toolbar tbToolbar;

    /**
     * Free text; the TextWatcher added in onCreate strips every character stringFilter rejects as
     * the user types.
     */
    @BindView(R.id.txt_school)
    EditText txt_school;
    @BindView(R.id.txt_profession)
    EditText txt_profession;

    /**
     * Filled only by setdial's confirm button in yyyy-MM-dd form; postInfo parses it back with the
     * same pattern.
     */
    @BindView(R.id.txt_schooltime)
    TextView txt_schooltime;

    /**
     * Shows the label degreelist[degreeP], while postInfo sends the index degreeP itself, not this
     * label.
     */
    @BindView(R.id.txt_degree)
    TextView txt_degree;

    @BindView(R.id.txt_income)
    TextView txt_income;
    @BindView(R.id.txt_trade)
    TextView txt_trade;

    /**
     * Shows "province city " text from setplace; postInfo ignores this text apart from the
     * placeholder check and resolves the area id from provinceP and cityP.
     */
    @BindView(R.id.txt_place)
    TextView txt_place;

    @BindView(R.id.txt_birthday)
    TextView txt_birthday;

    /**
     * Made visible by postInfo and hidden by message 88; click() tests for GONE to block most
     * pickers and a second submit while a request is pending.
     */
    @BindView(R.id.loading)
    RelativeLayout loading;

    /**
     * The two sex buttons act as a radio pair: the chosen one gets main_color, the other
     * title_top, and the field sex records the choice.
     */
    @BindView(R.id.btn_mam)
    TextView btn_mam;
    @BindView(R.id.btn_womam)
    TextView btn_womam;
    @BindView(R.id.btn_registerpw_back)
    Button btn_registerpw_back;
    @BindView(R.id.btn_registerpw_submit)
    Button btn_registerpw_submit;

    /**
     * Read from the "mId" and "mName" Intent extras in onCreate and sent as userId and name; null
     * if the extras are absent.
     */
    String mId;
    String mName;

    /**
     * Set to this in onCreate; the handler and adapters use it, so messages must not be handled
     * before onCreate runs.
     */
    public Context context;
    private ProvinceAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    /**
     * Recreated on every opening of the degree and income dialogs, so their highlighted rows start
     * fresh each time even though degreeP and incomeP persist.
     */
    TradeAdapter degreeAdapter;
    TradeAdapter incomeAdapter;
    /**
     * Adapters for the industry picker: tradeAdapter lists templist groups, tradeAdapterr lists
     * the children of the group tradeP.
     */
    TradeFindAdapter tradeAdapter;
    TradeFindChildAdapter tradeAdapterr;
    String TAG = "PersonalDataActivity资料1";
    /**
     * Empty until a sex button is tapped; postInfo maps "男" to "1", any other non-empty value to
     * "2", and empty to "".
     */
    public String sex = "";

    /**
     * Income labels; postInfo sends only the chosen index incomeP as a string.
     */
    String[] incomearr = Constants.incomearr;
    /**
     * Created as a field initializer, so it binds to the main-thread looper and is the bridge the
     * OkHttp callbacks use to touch views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 0 load failure, 2 a toast, 11 and 12 industry data ready, 22 area data ready,
            // 80 and 81 submit failed or succeeded, 88 hide the overlay; code 1 does nothing and
            // unknown codes show the failure toast.
            switch (msg.what) {
                case 0:
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
                case 1:

                    break;
                case 2:
                    T.showShort(context, getResources().getString(R.string.getData_sendEMAIL));
                    break;
                // Code 11 comes from the prefetch in onCreate: it only builds templist, with flag
                // 0 so no dialog opens.
                case 11:
                    tradeData(0, viewt);
                    break;
                // Code 12 comes from a click made before the industry list had loaded; building
                // with flag 1 then opens the picker on viewt.
                case 12:

                    if (tradeEntity != null && tradeEntity.getResponse().size() > 0) {
                        tradeData(1, viewt);
                    }
                    break;

                // Turns the freshly stored cityEntity into citylist; the place picker reads
                // citylist, so it is only usable after this runs.
                case 22:
                    setcitylist();
                    break;
                case 80:

                    T.showShort(context, "提交资料失败");
                    break;
                // Result 1 is what onActivityResult in this class treats as a signal to close, so
                // the caller can chain the same close.
                case 81:
                    setResult(1);
                    backThActivity();
                    T.showShort(context, getResources().getString(R.string.getData_reg_data_s));
                    break;
                // Sent after both 80 and 81; messages are handled in order, so the result toast or
                // the close happens before the overlay is hidden.
                case 88:
                    loading.setVisibility(View.GONE);
                    break;
                default:
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
            }

        }
    };

    private GsonBuilder builder;
    private Gson gson;
    /**
     * setdial writes the school-time text only when this is 0; click() sets it to 0 just before
     * opening that dialog.
     */
    int flag = 0;

    /**
     * -1 means nothing picked; the confirm buttons write their text only when the index is 0 or
     * more.
     */
    int degreeP = -1;
    String[] degreelist = Constants.degreelist;
    /**
     * Rebuilt from scratch on every submit, so no values from an earlier submit carry over.
     */
    RefreshModel.InfoEntity info = null;
    /**
     * Reset to null at the start of postInfo; it stays null unless the server replies with result
     * "1" and the reply parses, which is how onResponse decides between 80 and 81.
     */
    RegisterReturnEntity returnEntity;
    /**
     * Set from the OkHttp thread in getCity and read on the main thread by setcitylist and
     * click().
     */
    CityEntity cityEntity = null;
    /**
     * incomeP, tradeP and tradePP start at -1 for "not chosen" and keep their value after a dialog
     * closes.
     */
    int incomeP = -1;
    int tradeP = -1;
    int tradePP = -1;


    /**
     * Index pair into citylist (province group, then city child) that postInfo uses to pick the
     * area id; townP is not read anywhere in this class.
     */
    int provinceP = -1;
    int cityP = -1;
    int townP = -1;

    /**
     * Computes today's date into year, month and day, starts both list downloads and installs the
     * character filter on the two text fields.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //通知栏颜色
        SystemUtil.setTopBackground(getWindow(),this);

        setContentView(R.layout.activity_personal);
        ButterKnife.bind(this);
        context = this;

        builder = new GsonBuilder();

        gson = builder.create();

        mId = getIntent().getStringExtra("mId");
        mName = getIntent().getStringExtra("mName");
        // Formatting today and parsing it back gives midnight of today, so only the date part
        // reaches the Calendar.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String time = formatter.format(curDate);


        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//旧字符串类型的时间格式

        Date mydate = new Date();

        try {
            mydate = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //Calender的对象就代表了旧字符串类型的日期数据
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        mycalendar.setTime(mydate);
        // month is 0-based (January is 0), which is the form DatePicker.init and getMonth use as
        // well.
        year = mycalendar.get(Calendar.YEAR);
        month = mycalendar.get(Calendar.MONTH);//月份是从0开始
        day = mycalendar.get(Calendar.DAY_OF_MONTH);

        // tempmonth holds the 1-based month used when building the yyyy-MM-dd text.
        tempmonth = month + 1;
        initToolbar();
        // Prefetch with flag 0: success posts 11, which builds templist without opening any
        // dialog.
        getTrade(0, null);
        getCity();
        txt_school.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (txt_school.getText().toString().length() > 0) {
                    String editable = txt_school.getText().toString();
                    String str = PersonalDataActivity.stringFilter(editable.toString());
                    // Calling setText here fires this watcher again; on that second pass the text
                    // is already filtered, the strings match and the recursion stops.
                    if (!editable.equals(str)) {
                        // Example: typing "No.1 中学!" leaves "No1中学" and puts the cursor at its
                        // end, position 5.
                        txt_school.setText(str);
                        //设置新的光标所在位置
                        txt_school.setSelection(str.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        txt_profession.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (txt_profession.getText().toString().length() > 0) {
                    String editable = txt_profession.getText().toString();
                    String str = PersonalDataActivity.stringFilter(editable.toString());
                    if (!editable.equals(str)) {
                        txt_profession.setText(str);
                        //设置新的光标所在位置
                        txt_profession.setSelection(str.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Removes each character that is not an ASCII letter, ASCII digit or CJK ideograph in U+4E00
     * to U+9FA5, then trims; spaces and punctuation are removed too, so "Abc 12" becomes "Abc12".
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        // After replaceAll removes every space, the trim has nothing left to strip except control
        // characters below space, which the pattern already removes.
        return p.matcher(str).replaceAll("").trim();
    }

    /**
     * The toolbar's up arrow behaves like the back button: it reports result 1 and leaves through
     * backThActivity.
     */
    private void initToolbar() {
        setSupportActionBar(tbToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1);
                backThActivity();
            }
        });
    }

    //列举城市列表
    List<CityEntity> citylist;

    /**
     * Groups the flat area rows by parent id: each row with at least one child becomes a
     * CityEntity whose msg is the row name, whose id is the row id and whose response holds its
     * direct children. Runs in O(n²) over the rows.
     */
    public void setcitylist() {
        // If cityEntity is null or empty, citylist keeps its previous value, which is still null
        // if no list was ever built.
        if(cityEntity != null && cityEntity.getResponse().size() > 0) {
            citylist = new ArrayList<>();
            for(int i = 0;i < cityEntity.getResponse().size();i++){
                boolean mark = false;
                CityEntity.ResponseBean bean = cityEntity.getResponse().get(i);
                List<CityEntity.ResponseBean>  conuntlist = new ArrayList<>();
                // Scans all rows again to find those whose parentId equals this row's id.
                for(int j = 0;j < cityEntity.getResponse().size();j++) {
                    CityEntity.ResponseBean bean2 = cityEntity.getResponse().get(j);
                    // Rows with a null id can never be parents and are skipped.
                    if(bean.getId()!=null && bean.getId().equals(bean2.getParentId())) {
                        mark = true;
                        conuntlist.add(bean2);
                    }
                }
                // A parent is dropped when a group with the same name exists or when its name
                // already appears as a child of an earlier group. Example: rows A(id 1), B(id 2,
                // parent 1), C(id 3, parent 2) give only [A:[B]], because B is a child of A. The
                // result depends on row order: if B came before A, both B:[C] and A:[B] would be
                // kept.
                if(mark) {
                    CityEntity tagBean = new CityEntity();
                    tagBean.setMsg(bean.getName());
                    tagBean.setId(bean.getId());
                    tagBean.setResponse(conuntlist);
                    boolean ishavae = false;
                    // The break only leaves the k loop; an earlier match in the child scan has
                    // already set ishavae.
                    for(int k = 0;k < citylist.size();k++) {
                        if(citylist.get(k).getMsg().equals(bean.getName())) {
                            ishavae = true;
                            break;
                        }
                        // Compares by name, not id, so two different areas sharing a name also
                        // suppress each other.
                        for(int l = 0;l <citylist.get(k).getResponse().size();l++) {
                            if(bean.getName().equals(citylist.get(k).getResponse().get(l).getName())) {
                                ishavae = true;
                                // Setting l past any real size ends the child scan early.
                                l = 10000;
                            }
                        }
                    }
                    if(ishavae) {

                    } else {
                        // Only groups that pass the name check are added; the empty branch above
                        // means "skip".
                        citylist.add(tagBean);
                    }

                }
            }
        }
        // Logs the group count once the list is built.
        Log.i(TAG, "setcitylist: "+citylist.size());
    }
    /**
     * Two-level industry list built by tradeData: msg is the group name, response its child rows.
     */
    List<TradeEntity>  templist;
    /**
     * Same parent/child grouping as setcitylist, but without the duplicate-name check: every row
     * with children becomes a group, and a row can be both a child and a group. The flag parameter
     * hides the field flag.
     */
    public void tradeData(int flag, final View view) {
        templist = new ArrayList<>();
        for(int i = 0;i < tradeEntity.getResponse().size();i++){
            boolean mark = false;
            TradeEntity.ResponseBean bean = tradeEntity.getResponse().get(i);
            List<TradeEntity.ResponseBean>  conuntlist = new ArrayList<>();
            for(int j = 0;j < tradeEntity.getResponse().size();j++) {
                TradeEntity.ResponseBean bean2 = tradeEntity.getResponse().get(j);
                if(bean.getId()!=null && bean.getId().equals(bean2.getParentId())) {
                    mark = true;
                    conuntlist.add(bean2);
                }
            }
            // Groups keep the order of their parent rows in the server list.
            if(mark) {
                TradeEntity tagBean = new TradeEntity();
                tagBean.setMsg(bean.getName());
                tagBean.setResponse(conuntlist);
                templist.add(tagBean);
            }
        }
        // With flag 1 the picker opens on viewt, the view saved by getTrade, so the click that
        // triggered the download still leads to a dialog.
        if (flag == 1) {
            settrade(viewt);
        }
    }

    /**
     * Today's date, refreshed by settime. The date dialogs compare picks against these values and
     * also overwrite year with the picked year on success.
     */
    private int year, month, day;
    /**
     * The date last read from a DatePicker; written on opening and on confirm.
     */
    int dyear, dmonth, dday;

    int tempmonth;

    /**
     * A single handler for all the picker rows and their icons, the sex buttons and the two bottom
     * buttons.
     */
    @OnClick({R.id.txt_birthday, R.id.img_birthday, R.id.txt_place, R.id.img_place, R.id.txt_trade, R.id.img_trade, R.id.txt_degree, R.id.img_degree, R.id.txt_income, R.id.img_income, R.id.txt_schooltime, R.id.img_schooltime, R.id.btn_registerpw_back, R.id.btn_registerpw_submit, R.id.btn_mam, R.id.btn_womam})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_mam:
                // Ignored while the overlay is visible, so the sex cannot change during a submit.
                if (loading.getVisibility() == View.GONE) {
                    sex = "男";
                    btn_mam.setTextColor(getResources().getColor(R.color.main_color));
                    btn_womam.setTextColor(getResources().getColor(R.color.title_top));
                }

                break;
            case R.id.btn_womam:
                if (loading.getVisibility() == View.GONE) {
                    sex = "女";
                    btn_womam.setTextColor(getResources().getColor(R.color.main_color));
                    btn_mam.setTextColor(getResources().getColor(R.color.title_top));
                }

                break;
            case R.id.txt_birthday:
            case R.id.img_birthday:
                if (loading.getVisibility() == View.GONE) {
                    setbirthday(view);
                }

                break;
            case R.id.txt_place:
            case R.id.img_place:
                // Does nothing until the area list has downloaded; unlike industry, no fresh
                // download starts from here.
                if (cityEntity != null && cityEntity.getResponse().size() > 0) {
                    if (loading.getVisibility() == View.GONE) {
                        setplace(view);
                    }

                }

                break;
            case R.id.txt_trade:
            case R.id.img_trade:
                if (loading.getVisibility() == View.GONE) {
                    // If the industry list is already there the picker opens at once; otherwise
                    // getTrade(1, view) downloads it and message 12 opens the picker on that view.
                    if (tradeEntity != null && tradeEntity.getResponse().size() > 0) {
                        settrade(view);
                    } else {
                        getTrade(1, view);
                    }
                }

                break;
            case R.id.txt_income:
            case R.id.img_income:
                if (loading.getVisibility() == View.GONE) {
                    setincome(view);
                }

                break;
            case R.id.txt_schooltime:
            case R.id.img_schooltime:
                // settime resets year, month and day to today before the dialog, undoing any year
                // overwritten by an earlier pick. School time and degree open even while the
                // overlay is visible.
                settime();
                flag = 0;

                setdial(view);
                break;
            case R.id.txt_degree:
            case R.id.img_degree:
                setdegree(view);

                break;
            case R.id.btn_registerpw_back:
                setResult(1);
                backThActivity();
                break;
            // The overlay check keeps a second tap from sending a second request while the first
            // is pending.
            case R.id.btn_registerpw_submit:
                if (loading.getVisibility() == View.GONE) {
                    postInfo();
                }

                break;
        }
    }

    /**
     * Set by getTrade and read when message 12 opens the picker.
     */
    View viewt;
    /**
     * Null while a download is pending or after one fails; the click handler and message 12 check
     * it before use.
     */
    TradeEntity tradeEntity;

    /**
     * Date dialog for the school start date. Confirm accepts only a year of 1900 or later and a
     * date no later than today; a rejected pick keeps the dialog open through keepDialog and shows
     * a toast.
     */
    public void setdial(final View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(PersonalDataActivity.this);
        final View view = getLayoutInflater().inflate(R.layout.date_picker, null);
        DatePicker datePicker = view.findViewById(R.id.date_picker);
        // Spinner mode only; the calendar view is hidden.
        datePicker.setCalendarViewShown(false);
        // Opens on the current values of year, month and day, which click() has just reset to
        // today through settime.
        dyear = year;
        dmonth = month;
        dday = day;
        //初始化datepicker控件
        datePicker.init(dyear, dmonth, dday, new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }
        });

        builder.setView(view);
        builder.setTitle("选择日期");

        // The comparison runs year, then month, then day: an earlier year is accepted outright,
        // the same year needs an earlier or equal month, and the same month needs a day no later
        // than today.
        builder.setPositiveButton("确    定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                view.requestFocus();

                //年月日放入dyear等全局变量中
                dyear = datePicker.getYear();
                dmonth = datePicker.getMonth();
                dday = datePicker.getDayOfMonth();
                // Years up to 1899 are rejected with their own message.
                if (dyear > 1899) {
                    if (dyear < year) {


                        year = datePicker.getYear();
                        // Example: picking 2015, month index 8, day 5 gives tempmonth 9, and the
                        // padding branches produce "2015-09-05".
                        tempmonth = dmonth + 1;
                        // The four branches add a leading zero to a month or day below 10 so the
                        // text always matches yyyy-MM-dd.
                        if (tempmonth < 10) {
                            if (dday < 10) {
                                if (flag == 0) {
                                    txt_schooltime.setText(dyear + "-0" + tempmonth + "-0" + dday);
                                }
                            } else {
                                if (flag == 0) {

                                    txt_schooltime.setText(dyear + "-0" + tempmonth + "-" + dday);
                                }
                            }
                        } else {
                            if (dday < 10) {
                                if (flag == 0) {

                                    txt_schooltime.setText(dyear + "-" + tempmonth + "-0" + dday);
                                }
                            } else {
                                if (flag == 0) {

                                    txt_schooltime.setText(dyear + "-" + tempmonth + "-" + dday);
                                }
                            }
                        }
                        if (txt_schooltime.getText().toString().length() > 0) {
                            txt_schooltime.setTextColor(getResources().getColor(R.color.text_black));

                        }
                        // Restores the showing flag so the dismiss that follows a button click
                        // actually closes the dialog, even after an earlier rejected pick left it
                        // at false.
                        distoryDialog(dialog);
                    } else if (dyear == year) {
                        if (dmonth < month) {


                            year = datePicker.getYear();
                            tempmonth = dmonth + 1;
                            if (tempmonth < 10) {
                                if (dday < 10) {
                                    if (flag == 0) {

                                        txt_schooltime.setText(dyear + "-0" + tempmonth + "-0" + dday);
                                    }
                                } else {
                                    if (flag == 0) {

                                        txt_schooltime.setText(dyear + "-0" + tempmonth + "-" + dday);
                                    }
                                }
                            } else {
                                if (dday < 10) {
                                    if (flag == 0) {

                                        txt_schooltime.setText(dyear + "-" + tempmonth + "-0" + dday);
                                    }
                                } else {
                                    if (flag == 0) {

                                        txt_schooltime.setText(dyear + "-" + tempmonth + "-" + dday);
                                    }
                                }
                            }
                            if (txt_schooltime.getText().toString().length() > 0) {
                                txt_schooltime.setTextColor(getResources().getColor(R.color.text_black));

                            }
                            distoryDialog(dialog);
                        } else if (dmonth == month) {

                            // Picking today itself is allowed, since the test is less than or
                            // equal.
                            if (dday <= day) {

                                year = datePicker.getYear();
                                tempmonth = dmonth + 1;
                                if (tempmonth < 10) {
                                    if (dday < 10) {
                                        if (flag == 0) {

                                            txt_schooltime.setText(dyear + "-0" + tempmonth + "-0" + dday);
                                        }
                                    } else {
                                        if (flag == 0) {

                                            txt_schooltime.setText(dyear + "-0" + tempmonth + "-" + dday);
                                        }
                                    }
                                } else {
                                    if (dday < 10) {
                                        if (flag == 0) {

                                            txt_schooltime.setText(dyear + "-" + tempmonth + "-0" + dday);
                                        }
                                    } else {
                                        if (flag == 0) {

                                            txt_schooltime.setText(dyear + "-" + tempmonth + "-" + dday);
                                        }
                                    }
                                }
                                if (txt_schooltime.getText().toString().length() > 0) {
                                    txt_schooltime.setTextColor(getResources().getColor(R.color.text_black));

                                }
                                distoryDialog(dialog);
                            } else {
                                // Leaving the showing flag at false makes the automatic dismiss
                                // after this click do nothing, so the user can correct the date.
                                keepDialog(dialog);

                                T.show(getApplication(), "日期选择错误，请选择当前日期以前");
                            }

                        } else {
                            keepDialog(dialog);
                            T.show(getApplication(), "日期选择错误，请选择当前日期以前");
                        }

                    } else {
                        keepDialog(dialog);
                        T.show(getApplication(), "日期选择错误，请选择当前日期以前");
                    }
                } else {
                    // Reached for any year below 1900, before the other checks.
                    keepDialog(dialog);
                    T.show(getApplication(), "年份选择错误，年份请选择 1900 以后");
                }

            }
        });
        // Cancel also calls distoryDialog because a rejected pick may have left the flag at false,
        // and without this the dialog would not close.
        builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                distoryDialog(dialog);
            }
        });

        builder.create().show();

        // Hides the keyboard opened by one of the text fields, using the window token of the
        // tapped view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Resets year, month (0-based), day and tempmonth to today's date at local midnight, the same
     * way onCreate does.
     */
    public void settime() {


        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String time = formatter.format(curDate);


        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//旧字符串类型的时间格式

        Date mydate = new Date();

        try {
            mydate = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //Calender的对象就代表了旧字符串类型的日期数据
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        mycalendar.setTime(mydate);
        year = mycalendar.get(Calendar.YEAR);
        month = mycalendar.get(Calendar.MONTH);//月份是从0开始
        day = mycalendar.get(Calendar.DAY_OF_MONTH);

        tempmonth = month + 1;
    }

    /**
     * Single-list dialog for the degree, reusing the three-column place layout with the second and
     * third lists hidden; only the confirm button copies the pick into txt_degree.
     */
    public void setdegree(View v) {
        View view = LayoutInflater.from(PersonalDataActivity.this).inflate(R.layout.place_list, null);
        ListView province = view.findViewById(R.id.province);
        ListView city = view.findViewById(R.id.city);
        city.setVisibility(View.GONE);
        ListView town = view.findViewById(R.id.town);
        town.setVisibility(View.GONE);

        degreeAdapter = new TradeAdapter(degreelist, context);
        province.setAdapter(degreeAdapter);

        AlertDialog.Builder dlg_login = new AlertDialog.Builder(PersonalDataActivity.this);
        dlg_login.setView(view);
        province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                // Clears every highlighted row before marking the new one, so at most one row is
                // shown as selected.
                for (int i = 0; i < degreelist.length; i++) {

                    if (degreeAdapter.isSelected.get(i)) {
                        degreeAdapter.isSelected.put(i, false);
                    }
                }
                // Stored at once, not on confirm, so a pick followed by cancel still changes
                // degreeP and is sent by postInfo.
                degreeP = position;
                degreeAdapter.isSelected.put(position, true);
                degreeAdapter.notifyDataSetInvalidated();
            }

        });

        dlg_login.setView(view);
        dlg_login.setTitle("选择学位");
        dlg_login.setPositiveButton("确    定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Nothing is written when no row was tapped in this or any earlier opening.
                if (degreeP >= 0) {
                    txt_degree.setTextColor(getResources().getColor(R.color.text_black));
                    txt_degree.setText(degreelist[degreeP] + "");
                }


                distoryDialog(dialog);

            }
        });

        dlg_login.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                distoryDialog(dialog);
            }
        });
        AlertDialog dlg = dlg_login.create();
        dlg.show();

        int width = SystemUtil.getWidth(PersonalDataActivity.this);
        int hight = SystemUtil.getHeight(PersonalDataActivity.this);


        //在showDialog后，获取其LayoutParams
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        // Sized after show(). Integer division comes first: a width of 1080 gives 1080/5*4 = 864,
        // and a height of 1920 gives 1920/5*3 = 1152.
        lp.width = width / 5 * 4;
        lp.height = hight / 5 * 3;
        dlg.getWindow().setAttributes(lp);
        dlg.setCanceledOnTouchOutside(true);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Builds the profile from the views and the chosen indices, serializes it with Gson and posts
     * it. The reply is handled on the OkHttp thread and reported through messages 80 or 81, always
     * followed by 88.
     */
    public void postInfo() {
        // Cleared so a success from an earlier submit cannot count for this one.
        returnEntity = null;
        // From here on click() ignores most input until message 88 hides the overlay again.
        loading.setVisibility(View.VISIBLE);
        info = new RefreshModel.InfoEntity();
        // Sex codes: "男" becomes "1", any other chosen value "2", and no choice an empty string.
        if (sex.length() > 0) {
            if (sex.equals("男")) {
                info.setSex("1");
            } else {
                info.setSex("2");

            }
        }else {
            info.setSex("");
        }

        //出生年月
        if(txt_birthday.getText()!=null &&txt_birthday.getText().toString().length()>0 && !txt_birthday.getText().
                toString().equals("请选择")) {
            // The text "请选择" counts as unset. A set birthday is parsed as yyyy-MM-dd in the device
            // time zone into epoch milliseconds at local midnight.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String   dstr  =  txt_birthday.getText().toString();
            java.text.SimpleDateFormat  sdf=new java.text.SimpleDateFormat("yyyy-MM-dd");

            Date   date = new Date();
            Long time = null;
            try {
                //必须捕获异常
                time=sdf.parse(dstr).getTime();
            }
            catch(ParseException px) {
                px.printStackTrace();
            }
            // A parse failure shows a toast and stops without sending anything.
            if(time != null) {
                info.setBornDate(time);
            }
            else{
                T.showShort(context, "日期转换错误，请重试");
                return;
            }

        }
        else{
            // An unset birthday is sent as the fixed value -65000000L rather than left empty.
            info.setBornDate(-65000000L);
        }

        //地区ID
        if(txt_place.getText()!=null &&txt_place.getText().toString().length()>0 && !txt_place.getText().
                toString().equals("请选择")) {
            // Resolves the id through the stored indices, not the displayed text; the indices are
            // assumed to point at the group and child the text was built from.
            info.setAreaId(citylist.get(provinceP).getResponse().get(cityP).getId());
        }
        else {
            info.setAreaId("");
        }

        //行业ID
        if(txt_trade.getText()!=null &&txt_trade.getText().toString().length()>0 && !txt_trade.getText().
                toString().equals("请选择")) {
            // Same approach for the industry: group tradeP, child tradePP of templist.
            info.setProfessionId(templist.get(tradeP).getResponse().get(tradePP).getId());
        }
        else {
            info.setProfessionId("");
        }

        //职位
        if(txt_profession.getText()!=null &&txt_profession.getText().toString().length()>0 ) {


            // The job text comes straight from the filtered txt_profession field.
            info.setJob(txt_profession.getText().toString());
        }
        else {
            info.setJob("");
        }

        //收入
        if(txt_income.getText()!=null &&txt_income.getText().toString().length()>0 && !txt_income.getText().
                toString().equals("请选择")) {
            // Sends the index into incomearr as a string, for example "2" for the third entry.
            info.setIncome(incomeP+"");
        }
        else {
            info.setIncome("");
        }

        // The education list always holds exactly one entry, even when degree, school and start
        // date are all empty.
        List<Education> edulist = new ArrayList<>();
        Education educationE = new Education();
        //学位
        if(txt_degree.getText()!=null &&txt_degree.getText().toString().length()>0 && !txt_degree.getText().
                toString().equals("请选择")) {
            // Like income, the degree is sent as its index in degreelist.
            educationE.setEducation(degreeP+"");

        }
        else {
            educationE.setEducation("");
        }
        //学校
        if(txt_school.getText()!=null &&txt_school.getText().toString().length()>0 && !txt_school.getText().
                toString().equals("请选择")) {
            // The "请选择" test is applied here too, although this field is free text.
            educationE.setSchoolName(txt_school.getText().toString());

        }
        else {
            educationE.setSchoolName("");
        }

        //时间

        if(txt_schooltime.getText()!=null &&txt_schooltime.getText().toString().length()>0 && !txt_schooltime.getText().
                toString().equals("请选择")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String   dstr  =  txt_schooltime.getText().toString();
            java.text.SimpleDateFormat  sdf=new java.text.SimpleDateFormat("yyyy-MM-dd");

            Date   date = new Date();
            Long time = null;
            try {
                //必须捕获异常
                time=sdf.parse(dstr).getTime();
            }
            catch(ParseException px) {
                px.printStackTrace();
            }
            if(time != null) {
                // Parsed the same way as the birthday; an unset date falls back to the same
                // -65000000L value below.
                educationE.setStarTime(time);
            }
            else{
                T.showShort(context, "日期转换错误，请重试");
                return;
            }
        }
        else {
            educationE.setStarTime(-65000000L);
        }
        edulist.add(educationE);
        info.setEducation(edulist);


        // The cert list is always sent empty.
        List<CertEntity> certlist = new ArrayList<>();

        info.setCert(certlist);


        // userId and name come from the Intent extras read in onCreate.
        info.setUserId(mId);
        info.setName(mName);
        // userType is always "1" from this screen.
        info.setUserType("1");




        // The whole InfoEntity becomes the request body, serialized with the Gson built in
        // onCreate.
        String infoStr = gson.toJson(info, RefreshModel.InfoEntity.class);


        Log.i(TAG, "post数据  --: " + infoStr);


        OkHttpClient client = new OkHttpClient();
        // A new OkHttpClient is created for each request; the body uses the media type from
        // Constants.JSON.
        RequestBody body = RequestBody.create(Constants.JSON, infoStr);
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user_info/perfect_about_userinfo")
                .post(body)
                .build();
        Call call = client.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, so both callbacks only store
        // results and post handler messages.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // A network failure reports 80 and then hides the overlay with 88.
                handler.sendEmptyMessage(80);
                handler.sendEmptyMessage(88);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole reply as a string; it is logged before parsing.
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                try {
                    JSONObject jsonObject1 = new JSONObject(re);

                    // Only a top-level "result" equal to "1" is treated as success; a missing key
                    // throws JSONException, which leaves returnEntity null.
                    if (jsonObject1.getString("result").equals("1")) {

                        returnEntity = JsonHelper.getReg(re);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Success needs both result "1" and a non-null parse from JsonHelper.getReg.
                if (returnEntity != null) {

                    //注册成功处理
                    handler.sendEmptyMessage(81);

                } else {
                    handler.sendEmptyMessage(80);
                }
                // Sent on every path through onResponse that gets this far, so the overlay is
                // hidden after both success and failure.
                handler.sendEmptyMessage(88);

            }
        });


    }

    /**
     * Posts "{}" to fetch the full area table; on success it stores cityEntity and posts 22 so the
     * main thread builds citylist, otherwise it posts 0.
     */
    public void getCity() {
        // Cleared first, so the place picker stays closed until the new data arrives.
        cityEntity = null;
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, "{}");
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/area/find_all")
                .post(body)
                .build();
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
                    JSONObject jsonObject1 = new JSONObject(re);

                    // Any reply without result "1" leaves cityEntity null and ends in message 0.
                    if (jsonObject1.getString("result").equals("1")) {

                        cityEntity = JsonHelper.getCity(re);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (cityEntity != null) {
                    //成功处理
                    handler.sendEmptyMessage(22);
                } else {
                    handler.sendEmptyMessage(0);
                }


            }
        });


    }

    /**
     * Downloads the industry table; flag 0 only builds templist (message 11), flag 1 also opens
     * the picker on view (message 12). Failures post 0.
     */
    public void getTrade(final int flag, final View view) {
        // Clearing the entity means click() starts a fresh download rather than open a stale
        // picker while this one is pending.
        tradeEntity = null;
        // Kept in a field because the callback cannot reach the click's view any other way when
        // message 12 arrives.
        viewt = view;
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, "{}");
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/industry/find_all")
                .post(body)
                .build();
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
                    JSONObject jsonObject1 = new JSONObject(re);

                    if (jsonObject1.getString("result").equals("1")) {

                        tradeEntity = JsonHelper.getTrade(re);

                    }

                } catch (JSONException e) {
                    tradeEntity = null;
                    e.printStackTrace();
                }


                // Needs both a successful parse and getResult() == 1 on the parsed entity.
                if (tradeEntity != null && tradeEntity.getResult() == 1) {
                    //成功处理


                    if (flag == 1) {
                        // The flag captured when the call was made decides whether the picker
                        // opens.
                        handler.sendEmptyMessage(12);
                    } else {
                        handler.sendEmptyMessage(11);
                    }


                } else {
                    handler.sendEmptyMessage(0);
                }


            }
        });


    }

    /**
     * Formats a Date as yyyy-MM-dd in the default time zone.
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Same single-list dialog as setdegree, filled from incomearr, with the pick stored in
     * incomeP.
     */
    public void setincome(View v) {
        View view = LayoutInflater.from(PersonalDataActivity.this).inflate(R.layout.place_list, null);
        ListView province = view.findViewById(R.id.province);
        ListView city = view.findViewById(R.id.city);
        city.setVisibility(View.GONE);
        ListView town = view.findViewById(R.id.town);
        town.setVisibility(View.GONE);

        incomeAdapter = new TradeAdapter(incomearr, context);
        province.setAdapter(incomeAdapter);

        AlertDialog.Builder dlg_login = new AlertDialog.Builder(PersonalDataActivity.this);
        dlg_login.setView(view);
        province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {


                for (int i = 0; i < incomearr.length; i++) {

                    if (incomeAdapter.isSelected.get(i)) {
                        incomeAdapter.isSelected.put(i, false);
                    }
                }
                // As with the degree, the index is stored on tap, so a cancel after a tap still
                // keeps the new value.
                incomeP = position;
                incomeAdapter.isSelected.put(position, true);
                incomeAdapter.notifyDataSetInvalidated();

            }

        });


        dlg_login.setView(view);
        dlg_login.setTitle("选择收入");
        dlg_login.setPositiveButton("确    定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (incomeP >= 0) {
                    txt_income.setTextColor(getResources().getColor(R.color.text_black));
                    // Shows the label while postInfo sends incomeP as the value.
                    txt_income.setText(incomearr[incomeP] + "");
                }

                distoryDialog(dialog);


            }
        });
        dlg_login.setNegativeButton("取    消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                distoryDialog(dialog);
            }
        });
        AlertDialog dlg = dlg_login.create();
        dlg.show();

        int width = SystemUtil.getWidth(PersonalDataActivity.this);
        int hight = SystemUtil.getHeight(PersonalDataActivity.this);


        //在showDialog后，获取其LayoutParams
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = width / 5 * 4;
        lp.height = hight / 5 * 3;
        dlg.getWindow().setAttributes(lp);
        dlg.setCanceledOnTouchOutside(true);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Two-column dialog: the left list shows templist groups, the right list the children of group
     * tradeP. Confirm writes "group - child" into txt_trade; cancel restores both indices to what
     * they were on opening.
     */
    public void settrade(View v) {
        // Clamped to 0 so the first opening can show group 0's children in the right column;
        // templist must not be empty here.
        tradeP = Math.max(tradeP, 0);
        // Snapshot taken after the clamp, so cancelling a first opening leaves tradeP at 0 and
        // tradePP at -1.
        final int openedTradeP = tradeP, openedTradePP = tradePP;
        View view = LayoutInflater.from(PersonalDataActivity.this).inflate(R.layout.place_list, null);
        ListView province = view.findViewById(R.id.province);
        ListView city = view.findViewById(R.id.city);
        ListView town = view.findViewById(R.id.town);
        town.setVisibility(View.GONE);
        tradeAdapter = new TradeFindAdapter(templist, context);
        province.setAdapter(tradeAdapter);
        // The right column starts on the children of the stored group, so a reopened dialog shows
        // the earlier group.
        tradeAdapterr = new TradeFindChildAdapter(templist.get(tradeP).getResponse(), context);
        city.setAdapter(tradeAdapterr);
        AlertDialog.Builder dlg_login = new AlertDialog.Builder(PersonalDataActivity.this);
        dlg_login.setView(view);
        province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {


                for (int i = 0; i < templist.size(); i++) {

                    if (tradeAdapter.isSelected.get(i)) {
                        tradeAdapter.isSelected.put(i, false);
                    }
                }
                tradeP = position;
                // Choosing a group resets the child to 0, so confirming right away picks that
                // group's first child.
                tradePP = 0;
                tradeAdapter.isSelected.put(position, true);
                tradeAdapter.notifyDataSetInvalidated();
                tradeAdapterr = new TradeFindChildAdapter(templist.get(position).getResponse(), context);
                city.setAdapter(tradeAdapterr);


            }

        });
        city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                // Clears the highlight over the current group's children before marking the tapped
                // one.
                for (int i = 0; i < templist.get(tradeP).getResponse().size(); i++) {

                    if (tradeAdapterr.isSelected.get(i)) {
                        tradeAdapterr.isSelected.put(i, false);
                    }
                }
                tradePP = position;
                tradeAdapterr.isSelected.put(position, true);
                tradeAdapterr.notifyDataSetInvalidated();

            }

        });


        dlg_login.setView(view);
        dlg_login.setTitle("选择行业");
        dlg_login.setPositiveButton("确    定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // With tradePP still -1 (a group was never tapped) the text turns grey and keeps
                // its old value.
                if (tradeP >= 0 && tradePP >= 0) {
                    txt_trade.setTextColor(getResources().getColor(R.color.text_black));
                    txt_trade.setText(templist.get(tradeP).getMsg() + " - " +
                            templist.get(tradeP).getResponse().get(tradePP).getName());
                } else {
                    txt_trade.setTextColor(getResources().getColor(R.color.text_pinkish_grey));
                }

                distoryDialog(dialog);

            }
        });
        dlg_login.setNegativeButton("取    消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // cancel() fires the OnCancelListener below, which restores the indices; the
                // button and a tap outside or back share that path.
                dialog.cancel();
                distoryDialog(dialog);
            }
        });
        // The confirm button does not cancel, so only confirm keeps the new indices.
        dlg_login.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 取消, a tap outside or back keep what the picker opened with
                tradeP = openedTradeP;
                tradePP = openedTradePP;
            }
        });
        AlertDialog dlg = dlg_login.create();
        dlg.show();

        int width = SystemUtil.getWidth(PersonalDataActivity.this);
        int hight = SystemUtil.getHeight(PersonalDataActivity.this);


        //在showDialog后，获取其LayoutParams
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = width / 5 * 4;
        lp.height = hight / 5 * 3;
        dlg.getWindow().setAttributes(lp);
        dlg.setCanceledOnTouchOutside(true);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Two-column area dialog over citylist with the same open, pick and confirm logic as settrade;
     * a group without children hides the city column, and cancel restores the indices saved on
     * opening.
     */
    public void setplace(View v) {
        // Clamped to 0 so the city column can start on group 0; citylist must be built and not
        // empty.
        provinceP = Math.max(provinceP, 0);
        final int openedProvinceP = provinceP, openedCityP = cityP;
        View view = LayoutInflater.from(PersonalDataActivity.this).inflate(R.layout.place_list, null);
        ListView province = view.findViewById(R.id.province);
        ListView city = view.findViewById(R.id.city);
        ListView town = view.findViewById(R.id.town);
        town.setVisibility(View.GONE);
        mProvinceAdapter = new ProvinceAdapter(citylist, PersonalDataActivity.this);
        province.setAdapter(mProvinceAdapter);
        mCityAdapter = new CityAdapter(citylist.get(provinceP).getResponse(), PersonalDataActivity.this);
        city.setAdapter(mCityAdapter);

        AlertDialog.Builder dlg_login = new AlertDialog.Builder(PersonalDataActivity.this);
        dlg_login.setView(view);
        province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {


                for (int i = 0; i < citylist.size(); i++) {

                    if (mProvinceAdapter.isSelected.get(i)) {
                        mProvinceAdapter.isSelected.put(i, false);
                    }
                }
                provinceP = position;
                cityP = 0;

                mProvinceAdapter.isSelected.put(position, true);
                mProvinceAdapter.notifyDataSetInvalidated();
                // Groups with no children hide the city column but keep its space, since INVISIBLE
                // rather than GONE is used.
                if(citylist.get(provinceP) != null && citylist.get(provinceP).getResponse().size()>0) {
                    mCityAdapter = new CityAdapter(citylist.get(provinceP).getResponse(), context);
                    city.setAdapter(mCityAdapter);
                    city.setVisibility(View.VISIBLE);

                }
                else{
                    // cityP was still set to 0 above, even though this group has no children.
                    city.setVisibility(View.INVISIBLE);
                }

            }

        });
        city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                for (int i = 0; i < citylist.get(provinceP).getResponse().size(); i++) {

                    if (mCityAdapter.isSelected.get(i)) {
                        mCityAdapter.isSelected.put(i, false);
                    }
                }
                cityP = position;

                mCityAdapter.isSelected.put(position, true);
                mCityAdapter.notifyDataSetInvalidated();

            }

        });



        dlg_login.setView(view);
        dlg_login.setTitle("选择地区");
        dlg_login.setPositiveButton("确    定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String tow = "";
                // Both indices must be 0 or more; a never-tapped city leaves cityP at -1 and greys
                // the text.
                if (provinceP >= 0 && cityP >= 0) {
                    String prov = "";
                    if(citylist != null && citylist.size() > 0) {
                        prov = citylist.get(provinceP).getMsg();

                    }
                    String cit = "";
                    // For a group without children the city part stays empty.
                    if(citylist.get(provinceP) != null && citylist.get(provinceP).getResponse().size() > 0) {
                        cit =  citylist.get(provinceP).getResponse().get(cityP).getName()  ;
                    }

                    // Example: group "North" and city "East" give "North East " with a trailing
                    // space, because tow is always empty.
                    txt_place.setText(prov + " " + cit + " " + tow);
                    txt_place.setTextColor(getResources().getColor(R.color.text_black));
                } else {
                    txt_place.setTextColor(getResources().getColor(R.color.text_pinkish_grey));
                }

                distoryDialog(dialog);

            }
        });
        dlg_login.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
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
                provinceP = openedProvinceP;
                cityP = openedCityP;
            }
        });
        AlertDialog dlg = dlg_login.create();
        dlg.show();

        int width = SystemUtil.getWidth(PersonalDataActivity.this);
        int hight = SystemUtil.getHeight(PersonalDataActivity.this);


        //在showDialog后，获取其LayoutParams
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        // This dialog is wider than the others: 9/10 of the screen width, for example 1080/10*9 =
        // 972.
        lp.width = width / 10 * 9;
        lp.height = hight / 5 * 3;
        dlg.getWindow().setAttributes(lp);
        dlg.setCanceledOnTouchOutside(true);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

    /**
     * Birthday date dialog with the same rules as setdial: year 1900 or later and no later than
     * today, with a rejected pick keeping the dialog open. It writes txt_birthday without the flag
     * check.
     */
    public void setbirthday(final View v) {
        // Called here rather than in click(), so the picker opens on today and the checks use
        // today.
        settime();

        AlertDialog.Builder builder = new AlertDialog.Builder(PersonalDataActivity.this);
        final View view = getLayoutInflater().inflate(R.layout.date_picker, null);
        DatePicker datePicker = view.findViewById(R.id.date_picker);
        datePicker.setCalendarViewShown(false);
        dyear = year;
        dmonth = month;
        dday = day;
        //初始化datepicker控件
        datePicker.init(dyear, dmonth, dday, new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }
        });

        builder.setView(view);
        builder.setTitle("选择日期");

        builder.setPositiveButton("确    定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                view.requestFocus();

                //年月日放入dyear等全局变量中
                dyear = datePicker.getYear();
                dmonth = datePicker.getMonth();
                dday = datePicker.getDayOfMonth();
                long churien = datePicker.getDrawingTime();
                // Example: if today is index 5 day 10 of this year, picking this year, index 5,
                // day 11 is rejected with the toast, while day 10 is accepted.
                if (dyear > 1899) {
                    if (dyear < year) {


                        // Sets year to the picked year; the next opening resets it through
                        // settime.
                        year = datePicker.getYear();
                        tempmonth = dmonth + 1;
                        if (tempmonth < 10) {
                            if (dday < 10) {

                                txt_birthday.setText(dyear + "-0" + tempmonth + "-0" + dday);
                            } else {

                                txt_birthday.setText(dyear + "-0" + tempmonth + "-" + dday);
                            }
                        } else {
                            if (dday < 10) {

                                txt_birthday.setText(dyear + "-" + tempmonth + "-0" + dday);
                            } else {

                                txt_birthday.setText(dyear + "-" + tempmonth + "-" + dday);
                            }
                        }
                        if (txt_birthday.getText().toString().length() > 0) {
                            txt_birthday.setTextColor(getResources().getColor(R.color.text_black));

                        }

                        distoryDialog(dialog);
                    } else if (dyear == year) {
                        if (dmonth < month) {


                            year = datePicker.getYear();
                            tempmonth = dmonth + 1;
                            if (tempmonth < 10) {
                                if (dday < 10) {

                                    txt_birthday.setText(dyear + "-0" + tempmonth + "-0" + dday);
                                } else {

                                    txt_birthday.setText(dyear + "-0" + tempmonth + "-" + dday);
                                }
                            } else {
                                if (dday < 10) {

                                    txt_birthday.setText(dyear + "-" + tempmonth + "-0" + dday);
                                } else {

                                    txt_birthday.setText(dyear + "-" + tempmonth + "-" + dday);
                                }
                            }
                            if (txt_birthday.getText().toString().length() > 0) {
                                txt_birthday.setTextColor(getResources().getColor(R.color.text_black));

                            }

                            distoryDialog(dialog);
                        } else if (dmonth == month) {

                            if (dday <= day) {

                                year = datePicker.getYear();
                                tempmonth = dmonth + 1;
                                if (tempmonth < 10) {
                                    if (dday < 10) {

                                        txt_birthday.setText(dyear + "-0" + tempmonth + "-0" + dday);
                                    } else {

                                        txt_birthday.setText(dyear + "-0" + tempmonth + "-" + dday);
                                    }
                                } else {
                                    if (dday < 10) {

                                        txt_birthday.setText(dyear + "-" + tempmonth + "-0" + dday);
                                    } else {

                                        txt_birthday.setText(dyear + "-" + tempmonth + "-" + dday);
                                    }
                                }
                                if (txt_birthday.getText().toString().length() > 0) {
                                    txt_birthday.setTextColor(getResources().getColor(R.color.text_black));

                                }

                                distoryDialog(dialog);
                            } else {
                                keepDialog(dialog);

                                T.show(getApplication(), "日期选择错误，请选择当前日期以前");
                            }
                        } else {
                            keepDialog(dialog);

                            T.show(getApplication(), "日期选择错误，请选择当前日期以前");
                        }
                    } else {
                        keepDialog(dialog);

                        T.show(getApplication(), "日期选择错误，请选择当前日期以前");
                    }
                } else {
                    keepDialog(dialog);

                    T.show(getApplication(), "年份选择错误，年份请选择 1900 以后");
                }

            }
        });
        builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                distoryDialog(dialog);
            }
        });

        builder.create().show();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Sets the private mShowing field in the dialog's superclass to false, so the dismiss that
     * follows a button click returns early and the dialog stays on screen. If the field lookup
     * fails, the exception is only printed and the dialog closes as usual.
     */
    private void keepDialog(DialogInterface dialog) {
        try {
            // Assumes the class that declares mShowing is the direct superclass of the runtime
            // dialog class.
            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                    "mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为false，表示对话框已关闭
            field.set(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets mShowing back to true so the pending dismiss closes the dialog; every close path after
     * a keepDialog call must pass through here.
     */
    private void distoryDialog(DialogInterface dialog) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                    "mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为true，使对话框可以正常关闭
            field.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A child screen that returns result 1 closes this one too and passes result 1 on to its own
     * caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * The back key first calls backThActivity(1) and then still passes the event to the
     * superclass, which runs its normal back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backThActivity(1);
        }
        return super.onKeyDown(keyCode, event);
    }


}

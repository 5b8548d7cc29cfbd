/*
 * Collects the education step of a user profile and posts the profile as JSON: a degree picked
 * from a list dialog, a school name, and a date picked in a date dialog. click routes each tapped
 * view to setdegree, setdial or postInfo. The dialogs write their choices back into the text views
 * and into incomeP, which postInfo later reads. postInfo sends the request on OkHttp's worker
 * thread, and the callback only posts message codes to handler, so view changes happen on the main
 * thread. The loading view doubles as an in-flight flag: postInfo shows it, message 88 hides it,
 * and click refuses a second submit while it is visible.
 */
package cn.talriria.meeting.ui.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import cn.talriria.meeting.adapter.TradeAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.CertEntity;
import cn.talriria.meeting.entity.Education;
import cn.talriria.meeting.entity.RefreshModel;
import cn.talriria.meeting.entity.RegisterReturnEntity;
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

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDataSActivity extends BaseActivity {
    String TAG = "PersonalDataSActivity资料2";
    @BindView(R.id.txt_school)
    EditText txt_school;
    @BindView(R.id.txt_degree)
    TextView txt_degree;
    @BindView(R.id.txt_who)
    EditText txt_who;
    @BindView(R.id.txt_zhname)
    EditText txt_zhname;
    @BindView(R.id.txt_schooltime)
    TextView txt_schooltime;
    @BindView(R.id.txt_zhtime)
    TextView txt_zhtime;
    @BindView(R.id.btn_registerpw_submit)
    Button btn_registerpw_submit;
    @BindView(R.id.btn_registerpw_back)
    Button btn_registerpw_back;
    @BindView(R.id.loading)
    RelativeLayout loading;
    private GsonBuilder builder;
    private Gson gson;
    public Context context;
    /**
     * Profile received as the serializable extra "info". postInfo fills in its education and cert
     * lists, and creates an empty one if none was passed.
     */
    RefreshModel.InfoEntity info = null;
    /**
     * Today's date as set by settime, with month 0-based as Calendar gives it; setdial uses these
     * as the latest date it accepts.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Date read from the picker when the dialog opens and again when its OK button is pressed.
     */
    int dyear;
    int dmonth;
    int dday;
    /**
     * Read from the string extras "mId" and "mName"; null when the intent lacks them.
     */
    String mId;
    String mName;
    /**
     * 1-based month used when formatting the chosen date, so Calendar month 2 becomes 3.
     */
    int tempmonth;
    /**
     * Parsed server reply. postInfo resets it to null at the start of each call, so a result from
     * an earlier submit cannot be reported again.
     */
    RegisterReturnEntity returnEntity;
    /**
     * Labels shown in the degree dialog; incomeP indexes into this array.
     */
    String[] degreelist = Constants.degreelist;
    /**
     * Created on the main thread with the default constructor, so messages sent from OkHttp's
     * callback thread are handled on the main thread, where views may be touched. Codes: 1 means
     * success, 0 means failure, 88 hides the loading view; any other code also hides it and
     * reports failure.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //信息提交成功，进行跳转
                    setResult(1);
                    // setResult(1) comes before backThActivity so the result is set before this
                    // screen is left.
                    PersonalDataSActivity.this.backThActivity();
                    T.showShort(context, getResources().getString(R.string.getData_reg_data_s));
                    break;
                case 0:
                    T.showShort(context, "提交资料失败");
                    break;
                case 88:
                    loading.setVisibility(View.GONE);
                    break;
                // Reached when the server's result code is none of 0, 1 or 88, for example a
                // returned result of 2.
                default:
                    loading.setVisibility(View.GONE);
                    T.showShort(context, getResources().getString(R.string.getData_fail));
                    break;
            }

        }

        ;
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(),this);
        setContentView(R.layout.activity_personals);
        // ButterKnife.bind must follow setContentView so the @BindView fields find their views in
        // the inflated layout.
        ButterKnife.bind(this);
        context = this;
        builder = new GsonBuilder();
        gson = builder.create();
        // getExtras is null when the intent carries no extras at all; info then stays null and
        // postInfo creates a fresh one.
        if (getIntent().getExtras() != null) {
            info = (RefreshModel.InfoEntity) getIntent().getExtras().getSerializable("info");
        }
        mId = getIntent().getStringExtra("mId");
        mName = getIntent().getStringExtra("mName");
        // Initialises year, month and day to today before any dialog is opened.
        settime();
    }

    /**
     * Sets year, month and day to today's date and tempmonth to the 1-based month. The
     * format-then-parse round trip drops the time of day. If parsing failed, mydate would keep the
     * current time, which yields the same date fields.
     */
    public void settime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String time = formatter.format(curDate);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date mydate = new Date();
        try {
            mydate = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.getInstance with a locale still uses the default time zone, so the fields below
        // are the device's local date.
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        mycalendar.setTime(mydate);
        year = mycalendar.get(Calendar.YEAR);
        month = mycalendar.get(Calendar.MONTH);
        day = mycalendar.get(Calendar.DAY_OF_MONTH);
        tempmonth = month + 1;

    }


    /**
     * Builds one Education entry from the form, attaches it to info with an empty cert list,
     * serializes info with Gson and posts it asynchronously. Empty or unselected fields are sent
     * as empty strings, or as the fixed value -65000000 for the start time. The loading view is
     * shown first and is hidden by message 88, which each callback path sends last.
     */
    public void postInfo() {
        returnEntity = null;
        loading.setVisibility(View.VISIBLE);
        if (info == null) {
            info = new RefreshModel.InfoEntity();
        }
        List<Education> edulist = new ArrayList<Education>();
        Education educationE = new Education();
        // A text of "请选择" counts as no choice, the same as an empty text.
        if (txt_degree.getText() == null || txt_degree.getText().toString().length() <= 0 || txt_degree.getText().toString().equals("请选择")) {
            educationE.setEducation("");
        } else {
            // The degree is sent as the index stored in incomeP, not its label: choosing the third
            // list entry sends "2".
            educationE.setEducation(incomeP + "");
        }
        if (txt_school.getText() == null || txt_school.getText().toString().length() <= 0 || txt_school.getText().toString().equals("请选择")) {
            educationE.setSchoolName("");
        } else {
            educationE.setSchoolName(txt_school.getText().toString());
        }

        if (txt_schooltime.getText() == null || txt_schooltime.getText().toString().length() <= 0 || txt_schooltime.getText().toString().equals("请选择")) {
            educationE.setStarTime(-65000000l);
        } else {
            // Parses the yyyy-MM-dd text written by setdial into epoch millis at local midnight;
            // for example, "2015-09-01" gives midnight of that day in the default time zone.
            SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
            String dstr=txt_schooltime.getText().toString();
            Long date=null;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date mydate = new Date();
            try {
                date = format.parse(dstr).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A parse failure leaves date null, and the method then returns without sending
            // anything.
            if (date == null) {
                T.showShort(context, "日期转换错误，请重试");
                return;
            }
            educationE.setStarTime(date);
        }

        edulist.add(educationE);
        info.setEducation(edulist);
        List<CertEntity> certlist = new ArrayList<CertEntity>();
        // Cert is always replaced by an empty list, so any certs carried in the incoming info are
        // not sent.
        info.setCert(certlist);
        String infoStr = gson.toJson(info, RefreshModel.InfoEntity.class);
        Log.i(TAG, "post数据  --: " + infoStr);
        OkHttpClient client = new OkHttpClient();
        // Constants.JSON supplies the media type of the request body.
        RequestBody body = RequestBody.create(Constants.JSON, infoStr);
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/user_info/perfect_about_userinfo")
                .post(body)
                .build();
        Call call = client.newCall(request);
        // enqueue runs these callbacks on OkHttp's worker thread, so they only send codes to
        // handler instead of touching views.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 0 is sent before 88, and the handler processes them in order: it reports the
                // failure first, then hides the loading view.
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(88);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re;
                try {
                    // A failure while reading the body is reported the same way as a network
                    // failure.
                    re = response.body().string();
                } catch (IOException e) {
                    handler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(88);
                    return;
                }
                Log.i(TAG, "httpGet1 OK: " + re);
                //解析信息结果
                try {
                    // Only a reply whose result field reads "1" is parsed into returnEntity. A
                    // missing field or a non-JSON body throws JSONException, which is caught and
                    // leaves returnEntity null, so code 0 is sent.
                    if (new JSONObject(re).getString("result").equals("1")) {
                        returnEntity = JsonHelper.getReg(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (returnEntity != null) {
                    // The parsed result becomes the message code, so it selects the handler
                    // branch.
                    handler.sendEmptyMessage(returnEntity.getResult());
                } else {
                    handler.sendEmptyMessage(0);
                }
                // Sent on every path that gets this far, so the loading view is hidden after the
                // outcome is reported.
                handler.sendEmptyMessage(88);
            }
        });
    }

    /**
     * Dispatches taps on the form's buttons and picker fields.
     */
    @OnClick({R.id.txt_degree, R.id.txt_schooltime, R.id.btn_registerpw_back, R.id.btn_registerpw_submit, R.id.txt_zhtime})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_registerpw_back:
                //返回下一层
                setResult(1);
                backThActivity();
                break;
            case R.id.btn_registerpw_submit:
                //提交资料
                if (loading.getVisibility() == View.VISIBLE) {
                    T.show(context, "提交数据中");
                } else {
                    postInfo();
                }
                break;
            case R.id.txt_degree:
                //选择学位
                setdegree(view);
                break;
            case R.id.txt_schooltime:
                //时间选择
                settime();
                // flag tells setdial's OK handler which text view receives the date: 0 selects the
                // school time.
                flag = 0;
                setdial(view);
                break;
            case R.id.txt_zhtime:
                //时间选择
                settime();
                flag = 1;
                setdial(view);
                break;
            default:
                break;
        }
    }

    /**
     * Target of the date dialog: 0 writes to txt_schooltime, 1 writes to txt_zhtime. click sets it
     * just before calling setdial.
     */
    int flag = 0;

    /**
     * Shows a DatePicker dialog that opens on today and accepts only dates from 1900 up to today.
     * An accepted date is written zero-padded as yyyy-MM-dd, matching the format postInfo parses,
     * to the view chosen by flag. A rejected date keeps the dialog open through keepDialog and
     * shows a message.
     */
    public void setdial(final View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.date_picker, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        datePicker.setCalendarViewShown(false);
        dyear = year;
        dmonth = month;
        dday = day;
        // The change listener is empty; the picker's values are read only when OK is pressed.
        datePicker.init(dyear, dmonth, dday, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

            }
        });
        builder.setView(view);
        builder.setTitle("选择日期");
        builder.setPositiveButton("确    定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                view.requestFocus();
                dyear = datePicker.getYear();
                dmonth = datePicker.getMonth();
                dday = datePicker.getDayOfMonth();
                // Accepts years from 1900 on. The branches below accept an earlier year, the
                // current year with an earlier month, or the current month with a day up to today.
                if (dyear > 1899) {//年份

                    if (dyear < year) {//今年前的任何年份
                        // Overwrites year with the chosen year. The next dialog sees today again
                        // only because click calls settime first.
                        year = datePicker.getYear();
                        // Picker months are 0-based, so 0 becomes 1. A single-digit month or day
                        // gets a leading 0; for example, dyear 2015, dmonth 8 and dday 1 give
                        // "2015-09-01".
                        tempmonth = dmonth + 1;
                        if (tempmonth < 10) {
                            if (dday < 10) {
                                if (flag == 0) {
                                    txt_schooltime.setText(dyear + "-0" + tempmonth + "-0" + dday);
                                } else {
                                    txt_zhtime.setText(dyear + "-0" + tempmonth + "-0" + dday);
                                }
                            } else {
                                if (flag == 0) {
                                    txt_schooltime.setText(dyear + "-0" + tempmonth + "-" + dday);
                                } else {
                                    txt_zhtime.setText(dyear + "-0" + tempmonth + "-" + dday);
                                }
                            }

                        } else {
                            if (dday < 10) {
                                if (flag == 0) {
                                    txt_schooltime.setText(dyear + "-" + tempmonth + "-0" + dday);
                                } else {
                                    txt_zhtime.setText(dyear + "-" + tempmonth + "-0" + dday);
                                }
                            } else {
                                if (flag == 0) {
                                    txt_schooltime.setText(dyear + "-" + tempmonth + "-" + dday);
                                } else {
                                    txt_zhtime.setText(dyear + "-" + tempmonth + "-" + dday);
                                }
                            }
                        }
                        // Both views are recoloured if non-empty, which covers the one just set
                        // and any earlier pick.
                        if (txt_zhtime.getText().toString().length() > 0) {
                            txt_zhtime.setTextColor(getResources().getColor(R.color.text_black));
                        }
                        if (txt_schooltime.getText().toString().length() > 0) {
                            txt_schooltime.setTextColor(getResources().getColor(R.color.text_black));
                        }
                        // Restores mShowing to true so the dismissal after this click closes the
                        // dialog, even after an earlier keepDialog.
                        distoryDialog(dialog);
                    } else if (dyear == year) {//本年
                        if (dmonth < month) {//本月前的任何月份
                            year = datePicker.getYear();
                            tempmonth = dmonth + 1;
                            if (tempmonth < 10) {
                                if (dday < 10) {
                                    if (flag == 0) {
                                        txt_schooltime.setText(dyear + "-0" + tempmonth + "-0" + dday);
                                    } else {
                                        txt_zhtime.setText(dyear + "-0" + tempmonth + "-0" + dday);
                                    }
                                } else {
                                    if (flag == 0) {
                                        txt_schooltime.setText(dyear + "-0" + tempmonth + "-" + dday);
                                    } else {
                                        txt_zhtime.setText(dyear + "-0" + tempmonth + "-" + dday);
                                    }

                                }

                            } else {
                                if (dday < 10) {
                                    if (flag == 0) {
                                        txt_schooltime.setText(dyear + "-" + tempmonth + "-0" + dday);
                                    } else {
                                        txt_zhtime.setText(dyear + "-" + tempmonth + "-0" + dday);
                                    }
                                } else {
                                    if (flag == 0) {
                                        txt_schooltime.setText(dyear + "-" + tempmonth + "-" + dday);
                                    } else {
                                        txt_zhtime.setText(dyear + "-" + tempmonth + "-" + dday);
                                    }
                                }
                            }
                            if (txt_zhtime.getText().toString().length() > 0) {
                                txt_zhtime.setTextColor(getResources().getColor(R.color.text_black));
                            }
                            if (txt_schooltime.getText().toString().length() > 0) {
                                txt_schooltime.setTextColor(getResources().getColor(R.color.text_black));
                            }
                            distoryDialog(dialog);
                        } else if (dmonth == month) {//本月
                            // Same-day dates are allowed: today itself passes because dday equals
                            // day.
                            if (dday <= day) {//本日及以前的任何天
                                year = datePicker.getYear();
                                tempmonth = dmonth + 1;
                                if (tempmonth < 10) {
                                    if (dday < 10) {
                                        if (flag == 0) {
                                            txt_schooltime.setText(dyear + "-0" + tempmonth + "-0" + dday);
                                        } else {
                                            txt_zhtime.setText(dyear + "-0" + tempmonth + "-0" + dday);
                                        }
                                    } else {
                                        if (flag == 0) {

                                            txt_schooltime.setText(dyear + "-0" + tempmonth + "-" + dday);
                                        } else {
                                            txt_zhtime.setText(dyear + "-0" + tempmonth + "-" + dday);
                                        }
                                    }

                                } else {
                                    if (dday < 10) {
                                        if (flag == 0) {
                                            txt_schooltime.setText(dyear + "-" + tempmonth + "-0" + dday);
                                        } else {
                                            txt_zhtime.setText(dyear + "-" + tempmonth + "-0" + dday);
                                        }
                                    } else {
                                        if (flag == 0) {
                                            txt_schooltime.setText(dyear + "-" + tempmonth + "-" + dday);
                                        } else {
                                            txt_zhtime.setText(dyear + "-" + tempmonth + "-" + dday);
                                        }
                                    }
                                }
                                if (txt_zhtime.getText().toString().length() > 0) {
                                    txt_zhtime.setTextColor(getResources().getColor(R.color.text_black));
                                }
                                if (txt_schooltime.getText().toString().length() > 0) {
                                    txt_schooltime.setTextColor(getResources().getColor(R.color.text_black));
                                }
                                distoryDialog(dialog);
                            } else {
                                // A later day in the current month is rejected; the dialog stays
                                // open so another date can be picked.
                                keepDialog(dialog);
                                T.show(getApplication(), "日期选择错误，请选择当前日期以前");
                            }
                        } else {
                            // A later month in the current year is rejected the same way.
                            keepDialog(dialog);
                            T.show(getApplication(), "日期选择错误，请选择当前日期以前");
                        }

                    } else {
                        // Any year after the current one is rejected the same way.
                        keepDialog(dialog);
                        T.show(getApplication(), "日期选择错误，请选择当前日期以前");
                    }


                } else {
                    // Years before 1900 are rejected with their own message.
                    keepDialog(dialog);
                    T.show(getApplication(), "年份选择错误，年份请选择 1900 以后");
                }

            }
        });
        builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel also resets mShowing, so the dialog closes even after a rejected OK.
                distoryDialog(dialog);
            }
        });
        builder.create().show();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard that may still be up from an EditText, using the tapped view's
        // window token.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * Uses reflection to set the private mShowing field, declared on the dialog class's
     * superclass, to false. The dismissal that follows a button click then treats the dialog as
     * already hidden and leaves it on screen. If the field cannot be found or set, the exception
     * is only printed and the dialog closes as usual.
     */
    private void keepDialog(DialogInterface dialog) {

        try {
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
     * Index of the chosen degree in degreelist, -1 until one is picked. It persists across dialogs
     * and is what postInfo sends.
     */
    int incomeP = -1;
    TradeAdapter incomeAdapter;

    /**
     * Shows degreelist in the first list of the place_list layout, hides the other two lists, and
     * lets the user pick one entry. A tap only records incomeP and the highlight; the text view
     * changes only when OK is pressed.
     */
    public void setdegree(final View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.place_list, null);
        ListView province = (ListView) view.findViewById(R.id.province);
        ListView city = (ListView) view.findViewById(R.id.city);
        city.setVisibility(View.GONE);
        ListView town = (ListView) view.findViewById(R.id.town);
        town.setVisibility(View.GONE);
        //初始化学位列表适配器
        incomeAdapter = new TradeAdapter(degreelist, context);
        province.setAdapter(incomeAdapter);
        AlertDialog.Builder dlg_login = new AlertDialog.Builder(this);
        dlg_login.setView(view);
        province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //修改选中的item的状态isSelect，并显示选中状态
                for (int j = 0; j < degreelist.length; j++) {
                    // Clears every selection flag before setting the tapped one, so at most one
                    // row is marked selected.
                    if (incomeAdapter.isSelected.get(j))
                        incomeAdapter.isSelected.put(j, false);
                }
                incomeP = i;
                incomeAdapter.isSelected.put(i, true);
                //刷新列表
                incomeAdapter.notifyDataSetInvalidated();
            }
        });

        dlg_login.setView(view);
        dlg_login.setTitle("选择学位");
        dlg_login.setPositiveButton("确    定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no pick yet (incomeP is -1), OK leaves the text unchanged.
                if (incomeP >= 0) {
                    txt_degree.setTextColor(getResources().getColor(R.color.text_black));
                    txt_degree.setText(degreelist[incomeP] + "");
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
        //调整AlertDialog的大小
        int width = SystemUtil.getWidth(this);
        int hight = SystemUtil.getHeight(this);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        // Integer division happens before multiplication: a width of 1080 gives 1080/5*4 = 864,
        // and a height of 1920 gives 1920/5*3 = 1152.
        lp.width = width / 5 * 4;
        lp.height = hight / 5 * 3;
        dlg.getWindow().setAttributes(lp);
        // Touching outside the list dialog closes it without changing the text.
        dlg.setCanceledOnTouchOutside(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Reverse of keepDialog: sets mShowing back to true so the automatic dismissal after a button
     * click closes the dialog. A failure is only printed.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls backThActivity(1) and still passes the event on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            backThActivity(1);
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows another user's profile screen: it reads the target user's id and name from the launching
 * Intent, decides from stored login data whether the viewer is a visitor, and loads the profile
 * over HTTP. Each OkHttp callback runs off the main thread and only records results in fields,
 * then posts an integer code to the shared handler, which updates the views on the main thread. A
 * successful profile load chains into recording the visit, fetching the follow status and fetching
 * education. Click handlers gate follow, chat, lists and the more menu on login state, and three
 * popups share one dimmed overlay view.
 */
package cn.talriria.meeting.ui.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.EducationEntity;
import cn.talriria.meeting.entity.KeepResultEntity;
import cn.talriria.meeting.entity.MyInfoEntity;
import cn.talriria.meeting.entity.MyKeepMeEntity;
import cn.talriria.meeting.entity.MyMeKeep;
import cn.talriria.meeting.entity.MySugg;
import cn.talriria.meeting.entity.PingEntity;
import cn.talriria.meeting.entity.UserKeepStatus;
import cn.talriria.meeting.entity.UserZanEntity;
import cn.talriria.meeting.ui.my.MyCollectActivity;
import cn.talriria.meeting.ui.my.MyKeepActivity;
import cn.talriria.meeting.ui.my.MyKeepMeActivity;
import cn.talriria.meeting.ui.my.MyMeKeepActivity;
import cn.talriria.meeting.ui.my.MySuggActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.util.Date;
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
 * Screen state lives in instance fields written by network callbacks and read by the handler; the
 * loading spinner's visibility doubles as a busy flag for the follow and chat actions.
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * Set to this in onCreate so setDataView and setedu can check isFinishing before touching
     * views.
     */
    Activity activity;
    String TAG = "UserInfoActivity 用户信息";
    public Context context;
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.img_more)
    ImageView img_more;
    @BindView(R.id.img_talk)
    ImageView img_talk;
    @BindView(R.id.usericon)
    ImageView usericon;
    @BindView(R.id.user_name)
    TextView user_name;
    @BindView(R.id.txt_education)
    TextView txt_education;
    @BindView(R.id.txt_work)
    TextView txt_work;
    @BindView(R.id.txt_good)
    TextView txt_good;
    @BindView(R.id.txt_myinfo)
    TextView txt_myinfo;
    @BindView(R.id.my_sugg)
    LinearLayout my_sugg;
    @BindView(R.id.my_mekeep)
    LinearLayout my_mekeep;
    @BindView(R.id.my_keepme)
    LinearLayout my_keepme;
    @BindView(R.id.ln_coll)
    LinearLayout ln_coll;
    @BindView(R.id.ln_work)
    LinearLayout ln_work;
    @BindView(R.id.ln_edu)
    LinearLayout ln_edu;
    @BindView(R.id.ln_keep)
    LinearLayout ln_keep;
    @BindView(R.id.ln_fav)
    LinearLayout ln_fav;
    @BindView(R.id.ln_dataperfect)
    LinearLayout ln_dataperfect;
    @BindView(R.id.txt_zan)
    TextView txt_zan;
    @BindView(R.id.txt_ping)
    TextView txt_ping;
    @BindView(R.id.rela_nodata)
    RelativeLayout rela_nodata;
    /**
     * Result holders filled by the JsonHelper parsers inside callbacks; each request method resets
     * its own holder to null first, so a failed or non-"1" reply leaves it null and the renderers
     * fall back to defaults.
     */
    MyInfoEntity infoEntity;
    EducationEntity educationEntity;
    UserZanEntity userZanEntity;
    PingEntity pingEntity;
    KeepResultEntity keepResultEntity;
    MySugg mySugg;
    MyMeKeep myMeKeep;
    MyKeepMeEntity myKeepMeEntity;
    UserKeepStatus userKeepStatus;
    /**
     * Logged-in viewer's id and name from the stored authenticatedUser preferences; both stay null
     * in visitor mode, so uid.equals(mId) is false for visitors.
     */
    String mId;
    String mName;
    /**
     * Profile owner's id and name, taken from the "uId" and "uName" extras; the empty-string
     * defaults keep uid.equals and StringUtils.isEmpty callable when the Intent carries no extras.
     */
    String uid = "";
    String uName = "";

    @BindView(R.id.txt_suggnum)
    TextView txt_suggnum;
    @BindView(R.id.txt_mekeepnum)
    TextView txt_mekeepnum;
    @BindView(R.id.txt_keepmenum)
    TextView txt_keepmenum;
    @BindView(R.id.ln_all)
    LinearLayout ln_all;
    @BindView(R.id.txt_keep)
    TextView txt_keep;
    @BindView(R.id.alphabg)
    View bgaphla;

    /**
     * True when no stored login exists; most click paths then show the login prompt instead of
     * acting.
     */
    boolean visitorflag = false;
    @BindView(R.id.loading)
    RelativeLayout loading;//加载圈
    @BindView(R.id.page_title)
    TextView page_title;
    /**
     * Set true by the profile and education callbacks once they finish; codes 1 and 17 hide the
     * spinner or render education only when both are set.
     */
    boolean infoflag = false;//用户信息
    boolean stutasflag = false;//获取是否关注状态
    boolean eduflag = false;//获取学历

    /**
     * The layout must be set and ButterKnife bound before the bound views are used, and uid must
     * be read from the extras before getData, because getData does nothing when uid is empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(), this);
        setContentView(R.layout.userinfo_temp);
        context = this;
        activity = this;
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uid = bundle.getString("uId");
            uName = bundle.getString("uName");
            user_name.setText("" + uName);
        }
        // A missing or empty preferences map counts as not logged in; otherwise the stored
        // userName and userId identify the viewer for follow, chat and blacklist requests.
        HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
        if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");
            visitorflag = false;
        } else {
            visitorflag = true;
        }
        getData();
    }

    /**
     * Single dispatcher for the bound click targets, switching on the view id;
     * R.id.userinfo_addkeep is bound but does nothing.
     */
    @OnClick({R.id.img_back, R.id.userinfo_addkeep, R.id.txt_keep, R.id.rela_nodata, R.id.ln_keep, R.id.my_sugg, R.id.my_mekeep, R.id.my_keepme, R.id.ln_coll, R.id.img_talk, R.id.img_more})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                backThActivity();
                break;
            case R.id.userinfo_addkeep:
                break;
            case R.id.txt_keep:
                if (!visitorflag) {
                    if (!uid.equals(mId)) {
                        // Only starts a follow toggle while the spinner is hidden, so a second tap
                        // during a pending request is ignored; the spinner is shown before posting
                        // and hidden again by handler code 10 or 11.
                        if (loading.getVisibility() == View.GONE) {
                            loading.setVisibility(View.VISIBLE);
                            postKeep();
                        }
                    } else {
                        T.show(context, "本人不能关注本人");
                    }
                } else {
                    settips(bgaphla);
                }
                break;
            // The no-data panel is shown after a failed load; tapping it retries the whole profile
            // request.
            case R.id.rela_nodata:
                getData();
                break;
            case R.id.ln_keep://关注的人
                if (!visitorflag) {
                    // Each list screen gets the profile owner's uId and uName, not the viewer's,
                    // so it lists that owner's data; result code 0 is passed but no
                    // onActivityResult is shown here.
                    Intent intentk = new Intent(context, MyKeepActivity.class);
                    intentk.putExtra("uId", uid);
                    intentk.putExtra("uName", uName);
                    startActivityForResult(intentk, 0);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                } else {
                    settips(bgaphla);
                }
                break;
            case R.id.my_sugg://留言跳转
                if (!visitorflag) {
                    Intent intensugg = new Intent(context, MySuggActivity.class);
                    intensugg.putExtra("uId", uid);
                    intensugg.putExtra("uName", uName);
                    startActivityForResult(intensugg, 0);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                } else {
                    settips(bgaphla);
                }
                break;
            case R.id.my_mekeep://他关注的人
                if (!visitorflag) {
                    Intent intenmyk = new Intent(context, MyMeKeepActivity.class);
                    intenmyk.putExtra("uId", uid);
                    intenmyk.putExtra("uName", uName);
                    startActivityForResult(intenmyk, 0);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                }
                break;
            case R.id.my_keepme://粉丝
                if (!visitorflag) {
                    Intent intenkmy = new Intent(context, MyKeepMeActivity.class);
                    intenkmy.putExtra("uId", uid);
                    intenkmy.putExtra("uName", uName);
                    startActivityForResult(intenkmy, 0);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                } else {
                    settips(bgaphla);
                }
                break;
            case R.id.ln_coll:
                if (!visitorflag) {
                    Intent intent = new Intent(context, MyCollectActivity.class);
                    intent.putExtra("uId", uid);
                    intent.putExtra("uName", uName);
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                } else {
                    settips(bgaphla);
                }
                break;
            case R.id.img_talk:
                if (!visitorflag) {
                    // Chat waits until loading is hidden, and chatting with oneself is refused;
                    // startPrivateChat opens the RongIM conversation keyed by the owner's uid,
                    // with uName as its title.
                    if (loading.getVisibility() == View.GONE) {
                        if (!uid.equals(mId)) {
                            RongIM.getInstance().startPrivateChat(context, uid, uName);
                            overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);//新UI页面切换;
                        } else {
                            T.show(context, "本人不能对本人发起会话");
                        }
                    } else {
                        T.show(context, "读取数据中");
                    }
                } else {
                    settips(bgaphla);
                }
                break;
            case R.id.img_more:
                if (!visitorflag) {
                    // The more menu opens only once loading has finished, so its blacklist and
                    // report actions run with the profile data in place.
                    if (loading.getVisibility() == View.GONE) {
                        setmoretips(img_more);
                    }
                } else {
                    settips(bgaphla);
                }
                break;
        }
    }

    /**
     * Called on the main thread by handler code 1 after a successful profile load, so infoEntity
     * is non-null here; it renders the header and counters, then starts the follow-status and
     * education requests and fills in the work row.
     */
    public void setDataView() {
        if (!activity.isFinishing()) {
            String photo = infoEntity.getResponse().getUser().getPhoto();
            // Glide caches the photo on disk and shows the default icon drawable when loading
            // fails, for example when the URL is empty.
            Glide.with(context).load(photo).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_photo_b).into(usericon);
            // The server name wins over the name passed in the Intent; an empty server name keeps
            // the Intent value, e.g. server "" with uName "Li" shows "Li".
            if (!StringUtils.isEmpty(infoEntity.getResponse().getUser().getName())) {
                String name = infoEntity.getResponse().getUser().getName();
                user_name.setText("" + name);
            } else {
                user_name.setText("" + uName);
            }
            // A visit is logged only for a logged-in viewer looking at someone else's profile;
            // visitors and self-views send nothing.
            if (!visitorflag) {
                if (!uid.equals(mId)) {
                    postSee();
                }
            }
            // Each counter prints its value only when positive, so zero and negative totals both
            // show "0", e.g. -1 displays "0".
            int suggnum = infoEntity.getResponse().getMessageTotal();
            if (suggnum > 0) {
                txt_suggnum.setText("" + suggnum);
            } else {
                txt_suggnum.setText("0");
            }
            int mekeepnum = infoEntity.getResponse().getFollowTotal();
            if (mekeepnum > 0) {
                txt_mekeepnum.setText("" + mekeepnum);
            } else {
                txt_mekeepnum.setText("0");
            }
            int keepmenum = infoEntity.getResponse().getFansTotal();
            if (keepmenum > 0) {
                txt_keepmenum.setText("" + keepmenum);
            } else {
                txt_keepmenum.setText("0");
            }
            int zannum = infoEntity.getResponse().getLikesTotal();
            if (zannum > 0) {
                txt_zan.setText("" + zannum);
            } else {
                txt_zan.setText("0");
            }
            int pingnum = infoEntity.getResponse().getCommentTotal();
            if (pingnum > 0) {
                txt_ping.setText("" + pingnum);
            } else {
                txt_ping.setText("0");
            }
            // Follow status and education are requested only after the profile succeeds, so a
            // failed profile load never sends them.
            getKeep();//获取关注状态
            // 获取我的学历
            getDataedu();
            //设置工作信息
            setUpData();
        }
    }

    /**
     * Education text comes from the first education record when one exists, otherwise from the
     * profile's education index; school and degree are joined as "school|degree", and showing
     * either hides the prompt to complete the profile.
     */
    private void setedu() {
        if (!activity.isFinishing()) {
            // Only the first record in the list is used, even when several are returned.
            if (educationEntity != null && educationEntity.getResponse().size() > 0) {
                String school = educationEntity.getResponse().get(0).getSchoolName();
                String edu = educationEntity.getResponse().get(0).getEducation();
                String stredu = "";
                if (!StringUtils.isEmpty(edu)) {
                    // All whitespace is stripped before parsing, so " 3 " becomes index 3 into
                    // Constants.degreelist; the field must hold a decimal number for
                    // Integer.valueOf to succeed.
                    int edupost = Integer.valueOf(edu.replaceAll("\\s*", ""));
                    // In this branch index 0 is accepted and looked up; the profile fallback below
                    // requires a value above 0, so 0 shows no degree there.
                    if (edupost >= 0) {
                        stredu = Constants.degreelist[edupost];
                    }
                }
                if (!StringUtils.isEmpty(school)) {
                    ln_dataperfect.setVisibility(View.GONE);
                    ln_edu.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(stredu)) {
                        txt_education.setText(school + "|" + stredu);
                    } else {
                        txt_education.setText("" + school);
                    }
                } else {
                    if (!StringUtils.isEmpty(stredu)) {
                        ln_dataperfect.setVisibility(View.GONE);
                        ln_edu.setVisibility(View.VISIBLE);
                        txt_education.setText("" + stredu);
                    }
                }
            } else {
                // Fallback when no education record was fetched yet; setUpData reaches here on the
                // first pass because getDataedu has just reset educationEntity to null before its
                // reply arrives.
                String edu = infoEntity.getResponse().getUser().getEducation();
                if (!StringUtils.isEmpty(edu)) {
                    int edupost = Integer.valueOf(edu.replaceAll("\\s*", ""));
                    if (edupost > 0) {
                        ln_dataperfect.setVisibility(View.GONE);
                        ln_edu.setVisibility(View.VISIBLE);
                        String stredu = Constants.degreelist[edupost];
                        txt_education.setText(stredu);
                    }
                }
            }
        }
    }

    /**
     * Work text is "industry|job", or whichever of the two is present; an industry hides the
     * complete-profile prompt, while a job alone shows the row without hiding it.
     */
    private void setUpData() {
        if (!activity.isFinishing()) {
            String industryName = infoEntity.getResponse().getUser().getIndustryName();
            String job = infoEntity.getResponse().getUser().getJob();
            if (!StringUtils.isEmpty(industryName)) {
                ln_dataperfect.setVisibility(View.GONE);
                ln_work.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(job)) {
                    txt_work.setText(industryName + "|" + job);
                } else {
                    txt_work.setText("" + industryName);
                }
            } else {
                if (!StringUtils.isEmpty(job)) {
                    ln_work.setVisibility(View.VISIBLE);
                    txt_work.setText("" + job);
                }
            }
            // Education is rendered right after work so the row appears at once from profile data;
            // code 17 runs setedu again when the education reply lands.
            setedu();
        }
    }

    /**
     * 获取用户的关注状态
     */
    public void getKeep() {
        // Cleared first so a failed or non-"1" reply renders the default "关注" label through
        // setkeepstatus.
        userKeepStatus = null;
        JSONObject json = new JSONObject();
        try {
            // followUserId is the profile owner and userId the viewer; in visitor mode mId is
            // null.
            json.put("followUserId", uid);
            json.put("userId", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user_stan/find_all").post(body)
                .build();
        Call call = client.newCall(request);
        // Both outcomes send 999, which reveals the content and hides the spinner; only a reply
        // parsed as JSON sends 31 to draw the follow button.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                stutasflag = true;
                Log.i(TAG, "关注状态 273 fff   --: " + e.toString());
                handler.sendEmptyMessage(999);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "关注状态 279 ssss  --: " + re);
                stutasflag = true;
                try {
                    // A result of "1" means the server found status records; any other value still
                    // sends 31 with a null holder so the button shows its default label.
                    if (new JSONObject(re).getString("result").equals("1")) {
                        userKeepStatus = JsonHelper.getKeepStatus(re);
                        handler.sendEmptyMessage(31);
                    } else {
                        userKeepStatus = null;
                        handler.sendEmptyMessage(31);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also reached after a JSON parse error, so the screen is revealed even when the
                // reply is not JSON.
                handler.sendEmptyMessage(999);
            }
        });
    }

    /**
     * The button label is the only record of follow state on screen: status "1" on the first
     * record shows "已关注", every other case shows "关注", and postKeep and handler code 11 read this
     * same label.
     */
    public void setkeepstatus() {
        if (userKeepStatus != null && userKeepStatus.getResponse().size() > 0) {
            if (userKeepStatus.getResponse().get(0).getStatus().equals("1")) {
                txt_keep.setVisibility(View.VISIBLE);
                txt_keep.setText("已关注");
            } else {
                txt_keep.setVisibility(View.VISIBLE);
                txt_keep.setText("关注");
            }
        } else {
            txt_keep.setVisibility(View.VISIBLE);
            txt_keep.setText("关注");
        }
    }

    /**
     * 我的留言
     **/
    public void setSugg() {
        // Each of these renderers shows the size of the parsed list, or "0" when the holder is
        // null or empty.
        if (mySugg != null && mySugg.getResponse().size() > 0) {
            txt_suggnum.setText("" + mySugg.getResponse().size());
        } else {
            txt_suggnum.setText("0");
        }
    }

    /**
     * 我关注的人
     **/

    public void setukeep() {
        if (myMeKeep != null && myMeKeep.getResponse().size() > 0) {
            txt_mekeepnum.setText("" + myMeKeep.getResponse().size());
        } else {
            txt_mekeepnum.setText("0");
        }
    }

    /**
     * 关注我的人
     **/
    public void setkeepu() {
        if (myKeepMeEntity != null && myKeepMeEntity.getResponse().size() > 0) {
            txt_keepmenum.setText("" + myKeepMeEntity.getResponse().size());
        } else {
            txt_keepmenum.setText("0");
        }
    }

    /**
     * Like and comment counts arrive as strings, so an empty string shows "0" and a non-empty one
     * is shown verbatim.
     */
    public void setzan() {
        if (userZanEntity != null && userZanEntity.getResponse().getMsgPraiseCount().length() > 0) {
            txt_zan.setText("" + userZanEntity.getResponse().getMsgPraiseCount());
        } else {
            txt_zan.setText("0");
        }
    }

    public void setping() {
        if (pingEntity != null && pingEntity.getResponse().getMsgCommentCount().length() > 0) {
            txt_ping.setText("" + pingEntity.getResponse().getMsgCommentCount());
        } else {
            txt_ping.setText("0");
        }
    }

    //获取个人数据
    public void getData() {
        // Cleared so a failed parse leaves null and the reply path reports failure; nothing is
        // sent when uid is empty, leaving the spinner state unchanged.
        infoEntity = null;
        if (!StringUtils.isEmpty(uid)) {
            loading.setVisibility(View.VISIBLE);
            JSONObject obj = new JSONObject();
            try {
                obj.put("userId", uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "post数据  --: " + obj.toString());
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
            Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user_info/find_source_by_id").post(body)
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Failure sends 0 to show the retry panel, then 88 and 999; the handler
                    // processes them in that order, so the content area is still revealed after
                    // the error toast.
                    infoflag = true;
                    Log.i(TAG, "用户 eee: " + e);
                    handler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(88);
                    handler.sendEmptyMessage(999);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String re = response.body().string();
                    Log.i(TAG, "用户 458 OK: " + re);
                    infoflag = true;
                    try {
                        // Only a "1" result is parsed; the parsed entity's own result field must
                        // also be 1 before code 1 renders anything.
                        if (new JSONObject(re).getString("result").equals("1")) {
                            infoEntity = JsonHelper.getMyInfo(re);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (infoEntity != null && infoEntity.getResult() == 1) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                    // Sent after the success or failure code, so rendering or the failure panel
                    // comes before the reveal.
                    handler.sendEmptyMessage(999);
                }
            });
        }
    }

    /**
     * 获取学历
     **/
    public void getDataedu() {
        // Reset so setedu falls back to the profile field until this reply arrives.
        educationEntity = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "edu post数据  --: " + obj.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/education/find_all").post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                eduflag = true;
                // A failure still sends 17 with a null holder, so setedu repeats the profile
                // fallback; a non-"1" or unparsable reply sends nothing.
                handler.sendEmptyMessage(17);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "edu httpGet1 OK: " + re);
                eduflag = true;
                try {
                    if (new JSONObject(re).getString("result").equals("1")) {
                        educationEntity = JsonHelper.getedu(re);
                    }
                } catch (JSONException e) {
                    educationEntity = null;
                    e.printStackTrace();
                }
                if (educationEntity != null && educationEntity.getResult() == 1) {
                    handler.sendEmptyMessage(17);
                }
            }
        });
    }

    //关注操作
    public void postKeep() {
        // The requested status comes from the current label: "关注" sends "1" to follow, any other
        // label such as "已关注" sends "2" to unfollow.
        keepResultEntity = null;
        JSONObject json = new JSONObject();
        try {
            json.put("userId", mId);
            json.put("followUserId", uid);
            if (txt_keep.getText().toString().equals("关注")) {
                json.put("status", "1");
            } else {
                json.put("status", "2");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user_stan/update_status").post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "添加关注784  OK: " + re);
                try {
                    if (new JSONObject(re).getString("result").equals("1")) {
                        keepResultEntity = JsonHelper.getkeepfriend(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success needs both a "1" result and a parsed entity whose result is 1; any other
                // outcome, including a network failure, sends 10.
                if (keepResultEntity != null && keepResultEntity.getResult() == 1) {
                    handler.sendEmptyMessage(11);
                } else {
                    handler.sendEmptyMessage(10);
                }
            }
        });
    }

    /**
     * Created on the thread that builds the activity, so its messages run on the main thread;
     * every network callback routes view changes through these codes instead of touching views
     * directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 11 flips the label the request was based on, so "关注" becomes "已关注" after a
                // follow and back after an unfollow; code 10 keeps the label and picks its toast
                // by the same label.
                case 11:
                    if (txt_keep.getText().toString().equals("关注")) {
                        txt_keep.setText("已关注");
                        T.showShort(context, "关注成功");
                    } else {
                        txt_keep.setText("关注");
                        T.showShort(context, "取消关注成功");
                    }
                    loading.setVisibility(View.GONE);
                    break;
                case 10:
                    if (txt_keep.getText().toString().equals("关注")) {
                        T.showShort(context, "添加关注失败");
                    } else {
                        T.showShort(context, "取消关注失败");
                    }
                    loading.setVisibility(View.GONE);
                    break;
                // The spinner hides here only if education has also finished; otherwise code 999
                // or 17 hides it.
                case 1:
                    setDataView();
                    if (eduflag && infoflag) {
                        loading.setVisibility(View.GONE);
                    }
                    break;
                // Shows the retry panel, whose click calls getData again.
                case 0:
                    T.showShort(context, "获取用户数据失败");
                    rela_nodata.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    break;
                // Renders education only when the profile has also loaded, since setedu's fallback
                // branch reads infoEntity.
                case 17:
                    if (eduflag && infoflag) {
                        loading.setVisibility(View.GONE);
                        setedu();
                    }
                    break;
                case 88:
                    loading.setVisibility(View.GONE);
                    break;
                case 31:
                    setkeepstatus();
                    break;
                case 12:
                    setSugg();
                    break;
                case 13:
                    setukeep();
                    break;
                case 14:
                    setkeepu();
                    break;
                case 15:
                    setzan();
                    break;
                case 16:
                    setping();
                    break;
                case 2:
                    T.showShort(context, "用户不存在，请重试");
                    break;
                // Final step of the profile and follow-status requests: shows the main content
                // area and hides the spinner.
                case 999:
                    ln_all.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    break;
                // Sent by the login prompt: returns result code 33 to the caller and closes this
                // screen.
                case 33://登录跳转
                    setResult(33);
                    UserInfoActivity.this.finish();
                    break;
                // Codes 41 to 43 drive blacklisting: 41 opens the confirm popup, 42 and 43 report
                // the server outcome.
                case 41://加入黑名单
                    setblacktips(bgaphla);
                    break;
                case 42://加入黑名单成功
                    T.show(context, "加入黑名单成功");
                    break;
                case 51:
                    break;
                case 52:
                    T.show(context, "举报成功");
                    break;
                case 53:
                    T.show(context, "举报失败");
                    break;
                case 43://加入黑名单失败
                    T.show(context, "加入黑名单失败");
                    break;
                // Every code not listed above, for example 99, shows a wrong-account-or-password
                // toast.
                default:
                    T.showShort(context, "账号或密码不正确，请重新输入");
                    break;
            }
        }
    };

    /**
     * 黑名单
     **/
    private PopupWindow bPopupWindow;
    private View view;
    /**
     * Popup instances are kept only while shown; each dismiss listener sets its field back to
     * null, so the next call inflates a fresh layout.
     */
    private PopupWindow vPopupWindow = null;
    private PopupWindow mPopupWindow = null;

    /**
     * Dims the screen through the shared overlay, then shows a centred confirm popup; confirming
     * dismisses it and calls addblack.
     */
    public void setblacktips(View pview) {
        // Alpha 160 out of 255 makes the overlay about 63 percent opaque; it is hidden again by
        // the popup's dismiss listener.
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (bPopupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.black_tips, null);
            bPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, false);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txt_login = (TextView) view.findViewById(R.id.txt_login);
            view.setOnKeyListener(bPopupWindowlistener);
            txt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismisstbPopupWindow();
                    addblack();
                }
            });
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismisstbPopupWindow();
                }
            });
            // Dismissal from any path, whether a button, an outside tap or the back key, hides the
            // overlay and drops the popup so state stays in step.
            bPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    bPopupWindow = null;
                }
            });
        }
        // A background drawable is set before showing because PopupWindow on older Android
        // releases only reacts to outside touches and the back key when it has one; the
        // transparent ColorDrawable set afterwards replaces it once shown.
        bPopupWindow.setTouchable(true);
        bPopupWindow.setFocusable(true);
        // 设置弹窗出现时的背景，也可以使用自己喜欢的drawable文件
        bPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击popupwindow之外的其他地方弹窗消失，也可以不添加
        bPopupWindow.setOutsideTouchable(true);
        // 设置在屏幕中显示
        bPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置popupwindow的背景为透明
        bPopupWindow.setBackgroundDrawable(dw);
    }

    /**
     * Dismisses only a popup that is still showing, which in turn runs the dismiss listener.
     */
    private void dismisstbPopupWindow() {
        if (bPopupWindow != null && bPopupWindow.isShowing()) {
            bPopupWindow.dismiss();
        }
    }

    /**
     * Closes the popup on a back-key press; returning false leaves the event unconsumed, so other
     * handlers still see it.
     */
    private View.OnKeyListener bPopupWindowlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                    && bPopupWindow != null && bPopupWindow.isShowing()) {
                bPopupWindow.dismiss();
            }
            return false;
        }
    };

    /**
     * 去登录跳转提示
     */
    public void settips(View pview) {
        // Login prompt shown for visitors; the login button sends code 33, which ends this screen
        // with result 33, and cancel only closes the prompt.
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (vPopupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View vview = layoutInflater.inflate(R.layout.visitor_tips, null);
            vPopupWindow = new PopupWindow(vview, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, false);
            int width = SystemUtil.getWidth(UserInfoActivity.this);
            // The prompt takes 80 percent of the width in whole tenths: a 1080 px screen gives
            // (1080/10)*8 = 864, and 1085 px also gives 864 because integer division drops the
            // remainder.
            vPopupWindow.setWidth((width / 10) * 8);
            TextView txt_cancel = (TextView) vview.findViewById(R.id.txt_cancel);
            TextView txt_login = (TextView) vview.findViewById(R.id.txt_login);
            vview.setOnKeyListener(vbacklistener);
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismisstvPopupWindow();
                }
            });
            // The message is posted before dismissing, so the handler runs it after this click
            // finishes, once the popup is already gone.
            txt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.sendEmptyMessage(33);
                    dismisstvPopupWindow();
                }
            });
            vPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    vPopupWindow = null;
                }
            });
        }
        vPopupWindow.setTouchable(true);
        vPopupWindow.setFocusable(true);
        // 设置弹窗出现时的背景，也可以使用自己喜欢的drawable文件
        vPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击popupwindow之外的其他地方弹窗消失，也可以不添加
        vPopupWindow.setOutsideTouchable(true);
        // 设置在屏幕中显示
        vPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置popupwindow的背景为透明
        vPopupWindow.setBackgroundDrawable(dw);
    }

    private void dismisstvPopupWindow() {
        if (vPopupWindow != null && vPopupWindow.isShowing()) {
            vPopupWindow.dismiss();
        }
    }

    /**
     * 更多跳转提示框
     */
    public void setmoretips(View pview) {
        // More menu anchored under the more icon, offering blacklist and report; blacklisting goes
        // through code 41 so its confirm popup opens only after this menu is dismissed.
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (mPopupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View vview = layoutInflater.inflate(R.layout.user_more, null);
            mPopupWindow = new PopupWindow(vview, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, false);
            SystemUtil.getWidth(UserInfoActivity.this);
            TextView txt_addblack = (TextView) vview.findViewById(R.id.txt_addblack);
            TextView txt_addinform = (TextView) vview.findViewById(R.id.txt_addinform);
            vview.setOnKeyListener(mPopupWindowlistener);
            txt_addblack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismisstmPopupWindow();
                    handler.sendEmptyMessage(41);
                }
            });
            // Opens the report screen for the profile owner, passing uId and uName like the list
            // screens do.
            txt_addinform.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismisstmPopupWindow();
                    Intent intensugg = new Intent(context, InformActivity.class);
                    intensugg.putExtra("uId", uid);
                    intensugg.putExtra("uName", uName);
                    startActivityForResult(intensugg, 0);
                }
            });
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    mPopupWindow = null;
                }
            });
        }
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // 设置弹窗出现时的背景，也可以使用自己喜欢的drawable文件
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击popupwindow之外的其他地方弹窗消失，也可以不添加
        mPopupWindow.setOutsideTouchable(true);
        // Unlike the centred popups, this one drops down from its anchor, shifted 50 px further
        // down.
        mPopupWindow.showAsDropDown(pview, 0, 50);
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置popupwindow的背景为透明
        mPopupWindow.setBackgroundDrawable(dw);
    }

    private void dismisstmPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Same back-key handling as the blacklist popup, each listener tied to its own popup field.
     */
    private View.OnKeyListener vbacklistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                    && vPopupWindow != null && vPopupWindow.isShowing()) {
                vPopupWindow.dismiss();
            }
            return false;
        }
    };
    private View.OnKeyListener mPopupWindowlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                    && mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            return false;
        }
    };

    /**
     * Adds the profile owner to the viewer's blacklist; it shows the spinner first and always ends
     * with code 88 to hide it, after 42 or 43 reports the outcome.
     */
    public void addblack() {
        if (!StringUtils.isEmpty(uid)) {
            loading.setVisibility(View.VISIBLE);
            JSONObject obj = new JSONObject();
            try {
                obj.put("userId", mId);
                obj.put("blacklistId", uid);
                // Status "0" is sent with every add request; userId is the viewer and blacklistId
                // the owner.
                obj.put("status", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "post数据  --: " + obj.toString());
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
            Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user_blacklist/add_blacklist").post(body)
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(TAG, "用户 eee: " + e);
                    handler.sendEmptyMessage(43);
                    handler.sendEmptyMessage(88);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String re = response.body().string();
                    Log.i(TAG, "用户 458 OK: " + re);
                    try {
                        // Only a "1" result counts as success; other results and unparsable
                        // replies both send 43.
                        if (new JSONObject(re).getString("result").equals("1")) {
                            handler.sendEmptyMessage(42);
                        } else {
                            handler.sendEmptyMessage(43);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(43);
                    }
                    handler.sendEmptyMessage(88);
                }
            });
        }
    }

    /**
     * Logs that the viewer opened this profile, with parentId as the owner and recordType "1"; it
     * is sent once per successful profile render, and its outcome is only logged, never shown.
     */
    public void postSee() {
        Date curDate = new Date(System.currentTimeMillis());
        JSONObject json = new JSONObject();
        try {
            json.put("parentId", uid);
            json.put("userId", mId);
            json.put("recordType", "1");
            // createDate is the current time in epoch milliseconds, taken when the request is
            // built.
            json.put("createDate", curDate.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/user_log/insert").post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "保存浏览记录失败   --: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, " 保存浏览记录成功   --: " + re);
            }
        });
    }
}

/*
 * Shows the details of one discussion subject passed in through the fragment arguments: its title,
 * publisher, deadline, summary, follow state and counters, plus a list of tag statistics fetched
 * from the server. onCreateView binds the views, fills them from the subject, and starts an
 * asynchronous request whose OkHttp callback reports back through the handler field using integer
 * message codes. Tapping the follow text either posts a follow toggle, for a logged-in user, or
 * opens a visitor popup whose login button finishes the host activity with result 33. The label
 * result and the follow result are held in fields written on the callback thread and read when the
 * handler runs.
 */
package cn.talriria.meeting.ui.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.RankListAdapter;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.DisHotEntity;
import cn.talriria.meeting.entity.FollowResult;
import cn.talriria.meeting.entity.LabelEntity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.DateUtils;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.widget.CollapsedTextView;
import cn.talriria.meeting.widget.MyListView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;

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

public class DetailDiscussionFragment extends Fragment {
    public View view;
    /**
     * Log tag shared by both network requests so their posted JSON and raw responses can be found
     * together in logcat.
     */
    public String TAG = "DetailDiscussionFragment 议题1页";

    PieChart mChart;
    public MyListView ls_one;

    ScrollView sc_all;
    View bgaphla;
    RelativeLayout loading;

    public TextView title;
    public TextView txt_trade;
    public TextView txt_time;
    public CollapsedTextView txt_lead;
    public TextView txt_sugg;

    public TextView txt_keepnum;
    public TextView txt_peoplenum;
    public TextView txt_seenum;

    public LinearLayout ln_labelone;
    public LinearLayout ln_labeltwo;
    public LinearLayout ln_labelall;


    /**
     * Subject shown by this page, read from the "body" argument; its follow status is rewritten in
     * place after a successful toggle so the next tap sends the opposite value.
     */
    DisHotEntity.ResponseBean.SubjectSetBean obj;
    /**
     * Tag statistics from the last count request; cleared before each request so an earlier result
     * is never reported for a new one.
     */
    LabelEntity labelEntity;
    /**
     * Parsed follow response, set only when the server's result field is "1"; case 11 of the
     * handler reads it.
     */
    FollowResult followResult;
    public Context context;


    /**
     * Name and id of the logged-in user from preferences; they stay empty for a visitor, and the
     * id is sent as userId when toggling follow.
     */
    String mName = "";
    String mId = "";

    /**
     * True when no stored authenticated user exists; it decides whether a tap on the follow text
     * sends a request or shows the visitor popup.
     */
    boolean visitorflag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only once, so if the fragment's view is rebuilt the same view tree is returned
        // and the finds in initView hit the same widgets.
        if (view == null) {
            view = inflater.inflate(R.layout.detaildiscussion, container, false);
        }
        context = getActivity();
        initView();
        // The loading overlay stays up until initData hides it or a handler message arrives.
        loading.setVisibility(View.VISIBLE);

        if (getArguments() != null) {
            obj = (DisHotEntity.ResponseBean.SubjectSetBean) getArguments().getSerializable("body");

            // The subject must be assigned before this call because the request body carries its
            // id.
            getCountlist();

        }
        // A non-empty stored user map marks a logged-in user; a null or empty map makes the page
        // behave as a visitor.
        HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
        if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
            mName = (String) authenticatedUser.get("userName");
            mId = (String) authenticatedUser.get("userId");
            visitorflag = false;
        } else {
            visitorflag = true;
        }
        // initData and initClick read obj and visitorflag, so they run after both are set.
        initData();
        initClick();
        return view;
    }

    public void initView() {
        sc_all = (ScrollView) view.findViewById(R.id.sc_all);
        bgaphla = (View) view.findViewById(R.id.bgaphla);
        loading = (RelativeLayout) view.findViewById(R.id.loading);
        ls_one = (MyListView) view.findViewById(R.id.ls_listone);
        // Keeps the list from taking focus, so the surrounding scroll view is not pulled to the
        // list when rows appear.
        ls_one.setFocusable(false);

        title = (TextView) view.findViewById(R.id.txt_title);
        txt_trade = (TextView) view.findViewById(R.id.txt_trade);
        txt_time = (TextView) view.findViewById(R.id.txt_time);
        txt_lead = (CollapsedTextView) view.findViewById(R.id.txt_lead);
        txt_sugg = (TextView) view.findViewById(R.id.txt_sugg);
        txt_keepnum = (TextView) view.findViewById(R.id.txt_keepnum);
        txt_peoplenum = (TextView) view.findViewById(R.id.txt_peoplenum);
        txt_seenum = (TextView) view.findViewById(R.id.txt_seenum);
        mChart = (PieChart) view.findViewById(R.id.chart);

        ln_labelone = (LinearLayout) view.findViewById(R.id.ln_labelone);
        ln_labeltwo = (LinearLayout) view.findViewById(R.id.ln_labeltwo);
        ln_labelall = (LinearLayout) view.findViewById(R.id.ln_labelall);

    }

    /**
     * Copies the subject's fields into the views and then hides the loading overlay.
     */
    public void initData() {
        title.setText(obj.getTitle());
        txt_trade.setText(obj.getPushUser());
        Long time = obj.getPushDate();
        String dtime = DateUtils.getTimemd(time);
        // The deadline suffix is shown only when the date helper returns text; otherwise the time
        // view is blanked.
        if (!StringUtils.isEmpty(dtime)) {
            txt_time.setText(" · " + dtime + "截止");
        } else {
            txt_time.setText("");
        }

        txt_lead.setShowText("" + obj.getSketch());

        String status = obj.getFollowStatus();
        if (!StringUtils.isEmpty(status)) {
            // Whitespace is stripped first so a status like " 0 " still matches "0".
            status = status.replaceAll("\\s*", "");
        }
        // Only "0" counts as not followed; any other value, including a null or empty status,
        // shows the followed label.
        if ("0".equals(status)) {
            txt_sugg.setText("关注议题");
        } else {
            txt_sugg.setText("已关注");
        }

        txt_keepnum.setText("" + obj.getFollowTotal());
        txt_peoplenum.setText("" + obj.getMessageTotal());
        txt_seenum.setText("" + obj.getRecordTotal());

        loading.setVisibility(View.GONE);
    }

    /**
     * Shows the label sections and fills the list when the last count result has at least one tag,
     * and hides both sections otherwise.
     */
    public void setViewLabel() {
        if (labelEntity != null &&
                labelEntity.getResponse().getTag().size() > 0) {
            ln_labelall.setVisibility(View.VISIBLE);
            ln_labelone.setVisibility(View.VISIBLE);

            RankListAdapter adapter = new RankListAdapter(labelEntity.getResponse().getTag(), context);
            ls_one.setAdapter(adapter);
            sc_all.scrollTo(0, 20);
        } else {
            ln_labelall.setVisibility(View.GONE);
            ln_labelone.setVisibility(View.GONE);
        }

    }


    /**
     * 获取议题标签统计数据
     */
    public void getCountlist() {
        // Starts the tag count request for the current subject; the outcome is delivered to the
        // handler as a message code rather than touching views from the OkHttp thread.
        labelEntity = null;
        JSONObject json = new JSONObject();
        try {
            json.put("subjectId", obj.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_tag/count")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Message 0 matches no case, so a network failure falls to the default branch and
                // only hides the loading overlay.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "249 httpGet1 OK: " + re);
                try {
                    // Label data is parsed only when the server's result field equals "1";
                    // anything else, or text that is not JSON, leaves labelEntity null.
                    if (new JSONObject(re).getString("result").equals("1")) {
                        labelEntity = JsonHelper.getLabel(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (labelEntity != null && labelEntity.getResponse() != null) {
                    // The server's own result value becomes the message code, so a result of 1
                    // reaches case 1 and shows the labels, while other values take whatever branch
                    // matches that number.
                    handler.sendEmptyMessage(labelEntity.getResult());
                } else {
                    handler.sendEmptyMessage(0);
                }

            }
        });
    }


    /**
     * Wires the follow text: a logged-in user toggles follow through the server, a visitor gets
     * the login prompt over the dimmed background.
     */
    public void initClick() {
        txt_sugg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!visitorflag) {
                    setFolloStatus();

                } else {
                    settips(bgaphla);
                }
            }
        });
    }

    /**
     * Built with the fragment, so it runs its messages on that thread's looper; the OkHttp
     * callbacks, which run on background threads, post codes here instead of changing views
     * themselves.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loading.setVisibility(View.GONE);
                    setViewLabel();
                    break;
                // Code 10 is sent by the follow request on network failure, a non-"1" result, or
                // parse failure.
                case 10:
                    loading.setVisibility(View.GONE);
                    T.showShort(context, "操作失败请重试");
                    break;
                case 11:
                    loading.setVisibility(View.GONE);
                    if (followResult != null) {
                        int follow = followResult.getResponse();
                        // The new status comes from the server's response, so the button label
                        // follows what the server reports rather than what was requested.
                        obj.setFollowStatus("" + follow);
                        if (follow == 0) {
                            T.showShort(context, "取消关注成功");
                            txt_sugg.setText("关注议题");

                        } else {
                            T.showShort(context, "添加关注成功");
                            txt_sugg.setText("已关注");
                        }
                    }

                    break;
                // Code 33 comes from the visitor popup's login button; the host activity ends with
                // result code 33 for its caller to handle.
                case 33:
                    getActivity().setResult(33);
                    getActivity().finish();
                    break;
                default:
                    loading.setVisibility(View.GONE);
                    break;
            }
        }

        ;
    };


    /**
     * Visitor prompt popup, built on demand and set back to null on dismiss so the next call to
     * settips builds it again.
     */
    private PopupWindow vPopupWindow;

    public void settips(View pview) {
        // Alpha 160 of 255 gives the dim layer about 63 percent opacity behind the popup.
        bgaphla.getBackground().setAlpha(160);
        bgaphla.setVisibility(View.VISIBLE);
        if (vPopupWindow == null) {
            LayoutInflater vlayoutInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vPopupWindowView = vlayoutInflater.inflate(R.layout.visitor_tips, null);
            vPopupWindow = new PopupWindow(vPopupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            int width = SystemUtil.getWidth(getActivity());
            // Integer division happens first, so the width is truncated to tenths before scaling:
            // 1080 gives 108 * 8 = 864, and 1085 also gives 864.
            vPopupWindow.setWidth(width / 10 * 8);// 设置宽度
            TextView txt_cancel = (TextView) vPopupWindowView.findViewById(R.id.txt_cancel);
            TextView txt_login = (TextView) vPopupWindowView.findViewById(R.id.txt_login);
            // The back key is handled on the popup's content view, since the popup takes focus and
            // the activity would not see it.
            vPopupWindowView.setOnKeyListener(vbacklistener);
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismisstvPopupWindow();
                }
            });
            txt_login.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    handler.sendEmptyMessage(33);
                    dismisstvPopupWindow();
                }
            });
            vPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    bgaphla.setVisibility(View.GONE);
                    // Clearing the reference here, rather than in dismisstvPopupWindow, covers
                    // every way of dismissing: cancel, login, back key and outside touch.
                    vPopupWindow = null;
                }
            });
        }
        vPopupWindow.setTouchable(true);
        vPopupWindow.setFocusable(true);
        // A background drawable is set before showing so that outside touches can dismiss the
        // popup; after showing it is swapped for a fully transparent color.
        vPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        vPopupWindow.setOutsideTouchable(true);

        vPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        vPopupWindow.setBackgroundDrawable(dw);
    }

    /**
     * Dismisses only when a popup exists and is showing, so repeated calls do nothing.
     */
    private void dismisstvPopupWindow() {
        if (vPopupWindow != null && vPopupWindow.isShowing()) {
            vPopupWindow.dismiss();
        }
    }

    private View.OnKeyListener vbacklistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Acting on ACTION_DOWN only keeps the key-up half of the same press from repeating
            // the dismiss; returning false lets other handlers still see the event.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCoded = keyCode;
                if (keyCoded == KeyEvent.KEYCODE_BACK) {
                    if (vPopupWindow != null && vPopupWindow.isShowing()) {
                        vPopupWindow.dismiss();
                    }
                }
            }

            return false;
        }
    };


    /**
     * 关注设置
     */
    public void setFolloStatus() {
        // Cleared so that a failed or rejected request cannot leave an earlier result for case 11.
        followResult = null;
        String status = obj.getFollowStatus();
        if (!StringUtils.isEmpty(status)) {
            status = status.replaceAll("\\s*", "");
        }
        String  statustemp ;
        // Requests the opposite of the current state: a status of " 0 " is stripped to "0" and
        // sends "1", while "1" or any other value sends "0".
        if (status.equals("0")) {
            statustemp = "1";
        } else{
            statustemp = "0";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("subjectId", obj.getId());
            json.put("userId", mId);
            json.put("status", statustemp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "  post数据   --: " + json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(Constants.JSON, json.toString());
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8260/discussion/ws/subject_follow/follow")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                Log.i(TAG, "httpGet1 OK: " + re);
                try {
                    if (new JSONObject(re).getString("result").equals("1")) {
                        followResult = JsonHelper.getFollowResult(re);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Success requires both a "1" result string in the raw JSON and a parsed result of
                // 1; every other outcome is reported as code 10.
                if (followResult != null) {
                    if (followResult.getResult() == 1) {
                        handler.sendEmptyMessage(11);
                    } else
                        handler.sendEmptyMessage(10);
                } else {
                    handler.sendEmptyMessage(10);
                }

            }
        });
    }


    /**
     * Builds a pie chart from the first count values using the main and dark blue colors; each
     * slice gets its own x index as the library requires.
     */
    private void setDataZero(int count, float humidity[], PieChart mChart) {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        // IMPORTANT: In a PieChart, no values (Entry) should have the same
        // xIndex (even if from different DataSets), since no values can be
        // drawn above each other.
        for (int i = 0; i < count; i++) {
            // For count 2 and values {30, 70}, this adds entries (30, index 0) and (70, index 1).
            yVals1.add(new Entry(humidity[i], i));
        }

        ArrayList<String> xVals = new ArrayList<String>();

        // One more empty label than entries is added, so count 2 gives three blank x labels; the
        // labels are never drawn because slice text is turned off.
        for (int i = 0; i < count + 1; i++)
            xVals.add("");

        // create a dataset and give it a type
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(context.getResources().getColor(R.color.main_color));
        colors.add(context.getResources().getColor(R.color.main_blue_dark));
        // Colors repeat in order across slices, so with two colors a third slice would reuse the
        // first.
        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        // The percent formatter, text size and color are set but values are not drawn, leaving a
        // plain two-tone ring.
        data.setDrawValues(false);

        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);
        mChart.setDrawSliceText(false);
        // Touch is off, so the chart cannot be spun or highlighted after the rotation is fixed at
        // -90 degrees.
        mChart.setTouchEnabled(false);
        mChart.setRotationAngle(-90);
        mChart.invalidate();
    }

    /**
     * Same construction as setDataZero, only with the red and yellow palette.
     */
    private void setData(int count, float humidity[], PieChart mChart) {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        // IMPORTANT: In a PieChart, no values (Entry) should have the same
        // xIndex (even if from different DataSets), since no values can be
        // drawn above each other.
        for (int i = 0; i < count; i++) {
            yVals1.add(new Entry(humidity[i], i));
        }

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < count + 1; i++)
            xVals.add("");

        // create a dataset and give it a type
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(context.getResources().getColor(R.color.red_base));
        colors.add(context.getResources().getColor(R.color.yellow));
        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setDrawValues(false);

        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);
        mChart.setDrawSliceText(false);
        mChart.setTouchEnabled(false);
        mChart.setRotationAngle(-90);
        mChart.invalidate();
    }


    /**
     * Gives the list a fixed height equal to all rows measured plus the dividers, so a list inside
     * a scroll view shows every row instead of scrolling itself.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Measuring with (0, 0) means unspecified width and height, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 100 px with a 2 px divider give 300 + 2 *
        // 2 = 304 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        listView.setLayoutParams(params);
    }

}

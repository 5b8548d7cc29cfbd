/*
 * Runs a live user search as the user types into a search field. A text watcher strips disallowed
 * characters and, for non-empty text, posts message 99 to the handler. The handler increments the
 * getTime counter and starts an asynchronous POST tagged with that counter. Responses from
 * background threads come back to the handler as codes 0 (failure), 1 (results) or 2 (no users),
 * and a response is used only if its counter still equals getTime. Tapping a result opens
 * UserInfoActivity for another user, and tapping your own entry only shows a toast.
 */
package cn.talriria.meeting.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.SearchUserAdapter;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.SearchResultEntity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.widget.HWEditText;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSearchActivity extends BaseActivity {
  @BindView(R.id.img_back)
  ImageView img_back;

  @BindView(R.id.ed_search)
  HWEditText ed_search;

  @BindView(R.id.list)
  ListView list;

  @BindView(R.id.rela_nodata)
  RelativeLayout rela_nodata;

  @BindView(R.id.loading)
  RelativeLayout loading;

  /**
   * Set only by handler case 1. It is cleared when a request starts and when the field is emptied,
   * so it is null while no current result exists.
   */
  SearchResultEntity searchResultEntity;

  /**
   * Created on the first non-empty result and then reused, with its data swapped for each later
   * result.
   */
  SearchUserAdapter adapter;

  public Context context;

  String TAG = "InformActivity 举报";

  /**
   * mId is compared with a tapped result's user id. If no authenticated user is stored, it stays
   * null and no result ever counts as your own.
   */
  String mId, mName;

  String uid, uName;

  HashMap<String, String> INFORM = Constants.INFORM;

  /**
   * setContentView must run before ButterKnife.bind, and bind must run before initclick, because
   * initclick uses list and ed_search.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SystemUtil.setTopBackground(getWindow(), this);
    setContentView(R.layout.usersearch);
    // context is assigned before getPreferencesData, which receives it.
    context = this;
    ButterKnife.bind(this);
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      uid = bundle.getString("uId");
      uName = bundle.getString("uName");
    }
    HashMap<String, Object> authenticatedUser = DataHelper.getPreferencesData("authenticatedUser", context);
    if (authenticatedUser != null && !authenticatedUser.isEmpty()) {
      mName = (String) authenticatedUser.get("userName");
      mId = (String) authenticatedUser.get("userId");
    }
    initclick();
  }

  /**
   * Shows the list only for a result with at least one user. For example, a first result of 3
   * users creates the adapter, and a later one of 5 users calls setdata and then
   * notifyDataSetChanged on it.
   */
  public void initView() {
    if (searchResultEntity != null && searchResultEntity.getResponse().getUsers().size() > 0) {
      list.setVisibility(View.VISIBLE);
      rela_nodata.setVisibility(View.GONE);
      if (adapter == null) {
        adapter = new SearchUserAdapter(searchResultEntity.getResponse().getUsers(), context);
        list.setAdapter(adapter);
      } else {
        adapter.setdata(searchResultEntity.getResponse().getUsers());
        adapter.notifyDataSetChanged();
      }
    } else {
      list.setVisibility(View.GONE);
      rela_nodata.setVisibility(View.VISIBLE);
    }
  }

  public void initclick() {
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // results are cleared while a new search is running
        if (searchResultEntity == null) {
          return;
        }
        // position is used directly as an index into the current result's user list, which is the
        // same list that was given to the adapter.
        String uid = searchResultEntity.getResponse().getUsers().get(position).getUserId();
        if (uid.equals(mId)) {
          T.show(context, "本人信息请到个人中心查看");
        } else {
          Bundle bundle = new Bundle();
          bundle.putString("uId", uid);
          bundle.putString("uName", searchResultEntity.getResponse().getUsers().get(position).getName());
          Intent intent = new Intent(context, UserInfoActivity.class);
          intent.putExtras(bundle);
          startActivityForResult(intent, 0);
        }
      }
    });
    ed_search.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        Log.e(TAG, "" + ed_search.getText().toString());
        if (ed_search.getText().toString().length() > 0) {
          Message ms = new Message();
          ms.obj = ed_search.getText().toString();
          ms.what = 99;
          handler.sendMessage(ms);
        } else {
          // Incrementing getTime here makes any response still in flight stale. The empty message
          // 1 carries no obj, so case 1 shows the no-data view for the null entity.
          getTime++;
          searchResultEntity = null;
          handler.sendEmptyMessage(1);
        }
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // If filtering changes the text, setText starts the watcher callbacks again with the
        // filtered text. The cursor is then moved to the end.
        if (ed_search.getText().toString().length() > 0) {
          String editable = ed_search.getText().toString();
          String str = stringFilter(editable.toString());
          if (!editable.equals(str)) {
            ed_search.setText(str);
            ed_search.setSelection(str.length());
          }
          Log.i(TAG, "onTextChanged: " + str);
        }
      }
    });
  }

  /**
   * Keeps only ASCII letters, digits and CJK ideographs U+4E00 to U+9FA5, so "Li Ming_2!" becomes
   * "LiMing2". Spaces are removed as well, so trim changes nothing.
   */
  public static String stringFilter(String str) throws PatternSyntaxException {
    String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
    Pattern p = Pattern.compile(regEx);
    Matcher m = p.matcher(str);
    return m.replaceAll("").trim();
  }

  /**
   * The no-argument Handler uses the looper of the thread that creates this field, which is the
   * activity's thread. This lets the OkHttp callbacks update views by sending messages here.
   */
  public Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case 99:
          rela_nodata.setVisibility(View.GONE);
          String word = (String) msg.obj;
          loading.setVisibility(View.VISIBLE);
          // The incremented value is passed to the request, which checks it against getTime again
          // when its response arrives.
          getTime++;
          getSearchResult(word, getTime);
          break;
        case 0:
          T.showShort(context, "获取数据失败，请重试");
          loading.setVisibility(View.GONE);
          list.setVisibility(View.GONE);
          rela_nodata.setVisibility(View.VISIBLE);
          break;
        case 1:
          if (msg.obj != null) {
            // arg1 holds the counter of the request that produced the result. For example, a
            // result from request 3 that arrives after getTime reached 4 is dropped, and the
            // loading view stays as it is.
            if (msg.arg1 != getTime) {
              break;
            }
            searchResultEntity = (SearchResultEntity) msg.obj;
          }
          initView();
          loading.setVisibility(View.GONE);
          break;
        case 2:
          T.showShort(context, "暂无相关用户");
          loading.setVisibility(View.GONE);
          list.setVisibility(View.GONE);
          rela_nodata.setVisibility(View.VISIBLE);
          break;
        case 88:
          loading.setVisibility(View.GONE);
          break;
      }
    }
  };
  // counts search requests; only the latest one's response is handled
  private int getTime = 0;

  /**
   * Sends {"param": word} as JSON with a new OkHttpClient, and times is the value of getTime when
   * the request was made.
   */
  public void getSearchResult(final String word, final int times) {
    searchResultEntity = null;
    JSONObject obj = new JSONObject();
    try {
      obj.put("param", word);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Log.i(TAG, "  post数据   --: " + obj.toString());
    OkHttpClient client = new OkHttpClient();
    RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
    Request request = new Request.Builder()
        .url("http://203.0.113.10:8260/discussion/ws/base/serach_by_app").post(body).build();
    Call call = client.newCall(request);
    call.enqueue(new okhttp3.Callback() {
      @Override public void onFailure(Call call, IOException e) {
        // A failure is reported only if no newer search has started since.
        if (times == getTime) {
          handler.sendEmptyMessage(0);
        }
      }

      @Override public void onResponse(Call call, Response response) throws IOException {
        // The check runs before reading, so a stale response is closed without parsing.
        if (times == getTime) {
          String re = response.body().string();
          Log.i(TAG, "---httpGet1 OK:  ");
          JSONObject js;
          try {
            js = new JSONObject(re);
            String msg = js.getString("result");
            // A result of "1" is parsed, and a null parse counts as no users. "2" means no users,
            // and any other value, or a missing "result" key through JSONException, sends failure
            // code 0.
            if (msg.equals("1")) {
              SearchResultEntity result = JsonHelper.getSearchResult(re);
              if (result != null) {
                // times is sent as arg1 because getTime can change before the handler runs, so
                // case 1 checks it again.
                handler.obtainMessage(1, times, 0, result).sendToTarget();
              } else {
                handler.sendEmptyMessage(2);
              }
            } else if (msg.equals("2")) {
              handler.sendEmptyMessage(2);
            } else {
              handler.sendEmptyMessage(0);
            }
          } catch (JSONException e1) {
            e1.printStackTrace();
            handler.sendEmptyMessage(0);
          }
        } else {
          response.body().close();
        }
      }
    });
  }

  /**
   * Only img_back is bound here, and it closes this screen through backThActivity.
   */
  @OnClick({ R.id.img_back })
  public void click(View view) {
    switch (view.getId()) {
      case R.id.img_back:
        backThActivity();
        break;
    }
  }

  private View view;
}

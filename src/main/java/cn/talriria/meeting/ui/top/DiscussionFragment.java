/*
 * Shows one tab of discussion subjects in a pull-to-refresh list, loaded by POSTing a JSON query
 * to a discussion service and parsing the reply into a DisHotEntity. Network callbacks and
 * list-item actions report through the fragment's Handler, whose message codes drive the loading
 * dialog, the refresh spinner, list rebuilding and the opinion-posting flow. Visitors without a
 * stored authenticated user may open only a limited number of subjects and get a login prompt
 * after that, while signed-in users whose label flag is off get a separate prompt before posting.
 * Login requests go to the hosting TopActivity through its handler, and a posted opinion is
 * applied locally by updateData.
 */
package cn.talriria.meeting.ui.top;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talriria.meeting.R;
import cn.talriria.meeting.adapter.DiscussAdapter;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.base.BaseFragment;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.entity.DisHotEntity;
import cn.talriria.meeting.ui.detail.DiscussionActivity;
import cn.talriria.meeting.ui.detail.SendMessageActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.JsonHelper;
import cn.talriria.meeting.utils.SystemUtil;
import cn.talriria.meeting.utils.T;
import cn.talriria.meeting.widget.BGABannerzhy;
import cn.talriria.meeting.widget.CustomDialog;

import java.io.IOException;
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

public class DiscussionFragment extends BaseFragment implements
		BGABannerzhy.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener {
	private BGABannerzhy mBanner;
	/**
	 * Last parsed reply; getListData sets it to null at the start of each fetch, and it is
	 * replaced only when the server's result field is "1".
	 */
	DisHotEntity disHotEntity;
	
	public Context context;
	
	@BindView(R.id.lv_content)
	ListView mlist;

	private DiscussAdapter mContentAdapter;

	private View view;

	@BindView(R.id.rela_nodata) RelativeLayout nodata;
	@BindView(R.id.swipe)
	SwipeRefreshLayout swipe;

	/**
	 * Handler of the hosting TopActivity, used to forward login requests upward as codes 33 and
	 * 44.
	 */
	public Handler acthandler;
	@BindView(R.id.bgaphla)
	View bgaphla;

	/**
	 * Chooses the request key: a hot tab sends the argument id as isHot, any other tab sends it as
	 * parentId.
	 */
	public boolean ishot = false;

	int position = 0;

	private static final String ARG_POSITION = "position";
	private static final String ARG_NAME = "name";
	private static final String ARG_HOT = "hot";
	private static final String ARG_ID = "id";
	private static final String TAG = "DiscussionFragment";
	private String name;
	private String id;
	private CustomDialog loading;
	ViewGroup group;
    HashMap<String, Object> imgflag;

	boolean getflag = false;
	boolean imgvisibility = false;
	/**
	 * True when no authenticated user is stored, which limits how many subjects can be opened and
	 * blocks posting.
	 */
	boolean visitorflag = false;
	/**
	 * Pending opinion post: set when SendMessageActivity is launched from code 55 and consumed by
	 * updateData; pushId is the list position, or -1 when none is pending.
	 */
	boolean isPush = false;
	int pushId = -1;

	/**
	 * Bound to the looper of the thread that constructs the fragment, so OkHttp callbacks, which
	 * run on another thread, post codes here instead of touching views. Codes: 1984 starts a
	 * fetch, 1985 stops the spinner, 0 and unknown codes report failure, 1 rebuilds the list, 55
	 * handles a post request.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1984:
					getListData();
					break;
				case 1985:
					swipe.setRefreshing(false);
					break;
				case 0:
					if (loading.isShowing())
						loading.dismiss();
					T.showShort(context, context.getResources().getString(R.string.getData_fail));
					break;
				// Code 1 arrives as disHotEntity.getResult(), so the entity is non-null when
				// initListView reads it.
				case 1:
					initListView();
					if (loading.isShowing())
						loading.dismiss();
					break;
				case 11:

					break;
				case 44:
					break;
				// arg1 carries the position of the tapped subject. Posting is refused during a
				// refresh because getListData clears disHotEntity while fetching, and a pushType
				// of "0" marks a subject already answered.
				case 55:
					if (visitorflag) {
						settips(bgaphla);
					} else {
						if (BaseApplication.getLabel()) {
							if (swipe.isRefreshing()) {
								T.show(context, "刷新中");
								return;
							}
							int post = msg.arg1;
							String id = disHotEntity.getResponse().getSubjectSet().get(post).getId();
							if (disHotEntity.getResponse().getSubjectSet().get(post).getPushType().equals("0")) {
								T.show(context, "已对议题发表意见，不能再次发表");
								return;
							}
							// The activity is started through the host activity, so its result is
							// delivered to the activity's onActivityResult.
							isPush = true;
							pushId = post;
							Intent intent = new Intent(context, SendMessageActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("content", "");
							getActivity().startActivityForResult(intent, 0);
							getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
						} else {
							setinfotips(bgaphla);
						}

					}
					break;
				// Any other result code from the server lands here and is handled like a failure.
				default:
					if (loading.isShowing())
						loading.dismiss();
					T.showShort(context, getResources().getString(R.string.getData_fail));

					break;
			}
		}

		;
	};
	String cleckId = "";
	String mName = "";
	String mId = "";
	/**
	 * Requires the host to be a TopActivity and the arguments bundle to carry position, name, id
	 * and hot. Sets isInit so that a later visible hint triggers the first fetch.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_training_course, container,
				false);
		ButterKnife.bind(this, view);
		context = getActivity();


		TopActivity activity = (TopActivity) context;
		acthandler = activity.handler;
		position = getArguments().getInt(ARG_POSITION);
		name = getArguments().getString(ARG_NAME);
		id = getArguments().getString(ARG_ID);
		ishot = getArguments().getBoolean(ARG_HOT);
		loading = new CustomDialog(context, R.style.CustomDialog);
		// An absent or empty stored user means visitor mode; mId then keeps its initial value and
		// is still sent as uId.
		HashMap<String, Object> uasData = DataHelper.getPreferencesData("authenticatedUser", context);
		if (null == uasData || uasData.isEmpty()) {
			visitorflag = true;
		} else {
			mName = (String) uasData.get("userName");
			mId = (String) uasData.get("userId");
			visitorflag = false;

		}
		imgflag = DataHelper.getPreferencesData("imgflag", context);
		// The stored entry is cast to boolean, so it must hold a Boolean.
		if (null != imgflag&&!imgflag.isEmpty()&&imgflag.size()>0) {
			imgvisibility = (boolean) imgflag.get("imgflag");
		}
		isInit = true;
		setClick();
		swipe.setOnRefreshListener(this);
		swipe.setColorSchemeColors(getResources().getColor(R.color.main_color));


		return view;
	}

	@Override
	public void onRefresh() {
		// The fetch is posted as code 1984 with a 200 ms delay instead of running inline; the
		// spinner stays on until code 1985 arrives.
		handler.sendEmptyMessageDelayed(1984,200);
	}

	/**
	 * Applies a successful post locally without refetching; isshow must be 1 and a post must be
	 * pending. The subject is marked answered with pushType "0" and its message count grows by
	 * one, e.g. 4 becomes 5. Clearing the pending state makes a repeated call do nothing.
	 */
	public void updateData(int isshow) {
		if (isshow == 1 && isPush && pushId >= 0) {


			disHotEntity.getResponse().getSubjectSet().get(pushId).setPushType("0");
			int msgnum = disHotEntity.getResponse().getSubjectSet().get(pushId).getMessageTotal();
			int msgnumtemp = msgnum + 1;
			disHotEntity.getResponse().getSubjectSet().get(pushId).setMessageTotal(msgnumtemp);
			isPush = false;
			pushId = -1;
			Log.i(TAG, "dddddddddddupd            ateData: 123456789");
			// Reuses the adapter when present, otherwise builds one the same way initListView
			// does.
			if (mContentAdapter != null) {
				mContentAdapter.setdata(disHotEntity.getResponse().getSubjectSet());
				mContentAdapter.notifyDataSetChanged();

			} else {
				mContentAdapter = new DiscussAdapter(disHotEntity.getResponse().getSubjectSet(),
						getActivity(), handler, name);
				mlist.setAdapter(mContentAdapter);
			}
		}
	}

	private PopupWindow iPopupWindow;

	/**
	 * Prompt for signed-in users whose label flag is off; its login button sends 44 to the
	 * activity.
	 */
	public void setinfotips(View pview) {
		// Dims the overlay to alpha 160 of 255; the dismiss listener hides it again.
		bgaphla.getBackground().setAlpha(160);
		bgaphla.setVisibility(View.VISIBLE);
		// Built lazily and set to null on dismiss, so each show after a dismiss inflates a fresh
		// popup.
		if (iPopupWindow == null) {
			View view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.info_tips, null);
			iPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			int width = SystemUtil.getWidth(getActivity());
			// 80% of screen width with the division done first: a 1080 px screen gives 108 * 8 =
			// 864 px, and 1085 px also gives 864.
			iPopupWindow.setWidth(width / 10 * 8);
			TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
			TextView txt_login = (TextView) view.findViewById(R.id.txt_login);
			view.setOnKeyListener(ibacklistener);
			txt_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismisstiPopupWindow();
				}
			});

			txt_login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					acthandler.sendEmptyMessage(44);
					dismisstiPopupWindow();

				}
			});
			iPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				// 在dismiss中恢复透明度
				public void onDismiss() {
					bgaphla.setVisibility(View.GONE);
					iPopupWindow = null;

				}
			});
		}

		iPopupWindow.setTouchable(true);

		iPopupWindow.setFocusable(true);
		// A background is set before showing so that outside touches dismiss the popup; it is then
		// swapped for a fully transparent ColorDrawable.
		iPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		iPopupWindow.setOutsideTouchable(true);
		iPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
		ColorDrawable dw = new ColorDrawable(0x00);
		iPopupWindow.setBackgroundDrawable(dw);


	}

	/**
	 * Returns false, so the back key event is not consumed after the popup is dismissed.
	 */
	private View.OnKeyListener ibacklistener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (iPopupWindow != null && iPopupWindow.isShowing()) {
							iPopupWindow.dismiss();
						}
						break;

				}
			}
			return false;
		}
	};

	private void dismisstiPopupWindow() {
		if (iPopupWindow != null && iPopupWindow.isShowing()) {
			iPopupWindow.dismiss();
		}
	}


	private PopupWindow vPopupWindow;

	/**
	 * Visitor prompt, built and dismissed by the same rules as setinfotips, except that the login
	 * button sends 33.
	 */
	public void settips(View pview) {
		bgaphla.getBackground().setAlpha(160);
		bgaphla.setVisibility(View.VISIBLE);
		if (vPopupWindow == null) {

			View view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.visitor_tips, null);

			vPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			int width = SystemUtil.getWidth(getActivity());
			vPopupWindow.setWidth(width / 10 * 8);
			TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);

			TextView txt_login = (TextView) view.findViewById(R.id.txt_login);
			view.setOnKeyListener(vbacklistener);
			txt_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismisstvPopupWindow();

				}
			});

			txt_login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					acthandler.sendEmptyMessage(33);
					dismisstvPopupWindow();

				}
			});
			vPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				// 在dismiss中恢复透明度
				public void onDismiss() {
					bgaphla.setVisibility(View.GONE);
					vPopupWindow = null;
				}
			});
		}

		vPopupWindow.setTouchable(true);

		vPopupWindow.setFocusable(true);
		vPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		vPopupWindow.setOutsideTouchable(true);
		vPopupWindow.showAtLocation(pview, Gravity.CENTER, 0, 0);
		ColorDrawable dw = new ColorDrawable(0x00);
		vPopupWindow.setBackgroundDrawable(dw);

	}

	private View.OnKeyListener vbacklistener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (vPopupWindow != null && vPopupWindow.isShowing()) {
							vPopupWindow.dismiss();
						}
						break;

				}
			}
			return false;
		}
	};

	private void dismisstvPopupWindow() {
		if (vPopupWindow != null && vPopupWindow.isShowing()) {
			vPopupWindow.dismiss();
		}
	}

	/**
	 * Tapping the empty-state view retries the fetch with the loading dialog shown.
	 */
	public void setClick(){
		nodata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading.show();
				getListData();
			}
		});
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (swipe.isRefreshing()){
					T.show(context,"刷新中");
					return;
				}
				// The item is taken from the adapter, so the tapped position is resolved through
				// the adapter's own list.
				DisHotEntity.ResponseBean.SubjectSetBean obj = (DisHotEntity.ResponseBean.SubjectSetBean) parent.getAdapter()
						.getItem(position);
				String id1 = obj.getId();
				// Visitors may open subjects while fewer than Constants.SEE_NUM ids are recorded.
				// An id already recorded is not added again, and once the count reaches the limit
				// the visitor prompt is shown instead.
				if (visitorflag) {
					List<String> num = BaseApplication.getseeDis();
					if (num.size() < Constants.SEE_NUM) {
						Log.i(TAG, "onItemClick: 超过 30  " + num.size());
						String[] strArr = new String[num.size()];
						String[] strr = num.toArray(strArr);
						boolean ishave = false;
						for (int i = 0; i < num.size(); i++) {
							if (strr[i].equals(id1)) {
								ishave = true;
								// Ends the loop after the first match.
								i = num.size();
							}
						}
						if (!ishave) {
							num.add(id1);
						}
						Bundle bundle = new Bundle();
						bundle.putSerializable("body", obj);
						Intent intent = new Intent(context, DiscussionActivity.class);
						intent.putExtras(bundle);
						getActivity().startActivityForResult(intent, 0);
						getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
					} else {
						Log.i(TAG, "onItemClick: 超过 30  llllllllllllllllll");
						settips(bgaphla);
					}

				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("body", obj);
					Intent intent = new Intent(context, DiscussionActivity.class);
					intent.putExtras(bundle);
					getActivity().startActivityForResult(intent, 0);
					getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);

				}
			}
		});
	}
	/**
	 * Clears the previous entity, then POSTs a body holding id under isHot or parentId plus mId as
	 * uId, asynchronously, with a new OkHttpClient.
	 */
	public void getListData() {
		disHotEntity = null;
		getflag = true;
		JSONObject obj = new JSONObject();
		try {
			if (ishot) {
				obj.put("isHot", id);
				obj.put("uId", mId);
			} else {
				obj.put("parentId", id);
				obj.put("uId", mId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "name--" + name + "  post数据   --: " + obj.toString());
		OkHttpClient client = new OkHttpClient();
		RequestBody body = RequestBody.create(Constants.JSON, obj.toString());
		Request request = new Request.Builder().url("http://203.0.113.10:8260/discussion/ws/subject/find_by_recommend").post(body).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessage(1985);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String re;
				try {
					// The body can be read only once, so it is kept as a string for both the
					// result check and the parse.
					re = response.body().string();
				} catch (IOException e) {
					handler.sendEmptyMessage(0);
					handler.sendEmptyMessage(1985);
					return;
				}
				Log.i(TAG, name + "---httpGet1 OK:  ");
				try {
					JSONObject jsonRes = new JSONObject(re);
					// The reply is parsed only when result equals "1"; otherwise disHotEntity
					// stays null and code 0 is sent.
					if (jsonRes.getString("result").equals("1")) {
						disHotEntity = JsonHelper.getDisHot(re);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


				if (disHotEntity != null) {
					handler.sendEmptyMessage(disHotEntity.getResult());
				} else {
					handler.sendEmptyMessage(0);
				}
				// Both the data and the failure outcome end with 1985, so the spinner stops
				// whether or not data arrived.
				handler.sendEmptyMessage(1985);
			}
		});
	}

	/**
	 * Does nothing once detached. A null or empty subject set shows the empty-state view, and each
	 * load with subjects installs a new adapter.
	 */
	private void initListView() {
		if (getActivity() != null) {
			if (null != disHotEntity.getResponse().getSubjectSet() && disHotEntity.getResponse().getSubjectSet().size() > 0) {
				mContentAdapter = new DiscussAdapter(disHotEntity.getResponse().getSubjectSet(),
						getActivity(), handler, name);
				mlist.setAdapter(mContentAdapter);
				nodata.setVisibility(View.GONE);
			} else {
				nodata.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets isInit again so the next visible hint fetches again.
		isInit = true;

	}

	/**
	 * The selected dot is drawn opaque at alpha 255 and the others at alpha 50.
	 */
	private void setImageBackgroundbann(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.ba_select);
				tips[i].getBackground().setAlpha(255);
			} else {
				tips[i].setBackgroundResource(R.drawable.ba_nomal);
				tips[i].getBackground().setAlpha(50);

			}
		}

	}
	boolean isInit = false;

	int dotx = 60;
	int doty = 6;
	/**
	 * isInit keeps hints that arrive before onCreateView, while loading is still null, from
	 * fetching. Hiding clears it, so only a visible hint after onCreateView, onResume or
	 * setbolean(true) reloads.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isInit) {

				loading.show();
				getListData();

			// 加载数据的代码

		} else {
			// 切换到其他Fragment的操作
			isInit = false;
		}
	}
	public void setbolean(boolean flag){
		this.isInit = flag;
	}

	private ImageView[] tips;

	@Override
	public void onBannerItemClick(BGABannerzhy banner, View itemView, Object model, int position) {
		// Positions are zero-based, so the toast shows position + 1.
		Toast.makeText(context, "点击了第" + (position + 1) + "页", Toast.LENGTH_SHORT).show();
	}


	/**
	 * Result code 33 is forwarded to the activity, the same code the visitor login button sends.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 33) {
			acthandler.sendEmptyMessage(33);
		}
	}

}

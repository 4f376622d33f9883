/*
 * Shows the "me" tab as a pull-to-zoom list whose header holds the avatar, login and register
 * links, user name and a settings button, and switches between logged-out and logged-in layouts
 * based on a stored uid. onAttach creates the preference store, adapter and header size.
 * onCreateView inflates and binds the header views. onResume then reads the uid, configures the
 * header, fetches the nickname and avatar when logged in, and wires the list. Header and row
 * clicks open other activities. The latest profile request handler is kept in a field, so a newer
 * request or onDestroy cancels the older one.
 */
package com.galveto.carbuddy.ui.tabhostmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.MineAdapter;
import com.galveto.carbuddy.bean.WoDeGeRenZhongXinBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.minetool.PullToZoomListViewEx;
import com.galveto.carbuddy.ui.activity.DengLuActivity;
import com.galveto.carbuddy.ui.activity.FriendActivity;
import com.galveto.carbuddy.ui.activity.GeRenActivity;
import com.galveto.carbuddy.ui.activity.HuanFuActivity;
import com.galveto.carbuddy.ui.activity.SheZhiActivity;
import com.galveto.carbuddy.ui.activity.WoDeHuaTi;
import com.galveto.carbuddy.ui.activity.WoDeShouCang;
import com.galveto.carbuddy.ui.activity.WoDeWenDa;
import com.galveto.carbuddy.ui.activity.XiaoXiActivity;
import com.galveto.carbuddy.ui.activity.ZhuCeActivity;
import com.galveto.carbuddy.ui.base.BaseFragment;
import com.galveto.carbuddy.util.EmptyUtil;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.view.IsRegister;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private String TAG = MineFragment.class.getSimpleName();
	private ImageView but_gohome;
	private ImageButton imgbut;
	private ImageView imageview;
	private TextView denglu, zhuce, yonghuming;

	/**
	 * Preference store read for "uid" and written and read for the saved avatar address "iconUrl".
	 */
	private MyPerference mp;
	private View rootView;
	private PullToZoomListViewEx listView;
	/**
	 * Computed once in onAttach and applied to the list header on every onResume.
	 */
	private AbsListView.LayoutParams headerLayoutParams;

	private MineAdapter adapter;
	/**
	 * 0 means no logged-in user; refreshed on each onResume and read again by onItemClick to
	 * choose the row behaviour.
	 */
	private int uid;
	private LinearLayout ll;
	/**
	 * Handler of the profile request currently in flight, set in its onPreExecute and cancelled on
	 * a newer request or in onDestroy.
	 */
	private AsyncHttpResponseHandler getSelectTopicsAsynHandler;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initNavigationBar("我");
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mp = new MyPerference(getActivity());
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		// Header height is 7.5/16 of the screen width; for a 1080 px screen, 1080 / 16 = 67.5,
		// times 7.5 gives 506.25, truncated to 506 px.
		int mScreenWidth = metrics.widthPixels;
		headerLayoutParams = new AbsListView.LayoutParams(mScreenWidth,
				(int) (7.5f * (mScreenWidth / 16.0f)));
		adapter = new MineAdapter(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending profile request and drops the reference once the fragment is
		// destroyed.
		if (getSelectTopicsAsynHandler != null) {
			getSelectTopicsAsynHandler.cancle();
			getSelectTopicsAsynHandler = null;
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-read on every resume, so logging in or out in another activity shows up when the user
		// comes back.
		uid = mp.getInt("uid", 0);
		// Logged out: the login and register links get listeners, the avatar stops being
		// clickable, the settings button is greyed and disabled, and the default avatar is shown.
		if (uid == 0) {
			denglu.setOnClickListener(this);
			zhuce.setOnClickListener(this);
			imageview.setClickable(false);
			ll.setVisibility(View.VISIBLE);
			yonghuming.setVisibility(View.GONE);
			but_gohome.setClickable(false);
			but_gohome.setBackgroundResource(R.drawable.mine_shezhi_hui);
			imageview.setImageResource(R.drawable.mine_touxiang);
		} else {
			// 获取个人中心信息
			initgerenzhongxin(uid);
			imageview.setOnClickListener(this);
			ll.setVisibility(View.GONE);
			yonghuming.setVisibility(View.VISIBLE);
			but_gohome.setClickable(true);
			but_gohome.setBackgroundResource(R.drawable.mine_shezhi);
			but_gohome.setOnClickListener(this);
		}
		// Looked up and wired on every resume; rootView must already exist, which onCreateView
		// ensures.
		listView = (PullToZoomListViewEx) rootView.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setHeaderLayoutParams(headerLayoutParams);
		listView.setOnItemClickListener(this);
	}

	// 获取个人中心的昵称和头像
	public void initgerenzhongxin(int id) {
		// The response is parsed as a JSON array of profile beans, and only its first element is
		// used.
		APIClient.wodegerenzongxin(id, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Cancels any earlier request's handler before taking its place, so only the
				// latest request stays tracked.
				if (getSelectTopicsAsynHandler != null) {
					getSelectTopicsAsynHandler.cancle();
				}
				getSelectTopicsAsynHandler = this;

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Gson gson = new Gson();
				try {
					List<WoDeGeRenZhongXinBean> bean = gson.fromJson(content,
							new TypeToken<List<WoDeGeRenZhongXinBean>>() {
							}.getType());
					// An empty list makes get(0) throw; the catch below logs it and leaves the
					// header unchanged.
					if (!EmptyUtil.isEmpty(bean.get(0).getNickName())) {
						yonghuming.setText(bean.get(0).getNickName());
					}
					// A non-empty avatar address is saved as "iconUrl" before use, so a later
					// reply without one can fall back to it.
					if (!EmptyUtil.isEmpty(bean.get(0).getHeadimg())) {
						// 存储头像地址，接口无头像数据时使用
						mp.saveString("iconUrl", bean.get(0)
								.getHeadimg());
						MyPerference.setUserInfo(mp);
						Log.i("touxiang", bean.get(0).getHeadimg());
						String headUrll = bean.get(0).getHeadimg();
						if (headUrll.contains("http://")) {
							ImageLoader.getInstance().displayImage(headUrll,
									imageview);
						} else {
							HttpClientConfig.finalBitmap(headUrll, imageview);
						}
					} else {
						// 若get接口无头像数据则从本地取出
						String myHeadUrl = mp.getString("iconUrl", "");
						// No avatar in the reply and none saved: the default drawable is shown.
						if (EmptyUtil.isEmpty(myHeadUrl)) {
							imageview.setImageResource(R.drawable.mine_touxiang);
						} else {
							if (myHeadUrl.contains("http://")) {
								ImageLoader.getInstance().displayImage(
										myHeadUrl, imageview);
							} else {
								HttpClientConfig.finalBitmap(myHeadUrl,
										imageview);
							}
						}
					}
				} catch (Exception e) {
					// Parse errors and missing fields are only logged; no toast is shown.
					Log.e(TAG, "数据格式异常:" + e.getMessage());
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Every request failure shows the same data-format toast.
				showToast(R.string.data_format_error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});

	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.activity_pull_to_zoom_list_view,
				null);
		ll = (LinearLayout) rootView
				.findViewById(R.id.activity_mine_yidenglu);
		yonghuming = (TextView) rootView
				.findViewById(R.id.activity_mine_nodenglu);
		denglu = (TextView) rootView.findViewById(R.id.tv_denglu);
		zhuce = (TextView) rootView.findViewById(R.id.tv_zhuce);
		imgbut = (ImageButton) rootView.findViewById(R.id.nav_back);
		imgbut.setVisibility(View.GONE);
		but_gohome = (ImageView) rootView.findViewById(R.id.nav_go_home);
		// Initial settings icon; onResume swaps it for the grey version when no user is logged in.
		but_gohome.setBackgroundResource(R.drawable.mine_shezhi);
		imageview = (ImageView) rootView.findViewById(R.id.iv_user_head);
		return rootView;

	}

	@Override
	public void onClick(View v) {
		// The header listeners are attached in onResume according to login state, so the login and
		// register cases arrive only after a logged-out resume.
		switch (v.getId()) {
		case R.id.nav_go_home:
			startActivity(new Intent(getActivity(), SheZhiActivity.class));
			break;
		case R.id.tv_denglu:
			startActivity(new Intent(getActivity(), DengLuActivity.class));

			break;
		case R.id.tv_zhuce:
			startActivity(new Intent(getActivity(), ZhuCeActivity.class));
			break;
		case R.id.iv_user_head:
			startActivity(new Intent(getActivity(), GeRenActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions start at 1 here; position 0 and anything above 6 do nothing. Logged out,
		// rows 1 to 5 show the register dialog and row 6 still opens HuanFuActivity.
		if (uid == 0) {
			switch (position) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				IsRegister.getInstance().showDialog(getActivity());
				break;
			case 6:
				startActivity(new Intent(getActivity(), HuanFuActivity.class));
				break;

			default:
				break;
			}
		} else {
			// Logged in, rows 1 to 6 each open their own activity.
			switch (position) {
			case 1:
				startActivity(new Intent(getActivity(), XiaoXiActivity.class));
				break;
			case 2:
				startActivity(new Intent(getActivity(), FriendActivity.class));
				break;
			case 3:
				startActivity(new Intent(getActivity(), WoDeHuaTi.class));
				break;
			case 4:
				startActivity(new Intent(getActivity(), WoDeWenDa.class));
				break;
			case 5:
				startActivity(new Intent(getActivity(), WoDeShouCang.class));
				break;
			case 6:
				startActivity(new Intent(getActivity(), HuanFuActivity.class));
				break;

			default:
				break;
			}
		}
	}
}

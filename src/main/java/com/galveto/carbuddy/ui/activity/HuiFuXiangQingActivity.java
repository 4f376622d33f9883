/*
 * Shows the detail of one reply: the topic's title, author, text, time and counts, the first
 * comment under it, and a link to the full topic. initwidget binds the views and calls initWeb
 * with the relationid extra. The response handler fills the views from the first item of the
 * returned list and keeps the list in mList, which onClick later reads for the topic id. The
 * handler field holds the request in flight, so a newer request or onDestroy can cancel it.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.HuiFuXiangQingBean;
import com.galveto.carbuddy.bean.MessageBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.EmptyUtil;
import com.galveto.carbuddy.util.TimeUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HuiFuXiangQingActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = HuiFuXiangQingActivity.class.getSimpleName();
	private TextView title;
	private TextView name;
	private TextView msg;
	private TextView time;
	private TextView nums;
	private TextView canyu;
	private TextView chakanht;
	private ImageView head;
	private ImageView img_msg;
	private TextView namenext;
	private TextView msgnext;
	private TextView timenext;
	private ImageView headnext;
	/**
	 * The handler of the request now in flight, or null. It is set in onPreExecute and cleared in
	 * onDestroy.
	 */
	private  AsyncHttpResponseHandler getSelectTopicsAsynHandlers;
	/**
	 * The list parsed from the last list response. Only its first item and that item's first
	 * comment are shown.
	 */
	private List<HuiFuXiangQingBean> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("评论详情");
		initwidget();
	}

	private void initwidget() {
		// Falls back to -2 when the extra is missing, and the value is sent as is to the
		// reply-detail request.
		int relationid =getIntent().getIntExtra("relationid", -2);
		title = (TextView) findViewById(R.id.item_huifuwo_adapter_title);
		name = (TextView) findViewById(R.id.item_huifuwoxq_tv_name);
		msg = (TextView) findViewById(R.id.item_huifuwoxq_tv_msg);
		time = (TextView) findViewById(R.id.item_huifuwoxq_tv_time);
		nums = (TextView) findViewById(R.id.item_huifuwoxq_tv_fw_num);
		canyu = (TextView) findViewById(R.id.item_huifuwoxq_tv_cy_num);
		chakanht = (TextView) findViewById(R.id.item_huifuwoxq_tv_htxq);
		chakanht.setOnClickListener(this);
		head = (ImageView) findViewById(R.id.item_huifuwoxq_iv_head);
		img_msg = (ImageView) findViewById(R.id.item_huifuwoxq_iv_photo);
		namenext = (TextView) findViewById(R.id.item_huifuwoxq_adapter_namenext);
		msgnext = (TextView) findViewById(R.id.item_huifuwoxq_adapter_msgnext);
		timenext = (TextView) findViewById(R.id.item_huifuwoxq_adapter_timenext);
		headnext = (ImageView) findViewById(R.id.item_huifuwoxq_adapter_headnext);
		initWeb(relationid);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.item_huifuwoxq_adapter;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent1 = new Intent(this,TopicsDetailsActivity.class);
		// The topic id comes from the first comment of the first item. This needs mList set by a
		// successful list response that has at least one item and one comment; until then the
		// link opens nothing.
		if (mList == null || mList.isEmpty() || mList.get(0).getComments().isEmpty()) {
			return;
		}
		intent1.putExtra("topicsId", mList.get(0).getComments().get(0).gettID());
		startActivity(intent1);
	}
	public void initWeb(int uid){
		APIClient.huifuwoxiangqing(uid, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// An earlier request still recorded here is cancelled before this handler takes
				// its place, so only the latest response is left to update the views.
				if (getSelectTopicsAsynHandlers != null) {
					getSelectTopicsAsynHandlers.cancle();
				}
				getSelectTopicsAsynHandlers = this;
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);

				Gson gson = new Gson();
				// A JSON object body is read as a BaseResponse, and only its message is shown as a
				// toast. A JSON array makes Gson throw here, which sends the body to the list
				// parsing in the catch block.
				try {
					BaseResponse base = new Gson().fromJson(content,
							BaseResponse.class);
					showToast(base.getResultMessage());
				} catch (Exception e) {
					try {
						mList=gson.fromJson(content, new TypeToken<List<HuiFuXiangQingBean>>() {}.getType());
						title.setText(mList.get(0).getTopicsTitle());
						name.setText(mList.get(0).getNickName());
						msg.setHint(mList.get(0).getTopicsContest());
						time.setHint(TimeUtil.getFormatQuestionTime(mList.get(0).getTopicsTime()));
						nums.setHint(mList.get(0).getAccessNumber()+"访问 ");
						canyu.setHint(mList.get(0).getReplyQuantity()+"参与");
						// The first comment's avatar goes into the large head view, while the
						// item's own avatar goes into headnext further down.
						HttpClientConfig.finalBitmap(mList.get(0).getComments().get(0).getHeadimg(), head);
						// Whether the photo view is shown depends on the item's image URL, but the
						// picture loaded is the first comment's.
						if (EmptyUtil.isEmpty(mList.get(0).getImgUrl())){
							img_msg.setVisibility(View.GONE);
						} else {
							img_msg.setVisibility(View.VISIBLE);
							String imgUrl = mList.get(0).getComments().get(0).getImgUrl();
							if (imgUrl.contains("http://")) {
								ImageLoader.getInstance().displayImage(imgUrl,img_msg);
							} else {
								HttpClientConfig.finalBitmap(imgUrl, img_msg);
							}
						}
						namenext.setHint(mList.get(0).getComments().get(0).getNickName());
						msgnext.setText(mList.get(0).getComments().get(0).getCommentContent());
						timenext.setHint(TimeUtil.getFormatQuestionTime(mList.get(0).getComments().get(0).getCommentTime()));
						String headimgUrl = mList.get(0).getHeadimg();
						if (headimgUrl.contains("http://")) {
							ImageLoader.getInstance().displayImage(headimgUrl,headnext);
						} else {
							HttpClientConfig.finalBitmap(headimgUrl, headnext);
						}
					} catch (Exception e1) {
						// A list without an item or a comment, or a body that is no list, is only
						// logged.
						Log.e(TAG, "数据格式异常:" + e1.getMessage());
					}
				}
				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failed request shows the generic data-format error toast and logs the response
				// body.
				showToast(R.string.data_format_error);
				Log.i("gxx", "" + content);

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any request still recorded and drops the reference once the screen is destroyed.
		if (getSelectTopicsAsynHandlers != null) {
			getSelectTopicsAsynHandlers.cancle();
			getSelectTopicsAsynHandlers = null;
		}
	}

}

/*
 * Shows one topic with its author's comments and other users' comments, and lets the user comment,
 * reply, like, unlike, delete, collect, report and share. onCreate starts getTopicsDetails with
 * state true, which fills the header, records ids and the collection flag, builds the report,
 * share and more menus, and fills both lists. Writes that succeed reload with state false, which
 * refreshes only the counts and lists. The public methods that take an item id or position edit
 * listLandlord or listComment in place. commentStatus and commentId, set by getTopictest, decide
 * whether the send button posts a reply or a new comment. Each request kind keeps its latest
 * handler in a field, so a new request cancels the old one and onDestroy cancels them all.
 */
package com.galveto.carbuddy.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.TopicsDetailsCommentAdapter;
import com.galveto.carbuddy.adapter.TopicsDetailsLandlordAdapter;
import com.galveto.carbuddy.common.App;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.http.net.Replys;
import com.galveto.carbuddy.http.net.TopicsDetailsLandlordResponse;
import com.galveto.carbuddy.ui.base.BaseSelectImgActivity;
import com.galveto.carbuddy.util.KeyboardUtil;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.util.StringUtils;
import com.galveto.carbuddy.util.TimeUtil;
import com.galveto.carbuddy.util.ViewUtils;
import com.galveto.carbuddy.view.AlertDialog;
import com.galveto.carbuddy.view.HomePageSelectedMenu;
import com.galveto.carbuddy.view.IsRegister;
import com.galveto.carbuddy.view.MyListView2;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话题详情
 *
 */
public class TopicsDetailsActivity extends BaseSelectImgActivity implements OnClickListener {
	private String TAG = TopicsDetailsActivity.class.getSimpleName();
	private TextView topicsTitle, circleName, accessNumber, replyQuantity,
			nickName, topicsTime, topicsContent, prompting,essence,pic;
	private ImageView headPortrait, imgUrl,ivAdd;
	
	private TopicsDetailsLandlordAdapter mLandlordAdapter;
	private TopicsDetailsCommentAdapter mCommentAdapter;
	private MyListView2 mListView,mCommentListView;
	private ScrollView mScrollView;
	/**
	 * uID of the topic author from the first load. It stays 0 until then, and the head-portrait
	 * click opens PublishTopicsActivity only when it is non-zero.
	 */
	private int headId;
	/**
	 * Topic id taken from the response's tid on the first load, not from the intent. It is 0 until
	 * that load succeeds, and is then used for comments, reloads, collecting, reporting and
	 * sharing.
	 */
	private int tipicsId;
	private int adapterState;
	/**
	 * Id of the comment being replied to. getTopictest sets it and getReply sends it.
	 */
	private int commentId;
	private int position;
	private HomePageSelectedMenu menu, menuInform,menuSharing,menuMore;
	/**
	 * Both lists are parsed as TopicsDetailsLandlordResponse and replaced wholesale on each
	 * reload. Like and delete results change them in place before the matching adapter is
	 * refreshed.
	 */
	private List<TopicsDetailsLandlordResponse> listLandlord,listComment;
	/**
	 * Title, content and image url saved from the first load for the share menu.
	 */
	private String mTitle,mContent,mImgurl;
	private EditText answerTextView;
	/**
	 * Each field holds the latest request of its kind. The request's onPreExecute calls cancle on
	 * the previous holder and stores itself, and onDestroy cancels whatever is left.
	 */
	private AsyncHttpResponseHandler getTopicDetailsHandler, getGoodTopicsHandler,
			getReplyHandler, getDeleteCommentHandler, getCommentHandler;
	/**
	 * Labels for the more menu. more2 is used when isCollection is 0, which the code treats as
	 * already collected.
	 */
	private String[] more1 = new String[]{"收藏","举报","分享"};
	private String[] more2 = new String[]{"已收藏","举报","分享"};
	/**
	 * True after getTopictest, so the send button posts a reply to commentId instead of a topic
	 * comment.
	 */
	private boolean commentStatus = false;
	/**
	 * 0 means the topic is collected. initMorePopupWindow then shows more2, and item 0 only
	 * toasts. clickCollecQuestion sets this to 0 on success.
	 */
	private int isCollection;
	
	/**
	 * Stops ShareSDK, which onCreate started, then calls cancle on every tracked request and
	 * clears each field.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		if (getTopicDetailsHandler != null) {
			getTopicDetailsHandler.cancle();
			getTopicDetailsHandler = null;
		}
		if (getGoodTopicsHandler != null) {
			getGoodTopicsHandler.cancle();
			getGoodTopicsHandler = null;
		}
		if (getReplyHandler != null) {
			getReplyHandler.cancle();
			getReplyHandler = null;
		}
		if (getDeleteCommentHandler != null) {
			getDeleteCommentHandler.cancle();
			getDeleteCommentHandler = null;
		}
		if (getCommentHandler != null) {
			getCommentHandler.cancle();
			getCommentHandler = null;
		}
	}
	
	
	/**
	 * 针对评论和回复的统一接口
	 */
	public void getTopictest(int commentid, int position, int adapterStatus) {
		// Puts the page into reply mode. It opens the keyboard on the input, clears its hint and
		// records the target comment, so the next press of send calls getReply with commentid
		// instead of getComment.
		KeyboardUtil.showKeyboard(answerTextView);
		answerTextView.setHint("");
		this.adapterState = adapterStatus;
	    this.commentId = commentid;
	    this.position = position;
	    commentStatus = true;
	}
	
	/**
	 * 用户对话题的评论
	 * @param replycontent
	 */
	public void getComment(String replycontent,File img) {
		// Posts a topic comment with an optional image file; img is null when no picture was
		// picked. On resultCode 0 it reloads with state false, clears the input, resets the
		// picture slot and recycles the bitmap. The loading view shown in onStart stays up until
		// that reload's onFinish hides it, while failure paths hide it here.
		APIClient.getComment(MyPerference.getUserId(), tipicsId, replycontent,img,
				new AsyncHttpResponseHandler() {
				    @Override
				    public void onStart() {
					   super.onStart();
	        		   showLoadingView();
	        		}
				
				    @Override
					protected void onPreExecute() {
					   super.onPreExecute();
					   if (getCommentHandler != null) {
					   	getCommentHandler.cancle();
					   }
					   getCommentHandler = this;
					}
		
				    @SuppressLint("NewApi") @Override
					public void onSuccess(int statusCode, String content) {
					   Log.e(TAG, "getComment:" + content);
					   super.onSuccess(statusCode, content);
					   try {
					  	Gson gson = new Gson();
					   BaseResponse response = gson.fromJson(content, BaseResponse.class);
					   if (response.getResultCode() == 0) {
						   showToast("评论成功");
						   getTopicsDetails(tipicsId,false);
						   answerTextView.setText("");
						   ivAdd.setImageDrawable(getDra(R.drawable.picture_grid_view_default));
						   if(bitmap!=null){
							   bitmap.recycle();
							   bitmap = null;
						   }
					   } else {
						   showToast("评论失败");
						   hideLoadingView();
					   }
					   } catch (Exception e) {
						   e.printStackTrace();
						   showToast(R.string.data_format_error);
						   hideLoadingView();
					   }
				   }
		
				@Override
				public void onFailure(Throwable error, String content) {
					   super.onFailure(error, content);
					   showToast(R.string.data_format_error);
					   hideLoadingView();
				}
		
				@Override
				public void onFinish() {
					   super.onFinish();
				}
		
		});
	}
	
	/**
	 * 用户对评论的回复
	 * @param replycontent
	 */
	public void getReply(String replycontent) {
		// Sends replycontent as a reply to commentId. Success clears the input and reloads with
		// state false, leaving the loading view to that reload's onFinish. A non-zero resultCode
		// only hides the loading view.
		APIClient.getReply(MyPerference.getUserId(), commentId, replycontent, new AsyncHttpResponseHandler() {
			@Override
		    public void onStart() {
				   super.onStart();
				   showLoadingView();
		    }
			@Override
			protected void onPreExecute() {
			   super.onPreExecute();
			   if (getReplyHandler != null) {
				   getReplyHandler.cancle();
			   }
			   getReplyHandler = this;
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getReply:" + content);
				super.onSuccess(statusCode, content);
				try {
					Gson gson = new Gson();
					BaseResponse response = gson.fromJson(content, BaseResponse.class);
					if (response.getResultCode() == 0) {
						   answerTextView.setText("");
						   // The next send is a comment on the topic again.
						   commentStatus = false;
						   getTopicsDetails(tipicsId, false);
					} else {
						   hideLoadingView();
					}
				} catch (Exception e) {
				   e.printStackTrace();
				   hideLoadingView();
				   showToast(R.string.data_format_error);
				}
			}
		
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(R.string.data_format_error);
				hideLoadingView();
			}
		
			@Override
			public void onFinish() {
				super.onFinish();
			}
		
		});
	}
	

	/**
	 * 删除评论和回复
	 * @param comnID 评论id
	 * @param replyId 回复ID
	 * @param msg 判断是否是回复
	 * @param adapState 判断是楼主评论还是其他用户评论
	 */
	public void getDelectCommentReply(final int comnID,final int replyId, final int msg, final boolean adapState){
		   // Asks for confirmation before sending the delete. msg 1 means a reply: the reply whose
		   // rID matches is removed from its parent's replys and replyNum drops by one. Any other
		   // msg removes the whole comment whose comid equals comnID. adapState picks listLandlord
		   // when true and listComment when false.
		   new AlertDialog(context).builder().setTitle("提示")
				   .setMsg("确定要删除嘛？")
				   .setPositiveButton("确定", new OnClickListener() {
		   		   @Override
		   		   public void onClick(View v) {
           		   APIClient.getDelectCommentReply(comnID, replyId, msg, new AsyncHttpResponseHandler() {
				       @Override
				       public void onStart() {
				   	   super.onStart();
				   	   showLoadingView();
				       }
				       @Override
				       protected void onPreExecute() {
				       super.onPreExecute();
				       if (getDeleteCommentHandler != null) {
                            getDeleteCommentHandler.cancle();
				       }
				       getDeleteCommentHandler = this;
				       }
				   
				       @Override
				       public void onSuccess(int statusCode, String content) {
				   	   Log.e(TAG, "getDelectCommentReply:" + content);
				   	   super.onSuccess(statusCode, content);
				   	   try {
					   	Gson gson = new Gson();
					   	BaseResponse response = gson.fromJson(content, BaseResponse.class);
					   	// A non-zero resultCode leaves both lists untouched and shows nothing.
					   	// onFinish still hides the loading view.
					   	if (response.getResultCode() == 0) { //删除成功
					   		if (adapState) {//楼主
						   			if (msg == 1) {
						   				// Each search returns at its first match, so removing
						   				// inside the loop never shifts an index still to be
						   				// visited. For example, deleting reply 42 under the second
						   				// author comment removes it there, drops that comment's
						   				// replyNum by one and resets the adapter list.
						   				for (int i = 0; i < listLandlord.size(); i++) {
						   					for (int j = 0; j < listLandlord.get(i).getReplys().size(); j++) {
						   						if (listLandlord.get(i).getReplys().get(j).getrID() == replyId) {
									   				listLandlord.get(i).setReplyNum(listLandlord.get(i).getReplyNum()-1);
									   				listLandlord.get(i).getReplys().remove(j);
									   				mLandlordAdapter.setList(listLandlord);
						   							return;
						   						}
						   					}
      					 				}
						   			} else {
						   				for (int i = 0; i < listLandlord.size(); i++) {
						   					if (listLandlord.get(i).getComid() == comnID) {
						   							listLandlord.remove(i);
		            								mLandlordAdapter.setList(listLandlord);
        						   				    return;	
						   					}
						   				}
						   			}
					   		} else {//用户
					   				if (msg == 1) {
					   					for (int i = 0; i < listComment.size(); i++) {
					   						for (int j = 0; j < listComment.get(i).getReplys().size(); j++) {
					   							if (listComment.get(i).getReplys().get(j).getrID() == replyId) {
							   						listComment.get(i).setReplyNum(listComment.get(i).getReplyNum()-1);
							   						listComment.get(i).getReplys().remove(j);
							   						mCommentAdapter.setList(listComment);
					   								return;
					   							}
					   						}
					   					}
						   			} else {
					   					for (int i = 0; i < listComment.size(); i++) {
					   						if (listComment.get(i).getComid() == comnID) {
				   								listComment.remove(i);
				   								mCommentAdapter.setList(listComment);
					   						    return;	
				   							}
					   					}
					   				}
					   		}
					   	}
				   	   } catch (Exception e) {
					   	e.printStackTrace();
					   	showToast(R.string.data_format_error);
				   	   }
				       }
				   
				       @Override
				       public void onFailure(Throwable error,String content) {
				   	   super.onFailure(error, content);
				   	   showToast(R.string.data_format_error);
				       }
				   
				       @Override
				       public void onFinish() {
				   	   // Hides the loading view for every outcome, because onSuccess and onFailure
				   	   // do not.
				   	   super.onFinish();
				   	   hideLoadingView();
				       }
               		});	
		   			}
		       }).setNegativeButton("取消", new OnClickListener() {
				   // Cancel only dismisses the dialog; no request is sent.
				   @Override
				   public void onClick(View v) {
				   
				   }
			   }).show();
	}
	
	/**
	 * 点赞
	 * @param commentId 评论ID
	 * @param position 位置下标
	 * @param adapterStatus 判断楼主和用户
	 */
	public void getGoodTopics(int commentId, int userId, final int position, final int adapterStatus) {
		// Sends a like for commentId. On resultCode 0 it adds one to praiseNum of the item at
		// position, in listLandlord when adapterStatus is 0 and in listComment otherwise. Any
		// other resultCode is taken as already liked and becomes an unlike through
		// getExitGoodTopics. That call inherits the loading view still on screen and hides it in
		// its own onFinish.
		APIClient.getGoodTopics(commentId,userId, new AsyncHttpResponseHandler() {
			@Override
		    public void onStart() {
				   super.onStart();
				   showLoadingView();
		    }
			
			@Override
			protected void onPreExecute() {
			   super.onPreExecute();
			   if (getGoodTopicsHandler != null) {
				   getGoodTopicsHandler.cancle();
			   }
			   getGoodTopicsHandler = this;
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getGoodTopics:" + content);
				super.onSuccess(statusCode, content);
				try {
					Gson gson = new Gson();
					BaseResponse response = gson.fromJson(content, BaseResponse.class);
					if (response.getResultCode() == 0) {
						   showToast("点赞成功");
						   // For example, adapterStatus 1 and position 2 with praiseNum 5 sets
						   // listComment item 2 to 6 and refreshes mCommentAdapter.
						   if (adapterStatus == 0) {
						   	   listLandlord.get(position).setPraiseNum(listLandlord.get(position).getPraiseNum()+1);
						   	   mLandlordAdapter.notifyDataSetChanged();
						   } else {
						   	   listComment.get(position).setPraiseNum(listComment.get(position).getPraiseNum()+1);
						   	   mCommentAdapter.notifyDataSetChanged();
						   }
						   hideLoadingView();
					} else { //直接取消点赞
						   getExitGoodTopics(commentId, userId, position, adapterStatus);
					}
				} catch (Exception e) {
				   e.printStackTrace();
				   hideLoadingView();
				   showToast(R.string.data_format_error);
				}
			}
		
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideLoadingView();
			}
		
			@Override
			public void onFinish() {
				super.onFinish();
			}
		
		});
	}
	
	/**
	 * 取消点赞
	 * @param commentId
	 * @param position
	 * @param adapterStatus
	 */
	public void getExitGoodTopics(int commentId, int userId, final int position, final int adapterStatus) {
		// Removes a like and subtracts one from praiseNum, using the same position and list choice
		// as getGoodTopics. It shares getGoodTopicsHandler, so when called from getGoodTopics the
		// like request still in that field is the one cancelled and replaced. It shows no loading
		// view itself; onFinish hides the one left by getGoodTopics.
		APIClient.getExitGoodTopics(commentId,userId, new AsyncHttpResponseHandler() {
			@Override
		    public void onStart() {
				   super.onStart();
		    }
			@Override
			protected void onPreExecute() {
			   super.onPreExecute();
			   if (getGoodTopicsHandler != null) {
				   getGoodTopicsHandler.cancle();
			   }
			   getGoodTopicsHandler = this;
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getGoodTopics:" + content);
				super.onSuccess(statusCode, content);
				try {
					Gson gson = new Gson();
					BaseResponse response = gson.fromJson(content, BaseResponse.class);
					if (response.getResultCode() == 0) {
     					   showToast("已取消点赞");
     					   if (adapterStatus == 0) {
						   	   listLandlord.get(position).setPraiseNum(listLandlord.get(position).getPraiseNum()-1);
						   	   mLandlordAdapter.notifyDataSetChanged();
						   } else {
						   	   listComment.get(position).setPraiseNum(listComment.get(position).getPraiseNum()-1);
						   	   mCommentAdapter.notifyDataSetChanged();
						   }
					}	
				} catch (Exception e) {
				   e.printStackTrace();
				   showToast(R.string.data_format_error);
				}
			}
		
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		
			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingView();
			}
		
		});
	}
	
	
	
	/**
	 * 根据话题id获得所有评论
	 * @param topicsId
	 */
	private void getTopicsDetails(int topicsId,final boolean state) {
		// The body is a JSON array whose first object holds the topic fields plus louComment and
		// userComment as JSON strings. state true fills the header, records ids and the collection
		// flag, and builds the menus. state false refreshes only the access and reply counts and
		// both lists.
		APIClient.getTopicsDetails(topicsId,MyPerference.getUserId(), new AsyncHttpResponseHandler() {
		   @Override
		   public void onStart() {
		   	super.onStart();
		   }
		
		   @Override
		   protected void onPreExecute() {
		   	super.onPreExecute();
		   	if (getTopicDetailsHandler != null) {
				   getTopicDetailsHandler.cancle();
			   }
		   	getTopicDetailsHandler = this;
		   }
		
		   @Override
		   public void onSuccess(int statusCode, final String content) {
		   	Log.e(TAG, "getTopicsDetails:" + content);
		   	super.onSuccess(statusCode, content);
		   	// Parsing and all view updates run inside a Runnable posted through
		   	// App.getInstance().runOnUiThread.
		   	App.getInstance().runOnUiThread(new Runnable() {
			
			   @Override
			   public void run() {
			   	try {
					   	JSONObject jb = new JSONArray(content).getJSONObject(0);
					   	if (state) {
						   	topicsTitle.setText(jb.getString("topicsTitle"));
						   	circleName.setText("来自：" +jb.getString("circleName"));
						   	nickName.setText(jb.getString("nickName"));
						   	mTitle = jb.getString("topicsTitle");
						   	mContent = jb.getString("topicsContest");
						
						   	topicsContent.setText(mContent);
						   	topicsTime.setText(TimeUtil.getFormatEssenceTime(jb.getLong("topicsTime")));
						    headId = jb.getInt("uID");
						    tipicsId = jb.getInt("tid");
						    isCollection = jb.getInt("isCollection");
						    
						    // isEssence 0 shows the essence label; any other value hides it.
						    if (jb.getInt("isEssence") == 0)
						   	   essence.setVisibility(View.VISIBLE);
						    else
						   	   essence.setVisibility(View.GONE);
						    
						    // The menus are built here because the more menu's labels depend on
						    // isCollection from this response.
						    initInformPopupWindow();
						    initSharePopupWindow();
						    initMorePopupWindow();
						    
						    String headUrl = jb.getString("headimg");
						    if (headUrl.contains("http://")) {
						   	   ImageLoader.getInstance().displayImage(headUrl, headPortrait);
						    } else {
						   	   HttpClientConfig.finalBitmap(headUrl, headPortrait);
						    }						
						    // The image view is given the server's imageWidth and imageHeight
						    // before its bitmap is set.
						    ViewUtils.setLLImageView(imgUrl, jb.getInt("imageWidth"), jb.getInt("imageHeight"));
						    
						    mImgurl = jb.getString("imgUrl");
						    // The pic label is visible when StringUtils.nullStrToEmpty returns
						    // false for the image url, and hidden otherwise.
						    if (!StringUtils.nullStrToEmpty(mImgurl))
						   	   pic.setVisibility(View.VISIBLE);
						    else
						   	   pic.setVisibility(View.GONE);
						    HttpClientConfig.finalBitmap(mImgurl, imgUrl);
					   }
					   accessNumber.setText("访问数：" + jb.getInt("accessNumber"));
					   replyQuantity.setText("回复量：" + jb.getInt("replyQuantity"));
					   Gson gson = new Gson();
					   listLandlord = gson.fromJson(jb.getString("louComment"), new TypeToken<List<TopicsDetailsLandlordResponse>>(){}.getType());
					   mLandlordAdapter.setList(listLandlord);
					   
					   // userComment is parsed in its own try, so a missing or unparsable value
					   // shows the sofa prompt instead of aborting the rest. An empty list shows
					   // the same prompt.
					   try {
						   listComment = gson.fromJson(jb.getString("userComment"), new TypeToken<List<TopicsDetailsLandlordResponse>>(){}.getType());
						   if (listComment.size()!=0) {
							   mCommentAdapter.setList(listComment);
							   prompting.setText("");
						   } else
							   prompting.setText("快来抢沙发，得积分哦~");
					   } catch (Exception e) {
						   prompting.setText("快来抢沙发，得积分哦~");
						   Log.e(TAG,"getTopicsDetails: 没有用户评论");
					   }
					   
					   // Only the first load scrolls the page, to y = 20.
					   if (state)
					       mScrollView.smoothScrollTo(0, 20);
			   	} catch (Exception e) {
					   // Any other parse error is only printed, and the views keep what they
					   // showed before.
					   e.printStackTrace();
				}
			   }
			});
		   }
		
		
		   @Override
		   public void onFailure(Throwable error, String content) {
		   	super.onFailure(error, content);
		   	showToast(R.string.data_format_error);
		   }
		
		   @Override
		   public void onFinish() {
		   	super.onFinish();
		   	// Only reloads with state false hide the loading view, because their callers showed it
		   	// and left it up. The first load never shows it.
		   	if (!state)
		   		hideLoadingView();
		   }
		});
	}
	
	@Override
	public int layoutResID() {
		return R.layout.activity_topics_details;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Binds the views and listeners, then starts the first load with the intent's topicsId,
		// which defaults to 0, and state true.
		super.onCreate(savedInstanceState);
		initNavigationBar("话题详情");
		ShareSDK.initSDK(this);
		getRightImg().setImageResource(R.drawable.more_operation);
		topicsTitle = (TextView) findViewById(R.id.activity_topics_details_title);
		circleName = (TextView) findViewById(R.id.activity_topics_details_circle_name);
		accessNumber = (TextView) findViewById(R.id.activity_topics_details_access_number);
		replyQuantity = (TextView) findViewById(R.id.activity_topics_details_reply_quantity);
		nickName = (TextView) findViewById(R.id.activity_topics_details_nick_name);
		topicsTime = (TextView) findViewById(R.id.activity_topics_details_topics_time);
		topicsContent = (TextView) findViewById(R.id.activity_topics_details_topics_content);
		prompting = (TextView) findViewById(R.id.activity_topics_prompting);
		headPortrait = (ImageView) findViewById(R.id.activity_topics_details_head_portrait);
		imgUrl = (ImageView) findViewById(R.id.activity_topics_details_img_url);
		mListView = (MyListView2)findViewById(R.id.activity_topics_details_lv);
		mCommentListView = (MyListView2)findViewById(R.id.activity_topics_visitor_lv);
		mScrollView = (ScrollView)findViewById(R.id.activity_topics_details_scrollview);
		essence = (TextView) findViewById(R.id.topic_is_essence);
		pic = (TextView) findViewById(R.id.topic_is_src);
		ivAdd = (ImageView) findViewById(R.id.activity_topics_imageview);
		ivAdd.setOnClickListener(this);
		findViewById(R.id.selectUpImage).setOnClickListener(this);
		findViewById(R.id.answerQuestion).setOnClickListener(this);
		answerTextView = (EditText)findViewById(R.id.answerText);
		// TYPE_NULL keeps the keyboard closed on tap. The click handler switches to text input
		// only after the registration check passes.
		answerTextView.setInputType(InputType.TYPE_NULL);
	
		initPopupWindow();
		mLandlordAdapter = new TopicsDetailsLandlordAdapter(this);
		mListView.setAdapter(mLandlordAdapter);
		mCommentAdapter = new TopicsDetailsCommentAdapter(this);
		mCommentListView.setAdapter(mCommentAdapter);
		Intent intent = getIntent();
		getTopicsDetails(intent.getIntExtra("topicsId", 0),true);
		getRightImg().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			   // menuMore exists only after the first load succeeds, so this button does nothing
			   // before then.
			   if (menuMore != null) {
				   getRelSliding();
				   menuMore.show(getRightImg());
			   }
			}
		});
		
		answerTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			   if (IsRegister.getInstance().showDialog(context)) {
				   // Plain text input is set only for users who pass IsRegister.
				   answerTextView.setInputType(InputType.TYPE_CLASS_TEXT);
				   KeyboardUtil.showKeyboard(answerTextView);
			   }
			}
		});
		
		headPortrait.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			   if (IsRegister.getInstance().showDialog(context)) {
			   	if (headId != 0) {
					   Intent intent = new Intent(TopicsDetailsActivity.this,PublishTopicsActivity.class);
					   intent.putExtra("headId", headId);
					   startActivity(intent);
			   	   }
			   }
			}
		});
	}
	
	private void initPopupWindow() {
		// Builds the picture-source menu opened from the picture slot. The chosen position goes to
		// the inherited onViewClickMenu.
		String[] strAry = getResources().getStringArray(R.array.picture_and_take_photo_array);
		menu = new HomePageSelectedMenu(this,getRelBackground());
		menu.setStrArray(strAry);
		menu.setListener(new HomePageSelectedMenu.onItemClickListener() {
		
			@Override
			public void onItemClick(int position) {
				onViewClickMenu(position);
			}
		});
	}
    
	
	private void initMorePopupWindow() {
		
		// Builds the three-entry more menu: collect, report and share. It runs during the first
		// load, after isCollection has been set.
		menuMore = new HomePageSelectedMenu(this,getRelBackground());
		
		if (isCollection == 0) {
			menuMore.setStrArray(more2);
		}
		else {
			menuMore.setStrArray(more1);
		}
		
		menuMore.setListener(new HomePageSelectedMenu.onItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch(position){
                case 0: //收藏
            	   if (isCollection == 0) {
            		   showToast("您已收藏该话题");
            	   } else {
                       clickCollecQuestion(tipicsId);
            	   }
                   break;
                case 1://举报
                	// Report and share open secondary menus anchored on the more menu's second and
                	// third buttons. Share passes the title, content, image url and tipicsId saved
                	// from the first load.
                	getRelSliding();
             	    menuInform.show(menuMore.get2Burron());
                   break;
                case 2://分享
                	getRelSliding();
                	menuSharing.showShare(menuMore.get3Burron(), mTitle, mContent, mImgurl, tipicsId);
                	break;
            }
			}
		});	
	}
	
	private void initInformPopupWindow(){
		// Builds the report menu. Positions 0 to 3 map to four fixed reason texts, which
		// userReport sends with tipicsId.
		String[] strAry = getResources().getStringArray(R.array.picture_and_take_infrom_array);
    	Log.e(TAG, "aaaaaaaaaaaaaaaaaaaaaaaa" + strAry[0]);
		menuInform = new HomePageSelectedMenu(this,getRelBackground());
		menuInform.setStrArray(strAry);
		menuInform.setListener(new HomePageSelectedMenu.onItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch(position){
                case 0:
                	userReport(tipicsId, "广告信息");
                	break;
                case 1:
                	userReport(tipicsId, "色情话题");
                	break;
                case 2:
                	userReport(tipicsId, "人身攻击");
                	break;
                case 3:
                	userReport(tipicsId, "无关内容");
                	break;
            }
			}
		});
	}
	
	private void initSharePopupWindow(){
		// The share menu gets no item list or listener. It is used only through showShare from the
		// more menu.
		menuSharing = new HomePageSelectedMenu(this,getRelBackground());
	}

	/**
	 * 收藏话题
	 * 
	 * @param tId
	 *            话题ID
	 */
	public void clickCollecQuestion(int tId) {

		// Collects topic tId. When isSuccess is true it sets isCollection to 0 and switches the
		// more menu to more2, so a later tap on item 0 only toasts. Parse errors are ignored, and
		// onFinish hides the loading view in every case.
		APIClient.clickCollecTopic(tId, new AsyncHttpResponseHandler() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadingView();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					BaseResponse response = new Gson().fromJson(content,BaseResponse.class);
					if (response.isSuccess()) {
						showToast("收藏成功");
						isCollection = 0;
						menuMore.setStrArray(more2);
					} else {
						showToast("收藏失败,"+response.getResultMessage());
					}
				} catch (Exception e) {

				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast("收藏失败，请检查网络是否连接..");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingView();
			}
		});
	}
    
	/**
	 * 举报
	 * 
	 * @param reportId 举报对象ID
	 * @param illegalType 举报内容
	 */
	private void userReport(int reportId, String illegalType) {

		// Reports reportId with the fixed type string t, the reason text and the current user id.
		// Any response that parses shows the success toast; isSuccess is called but its value is
		// not used, and a failure shows nothing.
		APIClient.userReport(reportId, "t", illegalType,MyPerference.getUserId(),
				new AsyncHttpResponseHandler() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						showLoadingView();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							Gson gson = new Gson();
							BaseResponse response = gson.fromJson(content,BaseResponse.class);
							response.isSuccess();
							showToast(R.string.inform_succeed);
						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoadingView();
					}
				});
	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   // Cancelled results are ignored entirely.
	   if(resultCode!=RESULT_CANCELED){
		   // For GET_FROM_ZOOM the picture arrives as the parcelable data extra. The old bitmap is
		   // recycled first, so only one picked image is held and shown in the picture slot.
		   if(requestCode==GET_FROM_ZOOM){
			  if(data!=null){
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = extras.getParcelable("data");
					ivAdd.setImageBitmap(bitmap);
				}
			  }
		   }else{
			  // Request codes other than GET_FROM_ZOOM go to the base class's two-argument handler.
			  super.onActivityResult(requestCode, data);
		   }
	   }
	}

	@Override
	public void onClick(View v) {
		// Handles the three views registered in onCreate: revealing the picture slot, sending the
		// text, and opening the picture menu.
		switch (v.getId()) {
		case R.id.selectUpImage://添加照片
		   if(IsRegister.getInstance().showDialog(context)){
			   ivAdd.setVisibility(View.VISIBLE);
		   }
		   break;
		case R.id.answerQuestion://回复，评论
		   // The keyboard is hidden before the registration check, so it closes even when the
		   // check fails.
		   KeyboardUtil.hideKeyboard(this, answerTextView);
		   if (IsRegister.getInstance().showDialog(context)) {
				String answerText = answerTextView.getText().toString().trim();
				if (TextUtils.isEmpty(answerText)) {
					showToast("内容不能为空");
					
					// Empty or whitespace-only text stops here with a toast, in both reply and
					// comment mode.
					break;

				} else {
					 //如果true表示回复，如果false表示评论
			   	     if (commentStatus) {
			   	    	 getReply(answerText);
			   	     } else {
			   	    	 Log.e(TAG,"file:" + bitmap + "------" +getBitmap(bitmap));
			   	    	 // With no picked bitmap the comment is sent without a file. Otherwise
			   	    	 // getBitmap turns the bitmap into the File that getComment passes to
			   	    	 // APIClient.
			   	    	 if (bitmap == null) {
			   	    		getComment(answerText,null);
			   	    	  } else {
			   	    	    getComment(answerText,getBitmap(bitmap));
			   	    	 }
			   	   }
				}
			}
			break;
		// Tapping the picture slot opens the picture-source menu anchored on it.
		case R.id.activity_topics_imageview:
			getRelSliding();
			menu.show(ivAdd);
			break;
		}
	}

	/**
	 * Left empty, because all view setup happens in onCreate.
	 */
	@Override
	public void initView() {
	}
	


}

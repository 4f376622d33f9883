/*
 * Shows one question with its answers and lets the user answer, ask, collect, share, report and
 * adopt an answer. onCreate reads the question id from the intent, wires the click handlers and
 * starts getQuestionDetails. The parsed response is kept in qDetailsResponse, which the list
 * adapter, onClick and the network callbacks all read and patch in place. A bottom panel of extra
 * actions slides in, can swap to a share or a report sub-panel, and slides out; isHide records
 * whether a panel is open, so the back key and hideMoreOperation act only on an open one. Share
 * results come back through MyPlatformActionListener as Message codes that handleMessage turns
 * into toasts.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.http.net.QuestionDetailsResponse;
import com.galveto.carbuddy.http.net.QuestionDetailsResponse.Answer;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.util.ShareUtil;
import com.galveto.carbuddy.util.TimeUtil;
import com.galveto.carbuddy.view.IsRegister;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: QuestionDetailsActivity
 * @Description: 问答详情页
 */
public class QuestionDetailsActivity extends BaseActivity implements OnClickListener, Callback {
    /**
     * Set to -1 when the intent has no "qId" extra. In that case onCreate stops after a toast, so
     * no views are looked up. Also appended to every share URL.
     */
    private int qId;// 问题id
    /**
     * Null until the first successful load, and most actions do nothing while it is null. As this
     * class reads its flags, isCollection 0 means collected, isSolve 1 means unsolved, and an
     * answer's isAdopt 0 means adopted.
     */
    private QuestionDetailsResponse qDetailsResponse;
    private ListView answerContainer;// 回答容器
    private AnswerContainerAdapter adapter;
    /**
     * Backdrop holding the panels. It is shown while any panel is open, and tapping it closes the
     * open panel.
     */
    private ViewGroup moreOperation; // 更多操作
    /**
     * First-level action panel that showMoreOperationView slides in and
     * showShareOrAccusationLayout swaps out for a sub-panel.
     */
    private ViewGroup linearLayout;
    private TextView collection;// 收藏
    private ViewGroup shareLayout;// 分享
    private ViewGroup accusationLyout;// 举报
    /**
     * True while no panel is open. Opening a panel sets it to false; hideMoreOperation sets it
     * back to true before the slide-out starts.
     */
    private boolean isHide = true;
    /**
     * Marks the AnswerQuestionActivity launch, so onActivityResult can tell when to reload.
     */
    private final int REQUESTCODE = 100;
    /**
     * Fallback head image passed to the answer screen when the loaded question has none.
     */
    private String headImgUrl;

    private OnClickListener adoptListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the answer id that getView stores on the adopt button.
            int answerId = (Integer) v.getTag();
            adoptAnswer(answerId);
        }
    };
    private OnClickListener headImgClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the answerer's user id, set in getView; it is forwarded as "headId".
            int uId = (Integer) v.getTag();
            Intent intent = new Intent(QuestionDetailsActivity.this, PublishTopicsActivity.class);
            intent.putExtra("headId", uId);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);
        Intent intent = this.getIntent();
        qId = intent.getIntExtra("qId", -1);
        // With no id, the views and listeners are never set up. onKeyDown checks moreOperation for
        // null because of this branch.
        if (qId == -1) {
            showToast("系统错误");
        } else {
            headImgUrl = intent.getStringExtra("headImg");
            answerContainer = (ListView) findViewById(R.id.answerContainer);
            adapter = new AnswerContainerAdapter();
            answerContainer.setAdapter(adapter);
            findViewById(R.id.answerQuestion).setOnClickListener(this);// 回答按钮
            findViewById(R.id.askQuestion).setOnClickListener(this);// 提问按钮
            findViewById(R.id.nav_go_home).setVisibility(View.GONE);
            findViewById(R.id.more_operation).setOnClickListener(this);// 更多操作
            // Must run before getQuestionDetails, because the success callback writes to the
            // collection label that this sets.
            initOtherView();
            getQuestionDetails();
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_question_details;
    }

    /**
     * 获取问答详情
     */
    private void getQuestionDetails() {
        // Sends the question id and the current user id. The reply is a JSON array, and only its
        // first element is used.
        APIClient.getQaDetails(qId, MyPerference.getUserId(), new AsyncHttpResponseHandler() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    List<QuestionDetailsResponse> list = new Gson().fromJson(content, new TypeToken<List<QuestionDetailsResponse>>() {
                    }.getType());
                    // If the array is empty, get(0) throws after this reset, so qDetailsResponse
                    // stays null and the adapter shows no rows. A body that parses to null also
                    // ends in the catch.
                    qDetailsResponse = null;
                    qDetailsResponse = list.get(0);
                    initNavigationBar(qDetailsResponse.getNickName() + "的提问");
                    // An isCollection of 0 is shown as already collected; any other value is shown
                    // as not collected.
                    if (qDetailsResponse != null && qDetailsResponse.getIsCollection() == 0) {
                        collection.setText("已收藏");
                    } else {
                        collection.setText("收藏");
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("系统错误");
                    // Still notifies, so the list redraws against whatever response is now held,
                    // possibly null.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Shows the failure body as the toast text.
                showToast(content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success and after failure alike, so the loading view is
                // always hidden.
                hideLoadingView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles every view wired in onCreate and initOtherView. Branches that need the question
        // ignore taps until it has loaded.
        switch (v.getId()) {
            case R.id.answerQuestion: // 回答按钮
                // Opens the answer screen only when IsRegister's showDialog returns true and the
                // question has loaded. The result comes back to onActivityResult.
                if (IsRegister.getInstance().showDialog(this) && qDetailsResponse != null) {
                    Intent intent = new Intent(this, AnswerQuestionActivity.class);
                    intent.putExtra("qId", qDetailsResponse.getqId());
                    intent.putExtra("nickName", qDetailsResponse.getNickName());
                    // Prefers the head image from the server and falls back to the one passed in
                    // by the caller.
                    if (TextUtils.isEmpty(qDetailsResponse.getHeadImg())) {
                        intent.putExtra("headImg", headImgUrl);
                    } else {
                        intent.putExtra("headImg", qDetailsResponse.getHeadImg());
                    }
                    intent.putExtra("questionTitle", qDetailsResponse.getUestionsTitle());
                    startActivityForResult(intent, REQUESTCODE);
                }
                break;
            case R.id.share:// 分享
                if (qDetailsResponse != null) {
                    showShareOrAccusationLayout(shareLayout);
                }
                break;
            case R.id.cancle: // 取消
            // Tapping the backdrop or either cancel button closes whichever panel is open.
            case R.id.moreOperation:
            case R.id.cancleAccusation:
                hideMoreOperation();
                break;
            case R.id.more_operation:// 更多操作
                showMoreOperationView();
                break;
            case R.id.askQuestion:// 提问
                if (IsRegister.getInstance().showDialog(this)) {
                    Intent intent = new Intent(this, AskQuestionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.collection:// 收藏
                if (qDetailsResponse != null) {
                    // A value of 1 means not yet collected, so the collect request is sent and the
                    // panel closes. A value of 0 shows the already-collected toast.
                    if (qDetailsResponse.getIsCollection() == 1) {
                        clickCollecQuestion(MyPerference.getUserId(), qDetailsResponse.getqId());
                        hideMoreOperation();
                    } else {
                        showToast("你已收藏过");
                    }
                }
                break;
            case R.id.accusation: // 举报
                if (qDetailsResponse != null) {
                    showShareOrAccusationLayout(accusationLyout);
                }
                break;
            case R.id.wechatMoments:// 微信朋友圈
                if (qDetailsResponse != null) {
                    // Each share target builds the same link by appending qId to a fixed address.
                    // This target and WechatFavorite use the question title both as title and as
                    // text.
                    String url = "http://203.0.113.10:8080/xczs/shareQuestion?uId=0&qId=" + qId;
                    // The share thumbnail is decoded from a drawable on every tap.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.first_page);
                    ShareUtil.shareToWeiChat(url, qDetailsResponse.getUestionsTitle(), qDetailsResponse.getUestionsTitle(),
                            qDetailsResponse.getImgUrl(), bitmap, WechatMoments.NAME, new MyPlatformActionListener());
                }
                break;
            case R.id.textView1:
            case R.id.textView2:
            case R.id.textView3:
            case R.id.textView4:
                // The four report reasons send the tapped view's label text as illegalType, with
                // report type "q" for a question.
                if (qDetailsResponse != null && v instanceof TextView) {
                    String illegalType = ((TextView) v).getText().toString();
                    userReport(qDetailsResponse.getqId(), "q", illegalType, MyPerference.getUserId());
                    hideMoreOperation();
                }
                break;
            case R.id.sinaWeiBo: // 微博
                if (qDetailsResponse != null) {
                    String titleUrl = "http://203.0.113.10:8080/xczs/shareQuestion?uId=0&qId=" + qId;
                    // The post text is the title immediately followed by the link, with no
                    // separator.
                    ShareUtil.shareToSina(qDetailsResponse.getUestionsTitle() + titleUrl, qDetailsResponse.getImgUrl(),
                            new MyPlatformActionListener());
                }
                break;
            case R.id.qq:// QQ
                if (qDetailsResponse != null) {
                    String titleUrl = "http://203.0.113.10:8080/xczs/shareQuestion?uId=0&qId=" + qId;
                    // Both QQ targets pass a fixed site name as the title and the question title
                    // as the text.
                    ShareUtil.shareToQQ(titleUrl, "易驾", qDetailsResponse.getUestionsTitle(), qDetailsResponse.getImgUrl(),
                            new MyPlatformActionListener());
                }
                break;
            case R.id.qqZone:// QQ空间
                if (qDetailsResponse != null) {
                    String titleUrl = "http://203.0.113.10:8080/xczs/shareQuestion?uId=0&qId=" + qId;
                    ShareUtil.shareToQQZone(titleUrl, "易驾", qDetailsResponse.getUestionsTitle(), qDetailsResponse.getImgUrl(),
                            new MyPlatformActionListener());
                }
                break;
            case R.id.wechat:// 微信好友
                if (qDetailsResponse != null) {
                    String url = "http://203.0.113.10:8080/xczs/shareQuestion?uId=0&qId=" + qId;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.first_page);
                    // Unlike the moments and favorite targets, this one uses the app name as the
                    // title.
                    ShareUtil.shareToWeiChat(url, getString(R.string.app_name), qDetailsResponse.getUestionsTitle(),
                            qDetailsResponse.getImgUrl(), bitmap, Wechat.NAME, new MyPlatformActionListener());
                }
                break;
            case R.id.wechatFavorite:
                if (qDetailsResponse != null) {
                    String url = "http://203.0.113.10:8080/xczs/shareQuestion?uId=0&qId=" + qId;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.first_page);
                    ShareUtil.shareToWeiChat(url, qDetailsResponse.getUestionsTitle(), qDetailsResponse.getUestionsTitle(),
                            qDetailsResponse.getImgUrl(), bitmap, WechatFavorite.NAME, new MyPlatformActionListener());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whenever the request code matches, whatever the result code, so a newly posted
        // answer appears after returning.
        if (requestCode == REQUESTCODE) {
            getQuestionDetails();
        }
    }

    private void initOtherView() {
        // Looks up the three panels and sends the clicks of every panel button to onClick.
        moreOperation = (ViewGroup) findViewById(R.id.moreOperation);
        moreOperation.setOnClickListener(this);
        linearLayout = (ViewGroup) findViewById(R.id.lineaLyout);
        collection = (TextView) findViewById(R.id.collection);
        collection.setOnClickListener(this);
        findViewById(R.id.accusation).setOnClickListener(this);// 举报
        findViewById(R.id.share).setOnClickListener(this);// 分享
        findViewById(R.id.cancle).setOnClickListener(this);// 取消
        // 分享
        shareLayout = (ViewGroup) findViewById(R.id.share_lyout);
        findViewById(R.id.sinaWeiBo).setOnClickListener(this);// 微博
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.qqZone).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.wechatMoments).setOnClickListener(this);
        findViewById(R.id.wechatFavorite).setOnClickListener(this);
        // 举报
        accusationLyout = (ViewGroup) findViewById(R.id.accusationLyout);
        findViewById(R.id.textView1).setOnClickListener(this);
        findViewById(R.id.textView2).setOnClickListener(this);
        findViewById(R.id.textView3).setOnClickListener(this);
        findViewById(R.id.textView4).setOnClickListener(this);
        findViewById(R.id.cancleAccusation).setOnClickListener(this);
    }

    /**
     * 显示更多操作view
     */
    public void showMoreOperationView() {
        // Slides the first panel up from one parent height below to its place over 300 ms. Its
        // children are re-enabled because hideMoreOperationView disabled them.
        moreOperation.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        isHide = false;
        setChildEnabled(linearLayout, true);
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        linearLayout.startAnimation(animation);
    }

    /**
     * 显示分享和举报布局
     *
     * @param showView
     */
    public void showShareOrAccusationLayout(final ViewGroup showView) {
        // Runs two 200 ms slides at once: the first panel drops one parent height down while
        // showView rises from the same distance. The backdrop stays visible throughout.
        moreOperation.setVisibility(View.VISIBLE);
        isHide = false;
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 1);
        TranslateAnimation animation1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        animation1.setDuration(200);
        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Switching enabled state at the start stops the outgoing panel from taking taps
                // mid-slide and makes the incoming buttons usable.
                setChildEnabled(linearLayout, false);
                setChildEnabled(showView, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only at the end is the first panel set to GONE. This lets hideMoreOperation's
                // visibility checks find the sub-panel afterwards.
                linearLayout.setVisibility(View.GONE);
                showView.setVisibility(View.VISIBLE);
            }
        });
        linearLayout.startAnimation(animation);
        showView.startAnimation(animation1);
    }

    /**
     * 隐藏当前view
     *
     * @param hideView
     */
    public void hideMoreOperationView(final ViewGroup hideView) {
        // Slides the given panel down one parent height over 300 ms. Its children are disabled at
        // the start, and the backdrop and panel are hidden at the end. Re-enabling happens the
        // next time a show method runs.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 1);
        animation.setDuration(300);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setChildEnabled(hideView, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moreOperation.setVisibility(View.GONE);
                hideView.setVisibility(View.GONE);
            }
        });
        hideView.startAnimation(animation);
    }

    /**
     * Touches only direct children, not deeper descendants.
     */
    private void setChildEnabled(ViewGroup viewGroup, boolean enabled) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    public void hideMoreOperation() {
        // Does nothing when already closed. Because isHide is set before the animation, repeated
        // calls during the slide-out are ignored.
        if (!isHide) {
            isHide = true;
            // Checks the panels in a fixed order and slides out only the first visible one. Since
            // a swap leaves the first panel GONE, at most one is normally visible.
            if (linearLayout.getVisibility() == View.VISIBLE) {
                hideMoreOperationView(linearLayout);
            } else if (shareLayout.getVisibility() == View.VISIBLE) {
                hideMoreOperationView(shareLayout);
            } else if (accusationLyout.getVisibility() == View.VISIBLE) {
                hideMoreOperationView(accusationLyout);
            }
        }
    }

    /**
     * 收藏问题
     *
     * @param uId
     * @param qId
     */
    public void clickCollecQuestion(int uId, int qId) {
        // Sends the user and question ids. On success only the local copy and the label are
        // updated, with no reload; parse errors are silently ignored.
        APIClient.clickCollecQuestion(uId, qId, new AsyncHttpResponseHandler() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    BaseResponse response = new Gson().fromJson(content, BaseResponse.class);
                    if (response.isSuccess()) {
                        showToast("收藏成功");
                        // Uses 0, the collected value that the load callback and onClick read.
                        qDetailsResponse.setIsCollection(0);
                        collection.setText("已收藏");
                    } else {
                        showToast("收藏失败," + response.getResultMessage());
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
     * 用户举报
     *
     * @param reportId
     * @param reportType
     * @param illegalType
     * @param reportUserId
     */
    private void userReport(int reportId, String reportType, String illegalType, int reportUserId) {
        // On success the server's message is shown and the panel is asked to close. A network
        // failure shows nothing.
        APIClient.userReport(reportId, reportType, illegalType, reportUserId, new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.i("", content);
                try {
                    BaseResponse response = new Gson().fromJson(content, BaseResponse.class);
                    if (response.isSuccess()) {
                        // onClick already closed the panel right after sending the report, so this
                        // call usually returns at the isHide check.
                        hideMoreOperation();
                    }
                    showToast(response.getResultMessage());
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

    /**
     * 问答 采纳回答
     *
     * @param answerId
     */
    private void adoptAnswer(final int answerId) {
        // On success the local data is patched instead of reloaded. For example, adopting answer 7
        // sets isAdopt 0 on the answer whose id is 7 and isSolve 0 on the question.
        APIClient.adoptAnswer(answerId, new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    BaseResponse response = new Gson().fromJson(content, BaseResponse.class);
                    if (response.isSuccess()) {
                        List<Answer> answers = qDetailsResponse.getAnswers();
                        // Stops at the first answer with a matching id; if none matches, only the
                        // question flag changes.
                        for (Answer answer : answers) {
                            if (answer.getaId() == answerId) {
                                answer.setIsAdopt(0);
                                break;
                            }
                        }
                        qDetailsResponse.setIsSolve(0);
                        // Since isSolve is no longer 1, getView hides every adopt button and shows
                        // the best-answer label on the adopted row.
                        adapter.notifyDataSetInvalidated();
                        return;
                    }
                    // Reached only when the server reports failure. A network failure shows
                    // nothing.
                    showToast(response.getResultMessage());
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

    /**
     * Caches the answer row's child views and is stored as the row view's tag for reuse.
     */
    static class ViewHolder {
        public ImageView answerHeadImg;
        public TextView answerNickName;
        public TextView answerTime;
        public TextView bestAnswer;// 最佳答案
        public TextView answerText;
        public View adoptAnswer;//采纳此回答
    }

    /**
     * Row 0 shows the question and rows 1 onward show answers, so answer i is at row i+1. getItem
     * returns null and getItemId returns 0 for every row.
     */
    class AnswerContainerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // No response gives 0 rows. With 3 answers there are 4 rows, and with 0 answers just
            // the question row.
            return qDetailsResponse != null ? (qDetailsResponse.getAnswers().size() > 0) ?
                    qDetailsResponse.getAnswers().size() + 1 : 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The question row is inflated anew on every call and never reuses convertView.
            if (position == 0)// 问题的详细信息
            {
                convertView = View.inflate(QuestionDetailsActivity.this, R.layout.question_details_question_view, null);
                TextView questionsTitle = (TextView) convertView.findViewById(R.id.questionsTitle);
                TextView questionsTime = (TextView) convertView.findViewById(R.id.questionsTime);
                TextView answerNumber = (TextView) convertView.findViewById(R.id.answerNumber);
                ImageView questionImg = (ImageView) convertView.findViewById(R.id.questionImg);
                questionsTitle.setText(qDetailsResponse.getUestionsTitle());
                questionsTime.setText(TimeUtil.getFormatQuestionTime(qDetailsResponse.getQuestionsTime()));
                answerNumber.setText(qDetailsResponse.getAnswerNumber() + "人回答");
                if (!TextUtils.isEmpty(qDetailsResponse.getImgUrl())) {
                    try {
                        // If the image load throws, the image view is hidden instead.
                        HttpClientConfig.finalBitmap(qDetailsResponse.getImgUrl(), questionImg);
                    } catch (Exception e) {
                        questionImg.setVisibility(View.GONE);
                    }
                } else {
                    questionImg.setVisibility(View.GONE);
                }
            } else {
                // Position 1 maps to answer index 0.
                Answer answer = qDetailsResponse.getAnswers().get(position - 1);
                ViewHolder holder = null;
                // A recycled view is reused only when it is a RelativeLayout. Any other view, or
                // null, gets a fresh answer layout and holder.
                if (convertView != null && convertView instanceof RelativeLayout) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = View.inflate(QuestionDetailsActivity.this, R.layout.question_details_answer_view, null);
                    holder = new ViewHolder();
                    holder.answerHeadImg = (ImageView) convertView.findViewById(R.id.answerHeadImg);
                    holder.answerNickName = (TextView) convertView.findViewById(R.id.answerNickName);
                    holder.answerTime = (TextView) convertView.findViewById(R.id.answerTime);
                    holder.bestAnswer = (TextView) convertView.findViewById(R.id.bestAnswer);
                    holder.answerText = (TextView) convertView.findViewById(R.id.answerText);
                    holder.adoptAnswer = convertView.findViewById(R.id.adoptAnswer);
                    convertView.setTag(holder);
                }
                holder.answerTime.setText(TimeUtil.getFormatQuestionTime(answer.getAnswerTime()));
                // Resets to the default head before loading, so a recycled row never keeps the
                // previous answerer's picture.
                holder.answerHeadImg.setImageResource(R.drawable.head_icon);
                holder.answerHeadImg.setOnClickListener(headImgClickListener);
                holder.answerHeadImg.setTag(answer.getuId());
                if (!TextUtils.isEmpty(answer.getHeadImg())) {
                    // Addresses starting with http, in any case, go through ImageLoader; any
                    // others go through HttpClientConfig.finalBitmap.
                    if (answer.getHeadImg().toLowerCase().startsWith("http")) {
                        ImageLoader.getInstance().displayImage(answer.getHeadImg(), holder.answerHeadImg);
                    } else {
                        HttpClientConfig.finalBitmap(answer.getHeadImg(), holder.answerHeadImg);
                    }
                }
                // The adopt button carries the answer id as its tag for adoptListener. Otherwise
                // the best-answer label shows only when isAdopt is 0.
                if (qDetailsResponse.getIsSolve() == 1 && qDetailsResponse.getuId() == MyPerference.getUserId()) {// 未解决且为本人提问时可采纳回答
                    holder.bestAnswer.setVisibility(View.GONE);
                    holder.adoptAnswer.setVisibility(View.VISIBLE);
                    holder.adoptAnswer.setTag(answer.getaId());
                    holder.adoptAnswer.setOnClickListener(adoptListener);
                } else {
                    holder.adoptAnswer.setVisibility(View.GONE);
                    // 是否为最佳答案
                    if (answer.getIsAdopt() == 0) {
                        holder.bestAnswer.setVisibility(View.VISIBLE);
                    } else {
                        holder.bestAnswer.setVisibility(View.GONE);
                    }
                }
                holder.answerNickName.setText(answer.getNickName());
                holder.answerText.setText(answer.getAnswerContent());
            }
            return convertView;
        }

    }

    // 第三方分享回调
    class MyPlatformActionListener implements PlatformActionListener {
        /**
         * A single Message per listener, filled with code 1 for error, 2 for complete and 3 for
         * cancel. onClick creates a new listener for each share.
         */
        Message message = new Message();

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
            message.what = 1;
            handler.sendMessage(message);
        }

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            message.what = 2;
            handler.sendMessage(message);
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
            message.what = 3;
            handler.sendMessage(message);
        }
    }

    // 第三方分享回调
    private Handler handler = new Handler(this);

    @Override
    public boolean handleMessage(Message msg) {
        // Success and cancel close the panel, while an error leaves it open so the user can try
        // another target. Returning false marks the message as not consumed.
        switch (msg.what) {
            case 1:
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                hideMoreOperation();
                break;
            case 3:
                Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
                hideMoreOperation();
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what ShareSDK.initSDK set up in onCreate.
        ShareSDK.stopSDK(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Back with an open panel closes the panel and consumes the key instead of leaving the
        // screen; otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && moreOperation != null && moreOperation.getVisibility() == View.VISIBLE && !isHide) {
            hideMoreOperation();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

}

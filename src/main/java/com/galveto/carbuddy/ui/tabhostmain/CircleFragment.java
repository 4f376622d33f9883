/*
 * Shows a screen with two switchable tabs: a circle list whose header holds a looping image
 * carousel, and a radio list that is inflated from a ViewStub on first use. Data arrives through
 * APIClient requests whose AsyncHttpResponseHandler callbacks parse JSON with Gson into shared
 * fields (mList, mListRadio, listCarousel) and push them into adapters. Each request stores its
 * handler in a field so a repeat call cancels the earlier one, and onDestroy cancels them all with
 * the timer. onCreateView must run before onActivityCreated, because the second one needs the list
 * view with its header and footer already added before it sets the adapter and starts the
 * requests. Joining and leaving a circle reorders mList in place, either after a confirmed request
 * or when a "circle_action" broadcast arrives, and toggles the mCircle prompt.
 */
package com.galveto.carbuddy.ui.tabhostmain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.CircleAdapter;
import com.galveto.carbuddy.adapter.CircleRadioAdapter;
import com.galveto.carbuddy.adapter.CustomPagerAdapter;
import com.galveto.carbuddy.common.Constants;
import com.galveto.carbuddy.bean.CircleRadioBean;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.http.net.CircleListResponse;
import com.galveto.carbuddy.http.net.CircleRadioResponse;
import com.galveto.carbuddy.http.net.FindCarouselResponse;
import com.galveto.carbuddy.ui.activity.CircleMoreActivity;
import com.galveto.carbuddy.ui.activity.CircleSearchActivity;
import com.galveto.carbuddy.ui.activity.CircleTopicActivity;
import com.galveto.carbuddy.ui.activity.PlayActivity;
import com.galveto.carbuddy.ui.activity.WoDeHuaTi;
import com.galveto.carbuddy.ui.base.BaseFragment;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.util.ViewUtils;
import com.galveto.carbuddy.view.AlertDialog;
import com.galveto.carbuddy.view.IsRegister;
import com.galveto.carbuddy.view.MyListView;
import com.galveto.carbuddy.view.MyVPListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 汽车圈
 */
public class CircleFragment extends BaseFragment {
    /**
     * Labels shown as the confirm dialog title prefix; setDialog also compares the chosen label to
     * ADD to decide whether confirming joins or leaves.
     */
    private  final  String ADD="加入";
    private  final  String EXIT="退出";

    private final String TAG = CircleFragment.class.getSimpleName();
    private ImageView titleLeft;
    private TextView mTitleLeft;
    private TextView mTitleRight;
    // 轮播
    private ViewPager vpCarousel;
    private LinearLayout llRound;
    /**
     * Parsed carousel items; their count becomes POINT_LENGTH and their image URLs fill
     * listCarousel.
     */
    private List<FindCarouselResponse> mCarouseList;
    /**
     * Last radio list parsed; on an item tap the whole list is handed to PlayActivity.
     */
    private List<CircleRadioResponse> mListRadio;

    /**
     * Pages for the carousel ViewPager. With more than one item it holds a copy of the last item
     * at the start and a copy of the first item at the end, so it has POINT_LENGTH + 2 entries.
     */
    private ArrayList<View> listCarousel;

    /**
     * The single backing list for the circle adapter. It is seeded with a placeholder row whose
     * isRecommend is 2. Joined circles are inserted at the front and recommended ones are
     * appended, so the placeholder separates the two groups.
     */
    private List<CircleListResponse> mList;
    private MyVPListView mListview; //圈子动态列表
    private MyListView mListviewRadio;  // 圈子电台列表
    private CircleAdapter mAdapter; //圈子动态适配器
    private CircleRadioAdapter mRadioAdapter;   //圈子电台适配器
    /**
     * Each handler field holds the request in flight, so a new request of the same kind cancels
     * the old one and onDestroy can cancel it.
     */
    private AsyncHttpResponseHandler getAudioRadioHandler; //圈子电台列表
    private AsyncHttpResponseHandler getDayKnowledgeHandler;    //我的圈子
    private AsyncHttpResponseHandler getFindCarouselgeHandler;    //轮播图
    /**
     * Shared by both the join and the leave request, so starting one cancels a pending call of the
     * other.
     */
    private AsyncHttpResponseHandler getFindAddCircleHandler;    //加入或者退出

    /**
     * Filled by getFindAddCircleList, not by getFindMyCircle; getFindMyCircle stores its handler
     * in getDayKnowledgeHandler.
     */
    private AsyncHttpResponseHandler getFindMyCircleHandler; //圈子动态列表

    /**
     * Created once, after the first successful carousel load; it drives auto-advance and is
     * cancelled in onDestroy.
     */
    private Timer timer;

    private PagerAdapter mPagerAdapter;
    // 当前图片的索引号
    private int mCurrentIndex;

    /**
     * Registered on the activity in onCreateView and unregistered in onDestroy.
     */
    private CircleBroadcase circleReceiver;

    /**
     * Remembers which tab was last selected so onResume can restore its text colour.
     */
    private boolean isTitleLeft=true;
    /**
     * Stays true until the first radio tap inflates the stub; before that vsRadio is still null.
     */
    private boolean radioIsFirst=true;

    /**
     * Set when the user lands on a page during a swipe, and cleared once the pager goes idle and
     * the wrap correction has run.
     */
    private boolean mIsChanged = false;// 是否手动左右滑过
    /**
     * Page 1 is the first real item, because page 0 holds the copy of the last item when looping
     * is active.
     */
    private static final int FIRST_ITEM_INDEX = 1;
    private int mCurrentPagePosition = FIRST_ITEM_INDEX;

    /**
     * Number of real carousel items, which equals the number of dots; looping logic only runs when
     * it is above 1.
     */
    private int POINT_LENGTH = 0;// 用于记录圆点的个数

    private boolean isFirstRadio = true;

    /**
     * Inflates the layout, wires the title tabs, builds the list header (carousel, prompt, topics
     * entry) and footer, attaches item handlers, and registers the broadcast receiver.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_circle, null);
        mListview = (MyVPListView) view.findViewById(R.id.circle_menu_lv);
        titleLeft=(ImageView)view.findViewById(R.id.circle_title_left);

        mTitleLeft=(TextView)view.findViewById(R.id.activity_mine_wodehuati_faqi);
        mTitleRight=(TextView)view.findViewById(R.id.activity_mine_wodehuati_canyu);

        // The left title icon opens the search screen.
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CircleSearchActivity.class));
            }
        });

        //圈子
        mTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the two title backgrounds and colours; getTextviewCorol styles the
                // selected one and the other is set to plain white.
                isTitleLeft=true;
                mTitleLeft.setBackgroundResource(R.drawable.circle_title_textview_left);
                getTextviewCorol(mTitleLeft);
                mTitleRight.setBackgroundResource(R.drawable.circle_title_textview_right);
                mTitleRight.setTextColor(Color.parseColor("#FFFFFF"));
                // vsRadio only exists after the radio tab has been opened once, so the
                // radioIsFirst check keeps this from touching a null stub.
                if (!radioIsFirst) vsRadio.setVisibility(View.GONE);

            }
        });

        //电台
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTitleLeft=false;
                mTitleLeft.setBackgroundResource(R.drawable.circle_title_textview_pressed_left);
                mTitleLeft.setTextColor(Color.parseColor("#FFFFFF"));
                mTitleRight.setBackgroundResource(R.drawable.circle_title_textview_pressed_reght);
                getTextviewCorol(mTitleRight);

                // The first radio tap inflates the stub once, creates the adapter and list, and
                // only then requests data, because getAudioRadio's onSuccess writes into
                // mRadioAdapter. Later taps just show the already inflated view again.
                if (radioIsFirst){
                    radioIsFirst=false;
                    mRadioAdapter = new CircleRadioAdapter(getActivity());
                    vsRadio=(ViewStub)findviewbyid(R.id.viewstup_circle);
                    vsRadio.inflate();
                    mListviewRadio = (MyListView) findviewbyid(R.id.redio_listview);
                    mListviewRadio.setAdapter(mRadioAdapter);
                    getAudioRadio();

                    mListviewRadio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent=new Intent(getActivity(),PlayActivity.class);
                            // Passes the full list plus position minus one; for example, tapping
                            // row 3 hands index 2 to the player.
                            CircleRadioBean bean=new CircleRadioBean(mListRadio,position-1);

                            intent.putExtra("radio_info", bean);
                            startActivity(intent);
                        }
                    });
                }else {
                    vsRadio.setVisibility(View.VISIBLE);
                }
            }
        });

        //更多
        view.findViewById(R.id.circle_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CircleMoreActivity.class));
            }
        });

        //头
        View headView = inflater.inflate(R.layout.circle_fragment_head_view, null);
        //轮播
        vpCarousel = (ViewPager) headView.findViewById(R.id.vp_carousel);
        llRound = (LinearLayout) headView.findViewById(R.id.ll_round);

        // Prompt row that is shown when the user has no joined circles and hidden once one is
        // joined; tapping it opens the more-circles screen.
        mCircle = (RelativeLayout) headView.findViewById(R.id.adapter_circle_rl_visibi);
        mCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CircleMoreActivity.class));
            }
        });
        //我得话题
        headView.findViewById(R.id.cicle_fragment_my_topics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topics screen opens only when IsRegister.showDialog returns true for this
                // activity.
                if(IsRegister.getInstance().showDialog(getActivity())){
                    startActivity(new Intent(getActivity(), WoDeHuaTi.class));
                }
            }
        });

        // Sizes the carousel pager from the width and height in Constants.
        ViewUtils.setViewPager(vpCarousel, Constants.vpWidth, Constants.vpHeight);

        //脚
        View footView = inflater.inflate(R.layout.circle_fragment_foot_view, null);
        //更多
        footView.findViewById(R.id.circle_foot_fragment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CircleMoreActivity.class));
            }
        });
        //添加
        mListview.addHeaderView(headView);
        mListview.addFooterView(footView);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With header and footer views added, the adapter passed in is a wrapping adapter
                // that returns null for those rows. The null check skips them, and the placeholder
                // row (isRecommend 2) does not open a topic.
                CircleListResponse reaponse = (CircleListResponse) parent.getAdapter().getItem(position);
                if (reaponse != null&&reaponse.getIsRecommend()!=2) {
                    Intent intent = new Intent(getActivity(), CircleTopicActivity.class);
                    intent.putExtra("circleInfo", reaponse);
                    startActivity(intent);
                }
            }
        });
        mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns true on every path, so a long press is consumed and never also triggers
                // the item click.
                if(IsRegister.getInstance().showDialog(getActivity())){
                    CircleListResponse reaponse = (CircleListResponse) parent.getAdapter().getItem(position);
                    // 头部和脚部没有数据
                    if (reaponse == null) {
                        return true;
                    }
                    // Rows marked 0 offer to join and rows marked 1 offer to leave; the
                    // placeholder and any other value do nothing.
                    if (reaponse.getIsRecommend()==0){

                        setDialog(ADD, reaponse.getcID());
                    }else if (reaponse.getIsRecommend()==1){
                        setDialog(EXIT,reaponse.getcID());
                    }
                }
                return true;
            }
        });
        // CircleFragment注册广播
        circleReceiver = new CircleBroadcase();
        IntentFilter filter = new IntentFilter();
        filter.addAction("circle_action");
        getActivity().registerReceiver(circleReceiver, filter);
        return view;
    }
    //我的圈子
    private RelativeLayout mCircle;
    // 电台
    private ViewStub vsRadio;
    /**
     * 添加或者退出弹窗
     */
    private void setDialog(final String isRecomment, final int cId) {
        // Builds a confirm dialog titled with the label; the positive button sends either the join
        // or the leave request for cId, and the negative button runs no code of its own.
        new AlertDialog(getActivity()).builder().setTitle(isRecomment+"这个圈子？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ADD.equals(isRecomment)){
                            getFindAddCircle(cId);
                        }else {
                            getExitCircle(cId);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Runs after onCreateView, so the list view already has its header and footer. It creates the
     * adapter and seeds mList, then starts three independent requests. Because joined circles go
     * in at index 0 and recommended ones are appended, the list ends up as joined, placeholder,
     * recommended whichever response arrives first.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new CircleAdapter(getActivity());

        mList = new ArrayList<>();
        CircleListResponse response=new CircleListResponse();
        // Marker row: item click skips isRecommend 2 and long press offers neither join nor leave.
        response.setIsRecommend(2);
        mList.add(response);
        // The adapter has no rows until a request succeeds and calls setList.
        mListview.setAdapter(mAdapter);
        reload();
        // 轮播
        initCarouselViewPager();
        getFindAddCircleList(MyPerference.getUserId());
        getFindMyCircle(MyPerference.getUserId());
    }

    private void reload() {
    }

    /**
     * Inflates a web view layout, turns on JavaScript, wide viewport and overview mode, and loads
     * the given string as a URL; the carousel uses it for two of its pages.
     */
    private View getWebView(String html) {
        View v = View.inflate(getActivity(), R.layout.web_view, null);

        WebView mWebView = (WebView) v.findViewById(R.id.web_v);
        WebSettings webSettings = mWebView.getSettings();// 参数的设置
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.loadUrl(html);
        return v;
    }

    /**
     * Stops auto-advance and cancels every pending request, clearing each field so no callback
     * keeps a stale reference. It then unregisters the receiver that onCreateView registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is null when the carousel never loaded successfully.
        if (timer != null) {
            timer.cancel();
        }
        if (getAudioRadioHandler != null) {
            getAudioRadioHandler.cancle();
            getAudioRadioHandler = null;
        }
        if (getFindMyCircleHandler != null) {
            getFindMyCircleHandler.cancle();
            getFindMyCircleHandler = null;
        }
        if (getDayKnowledgeHandler != null) {
            getDayKnowledgeHandler.cancle();
            getDayKnowledgeHandler = null;
        }if (getFindCarouselgeHandler != null) {
            getFindCarouselgeHandler.cancle();
            getFindCarouselgeHandler = null;
        }if (getFindAddCircleHandler != null) {
            getFindAddCircleHandler.cancle();
            getFindAddCircleHandler = null;
        }
        getActivity().unregisterReceiver(circleReceiver);
    }

    /**
     * 电台列表
     */
    private void getAudioRadio() {
        APIClient.getAudioRadio(new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Cancels any radio request still running and records this one, the same pattern
                // every request in this class follows.
                if (getAudioRadioHandler != null) {
                    getAudioRadioHandler.cancle();
                }
                getAudioRadioHandler = this;
            }

            @Override
            public void onSuccess(int statusCode,  String content) {
                Log.e(TAG,"getAudioRadio:"+content);
                super.onSuccess(statusCode,  content);
                Gson gson = new Gson();
                try {
                    mListRadio = gson.fromJson(content,
                            new TypeToken<List<CircleRadioResponse>>() {
                            }.getType());
                 // An empty result leaves the adapter's previous rows in place. If Gson returns
                 // null, for example for empty content, the size call throws and the catch below
                 // logs it.
                 if (mListRadio.size()!=0)  mRadioAdapter.setList(mListRadio);
                } catch (Exception e) {
                    Log.e(TAG, "数据格式异常:" + e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error,  String content) {
                super.onFailure(error,  content);
                showToast(R.string.data_format_error);
            }


            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    /**
     * 初始化轮播ViewPager
     */
    private void initCarouselViewPager() {
        listCarousel = new ArrayList<>();
        vpCarousel.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pPosition) {
                // 当前页索引位置，不包含首尾图片
                if (POINT_LENGTH > 1) {
                    mIsChanged = true;
                    // ViewPager最右侧为第一张图片时
                    if (pPosition > POINT_LENGTH) {
                        mCurrentPagePosition = 1;
                    } else if (pPosition < 1) {
                        // ViewPager最左侧为第一张图片时，也即最后一张
                        mCurrentPagePosition = POINT_LENGTH;
                    } else {
                        // 其余情况下按照原始有效位置显示
                        mCurrentPagePosition = pPosition;
                    }
                    // 设置当前位置的原点位可用装填
                    setCurrentDot(mCurrentPagePosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int pState) {

                // 从手动左右滑动后松开时执行 SCROLL_STATE_IDLE
                if (pState == 0 && POINT_LENGTH > 1 && mIsChanged == true) {
                    mIsChanged = false;
                    // 手动左右滑动跳转相应的实际有效位置
                    vpCarousel.setCurrentItem(mCurrentPagePosition, false);
                }
            }
        });

       getFindCarousel();
    }

    /**
     * Takes a 1-based page position and converts it to a 0-based dot index. Out-of-range or
     * unchanged indexes are ignored; otherwise the new dot is disabled and the previous one
     * re-enabled. For example, page 2 makes dot 1 current.
     */
    private void setCurrentDot(int positon) {
        if (POINT_LENGTH <= 1)
            return;

        positon--;

        if (positon < 0 || positon > listCarousel.size() - 1) {
            return;
        }

        if (mCurrentIndex == positon) {
            return;
        }

        // The disabled state marks the current dot, matching addPoint, which starts dot 0 disabled
        // while mCurrentIndex is 0.
        llRound.getChildAt(positon).setEnabled(false);
        llRound.getChildAt(mCurrentIndex).setEnabled(true);

        mCurrentIndex = positon;
    }

    /**
     * Builds a stretched (FIT_XY) image page and hands the URL and view to
     * HttpClientConfig.finalBitmap.
     */
    private ImageView setVpDrawable(String imgUrl){

        ImageView iv = new ImageView(getActivity());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        HttpClientConfig.finalBitmap(imgUrl,iv);
        return  iv;
    }
    // 添加轮播图片的小圆点
    private void addPoint(int pIndex) {
        ImageView pointImageView = new ImageView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
        lp.setMargins(10, 8, 10, 8);
        pointImageView.setLayoutParams(lp);
        pointImageView.setBackgroundResource(R.drawable.point_style);
        if (pIndex == 0) {
            pointImageView.setEnabled(false);
        }
        llRound.addView(pointImageView);
    }

    /**
     * 轮播
     */
    private void getFindCarousel() {
        APIClient.getFindCarousel(2, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        if (getFindCarouselgeHandler != null) {
                            getFindCarouselgeHandler.cancle();
                        }
                        getFindCarouselgeHandler = this;
                    }
                    @Override
                    public void onSuccess(int statusCode,  String content) {
                        Log.e(TAG,"getFindCarousel:"+content);
                        super.onSuccess(statusCode,  content);
                        Gson gson = new Gson();
                        try {
                            mCarouseList = gson.fromJson(content,
                                    new TypeToken<List<FindCarouselResponse>>() {
                                    }.getType());
                            int size = mCarouseList.size();
                            Log.e(TAG,"getFindCarousel:size  "+size);
                            if (mCarouseList == null || size == 0) {
                                return;
                            }
                            // Set only for a non-empty list; an empty or failed response leaves it
                            // at 0, which disables the looping logic.
                            POINT_LENGTH = size;
                            // 0 当有多个轮播消息是，为实现无限循环，需要在开头添加最后一张图片
                            if (size > 1) {
                                // The leading copy of the last item is what lets a swipe left from
                                // the first real page wrap around.
                                listCarousel.add(0, setVpDrawable(mCarouseList.get(size - 1).getImgUrl()));
                            }
                            // 动态添加轮播图和原点
                            for (int i = 0; i < mCarouseList.size(); i++) {
                                // 添加原点
                                addPoint(i);
                                // 添加图片进入ViewPager
                                if (i == 1) {
                                    listCarousel.add(getWebView(HttpClientConfig.SERVER + "/app/circleFoucTwo"));
                                } else if (i == 3) {
                                    listCarousel.add(getWebView(HttpClientConfig.SERVER + "/app/circleFoucFour"));
                                } else {
                                    listCarousel.add(setVpDrawable(mCarouseList.get(i).getImgUrl()));
                                }
                            }
                            // 二：多个轮播消息时依据第一幅图添加最后末尾一张图片
                            if (size > 1) {
                                // The trailing copy of the first item lets a forward swipe from
                                // the last real page wrap around.
                                listCarousel.add(setVpDrawable(mCarouseList.get(0).getImgUrl()));
                            }

                            // 执行自动轮询
                            if (timer == null) {
                                timer = new Timer(true);
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Timer callbacks run on a background thread, so the page
                                        // change is posted to the UI thread.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                int index = vpCarousel.getCurrentItem();

                                                // Advances one page and goes back to page 0 after
                                                // the last one. For N = 3, page 4 moves to page 0,
                                                // which onPageSelected maps to 3, and the idle
                                                // handler then jumps there.
                                                if (index == (listCarousel.size() - 1)) {
                                                    index = 0;
                                                } else {
                                                    index++;
                                                }
                                                vpCarousel.setCurrentItem(index);
                                            }
                                        });
                                    }
                                }, 7000, 7000);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "数据格式异常:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error,  String content) {
                        super.onFailure(error,  content);
                        showToast(R.string.data_format_error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure alike, so the pager always gets an
                        // adapter, empty if nothing loaded. With copy pages present it starts on
                        // page 1, the first real item.
                        mPagerAdapter = new CustomPagerAdapter(listCarousel);
                        vpCarousel.setAdapter(mPagerAdapter);
                        if (listCarousel.size() > 1) {
                            vpCarousel.setCurrentItem(1, false);
                        } else {
                            vpCarousel.setCurrentItem(0, false);
                        }


                    }
                });

    }

    /**
     * 我的圈子和推荐列表一块写
     */
    private void getFindAddCircleList(int userId) {
        // Appends the recommended list after whatever mList already holds; its handler is kept in
        // getFindMyCircleHandler.
        APIClient.getFindAddCircleList(userId, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        if (getFindMyCircleHandler != null) {
                            getFindMyCircleHandler.cancle();
                        }
                        getFindMyCircleHandler = this;
                    }
                    @Override
                    public void onSuccess(int statusCode,  String content) {
                        Log.e(TAG,"getFindMyCircle:"+content);
                        super.onSuccess(statusCode,  content);
                        Gson gson = new Gson();
                        try {
                            List<CircleListResponse> list = gson.fromJson(content,
                                    new TypeToken<List<CircleListResponse>>() {
                                    }.getType());
                            // Appending keeps these rows after the placeholder even when the
                            // joined list, which is inserted at the front, arrives later.
                            mList.addAll(list);
                            mAdapter.setList(mList);
                            Log.e(TAG, "getFindMyCircle size= " + list.size());
                        } catch (Exception e) {
                            Log.e(TAG, "数据格式异常:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error,  String content) {
                        super.onFailure(error,  content);
                        showToast(R.string.data_format_error);
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }

    /**
     * 我的圈子和推荐列表一块写
     */
    private void getFindMyCircle(int userId) {
        // Inserts the user's joined circles at the front of mList and tells the adapter how many
        // there are. An empty list or a parse error shows the prompt row instead.
        APIClient.getFindMyCircle(userId, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        if (getDayKnowledgeHandler != null) {
                            getDayKnowledgeHandler.cancle();
                        }
                        getDayKnowledgeHandler = this;
                    }
                    @Override
                    public void onSuccess(int statusCode,  String content) {
                        Log.e(TAG,"getFindMyCircle:"+content);
                        super.onSuccess(statusCode,  content);
                        Gson gson = new Gson();
                        try {
                            List<CircleListResponse> list = gson.fromJson(content,
                                    new TypeToken<List<CircleListResponse>>() {
                                    }.getType());
                            if (list.size()!=0){
                                // The count is set before the rows are inserted, so it matches the
                                // joined rows placed at indexes 0 up to count minus 1.
                                mAdapter.setMyCircleSize(list.size());
                                mList.addAll(0, list);
                                mAdapter.setList(mList);

                            }else {
                                // No joined circles: show the prompt that leads to the
                                // more-circles screen.
                                mCircle.setVisibility(View.VISIBLE);
                            }


                        } catch (Exception e) {
                            mCircle.setVisibility(View.VISIBLE);
                            Log.e(TAG, "数据格式异常:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        showToast(R.string.data_format_error);
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }

    /**
     * 添加圈子
     */
    private void getFindAddCircle(final int cId) {
        // Sends the join request. A result code of 0 marks every row with cId as joined, moves it
        // to the front, hides the prompt and refreshes the adapter; any other code shows a failure
        // toast.
        APIClient.getFindAddCircle(cId, MyPerference.getUserId(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        if (getFindAddCircleHandler != null) {
                            getFindAddCircleHandler.cancle();
                        }
                        getFindAddCircleHandler = this;
                    }
                    @Override
                    public void onSuccess(int statusCode,  String content) {
                        Log.e(TAG,"getFindAddCircle:"+content);
                        super.onSuccess(statusCode,  content);
                        try {
                            Gson gson = new Gson();
                            BaseResponse response = gson.fromJson(content,
                                    BaseResponse.class);
                            if (response.getResultCode() == 0) {
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).getcID() == cId) {
                                        mList.get(i).setIsRecommend(1);
                                        // Move to the front: after inserting at 0 the original row
                                        // shifts to i + 1, and that is the index removed. For
                                        // example, a row at 5 is inserted at 0, shifts to 6, and
                                        // index 6 is removed.
                                        mList.add(0, mList.get(i)); //移到0位置
                                        mList.remove(i + 1);
                                    }
                                }
                                if (mCircle.getVisibility() == View.VISIBLE) {
                                    mCircle.setVisibility(View.GONE);
                                }
                                mAdapter.setList(mList);
                                showToast("添加圈子成功");
                            } else {
                                showToast("添加圈子失败");
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "数据格式异常:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        showToast(R.string.data_format_error);
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }

    /**
     * 退出圈子
     */
    private void getExitCircle(final int cId) {
        // Sends the leave request. On result code 0 it marks matching rows as not joined,
        // reinserts them after the index the adapter reports from getIsPosition, and then shows or
        // hides the prompt depending on whether any joined row remains.
        APIClient.getExitCircle(cId, MyPerference.getUserId(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        if (getFindAddCircleHandler != null) {
                            getFindAddCircleHandler.cancle();
                        }
                        getFindAddCircleHandler = this;
                    }
                    @Override
                    public void onSuccess(int statusCode,  String content) {
                        Log.e(TAG,"getFindAddCircle:"+content);
                        super.onSuccess(statusCode,  content);
                        try {
                            Gson gson = new Gson();
                            BaseResponse response = gson.fromJson(content,
                                    BaseResponse.class);
                            // Stays true only if the scan finds no row still marked 1; in that
                            // case the prompt is shown after the loop.
                            boolean state=true;
                            if (response.getResultCode() == 0) {
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).getcID() == cId) {
                                        mList.get(i).setIsRecommend(0);
                                        mList.add(mAdapter.getIsPosition()+1,mList.get(i));
                                        mList.remove(i);
                                    }if (mList.get(i).getIsRecommend()==1&&state){
                                        state=false;
                                        mCircle.setVisibility(View.GONE);
                                    }
                                }
                                if (state){
                                    mCircle.setVisibility(View.VISIBLE);
                                }

                                mAdapter.setList(mList);
                                showToast("退出圈子成功");
                            } else {
                                showToast("退出圈子失败");
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "数据格式异常:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error,  String content) {
                        super.onFailure(error,  content);
                        showToast(R.string.data_format_error);
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }

    @Override
    public void onResume() {
        // Restores the selected tab's text style each time the fragment resumes, using the flag
        // kept by the tab clicks.
        super.onResume();
        if(isTitleLeft)getTextviewCorol(mTitleLeft);
        else getTextviewCorol(mTitleRight);
    }

    /**
     * Handles the "circle_action" broadcast, choosing the case by the "circle_buttion_id" extra,
     * which defaults to -1. The leave and join cases repeat the list changes of the request
     * handlers without any request. The login case rebuilds the list for the current user id.
     */
    class CircleBroadcase extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if ("circle_action".equals(action)){
                switch (intent.getIntExtra("circle_buttion_id", -1)){
                    case Constants.CIRCLE_EXIT://点击退出
                        boolean state=true;
                        // A missing "circle_cid" extra falls back to 0.
                        int cid=intent.getIntExtra("circle_cid", 0);
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getcID() == cid) {
                                mList.get(i).setIsRecommend(0);
                                mList.add(mAdapter.getIsPosition()+1,mList.get(i));
                                mList.remove(i);
                            }if (mList.get(i).getIsRecommend()==1&&state){
                                state=false;
                                mCircle.setVisibility(View.GONE);
                            }
                        }
                        if (state){
                            mCircle.setVisibility(View.VISIBLE);
                        }
                        mAdapter.setList(mList);
                        break;
                    case Constants.CIRCLE_ADD:
                        int cId=intent.getIntExtra("circle_cid", 0);
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getcID() == cId) {
                                mList.get(i).setIsRecommend(1);
                                mList.add(0, mList.get(i)); //移到0位置
                                mList.remove(i + 1);
                            }
                        }
                        if (mCircle.getVisibility() == View.VISIBLE) {
                            mCircle.setVisibility(View.GONE);
                        }
                        mAdapter.setList(mList);
                        break;
                    case Constants.CIRCLE_LOGIN:
                        // Hidden first; getFindMyCircle shows it again if the new user has no
                        // joined circles.
                        mCircle.setVisibility(View.GONE); // 登录后重新加载，先隐藏
                        // Clears the list and seeds a new placeholder, so the two requests rebuild
                        // the same joined, placeholder, recommended order as on first load. The
                        // adapter keeps its old rows until one of them succeeds.
                        mList.clear();
                        CircleListResponse response=new CircleListResponse();
                        response.setIsRecommend(2);
                        mList.add(response);
                        Log.e("aaaa", "login:" + MyPerference.getUserId());
                        getFindAddCircleList(MyPerference.getUserId());
                        getFindMyCircle(MyPerference.getUserId());
                        break;
                }

            }
        }
    }
}

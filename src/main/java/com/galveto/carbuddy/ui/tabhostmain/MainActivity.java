/*
 * Runs the app's main screen: a timed splash sequence followed by a five-tab host. onCreate queues
 * four delayed messages on handler. Step 1 inflates the splash stub and starts the carousel,
 * traffic and weather requests. Step 2 inflates the tab bar and gets the fragment manager. Step 3
 * shows the first tab and slides the splash views off screen, and step 4 lets the back key act.
 * Each request handler stores itself in a field in onPreExecute, so a repeat call or onDestroy can
 * cancel it, and tab clicks go through setTabSelection, which reuses fragments once they exist.
 */
package com.galveto.carbuddy.ui.tabhostmain;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.bean.RespXml;
import com.galveto.carbuddy.common.App;
import com.galveto.carbuddy.common.Constants;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.service.MediaService;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.HFUtil;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.util.TimeUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = MainActivity.class.getSimpleName();
    // 首页
    private HomeFragment homeFragment;
    // 发现
    private CircleFragment circleFragment;
    // 问答
    private ProblemFragment problemFragment;
    // 工具
    private ToolFragment toolFragment;
    // 个人
    private MineFragment mineFragment;
    // 用于对Fragment进行管理
    private FragmentManager fragmentManager;

    private View homeLayout;

    private View circleLayout;

    private View problemLayout;

    private View toolLayout;

    private View mineLayout;

    private ImageView homeImg;

    private ImageView circleImg;

    private ImageView problemImg;

    private ImageView toolImg;

    private ImageView mineImg;

    private ViewStub vsFirst;

    /**
     * The only splash view found in onCreate; the other splash views exist only after the first
     * ViewStub is inflated in step 1.
     */
    private ImageView ivCar;
    private TextView trafficLeft;
    private TextView trafficRight;
    private TextView tvWeather;
    private ImageView ivWeather;
    private TextView tv_temperature_left;
    private TextView tv_temperature_right;
    private RelativeLayout relInfo;
    /**
     * Duration in milliseconds of both slide-out animations started in step 3, so the splash takes
     * 4 s to leave the screen.
     */
    private int time = 4000;

    /**
     * Each field is set by its request's own onPreExecute to the handler of the running request;
     * onDestroy cancels and clears all three.
     */
    private AsyncHttpResponseHandler getFindCarouselgeHandler;
    private AsyncHttpResponseHandler getFindtrafficgeHandler;
    private AsyncHttpResponseHandler getWeatherHandler;
    /**
     * Created in onCreate before any handler message can run; step 2 and onResume read the saved
     * colour choice from it under the key colorid.
     */
    private MyPerference mp;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mp = new MyPerference(this);
        ivCar = (ImageView) findViewById(R.id.iv_car);
        // Delays count from onCreate: 600, 1800, 2600 and 3000 ms. The order matters because step
        // 3 uses relInfo from step 1 and the fragment manager and tab images from step 2.
        handler.sendEmptyMessageDelayed(1, 600);
        handler.sendEmptyMessageDelayed(2, 1800);
        handler.sendEmptyMessageDelayed(3, 2600);
        handler.sendEmptyMessageDelayed(4, 3000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each cancel runs before its field is cleared, so callbacks of requests still in flight
        // are stopped; the null checks cover requests never started, such as traffic for other
        // cities or any request if the activity ends before step 1.
        if (getFindtrafficgeHandler != null) {
            getFindtrafficgeHandler.cancle();
            getFindtrafficgeHandler = null;
        }
        if (getWeatherHandler != null) {
            getWeatherHandler.cancle();
            getWeatherHandler = null;
        }
        if (getFindCarouselgeHandler != null) {
            getFindCarouselgeHandler.cancle();
            getFindCarouselgeHandler = null;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the radio notification (NOTIFY_ID) and stops MediaService along with this
        // activity.
        notificationManager.cancel(Constants.NOTIFY_ID);
        stopService(new Intent(this,MediaService.class));
        // Start-up steps still pending do not run on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs the four start-up steps on the main thread; msg.what picks the step, and onCreate sends
     * each one once.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The lookups below can only succeed after inflate, since these views are not
                    // in the hierarchy until the stub is replaced.
                    vsFirst = (ViewStub) findViewById(R.id.viewstup_first);
                    vsFirst.inflate();
                    trafficLeft = (TextView) findViewById(R.id.traffic_left);
                    trafficRight = (TextView) findViewById(R.id.traffic_right);
                    tv_temperature_left = (TextView) findViewById(R.id.tv_temperature_left);
                    tv_temperature_right = (TextView) findViewById(R.id.tv_temperature_right);
                    tvWeather = (TextView) findViewById(R.id.main_tv_weather);
                    ivWeather = (ImageView) findViewById(R.id.main_iv_weather);
                    relInfo = (RelativeLayout) findViewById(R.id.home_start_page);
                    getFindCarousel();
                    // Traffic data is requested only when the saved city equals this fixed name;
                    // otherwise the traffic views keep their layout state and the handler field
                    // stays null.
                    if("北京".equals(MyPerference.getCity())){
                        getFindtraffic();
                    }
                    getWeather();
                    break;
                case 2:
                    ViewStub vsb = (ViewStub) findViewById(R.id.viewstup_content);
                    vsb.inflate();
                    homeLayout = findViewById(R.id.home_layout);
                    circleLayout = findViewById(R.id.circle_layout);
                    problemLayout = findViewById(R.id.problem_layout);
                    toolLayout = findViewById(R.id.tool_layout);
                    mineLayout = findViewById(R.id.mine_layout);

                    homeImg = (ImageView) findViewById(R.id.home_image);
                    circleImg = (ImageView) findViewById(R.id.circle_image);
                    problemImg = (ImageView) findViewById(R.id.problem_image);
                    toolImg = (ImageView) findViewById(R.id.tool_image);
                    mineImg = (ImageView) findViewById(R.id.mine_image);
                    // The default of 1 selects the first background colour when no choice has been
                    // saved.
                    setBackgroundTitle(mp.getInt("colorid", 1));
                    homeLayout.setOnClickListener(MainActivity.this);
                    circleLayout.setOnClickListener(MainActivity.this);
                    problemLayout.setOnClickListener(MainActivity.this);
                    toolLayout.setOnClickListener(MainActivity.this);
                    mineLayout.setOnClickListener(MainActivity.this);

                    // 获取FragmentManager
                    fragmentManager = getSupportFragmentManager();
                    break;
                case 3:
                    // The first tab is shown while the splash still covers it; the splash then
                    // slides left by one screen width over time milliseconds.
                    setTabSelection(0);
                    // relInfo is hidden at the end of its slide so it no longer sits over the
                    // tabs.
                    ViewPropertyAnimator.animate(relInfo).translationX(-HFUtil.getScreenResolutionWidth()).setDuration(time).setListener(
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    relInfo.setVisibility(View.GONE);
                                }
                            });
                    // ivCar also fades to 30% opacity as it moves; when done, both it and the
                    // inflated first stub are hidden.
                    ViewPropertyAnimator.animate(ivCar).translationX(-HFUtil.getScreenResolutionWidth()).alpha(0.3f).setDuration(time).setListener(
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    ivCar.setVisibility(View.GONE);
                                    vsFirst.setVisibility(View.GONE);
                                }
                            });

                    break;
                case 4:
                    // From here on onKeyDown passes back presses to exit.
                    isBlack = true;
                    break;
            }
            return false;
        }
    });

    private void getFindCarousel() {
        // Requests carousel items with argument 0 and shows only the first item's image in ivCar.
        APIClient.getFindCarousel(0, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Cancels an earlier carousel request that is still registered, so only one can
                // update ivCar; the field then points at this request for onDestroy.
                if (getFindCarouselgeHandler != null) {
                    getFindCarouselgeHandler.cancle();
                }
                getFindCarouselgeHandler = this;
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e(TAG, "getFindCarousel:" + content);
                super.onSuccess(statusCode, content);
                try {
                    // Expects a JSON array whose first object has imgUrl; an empty array, bad JSON
                    // or a missing key throws, is swallowed, and leaves ivCar unchanged.
                    JSONArray Carousel = new JSONArray(content);
                    String img = Carousel.getJSONObject(0).getString("imgUrl");
                    HttpClientConfig.finalBitmap(img, ivCar);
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
            }
        });
    }

    private void getFindtraffic() {
        // Sends today's date as formatted by TimeUtil.getStringDateShort.
        APIClient.getFindtraffic(TimeUtil.getStringDateShort(), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (getFindtrafficgeHandler != null) {
                    getFindtrafficgeHandler.cancle();
                }
                getFindtrafficgeHandler = this;
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e(TAG, "getFindtraffic:" + content);
                super.onSuccess(statusCode, content);
                try {
                    JSONObject traffics = new JSONObject(content);
                    String traffic = traffics.getString("tailNumber");
                    // Only values shorter than 4 characters are split: "1和6" has length 3 and
                    // gives left "1" and right "6". Longer text is skipped and the traffic views
                    // stay hidden or unchanged. A short value without the separator makes tra[1]
                    // throw, which the catch below logs.
                    if(traffic.length()<4){
                        String[] tra = traffic.split("和");
                        // Both parts are also kept in static fields on Constants, not only shown.
                        Constants.TRAFFIC_LEFT = tra[0];
                        Constants.TRAFFIC_RIGHT = tra[1];
                        trafficLeft.setText(tra[0]);
                        trafficLeft.setVisibility(View.VISIBLE);
                        trafficRight.setVisibility(View.VISIBLE);
                        trafficRight.setText(tra[1]);
                    }
                } catch (Exception e) {
                    Log.e(TAG,"数据格式异常:"+e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void getWeather() {
        // Requests weather for the saved city and parses the reply as XML into RespXml with Simple
        // XML's Persister.
        APIClient.getWthrcdn(MyPerference.getCity(), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (getWeatherHandler != null) {
                    getWeatherHandler.cancle();
                }
                getWeatherHandler = this;
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e(TAG, "getWeather:" + content);
                super.onSuccess(statusCode, content);
                Serializer serializer = new Persister();
                try {
                    // Only parsing is inside this try; the Runnable runs later on the UI thread,
                    // so an exception there, such as from an empty forecast list, is not caught
                    // here.
                    final RespXml rx = serializer.read(RespXml.class, content);
                    // View updates are posted through App.getInstance().runOnUiThread rather than
                    // set directly from the callback.
                    App.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String weather = rx.getForecast().get(0).getDay().getType();
                            tvWeather.setText(weather);
                            // Low and high strings lose their first two characters before display;
                            // only the first forecast entry is used.
                            tv_temperature_left.setText(rx.getForecast().get(0).getLow().substring(2));
                            tv_temperature_right.setText(rx.getForecast().get(0).getHigh().substring(2));
                            // Checks run in this order and the first match wins: a type containing
                            // both 晴 and 云 gets qing. A type matching none leaves the icon as it
                            // was.
                            if (weather.contains("晴")) {
                                ivWeather.setBackgroundResource(R.drawable.qing);
                            } else if (weather.contains("阴")) {
                                ivWeather.setBackgroundResource(R.drawable.yin);
                            } else if (weather.contains("云")) {
                                ivWeather.setBackgroundResource(R.drawable.duoyun);
                            } else if (weather.contains("雨")) {
                                ivWeather.setBackgroundResource(R.drawable.yu);
                            } else if (weather.contains("雪")) {
                                ivWeather.setBackgroundResource(R.drawable.xue);
                            } else if (weather.contains("雹")) {
                                ivWeather.setBackgroundResource(R.drawable.bao);
                            } else if (weather.contains("雾")) {
                                ivWeather.setBackgroundResource(R.drawable.wu);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // relInfo becomes visible only when the weather request finishes, not when the
                // splash stub is inflated.
                relInfo.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void setBackgroundTitle(int state) {
        // Looks the layout up on every call, and nothing changes while it is not in the hierarchy.
        // States 1, 2 and 3 pick a background colour; any other value leaves the current one.
        LinearLayout ll = (LinearLayout) findViewById(R.id.activity_mainactivity_ll);
        if (ll != null) {
            switch (state) {
                case 1:
                    ll.setBackgroundResource(R.color.backgrond_red);
                    break;
                case 2:
                    ll.setBackgroundResource(R.color.backgrond_jvse);
                    break;
                case 3:
                    ll.setBackgroundResource(R.color.backgrond_blue);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the saved colour so a value stored while this screen was in the background
        // applies on return.
        setBackgroundTitle(mp.getInt("colorid", 1));
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示首页，1表示发现，2表示问，3表示工具，4表示个人。
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        clearSelection();
        // Hides every fragment already created, so only the chosen one is visible after commit.
        hideFragments(transaction);
        switch (index) {
            case 0:
                // 当点击了首页tab时，改变控件的图片
                homeImg.setImageResource(R.drawable.tab_home_press);
                // Each fragment is created and added to R.id.content only on its first selection;
                // later selections just show it, so the instance and its state are kept across tab
                // switches.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                circleImg.setImageResource(R.drawable.tab_circle_press);
                if (circleFragment == null) {
                    circleFragment = new CircleFragment();
                    transaction.add(R.id.content, circleFragment);
                } else {
                    transaction.show(circleFragment);
                }
                break;
            case 2:
                problemImg.setImageResource(R.drawable.tab_problem_press);
                if (problemFragment == null) {
                    problemFragment = new ProblemFragment();
                    transaction.add(R.id.content, problemFragment);
                } else {
                    transaction.show(problemFragment);
                }
                break;
            case 3:
                toolImg.setImageResource(R.drawable.tab_tool_press);
                if (toolFragment == null) {
                    toolFragment = new ToolFragment();
                    transaction.add(R.id.content, toolFragment);
                } else {
                    transaction.show(toolFragment);
                }
                break;
            case 4:
                mineImg.setImageResource(R.drawable.tab_mine_press);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.content, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                break;
            // Any other index leaves all icons unpressed and all fragments hidden.
            default:
                break;
        }
        // Step 3 may come after the state was saved (home pressed during the splash).
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Fragments never selected are still null and are skipped.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (circleFragment != null) {
            transaction.hide(circleFragment);
        }
        if (problemFragment != null) {
            transaction.hide(problemFragment);
        }
        if (toolFragment != null) {
            transaction.hide(toolFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Listeners are attached in step 2, so clicks arrive only after fragmentManager and the
        // tab images exist.
        switch (v.getId()) {
            case R.id.home_layout:
                setTabSelection(0);
                break;
            case R.id.circle_layout:
                setTabSelection(1);
                break;
            case R.id.problem_layout:
                setTabSelection(2);
                break;
            case R.id.tool_layout:
                setTabSelection(3);
                break;
            case R.id.mine_layout:
                setTabSelection(4);
                break;
            default:
                break;
        }
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Resets all five icons to their selectors; setTabSelection then sets the pressed image on
        // the chosen tab.
        homeImg.setImageResource(R.drawable.tab_home_icon_selector);
        circleImg.setImageResource(R.drawable.tab_circle_icon_selector);
        problemImg.setImageResource(R.drawable.tab_problem_icon_selector);
        toolImg.setImageResource(R.drawable.tab_tool_icon_selector);
        mineImg.setImageResource(R.drawable.tab_mine_icon_selector);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is always consumed, so the default back handling never runs. Before step 4 sets
        // isBlack it does nothing; after that it goes through the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isBlack) {
                exit();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * True for 2000 ms after a first back press; a second press within that window finishes the
     * activity.
     */
    private boolean isExit = false;

    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getBaseContext(), getString(R.string.msg_back_to_logout), Toast.LENGTH_SHORT).show();
            // Message 10 on mHandler clears isExit after 2 s, so a later single press shows the
            // toast again instead of finishing.
            mHandler.sendEmptyMessageDelayed(10, 2000);
        } else {
            finish();
        }
    }

    /**
     * Separate from the start-up handler, so onDestroy's removeCallbacksAndMessages does not touch
     * it; a pending message 10 only resets the flag.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                isExit = false;
            }
        }
    };
    /**
     * False until step 4 runs at 3000 ms, so back presses during the splash are ignored.
     */
    private boolean isBlack;
}

/*
 * Builds the home tab. The tab is a paged list of topics under a header, and the header holds a
 * self-advancing carousel, a two-page tool and map pager, and a radio entry. onCreateView inflates
 * the layout and keeps the inflater. onActivityCreated then wires the header and starts the
 * carousel, weather, radio and first topics requests, and onResume refreshes the city, the traffic
 * line and the weather. Each request kind keeps its live handler in a field, so a new request of
 * that kind cancels the old one; onDestroy cancels them all and the carousel timer. Topic paging
 * is driven by mPage, which is shared by refresh, load more and the topics response handler.
 */
package com.galveto.carbuddy.ui.tabhostmain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.CustomPagerAdapter;
import com.galveto.carbuddy.adapter.HomeAdapter;
import com.galveto.carbuddy.bean.CircleRadioBean;
import com.galveto.carbuddy.bean.RespXml;
import com.galveto.carbuddy.common.App;
import com.galveto.carbuddy.common.Constants;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.HttpClientConfig;
import com.galveto.carbuddy.http.net.CircleRadioResponse;
import com.galveto.carbuddy.http.net.DayKnowledgeResponse;
import com.galveto.carbuddy.http.net.FindCarouselResponse;
import com.galveto.carbuddy.http.net.SelectTopicsResponse;
import com.galveto.carbuddy.ui.activity.GaoDeMapActivity;
import com.galveto.carbuddy.ui.activity.InquireActivity;
import com.galveto.carbuddy.ui.activity.InsureAcivity;
import com.galveto.carbuddy.ui.activity.PlayActivity;
import com.galveto.carbuddy.ui.activity.RescueActivity;
import com.galveto.carbuddy.ui.activity.TopicsDetailsActivity;
import com.galveto.carbuddy.ui.base.BaseFragment;
import com.galveto.carbuddy.util.MyPerference;
import com.galveto.carbuddy.util.ViewUtils;
import com.galveto.carbuddy.view.IsRegister;
import com.galveto.carbuddy.view.MyListView;
import com.galveto.carbuddy.view.MyVPListView;
import com.galveto.carbuddy.view.sortlistview.CityActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class HomeFragment extends BaseFragment implements View.OnClickListener, MyListView.OnRefreshListener,
		MyListView.OnLoadMoreListener {

	private String TAG = HomeFragment.class.getSimpleName();
	/**
	 * The first page number used for topics and for the carousel request.
	 */
	private static final int FIRST_ITEM_INDEX = 1;

	private MyVPListView mListView;
	private HomeAdapter mHomeAdapter;
	/**
	 * The topics shown so far, in list order; the item click handler indexes it with the header
	 * offset.
	 */
	private List<SelectTopicsResponse> mList;
	private TextView tvWeather;
	private TextView temperature;
	private TextView tvCar;
	private TextView tvRegion;
	private ViewPager mViewPager;
	private ImageView mVpLeft, mVpRight;
	private PagerAdapter mPagerAdapter;

	/**
	 * Each field holds the latest handler of one request kind, so that handler can be cancelled by
	 * the next request of the same kind or by onDestroy.
	 */
	private AsyncHttpResponseHandler getSelectTopicsAsynHandler, getDayKnowledgeHandler, getFindCarouselgeHandler,
			getWeatherHandler;
	/**
	 * The two pages of the tool/map pager, built once in initViewPager and served by
	 * ViewPagerAdapter.
	 */
	private ArrayList<View> arrayList;
	private LinearLayout llRound;

	private ImageView mIvHeadDay;

	private LayoutInflater mInflater;

	private TextView mTvHeadTitle, mTvHeadDescription;
	private ViewPager vpCarousel;

	/**
	 * Carousel pages: index 0 is the weather view, and the rest are added as carousel items
	 * arrive.
	 */
	private ArrayList<View> listCarousel;
	/**
	 * The next topics page to request: 1 after a refresh, and one higher after each successful
	 * load.
	 */
	private int mPage = 1;
	private boolean mIsChanged = false;
	/**
	 * Index of the dot currently shown as selected (disabled) in llRound.
	 */
	private int mCurrentIndex;
	private int mCurrentPagePosition = FIRST_ITEM_INDEX;
	private View relRadio;
	/**
	 * The radio list from getAudio; the radio row opens the player only once this is non-empty.
	 */
	private List<CircleRadioResponse> mListRadio;
	/**
	 * Created once when the first carousel response arrives, and cancelled in onDestroy.
	 */
	private Timer timer;
	private TextView time;
	private ImageView ivWeather;
	private TextView pm;
	private ImageView ivPm;
	private ImageView ivBackground;
	private ImageView ivTraffic;
	private TextView traffic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept because onActivityCreated and the init methods inflate the header pages with it
		// later.
		this.mInflater = inflater;
		View view = inflater.inflate(R.layout.fragment_home, null);
		mListView = (MyVPListView) view.findViewById(R.id.home_lv);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNavigationBar("易驾");
		// The header must be inflated and its views found before initViewPager and
		// initCarouselViewPager run, since both write into llRound, vpCarousel and mViewPager.
		View headView = mInflater.inflate(R.layout.home_fragment_head_view, null);
		vpCarousel = (ViewPager) headView.findViewById(R.id.vp_carousel);
		RelativeLayout layout = (RelativeLayout) headView.findViewById(R.id.home_fragment_head_rl);

		ViewUtils.setViewPager(vpCarousel, Constants.vpWidth, Constants.vpHeight);

		// Must exist before initCarouselViewPager, which adds the weather page to it right away.
		listCarousel = new ArrayList<View>();
		relRadio = headView.findViewById(R.id.rl_radio);
		relRadio.setOnClickListener(this);
		llRound = (LinearLayout) headView.findViewById(R.id.ll_round);
		mViewPager = (ViewPager) headView.findViewById(R.id.viewpager);
		mVpLeft = (ImageView) headView.findViewById(R.id.iv_left_vp);
		mVpRight = (ImageView) headView.findViewById(R.id.iv_reight_vp);
		mIvHeadDay = (ImageView) headView.findViewById(R.id.home_fragment_head_iv_every_day);

		ViewUtils.setRLImageView(mIvHeadDay, Constants.ivWidth, Constants.ivHeight);
		mTvHeadDescription = (TextView) headView.findViewById(R.id.home_fragment_head_tv_every_day_content);
		mTvHeadTitle = (TextView) headView.findViewById(R.id.home_fragment_head_tv_every_day);
		mVpLeft.setOnClickListener(this);
		mVpRight.setOnClickListener(this);
		initViewPager();
		initCarouselViewPager();

		mHomeAdapter = new HomeAdapter(getActivity());
		// Created before getSelectTopics, whose response handler clears and fills this list.
		mList = new ArrayList<SelectTopicsResponse>();
		mListView.addHeaderView(headView);
		mListView.setCanLoadMore(true);
		mListView.setAutoLoadMore(true);
		mListView.setCanRefresh(true);
		mListView.setOnLoadListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setAdapter(mHomeAdapter);
		getSelectTopics(0, mPage);
		getAudio();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), TopicsDetailsActivity.class);
				// Subtracts the two list rows that come before the first topic, one of which is
				// headView added below; if the header rows change, this offset must change with
				// them. Those rows and the load-more foot open nothing.
				if (position < 2 || position - 2 >= mList.size()) {
					return;
				}
				intent.putExtra("topicsId", mList.get(position - 2).gettID());
				startActivity(intent);
			}
		});

	}

	/**
	 * Builds the two-page pager with tools on page 0 and map searches on page 1, and routes every
	 * button to onClick.
	 */
	private void initViewPager() {
		if (arrayList == null) {
			arrayList = new ArrayList<View>();
		}
		View viewTool = mInflater.inflate(R.layout.home_fragment_vp_tool, null);
		View viewMap = mInflater.inflate(R.layout.home_fragment_vp_map, null);
		arrayList.add(viewTool);
		arrayList.add(viewMap);

		viewTool.findViewById(R.id.fragment_tool_photo).setOnClickListener(this);
		viewTool.findViewById(R.id.fragment_tool_rescue).setOnClickListener(this);
		viewTool.findViewById(R.id.fragment_tool_query).setOnClickListener(this);
		viewTool.findViewById(R.id.fragment_tool_insurance).setOnClickListener(this);
		
		viewMap.findViewById(R.id.fragment_map_bank).setOnClickListener(this);
		viewMap.findViewById(R.id.fragment_map_gas_station).setOnClickListener(this);
		viewMap.findViewById(R.id.fragment_map_park).setOnClickListener(this);
		viewMap.findViewById(R.id.fragment_map_toilet).setOnClickListener(this);
		
		mViewPager.setAdapter(new ViewPagerAdapter());

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With two pages, page 0 shows only the right arrow and page 1 shows only the left
				// arrow, so each arrow leads to the other page.
				if (position == 0) {
					mVpLeft.setVisibility(View.GONE);
					mVpRight.setVisibility(View.VISIBLE);
				} else {
					mVpLeft.setVisibility(View.VISIBLE);
					mVpRight.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Returns a fresh web view layout that loads the given string as a URL, scaled to fit the
	 * screen width by the wide viewport and overview settings.
	 */
	private View getWebView(String html) {
		View v = View.inflate(getActivity(), R.layout.web_view, null);
		WebView mWebView = (WebView) v.findViewById(R.id.web_v);
		WebSettings webSettings = mWebView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 加载需要显示的网页
		mWebView.loadUrl(html);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// 设置Web视图
		mWebView.setWebViewClient(new WebViewClient());
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onresume");
		// Guards the city text in case this runs before the header views exist.
		if (tvRegion != null)
			tvRegion.setText(MyPerference.getCity());
		// Any city other than 北京 hides the traffic line; 北京 shows it again once it is known.
		if (!"北京".equals(MyPerference.getCity()))
		{
			ivTraffic.setVisibility(View.INVISIBLE);
			traffic.setVisibility(View.INVISIBLE);
		}
		else if (!Constants.TRAFFIC_LEFT.equals("-1"))
		{
			ivTraffic.setVisibility(View.VISIBLE);
			traffic.setVisibility(View.VISIBLE);
			traffic.setText(Constants.TRAFFIC_LEFT + " " + Constants.TRAFFIC_RIGHT);
		}
		// Picks up a city changed through CityActivity; on the first show this overlaps the
		// request from initCarouselViewPager, and onPreExecute cancels the earlier one.
		getWeather();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (getSelectTopicsAsynHandler != null) {
			getSelectTopicsAsynHandler.cancle();
			getSelectTopicsAsynHandler = null;
		}
		if (getDayKnowledgeHandler != null) {
			getDayKnowledgeHandler.cancle();
			getDayKnowledgeHandler = null;
		}
		if (getFindCarouselgeHandler != null) {
			getFindCarouselgeHandler.cancle();
			getFindCarouselgeHandler = null;
		}
		if (getWeatherHandler != null) {
			getWeatherHandler.cancle();
			getWeatherHandler = null;
		}
	}

	/**
	 * Loads the radio list, keeps it for the radio row, and fills the header from the first entry;
	 * an empty or unparsable list throws inside the try and is only logged.
	 */
	private void getAudio() {
		APIClient.getAudio(new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			protected void onPreExecute() {
				super.onPreExecute();
				if (getDayKnowledgeHandler != null)
					getDayKnowledgeHandler.cancle();
				getDayKnowledgeHandler = this;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getAudio:" + content);

				super.onSuccess(statusCode, content);
				Gson gson = new Gson();
				try {
					mListRadio = gson.fromJson(content, new TypeToken<List<CircleRadioResponse>>() {
					}.getType());
					CircleRadioResponse response = mListRadio.get(0);

					HttpClientConfig.finalBitmap(response.getPageUrl(), mIvHeadDay);
					mTvHeadDescription.setText(response.getIntroduction());
					String title = "易驾电台 | " + response.getTitle();
					SpannableString msp = new SpannableString(title);

					// Colours the single character at index 5 of the title; in "易驾电台 | " indices 0
					// to 3 are the four characters, 4 is a space, and 5 is the bar.
					msp.setSpan(new ForegroundColorSpan(getResCoclor(R.color.red)), 5, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					mTvHeadTitle.setText(msp);
				} catch (Exception e) {
					Log.e(TAG, "数据格式异常:" + e.getMessage());
				}
			}

			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(R.string.data_format_error);
			};

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});
	}

	/**
	 * Fills the header image, description and title from the first day-knowledge entry, posting
	 * the view updates to the UI thread.
	 */
	private void getDayKnowledge() {
		APIClient.getDayKnowledge(new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			protected void onPreExecute() {
				super.onPreExecute();
				if (getDayKnowledgeHandler != null)
					getDayKnowledgeHandler.cancle();
				getDayKnowledgeHandler = this;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getDayKnowledge:" + content);

				super.onSuccess(statusCode, content);
				Gson gson = new Gson();
				try {
					List<DayKnowledgeResponse> list = gson.fromJson(content,
							new TypeToken<List<DayKnowledgeResponse>>() {
							}.getType());
					final DayKnowledgeResponse response = list.get(0);
					App.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							HttpClientConfig.finalBitmap(response.getCoverImg(), mIvHeadDay);
							mTvHeadDescription.setText(response.getDescription());
							mTvHeadTitle.setText("易驾电台 | " + response.getTitle());
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "数据格式异常:" + e.getMessage());
				}
			}

			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(R.string.data_format_error);
			};

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Requests the weather for the saved city and parses the XML reply with Simple XML into
	 * RespXml. Every view update is then posted to the UI thread.
	 */
	private void getWeather() {
		APIClient.getWthrcdn(MyPerference.getCity(), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			protected void onPreExecute() {
				super.onPreExecute();
				if (getWeatherHandler != null)
					getWeatherHandler.cancle();
				getWeatherHandler = this;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getWeather:" + content);
				super.onSuccess(statusCode, content);
				Serializer serializer = new Persister();
				try {
					final RespXml rx = serializer.read(RespXml.class, content);
					App.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							// Every value here comes from the first forecast entry, which is
							// today's row as shown by the date text set below.
							String weather = rx.getForecast().get(0).getDay().getType();
							tvWeather.setText(weather);
							// substring(2) keeps everything after the first two characters of the
							// low and the high value, and the two parts are joined by "~".
							temperature.setText(rx.getForecast().get(0).getLow().substring(2) + "~"
									+ rx.getForecast().get(0).getHigh().substring(2));

							// Takes the value of the entry at index 7 of the index list and
							// appends 洗车 to it.
							tvCar.setText(rx.getZhishus().get(7).getValue() + "洗车");
							// Shows the PM2.5 value and its icon only when the reply has an
							// environment section; otherwise the icon is hidden and the text
							// cleared.
							if (rx.getEnvironment() != null) {
								pm.setText(rx.getEnvironment().getPm25());
								ivPm.setVisibility(View.VISIBLE);
							} else {
								ivPm.setVisibility(View.GONE);
								pm.setText("");
							}
							time.setText(rx.getForecast().get(0).getDate());
							// The first keyword found wins, in this order: for example a type
							// containing both 雨 and 雪 gets the rain icon. A type with none of
							// these keywords keeps the previous icon.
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

			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(R.string.data_format_error);
			};

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Builds a stretched (FIT_XY) image page whose bitmap is loaded from the given URL.
	 */
	private ImageView setVpDrawable(String imgUrl) {
		ImageView iv = new ImageView(getActivity());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		HttpClientConfig.finalBitmap(imgUrl, iv);
		return iv;
	}

	/**
	 * Builds the weather page as carousel page 0 and hooks the carousel to the dots. It then
	 * starts the weather request and the carousel item request.
	 */
	private void initCarouselViewPager() {
		View view = mInflater.inflate(R.layout.viewflipper_weather, null);
		tvWeather = (TextView) view.findViewById(R.id.tv_weather);
		temperature = (TextView) view.findViewById(R.id.tv_temperature);
		tvCar = (TextView) view.findViewById(R.id.tv_car);
		tvRegion = (TextView) view.findViewById(R.id.tv_region);

		traffic = (TextView) view.findViewById(R.id.tv_find_traffic);
		pm = (TextView) view.findViewById(R.id.tv_pm);
		time = (TextView) view.findViewById(R.id.tv_time);
		ivBackground = (ImageView) view.findViewById(R.id.iv_background);
		ivWeather = (ImageView) view.findViewById(R.id.iv_weather);
		ivPm = (ImageView) view.findViewById(R.id.iv_pm);

		ivTraffic = (ImageView) view.findViewById(R.id.iv_find_traffic);
		// The traffic line starts hidden in the layout and is shown only when
		// Constants.TRAFFIC_LEFT is not "-1"; onResume applies the city rule on top of this.
		if (!Constants.TRAFFIC_LEFT.equals("-1"))
		{
			ivTraffic.setVisibility(View.VISIBLE);
			traffic.setVisibility(View.VISIBLE);
			traffic.setText(Constants.TRAFFIC_LEFT + " " + Constants.TRAFFIC_RIGHT);
		}
		
		listCarousel.add(view);
		tvRegion.setText(MyPerference.getCity());
		tvRegion.setOnClickListener(this);
		vpCarousel.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pPosition) {
				setCurrentDot(pPosition);
			}
		});
		getWeather();
		getFindCarousel();
	}

	/**
	 * Adds one 16 by 16 dot with 10/8 margins; dot 0 starts disabled, because the disabled state
	 * marks the current page.
	 */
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
	 * Marks the new page's dot and releases the previous one, so exactly one dot is disabled after
	 * a page change.
	 */
	private void setCurrentDot(int positon) {
		llRound.getChildAt(positon).setEnabled(false);
		llRound.getChildAt(mCurrentIndex).setEnabled(true);
		mCurrentIndex = positon;
	}

	private List<FindCarouselResponse> mCarouseList;
	private int POINT_LENGTH = 0;

	/**
	 * Loads the carousel items, adds one dot per item, and adds one page for each item after the
	 * first. Item 0 does not get a page: its image becomes the weather page's background.
	 */
	private void getFindCarousel() {
		APIClient.getFindCarousel(FIRST_ITEM_INDEX, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			protected void onPreExecute() {
				super.onPreExecute();
				if (getFindCarouselgeHandler != null)
					getFindCarouselgeHandler.cancle();
				getFindCarouselgeHandler = this;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getFindCarousel:" + content);
				super.onSuccess(statusCode, content);
				Gson gson = new Gson();
				try {
					mCarouseList = gson.fromJson(content, new TypeToken<List<FindCarouselResponse>>() {
					}.getType());
					if (mCarouseList == null || mCarouseList.size() == 0)
						return;
					int size = mCarouseList.size();
					// With 4 items the pages are: weather (item 0), web page two (item 1), image
					// of item 2, web page four (item 3), so the page count matches the 4 dots.
					POINT_LENGTH = size;
					for (int i = 0; i < mCarouseList.size(); i++) {
						addPoint(i);
						if (i == 0) {
							HttpClientConfig.finalBitmap(mCarouseList.get(i).getImgUrl(), ivBackground);
						} else if (i == 1) {
							listCarousel.add(getWebView(HttpClientConfig.SERVER + "/xczs/circleFoucTwo"));
						} else if (i == 3) {
							listCarousel.add(getWebView(HttpClientConfig.SERVER + "/xczs/circleFoucFour"));
						} else {
							listCarousel.add(setVpDrawable(mCarouseList.get(i).getImgUrl()));
						}
					}
					// Starts once, on a daemon thread, after 7000 ms and then every 7000 ms; each
					// tick moves one page forward and wraps from the last page to page 0.
					if (timer == null) {
						timer = new Timer(true);
						timer.schedule(new TimerTask() {
							public void run() {
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										int index = vpCarousel.getCurrentItem();
										if (index == listCarousel.size() - 1) {
											index = 0;
										} else {
											index += 1;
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

			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(R.string.data_format_error);
			};

			// Runs after success and after failure alike, so the carousel always gets an adapter;
			// if no items arrived it holds only the weather page.
			@Override
			public void onFinish() {
				super.onFinish();
				mPagerAdapter = new CustomPagerAdapter(listCarousel);
				vpCarousel.setAdapter(mPagerAdapter);
				vpCarousel.setCurrentItem(0, false);
			}
		});

	}

	/**
	 * Requests one topics page and merges it into mList. Page 1 replaces the list and later pages
	 * are appended, then mPage moves past the page that was loaded.
	 */
	private void getSelectTopics(int userId, int page) {
		APIClient.getSelectTopics(0, page, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			protected void onPreExecute() {
				super.onPreExecute();
				if (getSelectTopicsAsynHandler != null)
					getSelectTopicsAsynHandler.cancle();
				getSelectTopicsAsynHandler = this;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "getSelectTopics:" + content);

				super.onSuccess(statusCode, content);
				Gson gson = new Gson();
				try {
					List<SelectTopicsResponse> list = gson.fromJson(content,
							new TypeToken<List<SelectTopicsResponse>>() {
							}.getType());
					// A refresh sets mPage to 1, so a refresh clears the old topics while a
					// load-more appends to them.
					if (page == 1) {
						mList.clear();
					}
					mList.addAll(list);
					mHomeAdapter.setList(mList);
					// After a refresh that succeeds, mPage goes from 1 to 2, so the next load-more
					// asks for page 2.
					mPage++;
					mListView.onLoadMoreComplete();
					mListView.setCanLoadMore(true);
					mListView.setAutoLoadMore(true);
				} catch (Exception e) {
					mListView.onLoadMoreComplete();
					mListView.setCanLoadMore(false);
					mListView.setAutoLoadMore(false);
					Log.e(TAG, "数据格式异常:" + e.getMessage());
				}
			}

			// A network failure keeps loading enabled, so scrolling to the end tries the same page
			// again.
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mListView.onLoadMoreComplete();
				mListView.setCanLoadMore(true);
				mListView.setAutoLoadMore(true);
				showToast(R.string.data_format_error);
			};

			@Override
			public void onFinish() {
				super.onFinish();
				mListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left_vp:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.iv_reight_vp:
			mViewPager.setCurrentItem(1);
			break;
		// Opens the player with the whole radio list, starting at entry 0, and does nothing until
		// getAudio has stored the list.
		case R.id.rl_radio:
			if (mListRadio == null || mListRadio.size() == 0) return;
			Intent intent = new Intent(getActivity(), PlayActivity.class);
			CircleRadioBean bean = new CircleRadioBean(mListRadio, 0);
			intent.putExtra("radio_info", bean);
			startActivity(intent);
			break;
		case R.id.fragment_tool_query:
			// The query screen opens only when IsRegister.showDialog returns true.
			if(IsRegister.getInstance().showDialog(getActivity())) {
				startActivity(new Intent(getActivity(), InquireActivity.class));
			}
			
			break;
		case R.id.fragment_tool_rescue:
			startActivity(new Intent(getActivity(), RescueActivity.class));
			
			break;
		case R.id.fragment_tool_insurance:
			startActivity(new Intent(getActivity(), InsureAcivity.class));
			
			break;
		case R.id.fragment_tool_photo:
			// Asks the system camera app for a picture with request code 1.
			Intent intentPhoto = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(intentPhoto, 1);
			
			break;
		case R.id.fragment_map_gas_station:
			// Each map button opens the same map screen and differs only in the "poi" keyword it
			// passes.
			Intent stationIntent = new Intent();
			stationIntent.putExtra("poi", "加油站");
			stationIntent.setClass(getActivity(), GaoDeMapActivity.class);
			startActivity(stationIntent);
			break;
		case R.id.fragment_map_toilet:
			Intent toiletIntent = new Intent();
			toiletIntent.putExtra("poi", "卫生间");
			toiletIntent.setClass(getActivity(), GaoDeMapActivity.class);
			startActivity(toiletIntent);
			break;
		case R.id.fragment_map_park:
			Intent parkIntent = new Intent();
			parkIntent.putExtra("poi", "停车场");
			parkIntent.setClass(getActivity(), GaoDeMapActivity.class);
			startActivity(parkIntent);
			break;
		case R.id.fragment_map_bank:
			Intent bankIntent = new Intent();
			bankIntent.putExtra("poi", "银行");
			bankIntent.setClass(getActivity(), GaoDeMapActivity.class);
			startActivity(bankIntent);
			break;
		case R.id.tv_region:
			// Passes the displayed city so the city picker can start from it; onResume shows the
			// new choice when the tab comes back.
			Intent i = new Intent(getActivity(), CityActivity.class);
			i.putExtra("city", tvRegion.getText());
			startActivity(i);
			break;
		}
	}

	@Override
	public void onLoadMore() {
		getSelectTopics(0, mPage);
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		getSelectTopics(0, mPage);
	}

	/**
	 * Serves the prebuilt views in arrayList, using each view as its own page key, which is why
	 * isViewFromObject compares them by identity.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return arrayList != null ? arrayList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(arrayList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(arrayList.get(position));

			return arrayList.get(position);
		}
	}

}

/*
 * Two small state machines drive the head and foot built in init. onTouchEvent moves mHeadState
 * through the head states while a finger drags from the top, and startLoadMore sets mLoadingMore.
 * updateHead and updateEnd repaint from those fields. The owner must call onRefreshComplete or
 * onLoadMoreComplete when its work ends; until then the other action stays blocked.
 */
package com.galveto.carbuddy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galveto.carbuddy.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with pull-down-to-refresh and load-more at the end. The refresh head
 * (pull_to_refresh_head) is always header row 0, so the adapter's rows start at position 1;
 * the load-more foot (pull_to_refresh_load_more) is a footer that shows only while
 * setCanLoadMore(true). Load-more starts when a scroll stops at the end (if auto) or when the
 * foot is tapped.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	/** Called when the user releases a pull past the head's height. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** Called when the end of the list asks for the next page. */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * mHeadState holds one of these, and updateHead maps each one to an arrow, a spinner, a text
	 * and a head padding.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The head follows the finger at a third of its travel. */
	private static final int RATIO = 3;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	/**
	 * The natural height, measured once in init; a top padding of minus this hides the head above
	 * the list.
	 */
	private int mHeadHeight;
	private int mHeadState = DONE;
	/**
	 * The Y position where the current pull began, or -1 when the gesture is not a pull.
	 */
	private int mStartY = -1;

	private View mEndContent;
	private ProgressBar mEndProgressBar;
	private TextView mEndTextView;
	/**
	 * True from startLoadMore until onLoadMoreComplete; it blocks a second load and any pull.
	 */
	private boolean mLoadingMore;

	private boolean mCanRefresh;
	private boolean mCanLoadMore;
	private boolean mAutoLoadMore;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeadView = inflater.inflate(R.layout.pull_to_refresh_head, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		// Added as not selectable, so taps on the head do not count as item clicks.
		addHeaderView(mHeadView, null, false);
		updateHead();

		// The foot sits in a wrapper so that hiding it leaves no empty row.
		FrameLayout endView = new FrameLayout(context);
		endView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mEndContent = inflater.inflate(R.layout.pull_to_refresh_load_more, endView, false);
		endView.addView(mEndContent);
		mEndProgressBar = (ProgressBar) mEndContent.findViewById(R.id.pull_to_refresh_progress);
		mEndTextView = (TextView) mEndContent.findViewById(R.id.load_more);
		mEndContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Not selectable either, so only the click listener on mEndContent reacts to taps there.
		addFooterView(endView, null, false);
		updateEnd();

		// The list is its own scroll listener; a listener set later through setOnScrollListener
		// replaces it, and auto load-more then stops.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		updateEnd();
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
		updateEnd();
	}

	/** Hides the head again and stamps the update time. */
	public void onRefreshComplete() {
		// DONE makes updateHead hide the head with negative padding, whatever state the head was
		// in.
		mHeadState = DONE;
		mLastUpdatedTextView.setText(getContext().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		updateHead();
	}

	public void onLoadMoreComplete() {
		mLoadingMore = false;
		updateEnd();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refresh is off, a refresh runs or a page loads, touches go straight to the plain
		// list, which scrolls normally.
		if (!mCanRefresh || mHeadState == REFRESHING || mLoadingMore) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can begin only while the head row is the first visible row; -1 marks a drag
			// that started further down.
			mStartY = getFirstVisiblePosition() == 0 ? y : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// The down event may have gone to a row, so a pull can also start here.
			if (mStartY < 0 && getFirstVisiblePosition() == 0) {
				mStartY = y;
			}
			if (mStartY >= 0) {
				// Example: with a head 60 px high, a 90 px drag gives offset 30 and
				// PULL_TO_REFRESH, while 180 px gives 60 and RELEASE_TO_REFRESH.
				int offset = (y - mStartY) / RATIO;
				int state = offset <= 0 ? DONE
						: offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				if (state != mHeadState) {
					mHeadState = state;
					updateHead();
				}
				if (state != DONE) {
					// The head slides down with the finger: offset 30 on a 60 px head gives
					// padding -30, so half of it shows.
					mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
					// Keeps row 0 at the top, so the list itself does not scroll while the head is
					// being pulled.
					setSelection(0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The list handles the release first, so a pull never counts as a scroll to the end.
			boolean handled = super.onTouchEvent(ev);
			mStartY = -1;
			if (mHeadState == RELEASE_TO_REFRESH) {
				mHeadState = REFRESHING;
				updateHead();
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			} else if (mHeadState == PULL_TO_REFRESH) {
				// A pull released short of the head height snaps back without refreshing.
				mHeadState = DONE;
				updateHead();
			}
			return handled;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last visible position counts the head row, so it reaches getCount() minus the
		// footers exactly when the foot is on screen; with a head, 10 rows and a foot, the count
		// is 12 and the foot at position 11 meets 11 >= 12 - 1.
		if (scrollState == SCROLL_STATE_IDLE && mAutoLoadMore && mHeadState == DONE
				&& getLastVisiblePosition() >= getCount() - getFooterViewsCount()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	private void startLoadMore() {
		// The scroll check and the foot tap both arrive here, so these guards keep loads from
		// overlapping each other or a refresh.
		if (!mCanLoadMore || mLoadingMore || mHeadState == REFRESHING) {
			return;
		}
		mLoadingMore = true;
		updateEnd();
		if (mLoadMoreListener != null) {
			mLoadMoreListener.onLoadMore();
		}
	}

	private void updateHead() {
		switch (mHeadState) {
		case PULL_TO_REFRESH:
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setImageResource(mHeadState == PULL_TO_REFRESH
					? R.drawable.pull_to_refresh_arrow_down : R.drawable.pull_to_refresh_arrow_up);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(mHeadState == PULL_TO_REFRESH
					? R.string.p2refresh_pull_to_refresh : R.string.p2refresh_release_refresh);
			break;
		case REFRESHING:
			mArrowImageView.setVisibility(View.GONE);
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			// Zero padding shows the whole head until onRefreshComplete hides it again.
			mHeadView.setPadding(0, 0, 0, 0);
			break;
		default:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setImageResource(R.drawable.pull_to_refresh_arrow_down);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			break;
		}
	}

	private void updateEnd() {
		mEndContent.setVisibility(mCanLoadMore ? View.VISIBLE : View.GONE);
		mEndProgressBar.setVisibility(mLoadingMore ? View.VISIBLE : View.GONE);
		if (mLoadingMore) {
			mEndTextView.setText(R.string.p2refresh_doing_end_refresh);
		} else {
			// In auto mode the text says that scrolling loads more, otherwise it asks for a tap; a
			// tap works in both modes.
			mEndTextView.setText(mAutoLoadMore
					? R.string.p2refresh_end_load_more : R.string.p2refresh_end_click_load_more);
		}
	}
}

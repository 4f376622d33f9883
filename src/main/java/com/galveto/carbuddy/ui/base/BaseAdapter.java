/*
 * Supplies a list adapter's count, item and id from the mList field and leaves getView to
 * subclasses, which inflate their rows through mInflater.
 */
package com.galveto.carbuddy.ui.base;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mList. setList shares the caller's list; addAllData appends without telling
 * the list view, addAllDataAndNorify appends and tells it.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList = new ArrayList<T>();

	public BaseAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when rows are inserted or removed.
		return position;
	}

	public void setList(List<T> list) {
		// The caller's list is kept by reference, not copied, so later changes on either side are
		// shared.
		mList = list;
		notifyDataSetChanged();
	}

	public void addAllData(List<T> list) {
		// The list view keeps its old count until something calls notifyDataSetChanged.
		mList.addAll(list);
	}

	public void addAllDataAndNorify(List<T> list) {
		addAllData(list);
		notifyDataSetChanged();
	}
}

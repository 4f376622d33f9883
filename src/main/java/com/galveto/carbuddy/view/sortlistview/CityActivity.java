/*
 * Lists the city names from R.array.date beneath the current city, stores the tapped one as the
 * chosen city and closes.
 */
package com.galveto.carbuddy.view.sortlistview;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.MyPerference;

/**
 * 选择城市: shows the current city (extra "city") above the list of cities; a tap makes the
 * tapped city the one MyPerference.getCity() returns and closes the screen.
 */
public class CityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private String[] cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar("选择城市");
		TextView current = (TextView) findViewById(R.id.city_tv);
		current.setText(getIntent().getCharSequenceExtra("city"));
		// The array is kept so onItemClick can map a row position back to the string the adapter
		// shows; no headers are added, so positions match indices directly.
		cities = getResources().getStringArray(R.array.date);
		ListView lv = (ListView) findViewById(R.id.country_lvcountry);
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.adapter_city_item, R.id.title, cities));
		lv.setOnItemClickListener(this);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_city;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No result is set; this screen hands the choice on only by storing it in MyPerference
		// before finishing.
		MyPerference.setCity(cities[position]);
		finish();
	}

}

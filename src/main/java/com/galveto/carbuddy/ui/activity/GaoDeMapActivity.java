/*
 * Builds a geo: URI centred on 0,0 with the "poi" extra as its query, starts whichever app handles
 * it, and finishes at once so back skips this screen.
 */
package com.galveto.carbuddy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Nearby places: hands the "poi" keyword (加油站, 银行 ...) to the device's map application as a
 * geo search and closes itself.
 */
public class GaoDeMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String poi = getIntent().getStringExtra("poi");
		// Uri.encode escapes the keyword so that spaces and non-ASCII characters survive inside
		// the query part.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(poi)));
		startActivity(intent);
		finish();
	}

}

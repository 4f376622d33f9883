/*
 * Builds the tool tab: five fixed entries and a grid of place categories, each opening another
 * screen. onAttach keeps the host activity in act, onCreateView inflates the layout and makes this
 * fragment the listener of every entry and the grid, and the click callbacks then start
 * activities. The photo entry starts the system camera for a result, and onActivityResult writes
 * the returned bitmap as a JPEG to external storage. Grid taps reuse one shared Intent field,
 * setting its "poi" extra to a place keyword before opening the map activity.
 */
package com.galveto.carbuddy.ui.tabhostmain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.adapter.Zadapter;
import com.galveto.carbuddy.ui.activity.GaoDeMapActivity;
import com.galveto.carbuddy.ui.activity.GuidActivity;
import com.galveto.carbuddy.ui.activity.InquireActivity;
import com.galveto.carbuddy.ui.activity.InsureAcivity;
import com.galveto.carbuddy.ui.activity.RescueActivity;
import com.galveto.carbuddy.ui.base.BaseFragment;
import com.galveto.carbuddy.view.IsRegister;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * 
 * @description:工具页面的fragmnet
 */
public class ToolFragment extends BaseFragment implements View.OnClickListener ,AdapterView.OnItemClickListener{
	private View root;
	private LinearLayout photo;
	private LinearLayout insure;
	private LinearLayout rescue;
	private LinearLayout guid;
	private LinearLayout inquire;
	/**
	 * Request code passed to startActivityForResult for the camera capture.
	 */
	private static int PHOTO_FLAG = 1; // 拍照标识
	private GridView gv;
	/**
	 * Host activity stored in onAttach; onClick starts activities through it, so it must be set
	 * before any click arrives.
	 */
	private Activity act;
	/**
	 * Shared across grid taps; each tap overwrites the same "poi" extra key and the target class,
	 * so earlier values do not linger.
	 */
	private Intent intent = new Intent();
	private Zadapter adapter;
	
	
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initNavigationBar("工具");
		super.onActivityCreated(savedInstanceState);
	}

	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.act=activity;
	}

	



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}



	@Override
	public void onDetach() {
		super.onDetach();
	}



	@Override
	public void onPause() {
		super.onPause();
	}



	@Override
	public void onResume() {
		super.onResume();
	}



	@Override
	public void onStart() {
		super.onStart();
	}



	@Override
	public void onStop() {
		super.onStop();
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; initWidget looks up every child from root, so root must be
		// assigned before it runs.
		root=inflater.inflate(R.layout.fragment_tool, null);
		initWidget();
		return root;
	}

	private void initWidget() {
		photo = (LinearLayout) root.findViewById(R.id.fragment_tool_photo);
		photo.setOnClickListener(this);
		insure = (LinearLayout) root.findViewById(R.id.fragment_tool_insure);
		insure.setOnClickListener(this);
		rescue = (LinearLayout) root.findViewById(R.id.fragment_tool_rescue);
		rescue.setOnClickListener(this);
		guid = (LinearLayout) root.findViewById(R.id.fragment_tool_guid);
		guid.setOnClickListener(this);
		inquire = (LinearLayout) root.findViewById(R.id.fragment_tool_inquire);
		inquire.setOnClickListener(this);
		gv = (GridView) root.findViewById(R.id.activity_tool_gridview);
		//-解决点击gridview出现黑块问题
		gv.setSelector(new ColorDrawable(0));
		adapter = new Zadapter(getActivity());
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_tool_photo:// 拍照
			takePhoto();
			break;
		case R.id.fragment_tool_insure:// 投保&理赔
			act.startActivity(new Intent(act,InsureAcivity.class));
			break;
		case R.id.fragment_tool_rescue:// 救援电话
			act.startActivity(new Intent(act,RescueActivity.class));
			break;
		case R.id.fragment_tool_guid:// 违章指南
			act.startActivity(new Intent(act,GuidActivity.class));
			break;
		case R.id.fragment_tool_inquire:// 违章查询
			// The inquiry screen opens only when IsRegister's showDialog returns true; otherwise
			// the click does nothing further here.
			if (IsRegister.getInstance().showDialog(getActivity())) {
				act.startActivity(new Intent(act,InquireActivity.class));
			}
			break;

		}

	}

	private void takePhoto() {
		// Without an output URI the camera returns only a small thumbnail Bitmap under the "data"
		// extra, which onActivityResult reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, PHOTO_FLAG);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Saves only when the capture succeeded and external storage is mounted; a cancelled
		// capture or missing storage writes nothing.
		if (resultCode == act.RESULT_OK
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			// 获得系统时间作为前缀名称
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			// 获得拍照照片数据
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");;
			// 获得路径
			String time = DateFormat.format("yyyyMMdd_hhmmss", calendar).toString();
			// The pattern gives date, underscore, then 12-hour hour, minutes and seconds, so two
			// shots in the same second share a name and the later file replaces the earlier.
			String name = time + ".jpg";
			String path = Environment.getExternalStorageDirectory().toString();
			FileOutputStream fos = null;
			String fileName = path + "/" + name;
			try {
				fos = new FileOutputStream(fileName);
				// Quality 100 is the highest JPEG setting; compress writes straight into the open
				// stream.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// The stream is flushed and closed only if opening succeeded; an IOException from
				// closing is printed and swallowed.
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 to 7 each pick one place keyword for the map screen (gas station, toilet,
		// parking, car repair, traffic police, bank, hotel, 4S shop); any other position is
		// ignored.
		switch (position) {
		case 0:
			this.intent.putExtra("poi", "加油站");
			this.intent.setClass(act, GaoDeMapActivity.class);
			startActivity(this.intent);
			break;
		case 1:
			this.intent.putExtra("poi", "卫生间");
			this.intent.setClass(act, GaoDeMapActivity.class);
			startActivity(this.intent);
			break;
		case 2:
			this.intent.putExtra("poi", "停车场");
			this.intent.setClass(act, GaoDeMapActivity.class);
			startActivity(this.intent);
			break;
		case 3:
			this.intent.putExtra("poi", "汽车维修");
			this.intent.setClass(act, GaoDeMapActivity.class);
			startActivity(this.intent);
			break;
		case 4:
			this.intent.putExtra("poi", "交通队");
			this.intent.setClass(act, GaoDeMapActivity.class);
			startActivity(this.intent);
			break;
		case 5:
			this.intent.putExtra("poi", "银行");
			this.intent.setClass(act, GaoDeMapActivity.class);
			startActivity(this.intent);
			break;
		case 6:
			this.intent.putExtra("poi", "酒店");
			this.intent.setClass(act, GaoDeMapActivity.class);
			startActivity(this.intent);
			break;
		case 7:
			this.intent.putExtra("poi", "4s店");
			this.intent.setClass(act, GaoDeMapActivity.class);
			startActivity(this.intent);
			break;
		}
	}

}

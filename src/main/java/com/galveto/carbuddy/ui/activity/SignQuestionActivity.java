/*
 * Loads the list of question labels from the server, shows each as a row with a checkbox, and
 * submits the question once the user has ticked at least one. The signs list is shared by four
 * parts: the fetch callback refills it, the adapter draws it, the item click handler toggles
 * entries, and onClick collects the ticked ones. The question text and an optional bitmap come
 * from the launching intent. The bitmap is written to a JPEG file and uploaded with the joined
 * labels and the stored user id. On success the activity returns AskQuestionActivity.NEXT and
 * closes.
 */
package com.galveto.carbuddy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.common.Constants;
import com.galveto.carbuddy.http.APIClient;
import com.galveto.carbuddy.http.net.BaseResponse;
import com.galveto.carbuddy.ui.base.BaseActivity;
import com.galveto.carbuddy.util.MyPerference;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择问题标签的界面
 */
public class SignQuestionActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener
{
	private ListView	signListView;
	private List<SignBeen> signs;
	private SignAdapter adapter;
	/**
	 * The launching intent, kept so onClick can read the question text and image extras at submit
	 * time.
	 */
	private Intent data;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initNavigationBar("添加标签");
		
		data = getIntent();
		signs = new ArrayList<SignBeen>();
		signListView = (ListView) findViewById(R.id.signListView);
		adapter = new SignAdapter(this);
		signListView.setAdapter(adapter);
		signListView.setOnItemClickListener(this);
		
		findViewById(R.id.nav_go_home).setVisibility(View.GONE);
		
		findViewById(R.id.submit).setOnClickListener(this);
		
		// The fetch runs once per creation; the list starts empty and the adapter shows zero rows
		// until the callback fills it.
		findQLabel();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected int getContentViewResId()
	{
		return R.layout.activity_sign_question;
	}
	
    /**获取标签
     * findQLabel
     */
    public void findQLabel(){
    	APIClient.findQLabel(new AsyncHttpResponseHandler() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadingView();
			}
			
			
			@Override
			public void onSuccess(int statusCode, String content)
			{
				super.onSuccess(statusCode, content);
				Gson gson = new Gson();
				try
				{
					// The body must be a JSON array of strings, e.g. ["A","B"] becomes two
					// unselected SignBeen rows; parsing happens before clear, so a body that fails
					// to parse leaves the current list as it was.
					List<String> list = gson.fromJson(content, new TypeToken<List<String>>(){}.getType());
					signs.clear();
					for (String sign : list)
					{
						signs.add(new SignBeen(sign));
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e)
				{
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingView();
			}
		});
    }
    
	class SignAdapter extends BaseAdapter
	{
		private Context context;

		public SignAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return signs == null ? 0 : signs.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			SignBeen signBeen = signs.get(position);
			// A fresh row is inflated on every call and convertView is ignored, so each row's
			// checkbox is set from its SignBeen rather than from a reused view.
			View view = View.inflate(context, R.layout.sign_question_adapter_view, null);
			TextView signText = (TextView) view.findViewById(R.id.signText);
			signText.setText(signBeen.getSignText());
			CheckBox isSelectedView = (CheckBox) view.findViewById(R.id.isSelected);
			isSelectedView.setChecked(signBeen.isSelected());
			return view;
		}

	}

	class SignBeen
	{
		private String signText;
		private boolean isSelected = false;

		public SignBeen(String signText)
		{
			this.signText = signText;
			this.isSelected = false;
		}
		
		public SignBeen(String signText,boolean isSelected)
		{
			this.signText = signText;
			this.isSelected = isSelected;
		}

		public void setSelected(boolean isSelected)
		{
			this.isSelected = isSelected;
		}

		public boolean isSelected()
		{
			return isSelected;
		}

		public String getSignText()
		{
			return signText;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		SignBeen signBeen = signs.get(position);
		// The model is toggled first and the tapped row's checkbox is updated directly, so the
		// adapter need not redraw; later redraws read the same flag from SignBeen.
		signBeen.setSelected(!signBeen.isSelected);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.isSelected);
		checkBox.setChecked(signBeen.isSelected());
	}

	@Override
	public void onClick(View v)
	{
		List<SignBeen> selectedSigns = new ArrayList<SignBeen>();
		for (SignBeen signBeen : signs)
		{
			if(signBeen.isSelected())
			{
				selectedSigns.add(signBeen);
			}
		}
		
		// With no ticked label nothing is sent, which also keeps submitQuestion from receiving an
		// empty list.
		if(selectedSigns.size()<1){
			showToast("请选择标签");
		}else{
			// getExtras must be non-null here; the uploadImg bitmap is optional and, when absent,
			// the question goes out without a file.
			Bitmap bitmap = data.getExtras().getParcelable("uploadImg");
			if(bitmap == null){
				submitQuestion(data.getStringExtra("questionText"),selectedSigns,null);
			}else{
				submitQuestion(data.getStringExtra("questionText"),selectedSigns,getBitmapFile(bitmap));
			}
			
		}
	}
    /**
     * 提交问题
     * @param title
     * @param selectedSigns 选中的标签
     * @param uploadFile
     */
    private void submitQuestion(String title, List<SignBeen> selectedSigns, File uploadFile){
    	String label = "";
    	for (SignBeen signBeen : selectedSigns)
		{
    		// Labels are joined with a full-width comma and the trailing one is cut off, e.g. A
    		// and B give "A，B，" then "A，B"; the cut relies on at least one label, which onClick
    		// guarantees.
    		label+=signBeen.getSignText()+"，";
		}
    	label = label.substring(0,label.length()-1);
    	
    	APIClient.submitQuestion(title, MyPerference.getUserId(), label, uploadFile, new AsyncHttpResponseHandler() {
    		@Override
    		public void onStart() {
    			super.onPreExecute();
    			showLoadingView();
    		}
    		
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				BaseResponse baseResponse = new Gson().fromJson(content, BaseResponse.class);
				if(baseResponse.isSuccess()){
					// Result code NEXT tells the caller the question was accepted. The server's
					// message is shown whether or not it succeeded.
					setResult(AskQuestionActivity.NEXT);
					finish();
				}
				showToast(baseResponse.getResultMessage());
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast("onFailure");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingView();
			}
		});
    }
    
    
    private File getBitmapFile(Bitmap photo) {
		File file = null;
		try {
			// 将照片写入文件，提交问题时上传至服务器
			file = new File(Constants.getUploaImgDir(), "uploadImg.jpg");
			file.getParentFile().mkdirs(); // only a camera pick makes the folder
			OutputStream out = new FileOutputStream(file);
			// JPEG at quality 100 keeps the stored image as close as the format allows to the
			// bitmap.
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// When writing throws, the stack trace is printed and whatever File was created is still
		// returned to the caller.
		return file;
	}
}

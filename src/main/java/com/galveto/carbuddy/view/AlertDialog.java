/*
 * builder must be called first: it inflates view_alertdialog, hides every part and creates the
 * Dialog, so the setters before it would find null views. The setters fill in text and raise a
 * show flag, and show turns those flags into visibility. It picks left, right or single button
 * backgrounds, and shows the divider only when both buttons exist. Nothing here closes the dialog
 * except a button press.
 */
package com.galveto.carbuddy.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveto.carbuddy.R;

/**
 * Builder-style confirm dialog (layout view_alertdialog): an optional title, an optional message
 * and up to two buttons; a button runs its listener and then closes the dialog.
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private ImageView img_line;
	/**
	 * The flags are only ever set, never cleared, so once a part has been asked for it stays
	 * shown.
	 */
	private boolean showTitle;
	private boolean showMsg;
	private boolean showPosBtn;
	private boolean showNegBtn;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		View lLayout_bg = view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		img_line = (ImageView) view.findViewById(R.id.img_line);
		// Every part starts hidden, so show alone decides what appears.
		txt_title.setVisibility(View.GONE);
		txt_msg.setVisibility(View.GONE);
		btn_neg.setVisibility(View.GONE);
		btn_pos.setVisibility(View.GONE);
		img_line.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// The box takes 85% of the screen width.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams params = lLayout_bg.getLayoutParams();
		// Example: a 720-pixel-wide screen gives a box 612 pixels wide.
		params.width = (int) (width * 0.85);
		lLayout_bg.setLayoutParams(params);
		return this;
	}

	public AlertDialog setTitle(String title) {
		showTitle = true;
		txt_title.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		showMsg = true;
		txt_msg.setText(msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, OnClickListener listener) {
		showPosBtn = true;
		setButton(btn_pos, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, OnClickListener listener) {
		showNegBtn = true;
		setButton(btn_neg, text, listener);
		return this;
	}

	/** A button runs its listener, if any, and then closes the dialog. */
	private void setButton(Button button, String text, final OnClickListener listener) {
		button.setText(text);
		// dismiss runs after the listener returns, so the listener still sees the dialog open and
		// can read its views.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		// Visibility is applied here rather than in the setters, so the order of the setter calls
		// does not matter.
		txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
		// With both buttons the positive one takes the right-hand background and the negative one
		// the left, with img_line between them; a lone button gets the single background.
		if (showPosBtn && showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
			img_line.setVisibility(View.VISIBLE);
		} else if (showPosBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
		} else if (showNegBtn) {
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		dialog.show();
	}
}

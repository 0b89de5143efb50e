/*
 * Shows a small dialog-style screen with two buttons: one closes it, and the other opens the
 * widget help page in the in-app browser and then closes it.
 */
package com.dradenix.skinshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dradenix.base.MJActivity;
import com.dradenix.skinshop.util.Util;
import com.dradenix.tool.DeviceTool;
import com.dradenix.webview.BrowserActivity;

/**
 * 小部件提示对话框
 */
public class WidgetAlertActivity extends MJActivity {
	Button dismissButton;
	Button openWebButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_system_dialog);
		dismissButton = (Button) findViewById(R.id.widget_dialog_dismiss);
		openWebButton = (Button) findViewById(R.id.widget_dialog_openweb);
		dismissButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WidgetAlertActivity.this.finish();
			}
		});
		openWebButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Util.canClick gates repeated taps; when it returns false the tap does nothing
				// and the screen stays open.
				if (Util.canClick()) {
					Intent i = new Intent(WidgetAlertActivity.this, BrowserActivity.class);
					// The browser starts in a new task, and this screen finishes right after
					// starting it.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					i.putExtra("target_url", "http://share.example/clockhelp/index.html");
					i.putExtra("title", DeviceTool.getStringById(R.string.skin_widget_help));
					WidgetAlertActivity.this.startActivity(i);
					WidgetAlertActivity.this.finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled by finishing and returning true, so the base class never receives it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			WidgetAlertActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

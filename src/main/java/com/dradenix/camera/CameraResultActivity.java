/*
 * Shows the cropped photo saved at CameraActivity.CAMERA_CROP_PATH and lets the user accept it or
 * go back. The action button sets RESULT_OK, while cancel finishes with the default result, which
 * CameraActivity treats as a cancel and so keeps the camera open.
 */
package com.dradenix.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dradenix.base.MJActivity;

public class CameraResultActivity extends MJActivity implements View.OnClickListener {

	public static final int REQ_CODE = 36;
	private ImageView photoView;
	private View actionView, cancelView;

	private void initData() {
		actionView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		// Decodes the saved file at full size on the main thread, with no sampling.
		photoView.setImageBitmap(BitmapFactory.decodeFile(CameraActivity.CAMERA_CROP_PATH));

	}

	public static void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, CameraResultActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.action) {
			// Only the action button sets a result; the shared finish below closes the screen for
			// either button.
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_result);
		actionView = findViewById(R.id.action);
		cancelView = findViewById(R.id.camera_cancel);
		photoView = (ImageView) findViewById(R.id.img);
		initData();
	}
}

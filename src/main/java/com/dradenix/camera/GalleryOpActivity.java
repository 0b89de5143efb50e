/*
 * Lets the user crop a gallery image in a ScaleView and returns it to the caller. It receives a
 * Parcelable Image under "result_extra_data" and an optional Param that supplies tips. Confirming
 * crops and saves to the shared CAMERA_CROP_PATH on an IO thread and returns the same Image with
 * originalUri pointing at the saved file. Cancelling returns RESULT_CANCEL.
 */
package com.dradenix.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.camera.model.Image;
import com.dradenix.camera.model.Param;
import com.dradenix.camera.view.ScaleView;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.List;

public class GalleryOpActivity extends MJActivity implements View.OnClickListener {

	public static final int REQUEST_CODE = 2324;
	private ScaleView scaleView;

	public static void start(Activity activity, Image image, int requestCode, Param param) {
		Intent intent = new Intent(activity, GalleryOpActivity.class);
		// The Image is put as a Parcelable extra, and onCreate reads it back with
		// getParcelableExtra.
		intent.putExtra("result_extra_data", image);
		intent.putExtra(CameraActivity.PARAMS, param);
		activity.startActivityForResult(intent, requestCode);
	}

	private MJDialog loadingDialog;
	private Image image;
	private Param param;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.action_confirm) {
			final Intent result = new Intent();
			// The dialog is built once and reused on later taps; it is not cancelable, so it stays
			// up until the save task finishes.
			if (loadingDialog == null) {
				loadingDialog = new MJDialogLoadingControl.Builder(this)
						.loadingMsg("图片处理中...")
						.cancelable(false)
						.canceledOnTouchOutside(false)
						.build();
			}
			loadingDialog.show();
			new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.BACKGROUND) {
				@Override
				protected Boolean doInBackground(Void... params) {
					Bitmap bt = scaleView.crop();
					boolean bitmap = BitmapTool.saveBitmap(bt, CameraActivity.CAMERA_CROP_PATH);
					String as = "onClick: " + bitmap;
					// The source URI is kept in exifFrom before originalUri is replaced. Uri.parse
					// on a plain path yields a URI with no scheme.
					image.exifFrom = image.originalUri.toString();
					image.originalUri = Uri.parse(CameraActivity.CAMERA_CROP_PATH);
					// The Image is put into the result intent even if the save failed, but that
					// intent is only returned on success.
					result.putExtra("result_extra_data", image);
					File file = new File(CameraActivity.CAMERA_CROP_PATH);
					try {
						// A failed gallery insert is only printed and does not change the returned
						// flag.
						MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
					// Only the saveBitmap outcome decides between RESULT_OK and RESULT_FAIL.
					return bitmap;
				}

				@Override
				protected void onPostExecute(Boolean success) {
					loadingDialog.dismiss();
					if (success) {
						GalleryOpActivity.this.setResult(RESULT_OK, result);
					} else {
						GalleryOpActivity.this.setResult(PhotoCameraImpl.RESULT_FAIL);
					}
					finish();
				}
			}.execute(ThreadType.IO_THREAD);
		} else if (id == R.id.action_cancel) {
			setResult(PhotoCameraImpl.RESULT_CANCEL);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_op);
		Intent intent = getIntent();
		// Without an Image extra the activity finishes at once, before any view is wired, and
		// leaves the default cancelled result.
		if (intent == null || intent.getParcelableExtra("result_extra_data") == null
				|| intent.getParcelableExtra("result_extra_data") == null) {
			finish();
		} else {
			image = intent.getParcelableExtra("result_extra_data");
			scaleView = (ScaleView) findViewById(R.id.img);
			scaleView.setImage(image.originalUri);
			findViewById(R.id.action_cancel).setOnClickListener(this);
			findViewById(R.id.action_confirm).setOnClickListener(this);
			Serializable serializable = intent.getSerializableExtra(CameraActivity.PARAMS);
			if (serializable != null) {
				param = (Param) serializable;
				// This screen reads its tips from photograph, while CameraActivity reads them from
				// focus_list.
				List<String> tips = param.photograph;
				if (tips != null && !tips.isEmpty()) {
					TextView textView = (TextView) findViewById(R.id.tips);
					// The current time modulo the list size picks a tip index that is always in
					// range.
					int index = (int) (System.currentTimeMillis() % tips.size());
					textView.setText(tips.get(index));
				}
			}
		}
	}
}

/*
 * Shows an explanation of sunstroke levels and lets the user share it as an image. onCreate sizes
 * the level picture to the screen, loads it with Picasso, and fills five description/note pairs
 * from the grade map kept statically on SunStrokeMainActivity. doShare starts the share manager
 * first. It then renders the content layout below a drawn title band into a bitmap and passes it
 * to an IO-thread task. That task adds a QR code using a fixed file path and reports readiness
 * through prepareSuccess.
 */
package com.dradenix.mjsunstroke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.base.MJActivity;
import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;
import com.squareup.picasso.Picasso;

import java.io.File;

public class SunStrokeIntroduceActivity extends MJActivity implements ShareListener {
	private MJTitleBar titleBar;
	private LinearLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sunstroke_introduce);
		EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_LEVELDETAIL_SHOW);
		titleBar = findViewById(R.id.introduce_title_bar);
		titleBar.setTitleText(R.string.sunstroke_level_introduce);
		titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {

			@Override
			public void performAction(View view) {
				doShare();
			}
		});

		contentLayout = findViewById(R.id.ll_content_layout);
		ImageView levelImage = findViewById(R.id.iv_sunstroke_level);
		// The image spans the screen minus 32dp, and its height keeps a fixed ratio to that width,
		// e.g. 1000px wide gives (int)(1000 × 0.73652697) = 736px tall.
		int width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(32);
		//按比例算高度
		levelImage.getLayoutParams().height = (int) (width * 0.73652697F);
		TextView lightGreenDes = findViewById(R.id.light_green_des);
		TextView lightGreenNote = findViewById(R.id.light_green_note);

		TextView greenDes = findViewById(R.id.green_des);
		TextView greenNote = findViewById(R.id.green_note);

		TextView yellowDes = findViewById(R.id.yellow_des);
		TextView yellowNote = findViewById(R.id.yellow_note);

		TextView orangeDes = findViewById(R.id.orange_des);
		TextView orangeNote = findViewById(R.id.orange_note);

		TextView redDes = findViewById(R.id.red_des);
		TextView redNote = findViewById(R.id.red_note);

		//说明页面的等级图片
		Picasso.get().load(SunStrokeHelper.imageUrl).into(levelImage);
		// Grades are looked up by keys 1 to 5, in order light green, green, yellow, orange, red.
		// If the map is null or holds four or fewer entries, every text keeps its layout default.
		if (SunStrokeMainActivity.sGradeRelationDesMap != null && SunStrokeMainActivity.sGradeRelationDesMap.size() > 4) {// 避免索引不存在引起的崩溃
			//淡绿色
			SunstrokeMainBean.gradeRelation relationLight = SunStrokeMainActivity.sGradeRelationDesMap.get(1);
			// A pair is written only when the entry exists and both desc and note are non-empty,
			// so a partial entry leaves both views unchanged.
			if (relationLight != null
					&& !TextUtils.isEmpty(relationLight.desc)
					&& !TextUtils.isEmpty(relationLight.note)) {
				lightGreenDes.setText(relationLight.desc);
				lightGreenNote.setText(relationLight.note);
			}

			SunstrokeMainBean.gradeRelation relationGreen = SunStrokeMainActivity.sGradeRelationDesMap.get(2);
			if (relationGreen != null
					&& !TextUtils.isEmpty(relationGreen.desc)
					&& !TextUtils.isEmpty(relationGreen.note)) {
				greenDes.setText(relationGreen.desc);
				greenNote.setText(relationGreen.note);
			}

			SunstrokeMainBean.gradeRelation relationYellow = SunStrokeMainActivity.sGradeRelationDesMap.get(3);
			if (relationYellow != null
					&& !TextUtils.isEmpty(relationYellow.desc)
					&& !TextUtils.isEmpty(relationYellow.note)) {
				yellowDes.setText(relationYellow.desc);
				yellowNote.setText(relationYellow.note);
			}

			SunstrokeMainBean.gradeRelation relationOrange = SunStrokeMainActivity.sGradeRelationDesMap.get(4);
			if (relationOrange != null
					&& !TextUtils.isEmpty(relationOrange.desc)
					&& !TextUtils.isEmpty(relationOrange.note)) {
				orangeDes.setText(relationOrange.desc);
				orangeNote.setText(relationOrange.note);
			}

			SunstrokeMainBean.gradeRelation relationRed = SunStrokeMainActivity.sGradeRelationDesMap.get(5);
			if (relationRed != null
					&& !TextUtils.isEmpty(relationRed.desc)
					&& !TextUtils.isEmpty(relationRed.note)) {
				redDes.setText(relationRed.desc);
				redNote.setText(relationRed.note);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 分享
	 */
	private void doShare() {
		// "0" marks the share click; onSuccess later sends the same event with "1".
		EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_LEVELDETAIL_SHARE_CLICK, "0");
		try {
			// This activity is the ShareListener, so the result arrives in onSuccess, onCancel or
			// onError.
			final MJThirdShareManager manager = new MJThirdShareManager(SunStrokeIntroduceActivity.this, this);
			final String title = "中暑等级说明";
			final String content = "中暑等级说明";
			File file = FileTool.getFilesDir(AppDelegate.getAppContext(), "share");
			// Every share reuses one file name in the app's "share" directory, so each share
			// overwrites the last image.
			final String path = file.getAbsolutePath() + File.separator + "SunStrokeIntrodude.png";
			// All four listed channels receive a picture rather than a link, and SMS sharing is
			// removed.
			ShareContentConfig config = new ShareContentConfig.Builder(title, content)
					.localImagePath(path)
					.putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
					.putShareType(ShareChannelType.QQ, ShareContentType.PIC)
					.putShareType(ShareChannelType.WB, ShareContentType.PIC)
					.putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
					.removeShareType(ShareChannelType.MESSAGE)
					.build();
			// The share UI is opened before the image exists; the manager waits for the later
			// prepareSuccess call.
			manager.doShare(ShareFromType.SunStrokeIntroduce, config, true);
			// The top band is the status bar plus the title bar, e.g. 72 + 144 = 216px added above
			// the content snapshot.
			final int infoHeight = titleBar.getTitleBarHeight() + titleBar.getStatusBarHeight();
			Bitmap cachedBitmap = ShareImageManager.loadBitmapFromViewNoAlpha(contentLayout, contentLayout.getWidth(), contentLayout.getHeight(), true);
			// RGB_565 has no alpha channel, so the canvas is filled white first to give the band
			// and any gaps a solid background.
			final Bitmap shareBitmap = Bitmap.createBitmap(cachedBitmap.getWidth(), cachedBitmap.getHeight() + infoHeight, Bitmap.Config.RGB_565);
			final Canvas canvas = new Canvas(shareBitmap);
			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			canvas.drawColor(Color.WHITE);
			paint.setColor(DeviceTool.getColorById(R.color.setting_titiebar_color));
			paint.setTextSize(DeviceTool.dp2px(16));
			paint.setTextAlign(Paint.Align.CENTER);
			// The title is centred horizontally, and its baseline sits half a title bar above the
			// band's bottom, e.g. 216 − 144/2 = 144px.
			canvas.drawText(titleBar.getTitleText(), contentLayout.getWidth() / 2, infoHeight - titleBar.getTitleBarHeight() / 2, paint);
			canvas.drawBitmap(cachedBitmap, 0, infoHeight, paint);
			// The snapshot is recycled once it has been copied into shareBitmap; only the composed
			// bitmap goes to the background task.
			cachedBitmap.recycle();
			MJRunnable task = new MJRunnable(ThreadPriority.NORMAL) {
				@Override
				public void run() {
					// A recycled bitmap cannot be shared, so the manager is told preparation
					// failed (false) instead.
					if (shareBitmap.isRecycled()) {
						manager.prepareSuccess(false);
						return;
					}
					ShareImageControl control = new ShareImageControl(shareBitmap, R.color.white, null, true, path);
					// The QR step's boolean result is passed straight to prepareSuccess.
					boolean hasQr = ShareImageManager.addQR2Share(SunStrokeIntroduceActivity.this, control);
					manager.prepareSuccess(hasQr);
				}
			};
			MJThreadManager.getInstance().execute(task, ThreadType.IO_THREAD);
		} catch (Exception | OutOfMemoryError e) {
			MJLogger.e("SunStrokeIntroduceActivity", e);
			PatchedToast.makeText(this, R.string.share_content_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(ShareChannelType type) {
		// Records only a completed share; cancel and error report nothing.
		EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_LEVELDETAIL_SHARE_CLICK, "1");
	}

	@Override
	public void onCancel(ShareChannelType type) {
	}

	@Override
	public void onError(ShareChannelType type) {

	}

}

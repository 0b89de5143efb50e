/*
 * Shows the detail page of a skin already on the device, and lets the user apply it, delete or
 * uninstall it, or share it. onCreate loads the rating from a text file in the skin folder, then
 * fills three preview images. Built-in skins get fixed image URLs; other skins fetch their detail
 * XML by id, and parseSkinInfo turns that into a SkinSDInfo that sizes the previews. Applying runs
 * ApplyTask off the main thread and maps its integer result to a toast, a login prompt, or a "pay"
 * re-fetch that opens the buy dialog. Deleting either sends the system uninstall intent or runs
 * SkinDeleteTask. The handlers share skinDirName, mSkinInfo, previewUrls and the loading dialog.
 */
package com.dradenix.skinshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.appwidget.skin.SkinInfoSqliteManager;
import com.dradenix.bus.Bus;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.skinstore.GetSkinXmlRequest;
import com.dradenix.imageview.AsyncImageView;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.SkinSettingInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.CertificateCoder;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.skinshop.util.Util;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 下载皮肤详细介绍信息
 *
 */
public class SkinDownloadDetailActivity extends SkinDetailBaseActivity implements View.OnClickListener {

	/**
	 * Date labels are read from the application resources when the activity is constructed.
	 * updatePublishTime shows them for skins that have no id.
	 */
	private final String dateText = AppDelegate.getAppContext().getResources().getString(R.string.org3_widget_date);
	private final String newDateText = AppDelegate.getAppContext().getResources().getString(R.string.org3_widget_date_new);
	private final String dateText7910 = AppDelegate.getAppContext().getResources().getString(R.string.org3_widget_date_7910);
	private ListView skinListView;
	private LinearLayout loadingView;
	private Button downloadButton;
	private TextView sizeView;
	private RatingBar ratingBar;

	//当前应用的皮肤文件夹名字
	private String currentSkinDir;
	/**
	 * The skin directory name from the "dirPathName" extra. It names the rating file and the skin
	 * folder, and it drives the apply, delete and uninstall decisions.
	 */
	private String skinDirName;
	/**
	 * Holds exactly three views, created in initPreviewImages. Indexes 0, 1 and 2 match
	 * SkinImage1, SkinImage2 and SkinImage3 of the parsed detail.
	 */
	private ArrayList<RemoteImageView> previewImages;
	/**
	 * Set by readRatingFile to the text before the first "|" of the rating file's last line. It
	 * stays null when no file or no valid line exists.
	 */
	private String rating;
	/**
	 * Kept so that onDestroy can flag the delete task and cancel it.
	 */
	private SkinDeleteTask deleteTask;
	/**
	 * Only SkinDeleteTask and showDeleteConfirm use this dialog; ApplyTask creates and dismisses
	 * its own.
	 */
	private Dialog loadingDialog;
	private Bitmap shareBitmap;
	private MJThirdShareManager shareManager;
	private SkinShopPref skinShopPref;
	/**
	 * Filled after the preview views receive their URLs, then passed whole to the image viewer.
	 * While it is empty, tapping a preview only shows an error toast.
	 */
	private final ArrayList<String> previewUrls = new ArrayList<>();

	private File skinFolder;

	/**
	 * 分享config
	 */
	private void doShare() {
		// Stored in a field so that ShareTask can call prepareSuccess on this same manager once
		// the screenshot file is written.
		shareManager = new MJThirdShareManager(this, null);
		ShareContentConfig config = buildShareConfig();
		shareManager.doShare(ShareFromType.SkinDownloadDetailAct, config, true);
	}

	/**
	 * from "pay" means the parsed detail replaces mSkinInfo and the buy dialog opens. Any other
	 * value fills and sizes the previews and adds the list footers. Parse exceptions are logged
	 * and handled like a null result; request failures do nothing.
	 */
	private void loadSkinDetail(final String from, String id) {
		new GetSkinXmlRequest(id).execute(new MJBaseHttpCallback<String>() {
			@Override protected void onSuccess(final String skinInfoXml) {
				SkinSDInfo info = null;
				try {
					info = parseSkinInfo(skinInfoXml);
				} catch (Exception exception) {
					MJLogger.e("SkinDownloadDetailActivity", exception);
				}
				if (info != null) {
					{
						if (!"pay".equals(from)) {
							float density = DeviceTool.getDensity();
							previewImages.get(0).setUrl(info.getSkinImage1());
							previewImages.get(1).setUrl(info.getSkinImage2());
							previewImages.get(2).setUrl(info.getSkinImage3());
							for (AsyncImageView imageView : previewImages) {
								previewUrls.add(imageView.getUrl());
							}
							int imageWidth = 0;
							// Every preview is 331 dp tall; only the width changes per image.
							int imageHeight = (int) (density * 331);
							try {
								// The width keeps the server image's aspect ratio at 331 dp
								// height. Example: density 2, size 480x821 gives 480 * 662 / 821 =
								// 387 px with integer division. A missing or non-numeric size, or
								// a zero height, throws here and leaves the width at 0.
								imageWidth = Integer.parseInt(info.getSkinImage1_Width()) *	(int) (331f * DeviceTool.getDensity()) / Integer.parseInt(info.getSkinImage1_Height());
							} catch (Exception e) {
								//do nothing
							}
							int imageWidth2 = 0;
							try {
								imageWidth2 = Integer.parseInt(info.getSkinImage2_Width()) *	(int) (331f * DeviceTool.getDensity()) / Integer.parseInt(info.getSkinImage2_Height());
							} catch (Exception e) {
								//do nothing
							}
							int imageWidth3 = 0;
							try {
								imageWidth3 = Integer.parseInt(info.getSkinImage3_Width()) *	(int) (331f * DeviceTool.getDensity()) / Integer.parseInt(info.getSkinImage3_Height());
							} catch (Exception e) {
								//do nothing
							}
							LinearLayout.LayoutParams params;
							// Index 0 and 1 take the first two widths; every later index takes
							// imageWidth3.
							for (int i = 0; i< previewImages.size(); i++) {
								if(i==0) {
									params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
								}
								else if(i==1) {
									params = new LinearLayout.LayoutParams(imageWidth2, imageHeight);
								}
								else {
									params = new LinearLayout.LayoutParams(imageWidth3, imageHeight);
								}
								params.setMargins((int) (10 * density), 0, 0, 0);
								previewImages.get(i).setLayoutParams(params);
								previewImages.get(i).setNeedCache(true);
								previewImages.get(i).setIsTouchClickable(false);
								previewImages.get(i).loadImage();
							}
							// The footers are added only after the preview detail has arrived,
							// together with the bottom bar and the comments request.
							skinListView.addFooterView(mEmptylinearLayout);
							skinListView.addFooterView(mBlankFooterview);

							mButtomLayout.setVisibility(View.VISIBLE);
							getComments();
						} else {
							// The freshly parsed detail overwrites the info that came with the
							// intent, so the buy dialog receives the server's current price and
							// pay data.
							mSkinInfo = info;
							startBuyActivity();
						}
					}
				}
			}
			@Override protected void onFailed(final MJException e) {

			}
		});

	}

	private void startBuyActivity() {
		// Starts the buy dialog with fromWhere 2 and request code 4, so its result comes back
		// under code 4.
		Intent intent = new Intent(this, SkinOrderBuyDialog.class);
		intent.putExtra("skininfo", mSkinInfo);
		intent.putExtra("fromWhere", 2);
		startActivityForResult(intent, 4);
	}

	/**
	 * 注释说明 {初始化预览图片}
	 */
	private void initPreviewImages() {
		// Builds a horizontal row of three RemoteImageViews inside the header's scroll view, then
		// chooses where their images come from.
		HorizontalScrollView previewScrolView = (HorizontalScrollView) mHeadView.findViewById(R.id.image_hsv);
		previewImages = new ArrayList<RemoteImageView>();
		previewImages.add(new RemoteImageView(this));
		previewImages.add(new RemoteImageView(this));
		previewImages.add(new RemoteImageView(this));

		float density = DeviceTool.getDensity();
		LinearLayout ll = new LinearLayout(this);
		ll.setPadding(0, 0, (int) (10 * density), 0);
		for (final RemoteImageView imageView : previewImages) {
			// These are placeholder 221x331 dp sizes. They are replaced once the real image widths
			// are known.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (221 * density), (int) (331 * density));
			params.setMargins((int) (10 * density), 0, 0, 0);
			imageView.setLayoutParams(params);
			imageView.setBackgroundResource(R.drawable.moji_cloud_edging);
			imageView.setIsTouchClickable(false);
			imageView.setIsloadAnnimation(true);
			// Clicks are throttled by Util.canClick. The viewer gets the whole URL list plus the
			// tapped image's URL as its start.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(final View v) {
					if (!Util.canClick()) {
						return;
					}
					if (previewUrls.isEmpty()) {
						PatchedToast.makeText(SkinDownloadDetailActivity.this,
								DeviceTool.getStringById(R.string.preview_skin_error),
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(SkinDownloadDetailActivity.this, SkinImageShowActivity.class);
						intent.putStringArrayListExtra("urlList", previewUrls);
						intent.putExtra("url", imageView.getUrl());
						SkinDownloadDetailActivity.this.startActivity(intent);
					}

				}
			});
			ll.addView(imageView);
		}
		previewScrolView.addView(ll);
		//默认的源皮肤,皮肤ID为空
		if (mSkinInfo != null) {
			String id = mSkinInfo.getId();
			String dirPathName = mSkinInfo.getDirPathName();
			//是内置皮肤
			if (SkinUtil.isDefaultSkin(dirPathName)) {
				if ("ORG".equals(dirPathName)) {
					previewImages.get(0).setUrl("http://download.skins.example/skin/images/dt201504071.jpg");
					previewImages.get(1).setUrl("http://download.skins.example/skin/images/dt201504072.jpg");
					previewImages.get(2).setUrl("http://download.skins.example/skin/images/dt201504073.jpg");
				} else if ("ORG_WHITE".equals(dirPathName)) {
					previewImages.get(0).setUrl("http://download.skins.example/skin/images/dt201701181.png");
					previewImages.get(1).setUrl("http://download.skins.example/skin/images/dt201701182.png");
					previewImages.get(2).setUrl("http://download.skins.example/skin/images/dt201701183.png");
				}else if ("ORG_BLACK".equals(dirPathName)) {
					previewImages.get(0).setUrl("http://download.skins.example/skin/images/dt201701184.png");
					previewImages.get(1).setUrl("http://download.skins.example/skin/images/dt201701185.png");
					previewImages.get(2).setUrl("http://download.skins.example/skin/images/dt201701186.png");
				}else if ("ORG_7910".equals(dirPathName)) {
					previewImages.get(0).setUrl("https://oss.skins.example/app_widget/7912/widget_detail_0703_01.webp");
					previewImages.get(1).setUrl("https://oss.skins.example/app_widget/7912/widget_detail_0703_02.webp");
					previewImages.get(2).setUrl("https://oss.skins.example/app_widget/7912/widget_detail_0703_03.webp");
				}
				// The fixed images share one 480:821 ratio at 331 dp height. Example: density 3
				// gives 993 * 480 / 821 = 580 px.
				int imageWidth = (int) (331f * DeviceTool.getDensity()) * 480/821;
				for (RemoteImageView imageView : previewImages) {
					previewUrls.add(imageView.getUrl());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, (int) (331 * density));
					params.setMargins((int) (10 * density), 0, 0, 0);
					imageView.setLayoutParams(params);
					imageView.setIsTouchClickable(false);
					imageView.setNeedCache(true);
					imageView.loadImage();
				}
			} else {
				// A downloaded skin without an id loads no previews and leaves mIsLocalHaveSkinId
				// unchanged.
				if (Util.isNull(id)) {
					return;
				}
				mIsLocalHaveSkinId = true;
				loadSkinDetail("", id);

			}
		}

	}

	/**
	 * 注释说明 {初始化皮肤列表}
	 * @param requestView
	 */
	private void setListAdapter(final LinearLayout requestView) {

		skinListView.setAdapter(mSkinDetailAdapter);
	}

	/**
	 * 注释说明 {加载皮肤评分信息}
	 */
	private void loadRating() {
		// Reads "<skinDirName>.txt" from the skin folder resolved in resolveSkinFolder.
		readRatingFile(skinFolder.toString(), skinDirName + ".txt");
		if (!Util.isNull(rating)) {
			try {
				// A rating that is not a number is ignored, and the bar keeps its layout value.
				ratingBar.setRating(Float.valueOf(rating));
			} catch (NumberFormatException e) {
			}
		}

	}

	/**
	 * 解析皮肤详情XML
	 */
	public SkinSDInfo parseSkinInfo(String skinInfoXml) throws Exception {
		// Walks the XML with a pull parser. A new SkinSDInfo starts at each "Skin" start tag, so
		// tags before it are skipped and a later "Skin" replaces an earlier one. The icon and
		// image tags read their url, width and height attributes; every other known tag reads its
		// text. Returns null for empty input or when no "Skin" tag exists.
		if (TextUtils.isEmpty(skinInfoXml)) { return null; }
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(new StringReader(skinInfoXml));

		SkinSDInfo info = null;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("Skin".equals(parser.getName())) {
						info = new SkinSDInfo();
					}
					if (info != null) {

						if ("SkinId".equals(parser.getName())) {
							info.setId(parser.nextText());
						} else if ("Name".equals(parser.getName())) {
							info.setName(parser.nextText());
						} else if ("Author".equals(parser.getName())) {
							info.setAuthor(parser.nextText());
						} else if ("DownNumber".equals(parser.getName())) {
							info.setDownNumber(parser.nextText());
						} else if ("Rating".equals(parser.getName())) {
							info.setRating(parser.nextText());
						} else if ("PublishTime".equals(parser.getName())) {
							info.setPublishTime(parser.nextText());
						} else if ("SkinSize".equals(parser.getName())) {
							info.setSkinSize(parser.nextText());
						} else if ("SkinIconAddress".equals(parser.getName())) {
							info.setSkinIconAddress(parser.getAttributeValue("", "url"));
							info.setSkinIconWidth(parser.getAttributeValue("", "width"));
							info.setSkinIconHeight(parser.getAttributeValue("", "height"));
						} else if ("SkinZipAddress".equals(parser.getName())) {
							info.setSkinZipAddress(parser.nextText());
						} else if ("SkinImage1".equals(parser.getName())) {
							info.setSkinImage1(parser.getAttributeValue("", "url"));
							info.setSkinImage1_Width((parser.getAttributeValue("", "width")));
							info.setSkinImage1_Height((parser.getAttributeValue("", "height")));
						} else if ("SkinImage2".equals(parser.getName())) {
							info.setSkinImage2(parser.getAttributeValue("", "url"));
							info.setSkinImage2_Width((parser.getAttributeValue("", "width")));
							info.setSkinImage2_Height((parser.getAttributeValue("", "height")));
						} else if ("SkinImage3".equals(parser.getName())) {
							info.setSkinImage3(parser.getAttributeValue("", "url"));
							info.setSkinImage3_Width((parser.getAttributeValue("", "width")));
							info.setSkinImage3_Height((parser.getAttributeValue("", "height")));
						} else if ("SkinDetailInfo".equals(parser.getName())) {
							info.setSkinDetailInfo(parser.nextText());
						} else if ("PayType".equals(parser.getName())) {
							info.setPayType(parser.nextText());
						} else if ("Price".equals(parser.getName())) {
							// Price arrives in hundredths and is stored with integer division:
							// "1999" becomes 19. A non-numeric price is not caught here, so the
							// whole parse fails and the caller gets the exception.
							String str = parser.nextText();
							if (!TextUtils.isEmpty(str)) {
								info.setPrice(Integer.parseInt(str) / 100);
							}
						} else if ("SkinEnginVersion".equals(parser.getName())) {
							// An engine version, author id or author type that does not parse is
							// skipped, and that field keeps its default.
							String version = parser.nextText();
							try {
								if (version != null) {
									info.setSkinEnginVersion(Float.parseFloat(version));
								}
							} catch (Exception e) {
							}
						} else if ("DownloadURL".equals(parser.getName())) {
							info.setSkinApkAddress(parser.nextText());
						} else if ("SkinShowType".equals(parser.getName())) {
							String showType = parser.nextText();
							if (showType != null) {
								info.setShowType(showType);
							}

						} else if ("SkinResolution".equals(parser.getName())) {
							String skinRes = parser.nextText();
							if (skinRes != null) {
								info.setSkinResolution(skinRes);
							}
						} else if ("AuthorId".equals(parser.getName())) {
							try {
								info.setAuthorId(Long.parseLong(parser.nextText()));
							} catch (Exception e) {
							}
						} else if ("AuthorType".equals(parser.getName())) {
							try {
								info.setAuthorType(Long.parseLong(parser.nextText()));
							} catch (Exception e) {
							}
						}
					}

					break;
				case XmlPullParser.END_TAG:
					break;
			}

			// After nextText the parser sits on the element's end tag, so next() goes on to the
			// following sibling.
			eventType = parser.next();
		}
		return info;
	}

	/**
	 * 设置（皮肤）按钮状态
	 */
	@Override
	protected void setButtonViewState() {
		// Removes every "skin" from the directory name to get the id compared with the current
		// skin; for example, "skin123" is checked as "123". State 2 means the skin is in use.
		int state = 0;
		String name = "ORG";
		if (!TextUtils.isEmpty(skinDirName)) {
			// Removes every "skin" occurrence to get the widget directory name; a built-in name
			// (ORG_BLACK, ORG_WHITE, ORG_7910) has none and stays as it is. An empty name falls
			// back to "ORG".
			name = skinDirName.replace("skin", "");
		}
		if (SkinUtil.isCurrentSkinDir(name)) {
			state = 2;
		} else {
			state = 1;
		}
		switch (state) {
			case 1:
				downloadButton.setText(R.string.apply_btn);
				downloadButton.setClickable(true);
				downloadButton.setEnabled(true);
				downloadButton.setBackgroundResource(R.drawable.common_btn_blue_selector);

				break;
			case 2:
				downloadButton.setText(R.string.skin_is_using);
				downloadButton.setClickable(true);
				// The in-use state stays clickable but is disabled, so the button shows gray and
				// cannot apply again.
				downloadButton.setEnabled(false);
				downloadButton.setBackgroundResource(R.drawable.common_btn_gray_selector);
				break;

		}
	}

	/**
	 * 注释说明 {获取皮肤文件夹}
	 */
	private void resolveSkinFolder() {
		// May run with a null name when the intent extras were missing, because initArgs calls
		// this after finish().
		skinFolder = SkinFolder.getSkinFolderByID(this, skinDirName);
	}

	/**
	 * Deletes a downloaded skin's folder, its cache folder and its database row on an IO thread.
	 * Results: 102 means done, -99 means skipped or cancelled (no toast), and 107 means an
	 * exception.
	 */
	private class SkinDeleteTask extends MJAsyncTask<Void, Void, Integer> {
		private boolean cancelled;
		private final String skinDirName;

		public SkinDeleteTask(String skinDirName) {
			super(ThreadPriority.NORMAL);
			this.skinDirName = skinDirName;
			this.cancelled = false;
		}

		public void markCancelled() {
			this.cancelled = true;
		}

		@Override protected void onPreExecute() {
			loadingDialog = new Dialog(SkinDownloadDetailActivity.this, R.style.myDialogTheme);
			loadingDialog.setContentView(View.inflate(SkinDownloadDetailActivity.this, R.layout.skin_appaly_loading_view, null));
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override protected Integer doInBackground(Void... arg0) {

			try {
				if (!SkinUtil.isDefaultSkin(skinDirName)) {
					// Only names containing "skin" have files removed. Other non-built-in names
					// still report 102.
					if (skinDirName.contains("skin")) {
						// For example, "skin123" gives the folder id "123", which is used for the
						// files, the cache and the widget-name row.
						String dirPathName = skinDirName.replace("skin", "");
						Util.delFolder(SkinFolder.getSkinFolderByID(SkinDownloadDetailActivity.this, dirPathName).getAbsolutePath());
						Util.delFolder(SkinFolder.getSkinCachesByID(SkinDownloadDetailActivity.this, dirPathName).getAbsolutePath());
						SkinInfoSqliteManager.getInstance().deleteByWidgetName(dirPathName);
					}
					// markCancelled is called from onDestroy. Once the flag is set, the task
					// reports -99 even after the files are gone, so no toast shows for a closed
					// screen.
					if (!cancelled) {
						return 102;
					} else {
						return -99;
					}
				} else {
					return -99;
				}
			} catch (Exception e) {
			}
			return 107;
		}

		@Override protected void onPostExecute(Integer result) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			switch (result) {
				case 102:
					PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.delete_skin_ok, Toast.LENGTH_SHORT).show();
					String tag = BusEvent.SKIN_DELETE_SUCCESS.name();
					// Posts the enum name as both the tag and the payload so other screens can
					// refresh, then closes this page.
					Bus.getInstance().postEvent(tag,tag);
					finish();
					break;
				case 107:
					PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.skin_delete_error, Toast.LENGTH_SHORT).show();
					break;
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 注释说明 {初始化头试图}
	 */
	private void initHeadViews() {
		TextView skinName = (TextView) mHeadView.findViewById(R.id.skinName);
		sizeView = (TextView) mHeadView.findViewById(R.id.skinSize);
		ratingBar = (RatingBar) mHeadView.findViewById(R.id.skinRating);
		mTvSkinComments.setVisibility(View.GONE);
		LinearLayout widgetTypeLayout = (LinearLayout) mHeadView.findViewById(R.id.widget_type_layout);
		ImageView type1 = (ImageView) mHeadView.findViewById(R.id.widget_type1);
		ImageView type2 = (ImageView) mHeadView.findViewById(R.id.widget_type2);
		ImageView type3 = (ImageView) mHeadView.findViewById(R.id.widget_type3);
		ImageView type4 = (ImageView) mHeadView.findViewById(R.id.widget_type4);
		if (mSkinInfo != null) {
			if (!TextUtils.isEmpty(mSkinInfo.getName())) {
				// The title shows the name followed by a parenthesised label and the engine
				// version, for example "Name(label1.0)".
				skinName.setText(mSkinInfo.getName() + "(" + getString(R.string.skin_old) + mSkinInfo.getSkinEnginVersion() + ")");
			}
			if (!TextUtils.isEmpty(mSkinInfo.getSkinSize())) {
				sizeView.setText(SkinUtil.kToM(mSkinInfo.getSkinSize()));
			}
			String showType = mSkinInfo.getShowType();
			if(TextUtils.isEmpty(showType)){
				widgetTypeLayout.setVisibility(View.GONE);
			}else{
				// Show types are a comma-separated list matched exactly and case-sensitively.
				// "4X1,5X2" sets type1 and type4. "4X1, 4X2" does not match the second entry
				// because of the space.
				List<String> showTypeParse = Arrays.asList(showType.split(","));
				if(showTypeParse.contains("4X1")){
					type1.setImageResource(R.drawable.type_4x1);
				}
				if(showTypeParse.contains("4X2")){
					type2.setImageResource(R.drawable.type_4x2);
				}
				if(showTypeParse.contains("5X1")){
					type3.setImageResource(R.drawable.type_5x1);
				}
				if(showTypeParse.contains("5X2")){
					type4.setImageResource(R.drawable.type_5x2);
				}

			}


			//头，时间
			setAuthorAndTime(mSkinInfo);
		}
	}

	/**
	 * 源皮肤的发布调试显示  此处为 Updata Time
	 */
	private void updatePublishTime() {
		// Applies only to skins without an id. A null directory name leaves the size and date
		// views as they are.
		if (mSkinInfo == null || TextUtils.isEmpty(mSkinInfo.getId())) {//默认皮肤
			if (skinDirName == null) {
				return;
			}
			//目录是源皮肤002,003 和其他的皮肤 显示方式不同
			if (skinDirName.equalsIgnoreCase("ORG")) {
				sizeView.setText("1M");
				mSkinPublishTime.setText(dateText);
			}
			else if (skinDirName.startsWith("ORG_7910")) {
				sizeView.setText("1M");
				mSkinPublishTime.setText(dateText7910);
			} else if (skinDirName.startsWith("ORG")) {
				sizeView.setText("1M");
				mSkinPublishTime.setText(newDateText);
			} else {
				// Skins that are neither built-in nor have an id hide the publish-time row and its
				// divider.
				LinearLayout publishTime = (LinearLayout) mHeadView.findViewById(R.id.skinBaseInfoPart2Parent);
				ImageView publishTimeDivider = (ImageView) mHeadView.findViewById(R.id.skinDetailDivider2);
				publishTime.setVisibility(View.GONE);
				publishTimeDivider.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 注释说明 {读取评分信息}
	 * @param path
	 * @param skinId
	 * @return 是否读取到评分
	 */
	private boolean readRatingFile(String path, String skinId) {
		// Reads the whole file as UTF-8 and keeps only its last line. From "4.5|abc" it stores
		// "4.5". A last line without "|" makes substring throw, which is caught; it then returns
		// false and rating stays unchanged.
		try {
			File file = new File(path + "/" + skinId);
			if (file.exists()) {
				String resultStri = null;
				FileInputStream fis = new FileInputStream(file);
				BufferedReader reader = new BufferedReader(new InputStreamReader(fis, Charset.forName("UTF-8")));
				// 只保留最后一行
				String line;
				while ((line = reader.readLine()) != null) {
					resultStri = line;
				}
				fis.close();
				reader.close();
				if (resultStri != null) {
					rating = resultStri.substring(0, resultStri.indexOf("|"));
					return true;
				}
				return false;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Writes the screenshot to the given path on a background thread. Afterwards it tells the
	 * share manager that the image is ready.
	 */
	private class ShareTask extends MJAsyncTask<Void, Void, Void> {
		private String path;

		public ShareTask(String path) {
			super(ThreadPriority.NORMAL);
			this.path = path;
		}

		@Override protected Void doInBackground(Void... params) {
			saveScreenShot(path);
			return null;
		}

		@Override protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (shareManager != null) {
				shareManager.prepareSuccess(true);
			}
		}
	}
	/*
	* 初始化皮肤库中皮肤BaseActivity自定义的ActionBar
	* @see com.dradenix.skinshop.SkinDetailBaseActivity#initActionBar()
	*/
	@Override
	protected void initActionBar() {
		initTitleBar();
		MJTitleBar.ActionList actionlist = new MJTitleBar.ActionList();
		actionlist.add(new MJTitleBar.ActionIcon(R.drawable.skin_title_delete) {
			@Override
			public void performAction(View view) {
				// A downloaded skin is uninstalled only when the package name (the prefix plus
				// skinDirName from index 4) appears in the stored APK list and the skin is not in
				// use. This needs skinDirName to be at least four characters. Every other case
				// goes to the delete confirmation.
				if (!SkinUtil.isDefaultSkin(skinDirName) && isSkinApkInstalled("com.mojichina.weather.skin" + skinDirName.substring(4))) {
					if (currentSkinDir.equals(skinDirName)) {
						showMessageDialog(getResources().getString(R.string.skin_prompt_delete_using));
					} else {
						Uri packageURI = Uri.parse("package:com.mojichina.weather.skin" + skinDirName.substring(4));
						Intent uninstallIntent =
								new Intent(Intent.ACTION_DELETE, packageURI);
						startActivity(uninstallIntent);
					}
				} else {
					showDeleteConfirm();
				}
			}
		});
		actionlist.add(new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
			@Override
			public void performAction(View view) {
				// Local skins without an id cannot be shared; mSkinInfo must be non-null here.
				if (TextUtils.isEmpty(mSkinInfo.getId())) {
					PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.skin_is_local, Toast.LENGTH_LONG).show();
				} else {
					doShare();
				}
			}
		});
		mTitleName.setTitleText(R.string.download_skin_detail);
		mTitleName.addActions(actionlist);
	}

	/**
	 * 请求初始化预留 比如实例intent对象intent.get请求数据
	 */
	@Override
	protected void initArgs() {
		// finish() does not stop this method. With a missing extra, resolveSkinFolder still runs
		// on the values read so far.
		type = "localDetail";
		skinDirName = getIntent().getStringExtra("dirPathName");
		mSkinInfo = getIntent().getParcelableExtra("skinInfo");
		if (skinDirName == null || mSkinInfo == null) {
			PatchedToast.makeText(SkinDownloadDetailActivity.this, "皮肤数据错误,请您尝试重新安装~ ", Toast.LENGTH_LONG).show();
			finish();
		}
		resolveSkinFolder();
	}

	/**
	 *  初始化事件
	 */
	@Override
	protected void initEvent() {
		super.initEvent();
		this.downloadButton.setOnClickListener(this);
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void initView() {
		// currentSkinDir is a snapshot taken here; the click and delete handlers re-read it from
		// preferences.
		super.initView();
		skinListView = (ListView) findViewById(R.id.skin_listview);
		loadingView = (LinearLayout) mLayoutInflater.inflate(R.layout.loading_view, null);
		mSkinPublishTime.setVisibility(View.VISIBLE);
		currentSkinDir = SkinShopPref.getsInstance().getCurrentSkinDir();
		downloadButton = (Button) findViewById(R.id.skin_detail_download);
		LinearLayout skinDetailItem = (LinearLayout) mHeadView.findViewById(R.id.skin_detail_item_introduction);
		TextView skinDetail = (TextView) skinDetailItem.findViewById(R.id.tv_describe);
		String skinInfoDetatil = "";
		if (mSkinInfo != null) {
			skinInfoDetatil=mSkinInfo.getSkinDetailInfo();
		}
		if (!TextUtils.isEmpty(skinInfoDetatil)) {
			skinDetail.setText(skinInfoDetatil);
		}
		// initHeadViews assigns sizeView, which updatePublishTime writes later in onCreate.
		setListAdapter(loadingView);
		initHeadViews();

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Re-read on every click so that the in-use check sees the value stored at that moment.
		currentSkinDir = skinShopPref.getCurrentSkinDir();
		int id = v.getId();
		if (id == R.id.skin_detail_download) {
			if (currentSkinDir.equals(skinDirName)) {
				PatchedToast.makeText(this, R.string.skin_prompt_using, Toast.LENGTH_SHORT).show();
				return;
			}
			EventManager.getInstance().notifEvent(EVENT_TAG.SKIN_APPLY,mSkinInfo.getId());
			// With no widget placed, only the tutorial dialog appears and nothing is applied. The
			// SKIN_APPLY event has already been sent at that point.
			if (MJAppWidgetProvider.getUsingWidgetArr().length <= 0) {
				try {
					String guideContent = getResources().getString(R.string.dialog_add_widget_tutorial);
					guideContent=Util.toDBC(guideContent);
					new MJDialogDefaultControl.Builder(this)
							.title(R.string.point_info)
							.content(guideContent)
							.positiveText(R.string.ok)


							.show();
				} catch (Resources.NotFoundException e) {
				}
				return;
			} else {
				PatchedToast.makeText(this, DeviceTool.getStringById(R.string.skin_switch), Toast.LENGTH_SHORT).show();
			}
			// The activity is passed weakly, so the task's dialog handling skips an activity that
			// is gone or finishing.
			new ApplyTask(new WeakReference<Activity>(this)).execute(ThreadType.NORMAL_THREAD, skinDirName);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// skinShopPref is assigned only after the other steps. Handlers that use it (onClick, the
		// delete dialog, isSkinApkInstalled, buildShareConfig) depend on onCreate having finished.
		super.onCreate(savedInstanceState);
		validSkin();
		loadRating();
		initPreviewImages();
		updatePublishTime();
		skinShopPref = SkinShopPref.getsInstance();
	}

	@Override
	protected void onDestroy() {
		// The delete task is both flagged and cancelled; the flag makes a task whose work already
		// ran report -99 instead of showing a toast.
		Util.recycledBitmap(shareBitmap);
		shareBitmap = null;
		if (deleteTask != null) {
			deleteTask.markCancelled();
			deleteTask.cancel(true);
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		showConfimDialog();
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and finishes the activity unless the base class already handled it.
		// Other keys are left to default handling.
		if (super.onKeyDown(keyCode, event)) {
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The button is refreshed on every resume, so a skin applied elsewhere shows as in use.
		setResumeState();
		setButtonViewState();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Validates and applies a skin in the background. This loadingDialog field belongs to the task
	 * and hides the activity's field of the same name.
	 */
	private class ApplyTask extends MJAsyncTask<String, Void, Integer> {
		private WeakReference<Activity> activityRef;
		private Dialog loadingDialog;
		private String skinDirName;

		public ApplyTask(WeakReference<Activity> activityRef) {
			super(ThreadPriority.NORMAL);
			this.activityRef = activityRef;
		}

		@Override protected void onPreExecute() {
			super.onPreExecute();
			if (activityRef == null) {
				return;
			}
			Activity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			loadingDialog = new Dialog(activity, R.style.myDialogTheme);
			loadingDialog.setContentView(View.inflate(activity, R.layout.skin_appaly_loading_view, null));
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}

		@Override protected Integer doInBackground(String... params) {
			skinDirName = params[0];
			// Built-in skins apply their settings by directory name. Other skins are validated
			// first; only a result of 0 goes on to apply by id, and any other code is returned
			// unchanged.
			if (SkinUtil.isDefaultSkin(skinDirName)) {
				return SkinUtil.parseSetting(AppDelegate.getAppContext(), skinDirName);
			} else {
				int validResult = SkinUtil.validateLocalSkin(mSkinInfo);
				if (validResult == 0) {
					return SkinUtil.parseSetting(AppDelegate.getAppContext(), mSkinInfo.getId());
				}
				return validResult;
			}
		}

		@Override protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (loadingDialog != null && activityRef != null) {
				Activity activity = activityRef.get();
				if (activity != null && !activity.isFinishing()) {
					loadingDialog.dismiss();
				}
			}
			// 900 means applied: a toast shows only while widgets exist, and the button state is
			// refreshed. 2 asks for login. 4 reports the device limit and re-fetches the detail in
			// "pay" mode to open the buy dialog.
			switch (result) {
				case -99 :
					PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
					break;
				case 73 :
					PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.skin_file_damage, Toast.LENGTH_SHORT).show();
					break;
				case -1 :
					PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.skin_validate_fail, Toast.LENGTH_SHORT).show();
					break;
				case 900 :
					if (MJAppWidgetProvider.getUsingWidgetArr().length > 0) {
						PatchedToast.makeText(SkinDownloadDetailActivity.this, getResources().getString(R.string.install_skin_ok), Toast.LENGTH_SHORT).show();
					}
					setButtonViewState();
					break;
				case 2 :

					showLoginRequired();
					break;
				case 3 :
					PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.skin_validate_un_buy, Toast.LENGTH_SHORT).show();
					break;
				case 4 :

					PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.skin_validate_max_device, Toast.LENGTH_SHORT).show();
					// The re-fetch needs the skin id stored in the skin's settings. Missing
					// settings, a noSetting flag or an empty id stop here with only the toast
					// shown.
					SkinSettingInfo settingInfo = SkinUtil.readSettingInfo(mSkinInfo);
					if (settingInfo == null || settingInfo.noSetting) {
						return;
					}
					String id = settingInfo.Skinid;
					if (!Util.isNotNull(id)) {
						return;
					}
					loadSkinDetail("pay", id);
					break;
				case 901 :
					PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.skin_exception, Toast.LENGTH_SHORT).show();
					break;
				case 902 :
					PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.load_skin_info_low_memory, Toast.LENGTH_SHORT).show();
					break;
				default :
					break;
			}
		}
	}

	/**
	 * 显示登录提示
	 */
	private void showLoginRequired() {
		// Shows a toast and then opens the account login screen.
		PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.skin_validate_un_login, Toast.LENGTH_SHORT).show();
		AccountProvider.getInstance().openLoginActivity(this);

	}

	private void showDeleteConfirm() {
		// Any loading dialog left from an earlier delete is closed before the confirmation is
		// shown.
		if(loadingDialog!=null)
		{
			loadingDialog.dismiss();
		}
		new MJDialogDefaultControl.Builder(this)
				.title(R.string.point_info)
				.cancelable(false)
				.content(R.string.skin_prompt_delete)
				.positiveText(R.string.ok)
				.negativeText(R.string.cancel)
				.onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull final MJDialog dialog, @NonNull final ETypeAction which) {
					// The current directory is stored without the "skin" prefix, so it is compared
					// as "skin" plus that value. Built-in names and names starting with "ORGF"
					// cannot be deleted. Any other name starts SkinDeleteTask on an IO thread.
					currentSkinDir = skinShopPref.getCurrentSkinDir();
					if (("skin" + currentSkinDir).equals(skinDirName)) {
						showMessageDialog(getResources().getString(R.string.skin_prompt_delete_using));
					} else if (SkinUtil.isDefaultSkin(skinDirName) || skinDirName.startsWith("ORGF")) {
						showMessageDialog(getResources().getString(R.string.skin_prompt_delete_default));
					} else {
						deleteTask = new SkinDeleteTask(skinDirName);
						deleteTask.execute(ThreadType.IO_THREAD, new Void[0]);
					}
					}
				})
				.show();
		return;
	}

	private void showMessageDialog(final String text) {
		new MJDialogDefaultControl.Builder(this)
				.cancelable(false)
				.title(R.string.point_info)
				.content(text)
				.positiveText(R.string.ok)

				.show();
	}

	/**
	 * 检查皮肤apk是否已安装
	 */
	private boolean isSkinApkInstalled(final String appName) {
		// The preference is a comma-separated package list, and it is searched only when it
		// contains a comma. "a,b" matches "b", but a single entry with no comma never matches.
		String localSkinApks = skinShopPref.getSkinApks();
		if (!TextUtils.isEmpty(localSkinApks) && localSkinApks.contains(",")) {
			String[] item = localSkinApks.split(",");
			for (int i = 0; i < item.length; i++) {
				if (appName.equals(item[i])) {
					return true;
				}
			}
		}
		return false;
	}

	private ShareContentConfig buildShareConfig() {
		// ShareTask starts writing the screenshot to this path before the config is returned. The
		// share manager is told when the file is ready.
		String path = FileTool.getFilesDir(getApplicationContext(), "share").getAbsolutePath()+ "/picture_to_share_skin.jpg";
		new ShareTask(path).execute(ThreadType.IO_THREAD);
		String shareTitle = getResources().getString(R.string.skin_share);
		String shareTitle2 = getResources().getString(R.string.skin_share_title);
		// The uv value holds the registration code, plus the IMEI and an empty mac when that
		// preference is on. It is encrypted with CertificateCoder's public key and then
		// URL-encoded into the link.
		String uvParams = "userid=" + SkinShopPref.getsInstance().getRegCode();
		uvParams = uvParams.trim();
		if (new ProcessPrefer().enableHttpImei()) {
			uvParams += ("&imei=" + DeviceTool.getIMEI() + "&mac=").trim();
		}
		String url = "";
		// Skins without an id share the site's home page. If encryption fails, the error is logged
		// and the URL stays empty.
		if (Util.isNull(mSkinInfo.getId())) {
			url = "http://www.weather.example/";
		} else {
			try {
				url = "http://share.weather.example/skinwap/index.php?skinid=" + mSkinInfo.getId() + "&uv="
						+ URLEncoder.encode(CertificateCoder.encryptByPublicKey(uvParams, SkinDownloadDetailActivity.this), "UTF-8")
						+ "&version=" + skinShopPref.getSerVersion();
			} catch (Exception e) {
				MJLogger.e("SkinDownloadDetailActivity", e);
			}

		}
		// Both listed channels share a web page that uses the local screenshot as its image.
		return new ShareContentConfig.Builder(shareTitle2, shareTitle)
				.localImagePath(path)
				.shareUrl(url)
				.putShareType(ShareChannelType.QQ, ShareContentType.WEBPAGE)
				.putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.WEBPAGE).build();
	}
}

/*
 * Lets a user write and publish a forum topic with a title, body text, up to three photos, an
 * optional tag, @-mentions and an optional location, sent to the coterie or square identified by
 * mId. Setup runs through initWindow, initView, initData and initEvent. initData fetches tags and
 * offers to restore a draft kept in ForumPrefer under mId, and saveDraft writes that draft back
 * when the user leaves. Sending runs AsyncUploadPic, which uploads photos one after another on an
 * IO thread and joins their paths and sizes into one string for submitTopic; submitTopic posts the
 * topic and, on success, clears the draft and navigates away. NewTopicHandler brings progress,
 * spinner, close-button and locating work back to the UI thread, and the shared imageList, tagId
 * and tagsLoaded fields link the picker, draft and tag code.
 */
package com.dradenix.forum.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.ArcProcess;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeView;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.emotion.EmotionFragment;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.base.ForumPrefer;
import com.dradenix.forum.common.Constants;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.forum.event.NewTopicSuccessEvent;
import com.dradenix.forum.view.AutoHeightLayout;
import com.dradenix.forum.view.ListenScrollView;
import com.dradenix.forum.view.NewTopicLocationView;
import com.dradenix.http.mqn.GetTagRequest;
import com.dradenix.http.mqn.NewTopicRequest;
import com.dradenix.http.mqn.entity.TagList;
import com.dradenix.http.ugc.bean.AtInfo;
import com.dradenix.http.ugc.bean.ImageInfo;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjweather.library.AndroidBug5497Workaround;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.toast.ResUtil;
import com.dradenix.toast.ToastUtil;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.TextUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewTopicActivity extends ForumBaseActivity implements View.OnClickListener
{
	private RelativeLayout tagLayout;
	private ArcProcess uploadProgress;
	private FrameLayout footLayout;
	private LinearLayout imageLayout;
	private EmotionFragment emotionFragment;
	private RelativeLayout emotionLayout;
	private ImageView photoButton;
	private AutoHeightLayout autoHeightLayout;
	private LinearLayout currentImageLayout;
	/**
	 * Holds at most three entries in display order. Type 0 entries are picked photos; a type 1
	 * entry is the add-photo tile, kept last while fewer than three photos exist. The adapter
	 * shares this list, so code that replaces the object must pass the new one through
	 * setImageList.
	 */
	private ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
	private EditText titleEdit;

	private EditText contentEdit;
	private LinearLayout tagContainer;
	private TextView tagSelectText;
	private Dialog uploadDialog;
	private Button closeButton;

	private ImageView refreshIcon;
	private boolean tagRefreshing;
	private long refreshStartTime;
	private BadgeView photoBadge;
	private TextView imageInfoText;
	private GridView imageGrid;
	private ImageAdapter imageAdapter;
	private ImageButton emoticonButton;
	/**
	 * Id of the target coterie or square, taken from the launching intent. Every draft read and
	 * write is keyed by it, and submitTopic sends it as square_id or coterie_id.
	 */
	public String mId = "";
	private boolean isCoterie;
	private boolean isSquare;
	private String coterieName;
	/**
	 * Set when AsyncUploadPic starts and cleared on every failure or success path, so repeated
	 * taps on send are ignored in between.
	 */
	public boolean mIsSending;
	private TextView activeTitleText;
	private ImageButton tagButton;
	private ImageButton atButton;
	private boolean firstTitleClick = true;
	/**
	 * Set when the tag request fails. The refresh icon re-requests tags only while this is true.
	 */
	private boolean tagLoadFailed;
	/**
	 * Set in onDestroy. AsyncUploadPic checks it between uploads and before it handles its result.
	 */
	private boolean destroyed;

	public static final int NEW_TOPIC_TYPE = 1;
	/**
	 * Selected tag id, where -1 means none. A value of -1 keeps tag_id out of the request and
	 * clears the saved draft tag.
	 */
	private long tagId = -1;
	private ForumPrefer draftPrefs;

	/**
	 * See NewTopicHandler. Messages 10 to 13 come from the upload task, the tag spinner, the
	 * keyboard listener and the location code.
	 */
	private Handler handler = new NewTopicHandler(this);

	/**
	 * Side length in pixels of each photo tile. initWindow sets it before initView sizes views
	 * with it.
	 */
	private int imageSize;
	public static final int AT_FRIEND = 677;
	public static final int DEL_IMAGE = 679;
	/**
	 * Last value passed to show, one of the FUNC_CHILD constants below. The panel buttons read it
	 * to decide whether to toggle, and so does the keyboard-close listener.
	 */
	public int mChildViewPosition = -1;
	/**
	 * These values match the cases in show: 0 is the emoji panel, 1 the image panel and 2 the tag
	 * panel.
	 */
	public static int FUNC_CHILD_VIEW_EMOTICON = 0;
	public static int FUNC_CHILD_VIEW_IMAGE = 1;
	public static int FUNC_CHILD_TAG = 2;

	/**
	 * Mentions inserted into the body. They are restored from a draft, capped at 20 by the
	 * AT_FRIEND result, and used to turn the body into the request content and sids.
	 */
	private ArrayList<AtInfo> atInfoList = new ArrayList<>();
	private LocalCityDBHelper cityDbHelper;
	private NewTopicLocationView locationView;

	private String activeTitle = "";
	private String topicName = "";
	/**
	 * 记录是否已经或者内容编辑框得到焦点了，埋点统计
	 */
	private boolean firstContentFocus = true;
	/**
	 * 是否弹过限制字数的tip
	 */
	private boolean wordLimitTipShown = false;
	/**
	 * Tags from the last successful request that returned a non-empty list. An empty or null reply
	 * keeps the previous tags.
	 */
	private List<TagList.Tag> tagList = new ArrayList<>();
	/**
	 * Becomes true once the user taps a tag or a draft restores one. This lets saveDraft keep the
	 * tag even when no text or photos were entered.
	 */
	private boolean tagChangedByUser;
	/**
	 * Opaque ARGB colour from the coterie_color extra, used for the selected tag. It stays 0 when
	 * the extra is absent.
	 */
	private int coterieColor;

	private TextView emptyInfoText;
	private LinearLayout tagProgressLayout;
	private LinearLayout emptyImageLayout;
	private ImageView emptyAddImageView;
	private ListenScrollView scrollView;
	/**
	 * Shared by the tag request and the draft-restore callback. Whichever finishes first sets it;
	 * whichever finishes second matches the draft's tag name against the loaded tag list.
	 */
	private boolean tagsLoaded;

	/**
	 * Counts type 0 entries, the real photos, and leaves out the add tile. The picker limit, the
	 * badge and the upload all work from this count.
	 */
	private int countPhotoImages()
	{
		int count = 0;
		for (int i = 0; i < imageList.size(); i++)
		{
			if (imageList.get(i).type == 0)
				count++;
		}
		return count;
	}

	/**
	 * Shows the progress row and spinner, then requests the tags for the forum and mId. On success
	 * it rebuilds tagContainer as wrapped rows of clickable tag chips. On failure only the spinner
	 * stops, and tagLoadFailed is set so the refresh icon can retry.
	 */
	private void loadTags()
	{
		tagProgressLayout.setVisibility(View.VISIBLE);
		startTagRefreshAnimation();
		new GetTagRequest(ForumUtil.getForumId(), mId).execute(new MJHttpCallback<TagList>() {

			@Override
			public void onSuccess(TagList value)
			{
				if (tagProgressLayout.getVisibility() == View.VISIBLE)
				{
					tagProgressLayout.setVisibility(View.GONE);
					// Passing success=true clears the spinner at once instead of waiting for a
					// whole second.
					stopTagRefreshAnimation(true);
				}

				if (tagLoadFailed)
					tagLoadFailed = false;

				if (value != null && value.tag_list != null && value.tag_list.size() > 0)
				{
					tagList.clear();
					tagList.addAll(value.tag_list);
				}
				// When the draft callback has already run, the saved tag name is matched against
				// the fresh list. A match sets tagId to that tag's id; no match resets tagId to -1
				// and the label to the selectable prompt.
				if (tagsLoaded)
				{
					if (!TextUtils.isEmpty(draftPrefs.getNewTopicTAG(mId)))
					{
						boolean isExist = false;
						for (TagList.Tag tag : tagList)
						{
							if (tag.name.equals(draftPrefs.getNewTopicTAG(mId)))
							{
								isExist = true;
								tagId = tag.id;
								break;
							}
						}
						if (!isExist)
						{
							tagId = -1;
							tagSelectText.setText(R.string.tag_can_select);
						}
					}
				} else
				{
					tagsLoaded = true;
				}
				// Unspecified measure specs let each chip report its natural width before it is
				// placed, which the row wrapping below needs.
				int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);

				int padding = (int) (3 * ResUtil.getDensity());
				int margin = (int) (5 * ResUtil.getDensity());
				// Width budget for one row: screen width minus 22dp. Example at density 2 on a
				// 720px screen: 720 - 44 = 676px.
				int parentWidth = (int) (DeviceTool.getScreenWidth() - 22 * ResUtil.getDensity());

				LinearLayout tagLayout = new LinearLayout(NewTopicActivity.this);
				tagLayout.setOrientation(LinearLayout.HORIZONTAL);
				// The container is rebuilt from scratch each time, so a retry does not duplicate
				// chips. The first row is added before the loop starts.
				tagContainer.removeAllViews();
				tagContainer.addView(tagLayout);
				int rowWidth = 0;
				for (int i = 0; i < tagList.size(); i++)
				{
					TextView textview = new TextView(NewTopicActivity.this);

					textview.setText("#" + tagList.get(i).name + "#");
					textview.setTextSize(14);
					textview.setSingleLine(true);
					textview.setPadding(padding, padding, padding, padding);
					textview.setBackgroundResource(R.drawable.round_rectangle);
					textview.measure(widthMeasureSpec, heightMeasureSpec);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(margin, margin, margin, margin);
					textview.setLayoutParams(lp);
					// The tag id is stored as a boxed Long view tag. The click listener and
					// refreshTagSelection unbox it with a long cast.
					textview.setTag(tagList.get(i).id);
					// The chip whose id equals tagId gets the coterie colour for its text and a
					// stroke one density-pixel wide; every other chip is grey. The background must
					// be a GradientDrawable for the cast to work.
					if (tagId == tagList.get(i).id)
					{
						textview.setTextColor(coterieColor);
						((GradientDrawable) textview.getBackground()).setStroke(
								(int) ResUtil.getDensity(), coterieColor);
					} else
					{
						textview.setTextColor(0xffbcbcbc);
						((GradientDrawable) textview.getBackground()).setStroke(
								(int) ResUtil.getDensity(), 0xffbcbcbc);
					}
					textview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view)
						{
							// Tapping a chip selects it, copies its "#name#" text into the label
							// and recolours all chips.
							tagChangedByUser = true;
							tagId = (long) view.getTag();
							EventManager.getInstance().notifEvent(
									EVENT_TAG.POSTING_TAG_PAD_SELECT, String.valueOf(tagId));
							tagSelectText.setText(((TextView) view).getText());

							tagSelectText.setTextColor(coterieColor);
							refreshTagSelection();
						}
					});
					// Each chip adds its measured width plus 10dp for its 5dp left and right
					// margins. Example with 676px available and 200px chips at density 2: each
					// chip adds 220px. Three chips fit (660px). The fourth makes 880px, so it
					// starts a new row and rowWidth restarts at 220.
					rowWidth += ((int) (textview.getMeasuredWidth() + ResUtil.getDensity() * 10));
					if (rowWidth <= parentWidth)
					{
						tagLayout.addView(textview);
					} else
					{
						tagLayout = new LinearLayout(NewTopicActivity.this);
						tagLayout.setOrientation(LinearLayout.HORIZONTAL);
						tagContainer.addView(tagLayout);
						tagLayout.addView(textview);
						rowWidth = (int) (textview.getMeasuredWidth() + ResUtil.getDensity() * 10);
					}
				}
			}

			@Override
			protected void onFailed(MJException e)
			{
				// Failure leaves the progress row visible. Only the spinner is stopped, possibly
				// after its current turn completes.
				if (tagRefreshing)
				{
					stopTagRefreshAnimation(false);
				}
				tagLoadFailed = true;
			}
		});
	}

	/**
	 * Writes the title, body, mentions, event title, photos and tag to ForumPrefer under mId. Both
	 * the back key and the title-bar back button call it before the screen closes.
	 */
	private void saveDraft()
	{
		draftPrefs.saveNewTopicContent(contentEdit.getText().toString(), mId);
		ForumUtil.cleanBitmap(atInfoList);
		draftPrefs.saveNewTopicAtInfoList(atInfoList, mId);

		draftPrefs.saveNewTopicTitle(titleEdit.getText().toString(), mId);
		draftPrefs.saveTopicActiveTitle(activeTitle, mId);
		// Removes the add tile from the live list itself, so the saved list holds photos only.
		// Stepping i back keeps the loop from skipping the element that shifts into the removed
		// slot.
		for(int i=0;i<imageList.size();i++) {
			if (imageList.get(i).type == 1) {
				imageList.remove(i);
				i--;
			}
		}
		// An empty list is saved as null, so elsewhere a non-null saved list means at least one
		// photo exists.
		if (imageList.size()==0) {
			draftPrefs.saveNewTopicImageList(null, mId);
		}else {
			draftPrefs.saveNewTopicImageList(imageList, mId);
		}
		// The tag is kept only when one is selected and either the user chose it or the title,
		// body or photos just saved are present. Otherwise the saved tag name and id are cleared.
		// The tag name is written only when tagList contains the selected id.
		if ((tagChangedByUser || !TextUtils.isEmpty(draftPrefs.getNewTopicTitle(mId)) ||
				!TextUtils.isEmpty(draftPrefs.getNewTopicContent(mId)) || draftPrefs.getNewTopicImageList(mId) != null) && tagId != -1)
		{
			draftPrefs.saveNewTopicTagId(tagId, mId);
			for (TagList.Tag tag : tagList)
			{
				if (tagId == tag.id)
				{
					draftPrefs.saveNewTopicTAG(tag.name, mId);
					break;
				}
			}
		} else
		{
			draftPrefs.saveNewTopicTAG("", mId);
			draftPrefs.saveNewTopicTagId(-1, mId);
		}
	}

	/**
	 * Chooses between automatic locating and the manual city picker by the location view's status.
	 * Status 1 locates automatically, 4 opens the picker, 3 repeats whichever way produced the
	 * current location, and any other status does nothing.
	 */
	private void handleLocationClick()
	{
		EventManager.getInstance().notifEvent(EVENT_TAG.POSTING_POSITION_CLICK);
		int status = locationView.getStatus();
		switch (status){
			case 1:
				locationAuto();
				break;
			case 3:
				if (locationView.getIsFromManual())
				{
					locationManual();
				}else {
					locationAuto();
				}
				break;
			case 4:
				locationManual();
				break;
		}
	}

	/**
	 * Recolours every chip in every row by comparing its Long tag with tagId, and reveals the
	 * label when a chip matches. If no chip matches, all chips turn grey and the label's
	 * visibility is left as it was.
	 */
	private void refreshTagSelection()
	{
		for (int i = 0; i < tagContainer.getChildCount(); i++)
		{
			for (int j = 0; j < ((ViewGroup) (tagContainer.getChildAt(i))).getChildCount(); j++)
			{
				TextView childTextView = (TextView) ((ViewGroup) (tagContainer.getChildAt(i)))
						.getChildAt(j);

				if (tagId == (long) childTextView.getTag())
				{
					tagSelectText.setVisibility(View.VISIBLE);
					childTextView.setTextColor(coterieColor);
					((GradientDrawable) childTextView.getBackground()).setStroke((int) ResUtil
							.getDensity(), coterieColor);
				} else
				{
					childTextView.setTextColor(0xffbcbcbc);
					((GradientDrawable) childTextView.getBackground())
							.setStroke((int) ResUtil.getDensity(), 0xffbcbcbc);
				}
			}
		}
	}

	/**
	 * Updates the count label, the photo button's badge and icon, and switches between the photo
	 * grid and the empty add-image view according to the photo count.
	 */
	private void refreshImageViews()
	{
		int num = countPhotoImages();
		imageInfoText.setText(ResUtil.getStringById(R.string.topic_comment_image_select) + num
				+ ResUtil.getStringById(R.string.topic_comment_image_pager));
		if (num == 0)
		{	//数量为0的时候隐藏掉展示图片的gridView和currentImageText，添加图片view显示出来
			photoBadge.hide();
			currentImageLayout.setVisibility(View.GONE);
			imageGrid.setVisibility(View.GONE);
			imageInfoText.setVisibility(View.GONE);
			emptyImageLayout.setVisibility(View.VISIBLE);
			photoButton.setImageResource(R.drawable.new_topic_no_photo_selector);
		} else
		{
			currentImageLayout.setVisibility(View.VISIBLE);
			imageGrid.setVisibility(View.VISIBLE);
			imageInfoText.setVisibility(View.VISIBLE);
			emptyImageLayout.setVisibility(View.GONE);
			photoBadge.setText("" + num, TextView.BufferType.NORMAL);
			photoBadge.show();
			photoButton.setImageResource(R.drawable.new_topic_has_photo_selector);
		}
	}

	/**
	 * Reuses the view's existing params when present, which the cast assumes are LinearLayout
	 * params, or creates new ones. Either way width and height end up exactly w and h.
	 */
	private void setImageViewSize(ImageView imageView, int w, int h)
	{
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		if (params == null)
		{
			params = new LinearLayout.LayoutParams(w, h);
		}
		params.width = w;
		params.height = h;
		imageView.setLayoutParams(params);
	}
	/**
	 * Opens the picker for multiple selection with at most three picks per visit. onActivityResult
	 * still caps the total at three photos, so picks beyond the free slots are dropped there.
	 */
	private void openPhotoPicker()
	{
		GalleryOptions galleryOptions = new GalleryOptions.Builder().setSingle(false)//单选为true 多选为false
				.setLimit(3)// 最大选择数量
				.useGallery(false)//是否使用原生gallery
				.create();
		CropOptions cropOptions = new CropOptions.Builder()
				.setAspectX(0)//X比例
				.setAspectY(0)//Y比例
				.setOutputX(0)// 输出文件的X
				.setOutputY(0)// 输出文件的Y
				.create();

		PhotoActivity.takePhoto(this, DeviceTool.getStringById(R.string.select_photo), galleryOptions, cropOptions);
	}

	/**
	 * Builds the non-cancelable upload dialog only once and keeps it, with its progress view, in
	 * fields. Later calls just show it again, and onUploadFailed and finishPublish use the same
	 * fields to reset and dismiss it.
	 */
	private void showUploadDialog()
	{
		if (uploadDialog == null)
		{
			uploadDialog = new Dialog(this, R.style.dialog);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.upload_dialog, null);
			uploadProgress = (ArcProcess) layout.findViewById(R.id.arcprocess);
			uploadDialog.setContentView(layout);
			uploadDialog.setCancelable(false);
			uploadDialog.setCanceledOnTouchOutside(false);
		}
		uploadDialog.show();

	}
	/**
	 * Starts one location request. A null location or a city id of 0 counts as failure. When
	 * province equals city, the label joins city and district: province "X", city "X", district
	 * "Y" gives "XY". Otherwise it joins province and city.
	 */
	private void startLocating()
	{
		new MJLocationManager().startLocation(this,
				MJLocationSource.MOJI_LOCATION, new MJLocationListener() {
					@Override
					public void onLocateError(MJLocation location)
					{
						locationView.locationFail();
					}

					@Override
					public void onLocateSuccess(MJLocation location)
					{
						String city_area = "";
						int locationCityId = 0;
						if (location != null)
						{
							locationCityId = location.getMJCityID();
							String province = location.getProvince();
							String city = location.getCity();
							String area = location.getDistrict();
							if (!TextUtils.isEmpty(province) && province.equals(city))
							{
								city_area = city + area;
							}
							else
							{
								city_area = province + city;
							}
						}

						if (locationCityId == 0)
						{
							locationView.locationFail();
						}
						else
						{
							locationView.locationSuccess(city_area, locationCityId + "");
						}

					}

					@Override
					public void onOtherDataReady(MJLocation location)
					{

					}
				});
	}
	/**
	 * Records the start time that stopTagRefreshAnimation uses to align the stop, marks the
	 * refresh as running, and starts the rotation with a linear interpolator.
	 */
	private void startTagRefreshAnimation()
	{
		refreshStartTime = System.currentTimeMillis();
		tagRefreshing = true;
		Animation refreshAnimation = AnimationUtils.loadAnimation(this,
				R.anim.new_topic_refresh_rotate);
		refreshAnimation.setInterpolator(new LinearInterpolator());
		refreshIcon.startAnimation(refreshAnimation);
	}
	/**
	 * Stops at once on success, or when the elapsed time is an exact multiple of 1000 ms.
	 * Otherwise it delays message 11 to the next whole second. Example: 2300 ms elapsed gives (2 +
	 * 1) * 1000 - 2300 = 700 ms of delay, so the stop lands at 3000 ms.
	 */
	private void stopTagRefreshAnimation(boolean success)
	{
		long duration = System.currentTimeMillis() - refreshStartTime;
		if (success || duration % 1000 == 0)
		{
			tagRefreshing = false;
			refreshIcon.clearAnimation();
		} else
		{
			// let the rotation finish its current full turn before stopping
			Message message = handler.obtainMessage(11);
			handler.sendMessageDelayed(message, (duration / 1000 + 1) * 1000 - duration);
		}
	}
	/**
	 * Resets the sending flag and the progress, and hides the upload dialog. toastHint is true
	 * only for photo upload failures from AsyncUploadPic; request failures pass false and report
	 * the error themselves.
	 */
	private void onUploadFailed(boolean toastHint)
	{
		mIsSending = false;
		if (uploadProgress != null)
		{
			uploadProgress.setAngle(0);
		}
		if (uploadDialog != null && uploadDialog.isShowing())
		{
			uploadDialog.dismiss();
		}
		if(toastHint) {
			ToastUtil.showToast(getApplicationContext(), R.string.sns_upload_image_exception,
					Toast.LENGTH_SHORT);
		}
	}
	/**
	 * When the back key goes down while the bottom panel is showing, the panel closes and the
	 * event is consumed, so onKeyDown never sees it and no draft is saved. Otherwise the key
	 * reaches onKeyDown, which saves the draft.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				if (autoHeightLayout.isShow())
				{
					autoHeightLayout.hideAutoView();
					emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * Reads the launch extras, adds the add-photo tile, starts the tag request and, if a draft
	 * exists for mId, asks whether to continue it. It uses views assigned in initView and
	 * draftPrefs from initWindow, so those must run first.
	 */
	@Override
	protected void initData()
	{
		cityDbHelper = new LocalCityDBHelper(getApplicationContext());
		Intent intent = getIntent();
		// tag_id and tag_name must arrive together. The preset tag is shown and the tag button
		// hidden, so the user cannot change it. A non-numeric tag_id is logged and leaves tagId at
		// -1, while the name is still shown.
		if (intent != null &&
				!TextUtils.isEmpty(intent.getStringExtra("tag_id")) &&
				!TextUtils.isEmpty(intent.getStringExtra("tag_name")))
		{
			try {
				tagId = Long.parseLong(intent.getStringExtra("tag_id"));
			}catch (Exception e) {
				MJLogger.e("NewTopicActivity",e);
			}
			tagSelectText.setText(intent.getStringExtra("tag_name"));
			tagButton.setVisibility(View.GONE);
		}
		if (intent != null)
		{
			// coterie_id takes priority over square_id. Only the square case sets isSquare and
			// hides the tag button. isCoterie depends only on coterie_name being present.
			if (!TextUtils.isEmpty(intent.getStringExtra("coterie_id"))) {
				MJLogger.e("NewTopicActivity", "initData: coterie");
				mId = intent.getStringExtra("coterie_id");
			} else if (!TextUtils.isEmpty(intent.getStringExtra("square_id")))
			{
				tagButton.setVisibility(View.GONE);
				MJLogger.e("NewTopicActivity", "initData: square");
				isSquare = true;
				mId = intent.getStringExtra("square_id");
			}
			if (!TextUtils.isEmpty(intent.getStringExtra("coterie_name")))
			{
				coterieName = intent.getStringExtra("coterie_name");
				mTitleName.setText(ResUtil.getStringById(R.string.send_to) + coterieName);
				isCoterie = true;
			}
			topicName = intent.getStringExtra("name");
			MJLogger.e("NewTopicActivity", "initData: "+topicName);
			if (!TextUtils.isEmpty(intent.getStringExtra("coterie_color")))
			{
				try{
					// The colour is parsed as hex and then forced to full alpha. Example: "ff6600"
					// becomes 0xff6600 and then 0xffff6600. A parse failure leaves 0, which the OR
					// turns into opaque black.
					coterieColor = Integer.parseInt(intent.getStringExtra("coterie_color"),16);
				}catch (Exception e)
				{
					MJLogger.e("NewTopicActivity",e);
				}
				coterieColor |= 0xff000000;
			}

			activeTitle = intent.getStringExtra("active_title");
		}
		if(!TextUtils.isEmpty(activeTitle)){
			activeTitleText.setVisibility(View.VISIBLE);
			activeTitleText.setText(activeTitle);
		}else{
			// A missing event title becomes an empty string, because it is later prepended to the
			// topic name and saved in the draft.
			activeTitle = "";
		}
		// Seeds the list with the add tile before any photo is inserted in front of it.
		ImageInfo imageInfo = new ImageInfo(1);
		imageList.add(imageInfo);
		loadTags();
		// Any saved title, body, tag name or photo list counts as a draft. The check runs after
		// mId is known, because every key depends on it.
		if(!TextUtils.isEmpty(draftPrefs.getNewTopicTitle(mId)) ||
				!TextUtils.isEmpty(draftPrefs.getNewTopicContent(mId)) ||
				!TextUtils.isEmpty(draftPrefs.getNewTopicTAG(mId)) ||
				draftPrefs.getNewTopicImageList(mId) != null) {
			new MJDialogDefaultControl.Builder(this)
					.title(R.string.point_info)
					.content(R.string.new_topic_continue)
					.positiveText(R.string.continue_topic)
					.negativeText(R.string.reload_topic)
					.canceledOnTouchOutside(false)
					.onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
							// Mentions are restored first, because inputString2Spannable needs
							// them to rebuild the mention spans in the body.
							if (draftPrefs.getNewTopicAtInfoList(mId)!=null) {
								atInfoList = draftPrefs.getNewTopicAtInfoList(mId);
							}
							titleEdit.setText(draftPrefs.getNewTopicTitle(mId));
							titleEdit.setSelection(draftPrefs.getNewTopicTitle(mId).length());
							contentEdit.setText(ForumUtil.inputString2Spannable(NewTopicActivity.this,
									draftPrefs.getNewTopicContent(mId),
									atInfoList));
							contentEdit.setSelection(draftPrefs.getNewTopicContent(mId).length());
							String savedTagName = draftPrefs.getNewTopicTAG(mId);
							if(!TextUtils.isEmpty(savedTagName)) {
								tagSelectText.setText("#"+savedTagName+"#");
							}
							String savedActiveTitle = draftPrefs.getTopicActiveTitle(mId);
							if(!TextUtils.isEmpty(savedActiveTitle)) {
								activeTitleText.setVisibility(View.VISIBLE);
								activeTitleText.setText(savedActiveTitle);
							}
							if(coterieColor != 0) {
								tagSelectText.setTextColor(coterieColor);
							}
							// A restored tag id other than -1 counts as a user choice, so the next
							// saveDraft keeps it.
							tagId = draftPrefs.getNewTopicTagId(mId);
							if(tagId!=-1) {
								tagChangedByUser = true;
							}
							// The saved photo list replaces imageList and is handed to the
							// adapter. Any add tile is then stripped, and one is appended while
							// fewer than three entries remain, matching the rule for the list kept
							// elsewhere.
							if (draftPrefs.getNewTopicImageList(mId) != null) {
								imageList.clear();
								imageList = draftPrefs.getNewTopicImageList(mId);
								imageAdapter.setImageList(imageList);

								for (int i = 0; i < imageList.size(); i++) {
									if (imageList.get(i).type == 1) {
										imageList.remove(i);
										i--;
									}
								}
								if (imageList.size() < 3) {
									ImageInfo addImageInfo = new ImageInfo(1);
									imageList.add(addImageInfo);
								}
								for (ImageInfo info:imageList) {
								}
							}
							refreshImageViews();
							imageAdapter.notifyDataSetChanged();
							// Same matching as in loadTags. If tags have already arrived, the
							// saved tag name is matched to an id and the chips are recoloured;
							// otherwise this side marks itself done so that loadTags does the
							// matching.
							if(tagsLoaded) {
								if (!TextUtils.isEmpty(draftPrefs.getNewTopicTAG(mId))) {
									boolean isExist = false;
									for (TagList.Tag tag : tagList) {
										if (tag.name.equals(draftPrefs.getNewTopicTAG(mId))) {
											isExist = true;
											tagId = tag.id;
											break;
										}
									}
									if(!isExist) {
										tagId = -1;
									}
									refreshTagSelection();
								}
							}else{
								tagsLoaded = true;
							}
						}
					}).onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
					// Starting over clears the saved title, body, photos, tag and event title for
					// mId, and drops the current tag id.
					dialog.dismiss();
					draftPrefs.saveNewTopicContent("",mId);
					draftPrefs.saveNewTopicTitle("",mId);
					draftPrefs.saveNewTopicImageList(null,mId);
					draftPrefs.saveNewTopicTAG("",mId);
					draftPrefs.saveNewTopicTagId(-1,mId);
					draftPrefs.saveTopicActiveTitle("",mId);
					tagId=-1;
				}
			}).show();
		}
	}

	/**
	 * Wires clicks to onClick and attaches the focus, text, scroll, keyboard and adapter
	 * listeners. imageAdapter and all the views must already exist from initView.
	 */
	@Override
	protected void initEvent()
	{
		emoticonButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		emptyAddImageView.setOnClickListener(this);
		tagButton.setOnClickListener(this);
		atButton.setOnClickListener(this);
		contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Body focus reports the first focus only once and shows the @ button. Title
				// focus, below, hides that button, so mentions go only into the body.
				if(hasFocus) {
					if(firstContentFocus) {
						EventManager.getInstance().notifEvent(EVENT_TAG.POSTING_CONTENT_INPUT,isCoterie?"1":"2");
						firstContentFocus = false;
					}
					atButton.setVisibility(View.VISIBLE);
				}
			}
		});
		titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {

					EventManager.getInstance().notifEvent(EVENT_TAG.POSTING_TITLE_TXT,isCoterie?"1":"2");
					atButton.setVisibility(View.GONE);
				}
			}
		});
		titleEdit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(!ForumUtil.canClick()) return;
				if(firstTitleClick) {
					EventManager.getInstance().
							notifEvent(EVENT_TAG.POSTING_CONTENT_INPUT,isCoterie?"1":"2");
					firstTitleClick = false;
				}
			}
		});
		// Enforces the limit of 20 on the title, measured by TextUtil on the trimmed text with
		// spaces removed.
		titleEdit.addTextChangedListener(new TextWatcher()
		{
			private int startPos;
			private int endPos;
			private CharSequence lastText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count)
			{
				lastText = s;
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				startPos = titleEdit.getSelectionStart();
				endPos = titleEdit.getSelectionEnd();
				// Over the limit, the character before the cursor, plus any selection, is deleted.
				// That deletion runs this watcher again, so the check repeats on the shorter text.
				// A cursor at position 0 skips the check.
				if (startPos > 0)
				{
					if (lastText == null)
						return;
					if (TextUtil.lengthIsMoreLimit(lastText.toString().trim().replace(" ", ""), 20))
					{
						ToastUtil.showToast(getApplicationContext(), ResUtil. getStringById(R.string.title_is_more_than_twenty),
								Toast.LENGTH_SHORT);
						s.delete(startPos - 1, endPos);
						titleEdit.setSelection(startPos);
					}
				}
			}

		});

		contentEdit.addTextChangedListener(new TextWatcher()
		{
			private int startPos;
			private int endPos;
			private CharSequence lastText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count)
			{
				// A change that removes more than three characters and inserts none passes the new
				// text and the mention list to checkTextContent.
				if(before>3 && count==0){
					ForumUtil.checkTextContent(s.toString(), atInfoList);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				lastText = s.toString();
				startPos = contentEdit.getSelectionStart();
				endPos = contentEdit.getSelectionEnd();
				// Uses the same trimmed, space-free measure as the title, with a limit of 1000.
				// The word-limit event is reported only the first time on this screen.
				if (startPos > 0)
				{
					if (lastText == null) {
						return;
					}
					if (TextUtil.lengthIsMoreLimit(lastText.toString().trim().replace(" ", ""),
							1000))
					{
						ToastUtil.showToast(getApplicationContext(),ResUtil.getStringById(R.string.content_is_too_more),
								Toast.LENGTH_SHORT);
						s.delete(startPos - 1, endPos);
						if(!wordLimitTipShown) {
							wordLimitTipShown=true;
							EventManager.getInstance().notifEvent(EVENT_TAG.TIPS_WORD_LIMIT_SHOW,isCoterie?"1":"2");
						}
						contentEdit.setSelection(startPos);
					}
				}
			}

		});
		// Scrolling the form closes an open bottom panel and resets the emoji button icon.
		scrollView.setOnScrollListener(new ListenScrollView.ScrollListener() {
			@Override
			public void onScroll() {
				if (autoHeightLayout.isShow()) {
					autoHeightLayout.hideAutoView();
					emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
				}
			}
		});
		autoHeightLayout.setOnAutoResizeListener(new AutoHeightLayout.OnAutoResizeListener(){

			@Override
			public void OnHideAutoView() {
				closeButton.setVisibility(View.GONE);
			}

			// The close button appears 100 ms after the soft keyboard opens, through message 12.
			@Override
			public void OnSoftPop() {
				Message message = handler.obtainMessage(12);
				handler.sendMessageDelayed(message, 100);
				emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
			}

			// If the keyboard closes while the emoji child is active and the panel is showing, the
			// button switches to the keyboard icon, so the next tap reopens the keyboard.
			@Override
			public void OnSoftClose() {
				if(mChildViewPosition == FUNC_CHILD_VIEW_EMOTICON){
					if (autoHeightLayout.isShow()) {
						emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
					}
				}
			}
		});
		// The adapter reports list changes and taps on the add tile back to this screen.
		imageAdapter.setImageAdapterListener(new ImageAdapter.ImageAdapterListener() {
			@Override
			public void setImageNum() {
				refreshImageViews();
			}

			@Override
			public void showPhotoDialog() {
				openPhotoPicker();
			}
		});
	}
	/**
	 * Assigns the views and puts the send button in the title bar. It creates the photo grid and
	 * its adapter on imageList, attaches the emoji fragment to the body field, and starts with the
	 * image panel selected. imageSize must already be set.
	 */
	@Override
	protected void initView()
	{
		initTitleBar();
		mTitleName.setText(R.string.new_topic);
		// Moves the title to the left edge by adding ALIGN_PARENT_LEFT and removing
		// CENTER_HORIZONTAL with the value 0.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleName
				.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
		View menuView = LayoutInflater.from(this).inflate(R.layout.new_topic_menu, null);
		Button sendButton = (Button) menuView.findViewById(R.id.sendBtn);
		sendButton.setOnClickListener(this);
		setCustomView(menuView);

		scrollView = (ListenScrollView) findViewById(R.id.edit_scrollview);
		titleEdit = (EditText) findViewById(R.id.new_topic_title);
		activeTitleText = (TextView)findViewById(R.id.active_title);
		contentEdit = (EditText) findViewById(R.id.new_topic_content);
		tagSelectText = (TextView) findViewById(R.id.tv_tag_select);

		refreshIcon = (ImageView) findViewById(R.id.iv_tag_refresh);
		refreshIcon.setOnClickListener(this);
		tagProgressLayout = (LinearLayout) findViewById(R.id.ll_label_progressbar);
		imageLayout = (LinearLayout) findViewById(R.id.ll_image_layout);
		footLayout = (FrameLayout) findViewById(R.id.fl_foot_func);
		emotionLayout = (RelativeLayout) findViewById(R.id.rl_emotion);
		tagContainer = (LinearLayout) findViewById(R.id.ll_tag);
		tagLayout = (RelativeLayout) findViewById(R.id.rl_tag);
		emptyImageLayout = (LinearLayout) findViewById(R.id.ll_empty_add_image);
		currentImageLayout = (LinearLayout) findViewById(R.id.ll_current_image_layout);
		emptyAddImageView = (ImageView) findViewById(R.id.iv_empty_add_image);
		setImageViewSize(emptyAddImageView, imageSize, imageSize);
		imageGrid = (GridView) findViewById(R.id.gv_comment_image);
		// The adapter holds imageList by reference, so in-place changes to the list need only
		// notifyDataSetChanged.
		imageAdapter = new ImageAdapter(this, imageList, imageSize, 1);
		imageGrid.setAdapter(imageAdapter);

		autoHeightLayout = (AutoHeightLayout) findViewById(R.id.rrl_rize_layout);
		autoHeightLayout.setAutoHeightLayoutView(footLayout);
		emoticonButton = (ImageButton) findViewById(R.id.emoticonBtn);
		tagButton = (ImageButton) findViewById(R.id.tagBtn);
		atButton = (ImageButton) findViewById(R.id.atBtn);

		emotionFragment = (EmotionFragment) getSupportFragmentManager().findFragmentById(
				R.id.emoticonFragment);
		emotionFragment.setmEditComment(contentEdit);
		photoButton = (ImageView) findViewById(R.id.iv_photo);
		photoBadge = BadgeBuilder.context(this).position(1).style(11).targetView(photoButton).build();
		imageInfoText = (TextView) findViewById(R.id.tv_info);
		closeButton = (Button) findViewById(R.id.closeBtn);

		emptyInfoText = (TextView)findViewById(R.id.tv_empty_info);
		emptyInfoText.setText(ResUtil.getStringById(R.string.topic_comment_image_select) + "0"
				+ ResUtil.getStringById(R.string.topic_comment_image_pager));
		locationView = (NewTopicLocationView) findViewById(R.id.view_location);
		locationView.setOnClickListener(this);

		// Below API 24 the root view height is passed to autoHeightLayout once, after the first
		// layout pass. The listener then removes itself.
		if (Build.VERSION.SDK_INT < 24)
		{
			// 获取 Activity 的根视图
			FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
			final View rootView = content.getChildAt(0);
			// 动态刷新键盘 状态  所需要的win大小
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					int rootViewHeight = rootView.getRootView().getHeight();
					autoHeightLayout.setContentHeight(rootViewHeight);
					rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});

		}

		refreshImageViews();
		show(FUNC_CHILD_VIEW_IMAGE);

	}

	/**
	 * Sets the content view, picks a keyboard resize strategy for 4.4 and above, and derives
	 * imageSize.
	 */
	@Override
	protected void initWindow()
	{
		setContentView(R.layout.activity_new_topic);
		if (DeviceTool.isSDKHigh4_4())
		{
			// Release 4.4.4, when DeviceTool.isGoogleInputMethod is true, uses adjust-pan. Every
			// other 4.4+ device gets AndroidBug5497Workaround.
			if (Build.VERSION.RELEASE.equals("4.4.4") && DeviceTool.isGoogleInputMethod(this))
			{
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			} else
			{
				new AndroidBug5497Workaround(this);
			}
		}

		draftPrefs = ForumPrefer.instance();
		// Fits three tiles per row after taking out 42dp of spacing. Example at density 2 on
		// 720px: (720 - 84) / 3 = 212px.
		imageSize = (int) ((DeviceTool.getScreenWidth() - 42 * ResUtil.getDensity()) / 3);

	}

	/**
	 * Reaches the activity through a WeakReference, so delayed messages do not keep a finished
	 * activity alive; messages that arrive after it is collected are dropped. Message 10 sets the
	 * upload arc from arg1, 11 stops the tag spinner, 12 shows the close button and 13 starts
	 * locating.
	 */
	private static class NewTopicHandler extends Handler {
			private final WeakReference<NewTopicActivity> activityRef;
			public NewTopicHandler(NewTopicActivity activity) {
				activityRef = new WeakReference<>(activity);
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				NewTopicActivity activity = activityRef.get();
				if(activity == null)  return;
				switch (msg.what) {
					case 10:
					{
						if (activity.uploadProgress != null) {
							activity.uploadProgress.setAngle(msg.arg1);
						}
						break;
					}
					case 11:
					{
						activity.tagRefreshing = false;
						activity.refreshIcon.clearAnimation();
						break;
					}
					case 13:
					{
						activity.startLocating();
						break;
					}
					case 12:
					{
						activity.closeButton.setVisibility(View.VISIBLE);
						break;
					}
					default:
						break;

				}
			}
	}

	/**
	 * Handles four request codes. 123 adds picked photos, AT_FRIEND inserts a mention, DEL_IMAGE
	 * replaces the photo list and 680 applies a manually chosen city.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 123:
			{
				if (resultCode == RESULT_OK)
				{
					ArrayList<Image> resultList = data.getParcelableArrayListExtra("result_extra_data");
					if (resultList != null && !resultList.isEmpty())
					{
						for (Image imgModel : resultList)
						{
							// Photos past the third are dropped. Each new photo goes just before
							// the last entry, the add tile, and when the list grows past three
							// entries the last one is removed. Example: [p1, p2, add] plus p3
							// becomes [p1, p2, p3, add], size 4, so the tile is removed, leaving
							// [p1, p2, p3].
							if (countPhotoImages() >= 3)
							{
								break;
							}
							ImageInfo info = new ImageInfo(imgModel.originalUri.toString(), 0, 11L);
							int position = imageList.size() - 1 >= 0 ? imageList.size() - 1 : 0;
							imageList.add(position, info);
							if (imageList.size() > 3)
							{
								imageList.remove(imageList.size() - 1);
							}
						}
						refreshImageViews();
						imageAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
			case AT_FRIEND:
			{
				if (resultCode == RESULT_OK)
				{
					// A new mention is refused with a toast once 20 are already in the list.
					if(atInfoList.size() >= 20) {
						ToastUtil.showToast(this,R.string.at_more_than_limit_people,Toast.LENGTH_SHORT);
						return;
					}
					if (data == null) {
						return;
					}
					String nickName = data.getStringExtra("nickName");
					String sid = data.getStringExtra("snsId");
					if (nickName == null || sid == null) {
						return;
					}
					Bitmap bitmap = ForumUtil.getBitmapAndsetClipboardListener(this, nickName, sid,
							atInfoList);
					// The mention text is " @" + sid + " ", so its length is sid.length() + 3 and
					// the image span covers all of it. Example: sid "42" gives " @42 ", five
					// characters, spanned from 0 to 5. The text is inserted at the cursor.
					SpannableString spanString = new SpannableString(" @" + sid + " ");
					MyImageSpan span = new MyImageSpan(this, bitmap);
					spanString.setSpan(span, 0, sid.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					Editable editable = contentEdit.getEditableText();
					int start = contentEdit.getSelectionStart();
					editable.insert(start, spanString);
					contentEdit.requestFocus();
				}
				break;
			}
			case DEL_IMAGE:
			{
				// This result is read when the result code is 0 (RESULT_CANCELED). The list under
				// total_iamge_id replaces imageList and gets an add tile if it has fewer than
				// three entries. Read or cast errors are swallowed, and the grid is refreshed
				// anyway.
				if (resultCode == 0)
				{
					try
					{
						if (data == null) {
							return;
						}
						if(data.getSerializableExtra("total_iamge_id") == null) {
							return;
						}
						imageList.clear();
						imageList = (ArrayList<ImageInfo>) data.getSerializableExtra("total_iamge_id");
						if (imageList.size() < 3)
						{
							imageList.add(new ImageInfo(1));
						}
						imageAdapter.setImageList(imageList);
						refreshImageViews();
					}
					catch (Exception e)
					{

					}
					imageAdapter.notifyDataSetChanged();
				}
				break;
			}
			case 680:
			{
				if (resultCode == RESULT_OK)
				{
					if (data == null)
					{
						break;
					}
					String city = data.getStringExtra("key_city");
					String id = data.getStringExtra("key_city_id");
					locationView.locationByManual();
					// The picker returns not_show_location as the city to clear the location. Any
					// other value is shown as the manual location.
					if ("not_show_location".equals(city))
					{
						locationView.cancelLocation();
					}
					else
					{
						locationView.locationSuccess(city, id);
					}

				}

				break;
			}
			default:
			{

			}

		}

	}

	/**
	 * In the background, copies a fixed photo from a DCIM subfolder into the app's photo folder
	 * under fileName and registers the copy in MediaStore. Afterwards it looks the copy up by path
	 * and adds it to imageList by the same insert rule as picker results.
	 */
	private class CopyPicTask extends MJAsyncTask<Void, Void, Void>
	{
		NewTopicActivity activity;
		private String fileName;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			activity.showLoadDialog();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				String[] folders = new File(Environment.getExternalStorageDirectory().toString()
						+ "/DCIM/").list();
				// Creates the app folder under external storage when DCIM has no subfolder with
				// the literal name, compared ignoring case.
				boolean containsAppFolder = false;
				for (String folder : folders)
				{
					if (folder.equalsIgnoreCase("Skycam"))
					{
						containsAppFolder = true;
					}
				}
				if (!containsAppFolder)
				{
					if (new File((Environment.getExternalStorageDirectory().toString()
							+ Constants.LOCAL_PHOTO_DCIM_MOJI)).mkdirs())
					{
						MJLogger.d("dir", "mkdirs_success");
					}
				}
				String newFile = Environment.getExternalStorageDirectory().toString()
						+ Constants.LOCAL_PHOTO_DCIM_MOJI + "/" + fileName;
				boolean copySuccess = ForumUtil
						.copyFile(Environment.getExternalStorageDirectory()
								+ "/DCIM/Skycam/shijing_photo.jpg", newFile);
				if (copySuccess)
				{
					File file = new File(newFile);
					ContentValues values = new ContentValues(6);
					values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
					values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, System.currentTimeMillis());
					values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, file.lastModified());
					values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
					values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
					values.put(MediaStore.Images.ImageColumns.SIZE, file.length());

					activity.getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

				}
			}
			catch (Exception e)
			{
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String path = Environment.getExternalStorageDirectory().toString()
					+ Constants.LOCAL_PHOTO_DCIM_MOJI + "/" + fileName;
			ContentResolver cr = activity.getContentResolver();
			// Matching rows come newest first, and the first column of the first row is used as
			// the image id.
			Cursor cursor = cr.query(uri, ChoicePhotosActivity.PROJECTION_IMAGES,
					MediaStore.Images.Media.DATA + "=?", new String[] { path },
					MediaStore.Images.Media._ID + " desc");

			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					Long index = cursor.getLong(0);
					ImageInfo info = new ImageInfo(path, 0, index);
					int position = activity.imageList.size() - 1 >= 0 ? activity.imageList.size() - 1 : 0;
					activity.imageList.add(position, info);
					if (activity.imageList.size() > 3)
					{
						activity.imageList.remove(activity.imageList.size() - 1);
					}
					activity.refreshImageViews();
					activity.imageAdapter.notifyDataSetChanged();
				}
				cursor.close();
			}
			activity.dismissLoadDialog();
		}

		protected CopyPicTask()
		{
			super(null);
		}
	}
	/**
	 * Dispatches every registered click by view id. ForumUtil.canClick gates all of them first.
	 */
	@Override
	public void onClick(View v)
	{
		if(!ForumUtil.canClick()) return;
		int id = v.getId();
		if (v.getId() == R.id.iv_title_back)
		{
			EventManager.getInstance().notifEvent(EVENT_TAG.POSTING_BTN_CANCEL_CLICK);
			// The title-bar back button saves the draft before finishing.
			saveDraft();
			finish();
		}else if (id == R.id.sendBtn)
		{
			if (mIsSending)
			{
				return;
			}
			// Checks run in this order, and the first failure stops with a toast: emoji in the
			// title, title over 20, both the emoji-free body and the title under 5 with spaces
			// removed, body over 1000. A title or a body of 5 or more is enough to pass the
			// minimum.
			if (TextUtil.hasEmojiText(titleEdit.getText().toString()))
			{
				ToastUtil.showToast(getApplicationContext(), R.string.title_is_has_emoji,
						Toast.LENGTH_SHORT);
				return;
			}
			if (TextUtil.lengthIsMoreLimit(titleEdit.getText().toString(), 20))
			{
				ToastUtil.showToast(getApplicationContext(),ResUtil.getStringById(R.string.title_is_more_than_twenty),
						Toast.LENGTH_SHORT);
				return;
			}

			if (TextUtil.lengthIsLessLimit(TextUtil.getNoEmojiText(contentEdit.getText().toString().trim().replace(" ", "")), 5)
					&& TextUtil.lengthIsLessLimit(titleEdit.getText().toString().trim().replace(" ", ""), 5))
			{
				EventManager.getInstance().notifEvent(EVENT_TAG.TIPS_WORD_REQUIREMENT_SHOW,isCoterie?"1":"2");
				ToastUtil.showToast(getApplicationContext(), R.string.content_is_less_than_five,
						Toast.LENGTH_SHORT);
				return;
			}
			if(TextUtil.lengthIsMoreLimit(contentEdit.getText().toString(),1000)) {
				EventManager.getInstance().notifEvent(EVENT_TAG.TIPS_WORD_LIMIT_SHOW,isCoterie?"1":"2");

				ToastUtil.showToast(getApplicationContext(),ResUtil.getStringById(R.string.content_is_too_more),
						Toast.LENGTH_SHORT);
				return;
			}
			int imageNum = 0;
			for(ImageInfo info:imageList) {
				if(info.type == 0) {
					imageNum++;
				}
			}
			EventManager.getInstance().notifEvent(EVENT_TAG.POSTING_BTN_SEND_CLICK,isCoterie?"1":"2");

			// Uploading and posting continue in AsyncUploadPic on an IO thread.
			AsyncUploadPic picTask = new AsyncUploadPic(ThreadPriority.NORMAL);
			picTask.execute(ThreadType.IO_THREAD);

		} else if (id == R.id.iv_tag_refresh)
		{
			// Tags are re-requested only after a failure, and only while the spinner is not
			// running.
			if (!tagRefreshing)
			{
				if (tagLoadFailed)
				{
					loadTags();
				}
			}
		}else if(id == R.id.emoticonBtn) {
			// Emoji cannot go into the title, so while the title has focus this button only shows
			// a toast.
			if(titleEdit.hasFocus()) {
				ToastUtil.showToast(getApplicationContext(), R.string.title_is_has_emoji,
						Toast.LENGTH_SHORT);
				return;
			}
			// In keyboard states 100 and 103 the panel opens on the emoji child and the keyboard
			// closes. In state 102, pressing again while emoji is showing switches back to the
			// keyboard; otherwise the panel switches to emoji.
			int currentMode=autoHeightLayout.getKeyBoardState();
			switch (currentMode){
				case 100:
				case 103:
				{
					show(FUNC_CHILD_VIEW_EMOTICON);
                    emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                    EventManager.getInstance().notifEvent(EVENT_TAG.EMOJI_PAD_SHOW,"1");
					autoHeightLayout.showAutoView();
					ForumUtil.closeSoftKeyboard(this);
					break;
				}
				case 102:
				{
					if(mChildViewPosition == FUNC_CHILD_VIEW_EMOTICON){
						emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                        EventManager.getInstance().notifEvent(EVENT_TAG.TXT_PAD_SHOW,"1");
						ForumUtil.openSoftKeyboard(contentEdit);
					}else{
						show(FUNC_CHILD_VIEW_EMOTICON);
						emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                        EventManager.getInstance().notifEvent(EVENT_TAG.EMOJI_PAD_SHOW,"1");
					}
					break;
				}
			}
		}else if(id == R.id.iv_photo) {
			// Same pattern for the image child, except that in state 102 a second press hides the
			// panel instead of opening the keyboard.
			int currentMode=autoHeightLayout.getKeyBoardState();
			EventManager.getInstance().notifEvent(EVENT_TAG.CAMERA_CLICK,"1");
			switch (currentMode){
				case 100:
				case 103:
				{
					show(FUNC_CHILD_VIEW_IMAGE);
                    emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
					autoHeightLayout.showAutoView();
					ForumUtil.closeSoftKeyboard(this);
					break;
				}
				case 102:
				{
					emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
					if(mChildViewPosition == FUNC_CHILD_VIEW_IMAGE){
						autoHeightLayout.hideAutoView();
					}else{
						show(FUNC_CHILD_VIEW_IMAGE);

					}
					break;
				}
			}

		}else if(id == R.id.tagBtn) {
			// Same behaviour as the image button, applied to the tag child.
			int currentMode=autoHeightLayout.getKeyBoardState();
			switch (currentMode){
				case 100:
				case 103:
				{

					show(FUNC_CHILD_TAG);
                    emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
					autoHeightLayout.showAutoView();
					ForumUtil.closeSoftKeyboard(this);
					break;
				}
				case 102:
				{
					emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
					if(mChildViewPosition == FUNC_CHILD_TAG){
						autoHeightLayout.hideAutoView();
					}else{
						show(FUNC_CHILD_TAG);
					}
					break;
				}
			}

		}else if (id == R.id.atBtn) {
			EventManager.getInstance().notifEvent(EVENT_TAG.C_AT_CLICK,"1");
			EventManager.getInstance().notifEvent(EVENT_TAG.C_AT_FRIENDS_SHOW,"1");
			// Passes from=1 to the friend picker. The chosen friend comes back as the AT_FRIEND
			// result.
			Intent intent = new Intent(NewTopicActivity.this, MyFriendActivity.class);
			intent.putExtra("from", 1);
			startActivityForResult(intent, NewTopicActivity.AT_FRIEND);

		}else if (id == R.id.iv_empty_add_image) {
            EventManager.getInstance().notifEvent(EVENT_TAG.INCERT_PIC_CLICK,"1");
			// The picker opens only when external storage is mounted.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				openPhotoPicker();

			} else
			{
				PatchedToast.makeText(this, getString(R.string.rc_nosdcardOrProtocted), Toast.LENGTH_LONG)
						.show();
			}
		}else if(v.getId() == R.id.closeBtn){
			if (autoHeightLayout.isShow()) {
				autoHeightLayout.hideAutoView();
				emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
			}
		}else if(id == R.id.view_location) {
			handleLocationClick();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// On 4.4 and above the status bar becomes translucent. On Lollipop and above, the flag
		// that makes the window draw system bar backgrounds is cleared first.
		if (DeviceTool.isSDKHigh4_4())
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	/**
	 * Setting destroyed lets a running upload stop before its next photo and skip its result.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	    cityDbHelper.close();
        destroyed = true;

	}
	/**
	 * Saves the draft on every back key that reaches this method. dispatchKeyEvent consumes the
	 * key earlier when the panel is open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				saveDraft();
				break;
			}
			default : break;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * autoHeightLayout listens for keyboard changes only while the screen is resumed.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		autoHeightLayout.setListener(false);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		autoHeightLayout.setListener(true);

	}
	/**
	 * Shows the locating state and posts message 13 for 500 ms later. Removing any pending 13
	 * first means rapid taps start only one location request.
	 */
	public void locationAuto()
	{
		locationView.startLocation();
		handler.removeMessages(13);
		handler.sendEmptyMessageDelayed(13, 500);
	}
	/**
	 * The chosen city comes back through onActivityResult under request code 680.
	 */
	public void locationManual()
	{
		Intent intent = new Intent(NewTopicActivity.this, TopicLocationSelectActivity.class);
		startActivityForResult(intent, 680);

	}

	/**
	 * Shows one of the three bottom-panel children and hides the other two. Any other value only
	 * records the position.
	 */
	public void show(int position)
	{
		mChildViewPosition = position;
		switch (position)
		{
			case 0:
			{
				emotionLayout.setVisibility(View.VISIBLE);
				emotionFragment.setVisibility(View.VISIBLE);
				imageLayout.setVisibility(View.GONE);
				tagLayout.setVisibility(View.GONE);
				break;
			}
			case 1:
			{
				emotionLayout.setVisibility(View.GONE);
				emotionFragment.setVisibility(View.GONE);
				imageLayout.setVisibility(View.VISIBLE);
				tagLayout.setVisibility(View.GONE);
				break;
			}
			case 2:
			{
				emotionLayout.setVisibility(View.GONE);
				emotionFragment.setVisibility(View.GONE);
				imageLayout.setVisibility(View.GONE);
				tagLayout.setVisibility(View.VISIBLE);
				break;
			}
			default:
				break;
		}

	}

	/**
	 * onPreExecute marks sending and collects the photos, and doInBackground uploads them in
	 * order. onProgressUpdate forwards the percent through message 10, and onPostExecute submits
	 * on code 1099 or reports failure for any other code.
	 */
	private class AsyncUploadPic extends MJAsyncTask<Void, Integer, Integer>
	{
		private int maxProgress;
		private int uploadPercent;
		private String uploadResult = "";
		private List<ImageInfo> pendingImages = new ArrayList<ImageInfo>();

		public AsyncUploadPic(ThreadPriority priority)
		{
			super(priority);
		}

		/**
		 * Runs after the server accepts the topic. It closes the progress UI and wipes the draft
		 * for mId. It opens the topic list or square when the screen was launched for a coterie or
		 * with an event title, records the credit task, posts NewTopicSuccessEvent and finishes.
		 * When both isCoterie and an event title are set, two activities are started, the second
		 * with CLEAR_TOP.
		 */
		private void finishPublish()
		{
			if (uploadProgress != null)
			{
				uploadProgress.setAngle(0);
			}
			if (uploadDialog != null && uploadDialog.isShowing())
			{
				uploadDialog.dismiss();
			}

			draftPrefs.saveNewTopicContent("", mId);
			draftPrefs.saveNewTopicTitle("", mId);
			draftPrefs.saveNewTopicImageList(null, mId);
			draftPrefs.saveNewTopicTAG("", mId);
			draftPrefs.saveNewTopicTagId(-1, mId);
			draftPrefs.saveTopicActiveTitle("", mId);

			if (isCoterie)
			{
				if (isSquare)
				{
					Intent intent = new Intent(NewTopicActivity.this, TopicSquareActivity.class);
					intent.putExtra("square_id", Long.parseLong(mId));
					startActivity(intent);
				} else
				{
					Intent intent = new Intent(NewTopicActivity.this, TopicListActivity.class);
					intent.putExtra("coterie_id", mId);
					intent.putExtra("coterie_name", coterieName);
					MJLogger.e("NewTopicActivity", "finishUploadPic: "+topicName);
					startActivity(intent);
				}
			}
			if (atInfoList != null && atInfoList.size() > 0)
			{
				ForumUtil.cleanBitmap(atInfoList);
			}
			CreditTaskHelper.taskDone(NewTopicActivity.this,
					CreditTaskType.UPLOAD_NEW_MOQUAN_TOPIC, null, true);

			if(!TextUtils.isEmpty(activeTitle)) {
				if (!isSquare)
				{
					Intent intent = new Intent(NewTopicActivity.this, TopicListActivity.class);
					intent.putExtra("coterie_id", mId);
					intent.putExtra("coterie_name", topicName);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else
				{
					Intent intent = new Intent(NewTopicActivity.this, TopicSquareActivity.class);
					intent.putExtra("square_id", Long.parseLong(mId));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			EventBus.getDefault().post(new NewTopicSuccessEvent(true));
			NewTopicActivity.this.finish();
		}
		/**
		 * Posts the topic with uploadPath as image_info. With no photos the load dialog is shown
		 * here, because the upload dialog was never opened.
		 */
		private void submitTopic(String uploadPath)
		{
			if(pendingImages.size()==0) {
				showLoadDialog();
			}
			String content = contentEdit.getText().toString();
			String replaceResult = ForumUtil.replaceFormat(content, atInfoList);
			HashMap<String, String> params = new HashMap<>();
			params.put("forum_id",String.valueOf(ForumUtil.getForumId()));
			if (isSquare)
			{
				params.put("square_id",mId);
			}else {
				params.put("coterie_id",mId);
			}
			// The topic name is the event title followed by the typed title.
			params.put("name",activeTitle+titleEdit.getText().toString());
			params.put("content",replaceResult);
			if(tagId!=-1) {
				params.put("tag_id",tagId+"");
			}
			params.put("type",NEW_TOPIC_TYPE+"");
			if(!TextUtils.isEmpty(uploadPath)) {
				params.put("image_info",uploadPath);
			}
			if (atInfoList != null && atInfoList.size() > 0)
			{
				params.put("sids",ForumUtil.getSids(content, atInfoList));
			}
			// When a location is set, address is added and forum_id is overwritten with the
			// location's city id.
			String address = locationView.getLocation();
			if(!TextUtils.isEmpty(address)) {
				String cityId = locationView.getCityId();
				params.put("address",address);
				params.put("forum_id",cityId);
			}

			NewTopicRequest request = new NewTopicRequest(params);
			request.execute(new MJHttpCallback<MJBaseRespRc>() {
				// Both kinds of failure reset the sending state without the upload toast. A failed
				// server check also shows the server's description when one is present.
				@Override
				protected void onFailed(MJException e)
				{
					EventManager.getInstance().notifEvent(EVENT_TAG.POSTING_SEND_FAILED,isCoterie ? "1":"2");
					dismissLoadDialog();
					onUploadFailed(false);

					mIsSending = false;
				}
				@Override
				protected void onResponseCheckFail(IResult value)
				{
					EventManager.getInstance().notifEvent(EVENT_TAG.POSTING_SEND_FAILED,isCoterie ? "1":"2");
					dismissLoadDialog();
					onUploadFailed(false);

					mIsSending = false;
					if (value != null && !TextUtils.isEmpty(value.getDesc())) {
						ToastUtil.showToast(getApplicationContext(),value.getDesc(),Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onSuccess(MJBaseRespRc value)
				{
					EventManager.getInstance().notifEvent(EVENT_TAG.POSTING_SEND_SUCCEED,isCoterie ? "1":"2");
					dismissLoadDialog();
					finishPublish();
					mIsSending = false;

				}
			});
		}
		@Override
		protected void onPreExecute()
		{
			// The photos to upload are the type 0 entries. The upload dialog opens, with its arc
			// reset to 0, only when there is at least one.
			mIsSending = true;
			for (ImageInfo info : imageList)
			{
				if (info.type == 0)
				{
					pendingImages.add(info);
				}
			}
			EventManager.getInstance().notifEvent(EVENT_TAG.POSTING_PIC_SHOW,String.valueOf(pendingImages.size()));
			if(pendingImages.size()>0) {
				if (uploadDialog == null)
				{
					showUploadDialog();
				} else if (!uploadDialog.isShowing())
				{
					uploadDialog.show();
				}
				if (uploadProgress != null)
				{
					uploadProgress.setAngle(0);
				}
			}


		}

		@Override
		protected Integer doInBackground(Void... params)
		{
			// Photos upload one at a time, and each is resized into the same file before its
			// upload. Its dimensions are therefore read from that file right after the upload,
			// before the next photo overwrites it.
			if(pendingImages.size()>0) {
				for (int i = 0; i < pendingImages.size(); i++)
				{
					// Return codes: 1000 when destroyed or when the returned path is empty or not
					// a jpg, 1001 on an exception, 1099 when everything is done, including the
					// case with no photos.
					if (destroyed) {
                        return 1000;
                    }
                    maxProgress = pendingImages.size() * 100;
					String imgPath = pendingImages.get(i).filePath;
					final int fi = i;
					ForumUtil.resizePictureForum(imgPath, Constants.PATH_SD_FORUM_UPLOAD_JPG);
					MJBaseRequest request = new UploadImage(new File(Constants.PATH_SD_FORUM_UPLOAD_JPG),
							"https://ugcup.api.skycam.example/share/mqup", new ProgressListener() {
						@Override
						public void update(long progress, long total, boolean done) {
							// Combines 100 for each finished photo with the current photo's
							// percent, then scales to the whole batch. Example: two photos give a
							// maximum of 200; the second photo at 50% gives 50 + 100 = 150,
							// published as 150 * 100 / 200 = 75.
							uploadPercent = (int) (progress * 100 / total) + fi * 100;
							publishProgress(uploadPercent * 100 / maxProgress);
						}
					});
					try {
						String path = (String) request.executeSync();
						if (TextUtils.isEmpty(path))
						{
							return 1000;
						} else
						{
							MJLogger.i("NewTopicActivity", "path " + path);
							if (path.endsWith(".jpg"))
							{
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(Constants.PATH_SD_FORUM_UPLOAD_JPG, options);
								int pic_w = options.outWidth;
								int pic_h = options.outHeight;
								// Entries have the form "path,width,height", joined by ";" with no
								// separator after the last. Example: two photos give
								// "a.jpg,800,600;b.jpg,640,480".
								if (i != pendingImages.size() - 1) {
									uploadResult += path + "," + pic_w + "," + pic_h + ";";
								} else {
									uploadResult += path + "," + pic_w + "," + pic_h;
								}
							} else
							{
								return 1000;
							}
						}
					} catch (Exception e) {
						return 1001;
					}


				}
			}
			return 1099;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
            // A destroyed activity gets neither a submit nor any failure UI.
            if (destroyed) {
                return;
            }
            if (result == 1099) {
                submitTopic(uploadResult);
            } else {
                onUploadFailed(true);
            }
			maxProgress = 0;
			uploadPercent = 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			// Progress goes through the handler, which sets the arc angle from arg1.
			Message message = handler.obtainMessage(10);
			message.arg1 = values[0];
			handler.sendMessage(message);
		}
	}



}

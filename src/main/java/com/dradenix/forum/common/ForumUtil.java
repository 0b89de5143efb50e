/*
 * Static helpers shared by the forum screens cover login state, area and weather text, click
 * throttling, rich text for @ mentions, topic links and emoticons, Picasso image loading, file
 * copying, soft keyboard handling and shrinking photos before upload. The @ mention flow spans
 * several calls on one caller-owned list of AtInfo. getBitmapAndsetClipboardListener or
 * inputString2Spannable renders nickname bitmaps into it, checkTextContent prunes entries no
 * longer in the text, getSids and replaceFormat read it, and cleanBitmap releases the bitmaps. Two
 * static values are shared by every caller: lastClickTime for throttling, and defKeyboardHeight,
 * which is mirrored in default shared preferences. resizePictureForum reopens its source stream
 * before each decode pass, since each pass consumes it.
 */
package com.dradenix.forum.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ScaleXSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.crop.CropUtil;
import com.dradenix.forum.R;
import com.dradenix.forum.ui.TopicActivity;
import com.dradenix.http.mqn.entity.SidItem;
import com.dradenix.http.mqn.entity.Topic;
import com.dradenix.http.ugc.bean.AtInfo;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.toast.ResUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.SnsMgr;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.xml.sax.XMLReader;

public class ForumUtil {
	/**
	 * Application context held statically, so toasts, drawables and the media store insert below
	 * work without a caller-supplied context.
	 */
	public static Context mContext = AppDelegate.getAppContext();

	/**
	 * Prefix for cached forum images; saveImage2Local appends the MD5 name from getImageName to
	 * locate a cached file.
	 */
	public static String sUgcImgCacheDir = FilePathUtil.getDirUgcImgCache();// 图片缓存文件存放目录

	/**
	 * Pixel length that decoded photos are scaled toward, on the shorter side or on the height
	 * when the sides are equal; it is also the divisor for the fallback sample size in
	 * resizePictureForum.
	 */
	public static final int PICTURE_FORUM_SD_QUALITY = 1080;// SD上面保存的图片大小

	/**
	 * Size limit in kilobytes, compared after integer division by 1024. Smaller sources are copied
	 * unchanged, and larger results are re-encoded until they fit.
	 */
	public static final int PICTURE_SIZE = 120;

	/**
	 * Custom HTML tag name that parseHlTag turns into a coloured span.
	 */
	public static final String TAG_HIGH_LIGHT = "hl";


	// 缓存键盘高度
	private static int defKeyboardHeight = 300;

	public static boolean isSnsLogin() {
		boolean isLogin = AccountProvider.getInstance().isLogin();
		MJLogger.d("ForumUtil", "isSnsLogin: " + isLogin);
		return isLogin;
	}

	public static void startLoginUI(Context mContext) {
		AccountProvider.getInstance().openLoginActivity(mContext);
	}

	/**
	 * Null and the exact string "null" both become "", and any other value is trimmed, so "  a "
	 * gives "a". A padded " null " is not matched and comes back as "null".
	 */
	public static String formatNull(String value) {
		if (value != null && !"null".equals(value)) {
			return value.trim();
		}
		return "";
	}

	public static String getCurrentDate() {
		// Calendar.MONTH is zero-based, hence the +1. For example, 7 March gives "3", the month
		// suffix, "7", then the day suffix.
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DATE);
		return "" + month + ResUtil.getStringById(R.string.month) + day + ResUtil.getStringById(R.string.date);
	}

	/**
	 * Weather text of the first area
	 * 
	 * @param context
	 */
	public static String getCurrentWeather(Context context) {
		// Stays "" when there is no area or no cached weather. Otherwise it joins condition,
		// temperature with ℃, wind direction and wind level, using full-width commas and a closing
		// full stop.
		String weather = "";
		AreaInfo firstAreaId = getFirstAreaId(context);
		if (firstAreaId != null) {
			Weather w = WeatherProvider.getInstance().getWeather(firstAreaId);
			if (null != w) {
				Condition condition = w.mDetail.mCondition;
				int windLevel = condition.mWindLevel;
				String wind = condition.mWindDir;
				weather = condition.mCondition + "，"
						+ condition.mTemperature + "℃" + "，" + wind
						+ windLevel + ResUtil.getStringById(R.string.wind_level) + "。";
			}
		}
		return weather;
	}

	/**
	 * Get the located area, else the first area
	 */
	public static AreaInfo getFirstAreaId(Context context) {
		// The first area flagged isLocation wins, then the first area in the list. The result is
		// null only when the list is empty.
		AreaInfo mCurrentAreaInfo = null;
		List<AreaInfo> allArea = MJAreaManager.getAllAreas();
		for (AreaInfo area : allArea) {
			if (area.isLocation) {
				mCurrentAreaInfo = area;
				break;
			}
		}
		if (mCurrentAreaInfo == null && allArea.size() != 0) {
			mCurrentAreaInfo = allArea.get(0);
		}

		return mCurrentAreaInfo;
	}

	public static String getSnsID() {
		return AccountProvider.getInstance().getSnsId();
	}

	/**
	 * One timestamp shared by every canClick caller, so a click allowed on one view also blocks
	 * other views for the interval.
	 */
	private static long lastClickTime;

	/**
	 * Click time interval
	 */
	public static boolean canClick() {
		// Uses a default interval of 500 ms.
		return canClick(500);
	}

	/**
	 * Whether enough time has passed since the last allowed click
	 * 
	 * @param intervalTime
	 */
	public static boolean canClick(long intervalTime) {
		long currentTime = System.currentTimeMillis();

		boolean enable = false;
		// Only an allowed click moves lastClickTime, so the interval is measured from the last
		// accepted click, not the last attempt. For example, with last=1000, now=1400 and interval
		// 500, the difference 400 is not above 500, so the call returns false and the time stays
		// 1000. Math.abs lets a clock set backwards by more than the interval re-enable clicks.
		if (Math.abs(currentTime - lastClickTime) > intervalTime) {
			enable = true;
			lastClickTime = currentTime;
		}

		return enable;
	}

	public static Drawable getDrawableByID(int resource) {
		return mContext.getResources().getDrawable(resource);
	}

	/**
	 * Returns a copy, keeping the spans of the input, with an ImageSpan over each bracketed token
	 * of 2 to 4 characters that SnsMgr resolves to a bitmap. For example, "[ok]" or "[haha]"
	 * qualify, while tokens with no bitmap stay as plain text. Null or empty input gives a new
	 * empty SpannableString.
	 */
	public static SpannableString getEmojiText(
			SpannableString spannableContent) {
		if (spannableContent == null
				|| TextUtils.isEmpty(spannableContent.toString())) {
			return new SpannableString("");
		}
		SpannableString msp = new SpannableString(spannableContent);

		// 匹配表情正则
		Pattern pattern = Pattern.compile("\\[[^]]{2,4}\\]");
		Matcher matcher = pattern.matcher(spannableContent);
		while (matcher.find()) {
			Bitmap bitmap = SnsMgr.getInstance().getEmotion(matcher.group());
			if (bitmap != null) {
				ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
				msp.setSpan(imageSpan, matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return msp;
	}

	/**
	 * Text matching @ users, topic links and emoticons
	 * 
	 * @param content
	 * @param sids
	 * @param topicLinks
	 */
	public static SpannableString getAtAndEmotionText(Context context, String content,
			ArrayList<SidItem> sids, ArrayList<Topic.TopicLink> topicLinks) {

		// Drops the space after each ']', so "[ok] hi" becomes "[ok]hi". This happens before any
		// offsets are taken, so every span lines up with the final text.
		content = content.replaceAll("] ", "]");
		SpannableString spannableContent = new SpannableString(content);
		if (TextUtils.isEmpty(spannableContent)) {
			return getEmojiText(spannableContent);
		}
		// temp is a working copy. Each mention already spanned is overwritten with "_@nick_",
		// which has the same length as " @nick ", so indexOf moves on to the next occurrence while
		// offsets stay aligned with spannableContent.
		String temp = new String(content);

		// The regular matching within the space in front of the @
		if (sids != null) {

			for (final SidItem sid : sids) {
				Pattern p = null;

				try {
					// The nickname goes into the regex unquoted. If compiling fails, the whole
					// result falls back to emoticons only, with no mention or topic spans for any
					// entry.
					p = Pattern.compile(" @" + sid.nick + " ");
				} catch (PatternSyntaxException e) {
					return getEmojiText(spannableContent);
				}

				Matcher matcher = p.matcher(temp);
				// find() counts occurrences in the string the matcher was built on, while each
				// pass takes its position from indexOf on the updated temp.
				while (matcher.find()) {

					int start = temp.indexOf(" @" + sid.nick + " ");
					// The span covers the leading space, '@', the nickname and the trailing space.
					// For example, nick "Li" found at index 5 spans 5 to 10.
					int end = temp.indexOf(" @" + sid.nick + " ") + sid.nick.length()
							+ 3;
					if (temp.contains(" @" + sid.nick + " ")) {
						spannableContent.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {

								// Tapping opens the user centre for the item's snsId; an empty id
								// does nothing.
								String snsID = sid.snsId;
								if (!TextUtils.isEmpty(snsID)) {
									goHome(context,snsID);
								}
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								// Mentions and topic links share this fixed light blue with no
								// underline.
								ds.setColor(Color.parseColor("#7ebbfd"));
								ds.setUnderlineText(false);
							}
						}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						StringBuilder stringBuilder = new StringBuilder(temp);
						stringBuilder.delete(start, end);
						stringBuilder.insert(start, "_@" + sid.nick + "_");
						temp = stringBuilder.toString();
					}
				}
			}
		}

		if (topicLinks != null) {

			for (final Topic.TopicLink topicLink : topicLinks) {
				// Topic names are quoted so they are matched as literal text.
				Pattern pattern = Pattern.compile(" #" + Pattern.quote(topicLink.name) + "# ");
				// temp is not rewritten in this loop, so the matcher's own offsets are used
				// directly.
				Matcher matcher = pattern.matcher(temp);
				while (matcher.find()) {
					int start = matcher.start();
					int end = matcher.end();
					if (temp.contains(" #" + topicLink.name + "# ")) {
						spannableContent.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								if (!TextUtils.isEmpty(topicLink.id)) {
									EventManager
											.getInstance()
											.notifEvent(
													EVENT_TAG.DETAILLINK_CLICK,
													topicLink.id);
									Intent intent = new Intent(context, TopicActivity.class);
									intent.putExtra("topic_id", topicLink.id);
									context.startActivity(intent);
								}
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								ds.setColor(Color.parseColor("#7ebbfd"));
								ds.setUnderlineText(false);
							}
						}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						// The icon replaces the opening '#' (start+1 to start+2), and the closing
						// '#' plus trailing space (end-2 to end) are drawn transparent at half
						// width. For example, " #Rain# " at 0 gets the icon on 1 to 2 and hides 6
						// to 8.
						ImageSpan image = new ImageSpan(context,
								R.drawable.article, ImageSpan.ALIGN_BASELINE);
						ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
								0x00000000);
						spannableContent.setSpan(foregroundColorSpan, end - 2,
								end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						spannableContent.setSpan(
								new ScaleXSpan((float) 0.5), end - 2, end,
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						spannableContent.setSpan(image, start + 1, start + 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}

		// Emoticons are applied last, to a copy that keeps the mention and topic spans.
		return getEmojiText(spannableContent);
	}

	/**
	 * Opens the forum messages (message type 11) by class name, like the envelope button.
	 */
	public static void goMsgDetail(Context context) {
		Intent intent = new Intent();
		intent.putExtra("OwnerMessageTypes", 11);
		intent.setComponent(new ComponentName(context, "com.dradenix.user.message.MsgDetailActivity"));
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. The
		// target is named by a class-name string, so if that class is not installed startActivity
		// throws ActivityNotFoundException.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void goHome(Context context, String snsID) {
		AccountProvider.getInstance().openUserCenterActivity(context,snsID);
	}

	/**
	 * Generate an image of the @ nickname and restore nicknames in copied text
	 * 
	 * @param nick
	 */
	public static Bitmap getBitmapAndsetClipboardListener(Context context,
			final String nick, final String snsId,
			final ArrayList<AtInfo> atInfos) {
		// Draws "@nick " into a bitmap exactly as wide as the measured text and appends a new
		// AtInfo to the caller's list. It then registers a one-shot clipboard listener. On the
		// next clipboard change the listener rewrites " @snsId " tokens to " @nick " for every
		// entry in the list at that moment. Each call registers one more listener.
		Bitmap bitmap = null;
		Paint paint = new Paint();

		paint.setColor(Color.parseColor("#7ebbfd"));
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);// no jagged
		paint.setFilterBitmap(true);// filter the image
		
		// The text size is 16 multiplied by the screen density, so density 3 gives 48 px.
		paint.setTextSize(16 * DeviceTool.getDensity());
		int width = (int) getFontlength(paint, "@" + nick + " ");
		int height = (int) getFontHeight(paint);
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bitmap);
		// 0xffffff has a zero alpha byte, so with the default blend mode the new bitmap stays
		// transparent behind the text.
		canvasTemp.drawColor(0xffffff);
		// The baseline sits at leading minus top. Top is negative, so with top = -50 and leading =
		// 0 the baseline is 50 px down and the ascenders fit inside the bitmap.
		canvasTemp.drawText("@" + nick + " ", 0, getFontLeading(paint), paint);
		atInfos.add(new AtInfo(snsId, nick, bitmap));

		final ClipboardManager clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);

		clipboardManager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void onPrimaryClipChanged() {
						// The listener removes itself before calling setText. Without this, the
						// clipboard write would fire the listener again.
						clipboardManager.removePrimaryClipChangedListener(this);
						if (!TextUtils.isEmpty(clipboardManager.getText())) {
							String text = replaceFormat(clipboardManager
									.getText().toString(), atInfos);
							clipboardManager.setText(text);
						}
					}
				});
		return bitmap;
	}

	/**
	 * Get the font length
	 * 
	 * @param paint
	 * @param str
	 */
	public static float getFontlength(Paint paint, String str) {
		return paint.measureText(str);
	}

	/**
	 * Full line height in pixels at the paint's current text size, from the top of the ascenders
	 * to the bottom of the descenders.
	 */
	public static float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.bottom - fm.top;
	}

	public static float getFontLeading(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.leading - fm.top;
	}

	/**
	 * Generate image according to string
	 * 
	 * @param name
	 */
	public static Bitmap getBitmapByName(String name, String defColor, int textSize) {
		// Works like the mention bitmap but with a caller-chosen colour and size. Color.parseColor
		// throws IllegalArgumentException for an unparsable string, and an empty name gives zero
		// width, which createBitmap rejects.
		Bitmap bitmap = null;

		Paint paint = new Paint();

		paint.setColor(Color.parseColor(defColor));
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);// no jagged
		paint.setFilterBitmap(true);// filter the image
		paint.setTextSize(textSize * DeviceTool.getDensity());
		float width = getFontlength(paint, name);
		int height = (int) getFontHeight(paint);
		MJLogger.i("height", "util---  " + height);
		bitmap = Bitmap.createBitmap((int) width, height, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bitmap);
		canvasTemp.drawColor(0xffffff);
		canvasTemp.drawText(name, 0, getFontLeading(paint), paint);
		return bitmap;
	}

	public static void loadImage(ImageView imageView, String path) {
		// An empty path leaves the view untouched, so any earlier image stays. fit() defers
		// loading until the view has been measured.
		if (!TextUtils.isEmpty(path)) {
			Picasso.get().load(path).fit().centerCrop().into(imageView);
		}
	}

	public static void loadImage(String url, ImageView imageView,
			Drawable holder, Callback callback) {
		// An empty url shows the holder at once, and the callback is not invoked.
		if (!TextUtils.isEmpty(url)) {
			Picasso.get().load(url).fit().centerCrop()
					.placeholder(holder).into(imageView,callback);
		} else {
			imageView.setImageDrawable(holder);
		}
	}

	public static void loadImageSimple(ImageView imageView, String path) {
		if (!TextUtils.isEmpty(path)) {
			// Loads at the source size, with no fit or crop.
			Picasso.get().load(path).into(imageView);
		}
	}


	/**
	 * Replace the @ mentions in the input with nickname images
	 * 
	 * @param content
	 * @param atInfos
	 */
	public static SpannableString inputString2Spannable(Context context,
			String content, final ArrayList<AtInfo> atInfos) {
		// Content is expected to hold " @snsId " tokens. For each AtInfo whose token is present,
		// its first remaining occurrence is covered by an image of "@nick ", so the user sees the
		// nickname while the text keeps the id. The new bitmap is also stored on the AtInfo.
		SpannableString spannableString = new SpannableString(content);
		if (TextUtils.isEmpty(spannableString) || atInfos == null) {
			return getEmojiText(spannableString);
		}
		if (atInfos.size() < 1) {
			return getEmojiText(spannableString);
		}

		String temp = new String(content);
		for (AtInfo atInfo : atInfos) {
			int start = temp.indexOf(" @" + atInfo.snsId + " ");
			// The span runs from the leading space to the trailing space. For example, " @12345 "
			// at index 10 spans 10 to 18.
			int end = temp.indexOf(" @" + atInfo.snsId + " ")
					+ atInfo.snsId.length() + 3;
			if (temp.contains(" @" + atInfo.snsId + " ")) {
				Bitmap bitmap = getBitmapByName("@" + atInfo.nick + " ",
						"#7ebbfd", 16);
				atInfo.bitmap = bitmap;
				spannableString.setSpan(new ImageSpan(context, bitmap), start,
						end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				StringBuilder stringBuilder = new StringBuilder(temp);
				stringBuilder.delete(start, end);
				// Masking with underscores keeps the length unchanged. A second AtInfo with the
				// same id therefore picks up the next occurrence.
				stringBuilder.insert(start, "_@" + atInfo.snsId + "_");
				temp = stringBuilder.toString();
			}
		}
		return getEmojiText(spannableString);
	}

	/**
	 * Replace the @ user ids with the @ nicknames
	 * 
	 * @param path
	 * @param atInfos
	 */
	public static String replaceFormat(String path, List<AtInfo> atInfos) {
		// Replaces every " @id " occurrence with " @nick ", one entry at a time in list order. For
		// example, "hi @42 there" with nick "Li" becomes "hi @Li there". Empty text or an empty
		// list returns the input unchanged.
		if (TextUtils.isEmpty(path)) {
			return path;
		}
		if (atInfos == null) {
			return path;
		}
		if (atInfos.size() < 1) {
			return path;
		}
		for (AtInfo atInfo : atInfos) {
			path = path.replace(" @" + atInfo.snsId + " ", " @" + atInfo.nick
					+ " ");
		}
		return path;
	}

	/**
	 * Collect the comma-separated ids of the @ users in the content
	 * 
	 * @param content
	 */
	public static String getSids(String content, List<AtInfo> atInfos) {
		// Returns null for empty content or no AtInfos, and "" when nothing matches.
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		if (atInfos == null) {
			return null;
		}
		if (atInfos.size() < 1) {
			return null;
		}
		StringBuffer sids = new StringBuffer();
		// A token is whitespace, '@', 1 to 11 digits, then whitespace. Ids outside that form are
		// never collected, and the equality test below only accepts plain spaces.
		Pattern p = Pattern.compile("\\s[@][\\d]{1,11}\\s");
		Matcher matcher = p.matcher(content);
		while (matcher.find()) {
			// Each matched token adds the id of the first AtInfo with an equal token. Repeated
			// mentions repeat the id: " @7 x @7 " gives "7,7".
			for (AtInfo atInfo : atInfos) {
				if (matcher.group()
						.equals(" @" + atInfo.snsId + " ")) {
					if (sids.length() < 1) {
						sids.append(atInfo.snsId);
					} else {
						sids.append("," + atInfo.snsId);
					}
					break;
				}
			}
			p = Pattern.compile("\\s[@][\\d]{1,11}\\s");
			// The matched token is cut out, and the search restarts on the shortened string.
			matcher = p.matcher(matcher.replaceFirst(""));
		}
		return sids.toString();
	}

	public static void checkTextContent(String content, List<AtInfo> atInfos) {
		if(atInfos==null||atInfos.size()<1){
			return ;
		}
		String temp = new String(content!=null?content:"");
		for (int i=0;i<atInfos.size();i++) {
			Pattern p = Pattern.compile(" @" + atInfos.get(i).snsId + " ");
			Matcher matcher = p.matcher(temp);
			if (matcher.find()) {
				temp = matcher.replaceFirst("");
			} else {
				atInfos.remove(i);
				// Stepping back after remove keeps the next entry, which has shifted into index i,
				// from being skipped.
				i--;
			}
		}
	}
	
	/**
	 * Release the bitmaps stored in the @ user list
	 * 
	 * @param atInfos
	 */
	public static void cleanBitmap(List<AtInfo> atInfos) {
		// Hands each entry's bitmap to BitmapTool.recycledBitmap and clears the reference. Null
		// entries are skipped, and the list itself is left unchanged.
		if (atInfos == null) {
			return;
		}
		if (atInfos.size() < 1) {
			return;
		}
		for (AtInfo atInfo : atInfos) {
			if (atInfo != null) {
				BitmapTool.recycledBitmap(atInfo.bitmap);
				atInfo.bitmap = null;
			}
		}
	}

	public static int getForumId() {
		// Returns the current area's cityId, or -1 when there is no current area.
		AreaInfo currentArea = MJAreaManager.getCurrentArea();
		int climateID = -1;
		if (currentArea != null) {
			climateID = currentArea.cityId;
		}
		return climateID;
	}
	
	/**
	 * Get the punch card image
	 * @param name
	 */
	public static Bitmap getPunchCardBitmap(String name){
		// Uses fixed grey at size 17, drawn the same way as getBitmapByName.
		return getBitmapByName(name, "#585858", 17);
	}

	/**
	 * MD5
	 * @param path
	 */
	public static String getImageName(String path)  {
		// Cache file names are derived from the source path, so saveImage2Local and the cache
		// writer compute the same name.
		return MD5Util.encryptToMD5(path);
	}

	/**
	 * Hide the soft keyboard of the focused view
	 * 
	 * @param context
	 */
	public static void closeSoftKeyboard(Context context) {
		// The context must be an Activity, because the cast throws ClassCastException otherwise.
		// With no focused view the method does nothing.
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != inputMethodManager) {
			if (((Activity) context).getCurrentFocus() !=null) {
				inputMethodManager.hideSoftInputFromWindow(
						((Activity) context).getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public static void openSoftKeyboard(EditText mEditText) {
		InputMethodManager imm = (InputMethodManager) mEditText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is requested first because the input method shows only for a focused view.
		mEditText.requestFocus();
		imm.showSoftInput(mEditText, 0);
	}

	/**
	 * Copy the file to newPath
	 * 
	 * @param newPath
	 */
	public static boolean copyFile(File file, String newPath) {
		// Returns false when the source is missing or any exception occurs; a null file ends in a
		// caught exception. A target that was partly written before a failure is not deleted. Both
		// streams are closed in finally.
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			File oldFile = file;
			// When the source file doesn't exist, nothing is written and false is returned.
			if (oldFile.exists()) { // File exists
				inStream = new FileInputStream(file); // Read the original file
				fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1024*8];
				int byteread;
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				fs.flush();
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (inStream!=null) {
					inStream.close();
				}
				if (fs!=null) {
					fs.close();
				}
			} catch (IOException e) {
			}
		}
		return true;
	}

	/**
	 * Same copy as the File overload, with the source given as a path.
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			File oldFile = new File(oldPath);
			// When the source file doesn't exist, nothing is written and false is returned.
			if (oldFile.exists()) { // File exists
				inStream = new FileInputStream(oldPath); // Read the original
															// file
				fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1024*8];
				int byteread;
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				fs.flush();
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (inStream!=null) {
					inStream.close();
				}
				if (fs!=null) {
					fs.close();
				}
			} catch (IOException e) {
			}
		}
		return true;
	}

	private static Bitmap rotateBitmap(Bitmap photo, int degree) {
		// Rotates about the origin with filtering. createBitmap then computes the new bounds, so a
		// 90-degree turn of 4000x3000 gives 3000x4000.
		Matrix matrix = new Matrix();
		matrix.setRotate(degree);
		photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
				photo.getHeight(), matrix, true);
		return photo;
	}

	public static final String LOCAL_PHOTO_DCIM_CAMERA = "/DCIM/Camera";// Camera
																		// photo
																		// directory


	/**
	 * Delete the file at the given path
	 * 
	 * @param path
	 *            file path name
	 */
	public static boolean delFile(String path) {
		// A null path throws inside the File constructor, which is caught and reported as false.
		try {
			return delFile(new File(path));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Delete the file; returns false if it does not exist or the delete fails
	 * 
	 * @param file
	 */
	public static boolean delFile(File file) {
		// Returns false for null, for a missing file and for a failed delete.
		if (file != null && file.exists()) {
			try {
				if (file.delete()) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	public static void setTextViewMovementMethod(TextView textview) {
		// Set the listener
		textview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TextView widget = (TextView) v;
				CharSequence text = widget.getText();
				Spannable buffer = Spannable.Factory.getInstance()
						.newSpannable(text);
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_DOWN) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					x -= widget.getTotalPaddingLeft();
					y -= widget.getTotalPaddingTop();
					x += widget.getScrollX();
					y += widget.getScrollY();
					Layout layout = widget.getLayout();
					int line = layout.getLineForVertical(y);
					int off = layout.getOffsetForHorizontal(line, x);
					ClickableSpan[] link = buffer.getSpans(off, off,
							ClickableSpan.class);
					if (link.length != 0) {
						if (action == MotionEvent.ACTION_UP) {
							link[0].onClick(widget);
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * For each <hl>…</hl> pair, the text length is recorded at the opening tag. At the closing tag
	 * a span in the given colour is added. For example, "a<hl>bc</hl>" colours offsets 1 to 3.
	 * Nested hl tags share the single start field.
	 */
	public static Spanned parseHlTag(String hlText, final int color) {

		Spanned html = Html.fromHtml(hlText, null, new Html.TagHandler() {
			private int start;
			private int end;

			@Override
			public void handleTag(boolean opening, String tag, Editable output,
					XMLReader xmlReader) {
				if (tag.equalsIgnoreCase(TAG_HIGH_LIGHT)) {
					if (opening) {
						start = output.length();
					} else {
						end = output.length();
						output.setSpan(new ForegroundColorSpan(color), start,
								end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		});

		return html;
	}

	/**
	 * Get the input method is Google Keyboard
	 * 
	 * @param activity
	 */
	public static boolean isGoogleInputMethod(Activity activity) {
		// Returns true when the current subtype equals a subtype of any enabled input method whose
		// package contains "com.google.android.inputmethod". No current subtype, or any exception,
		// gives false, and the exception is logged.
		boolean isGoogle = false;
		try {

			final InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				if (imm.getCurrentInputMethodSubtype() != null) {
					List<InputMethodInfo> inputMethods = imm
							.getEnabledInputMethodList();
					if (inputMethods != null && inputMethods.size() > 0) {
						for (InputMethodInfo ime : inputMethods) {
							if (ime.getPackageName() != null) {
								if (ime.getPackageName().contains(
										"com.google.android.inputmethod")) {
									if (ime.getSubtypeCount() > 0) {
										for (int j = 0; j < ime
												.getSubtypeCount(); j++) {
											if (ime.getSubtypeAt(j).equals(
													imm.getCurrentInputMethodSubtype())) {
												isGoogle = true;
											}
										}
									}
								}

							}
						}
					}
				}
			}
		} catch (Exception e) {
			MJLogger.e("ForumUtil", e);
		}
		return isGoogle;
	}

	/**
	 * Closes the caller's input stream as well as the output in every case. Returns false on any
	 * exception.
	 */
	public static boolean copyFile(InputStream in, String dstPath) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dstPath);
			byte[] buffer = new byte[1024*8];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
			return true;

		} catch (Exception e) {

		} finally {
			try {
				if (in!=null) {
					in.close();
				}
				if (out!=null) {
					out.close();
				}
			} catch (IOException e) {
			}

		}
		return false;
	}

	/**
	 * Fallback decode after an OutOfMemoryError. Sample sizes above 4 are raised by one, so 5
	 * becomes 6, and values of 1 or below become 0, which BitmapFactory treats as 1. The result is
	 * then rescaled to keep its aspect ratio, with the width set to 1080 when taller than wide and
	 * the height set to 1080 otherwise. For example, 3000x4000 at sample 4 decodes to 750x1000 and
	 * becomes 1080x1440. Returns null if decoding fails.
	 */
	@SuppressWarnings("deprecation")
	private static Bitmap decodeScaledBitmap(InputStream inputStream,
			int inSampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		if (inSampleSize > 1) {
			opts.inSampleSize = inSampleSize;
			if (inSampleSize > 4)
				opts.inSampleSize += 1;
		} else {
			opts.inSampleSize = 0;
		}
		Bitmap bitmap;
		bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
		if (bitmap == null) {
			return null;
		}

		if (opts.outHeight > opts.outWidth) {
			int resWidth = PICTURE_FORUM_SD_QUALITY;
			int resHeight = (int) (((float) bitmap.getHeight())
					/ bitmap.getWidth() * resWidth);

			Bitmap bitmapNew = Bitmap.createScaledBitmap(bitmap, resWidth,
					resHeight, true);
			// createScaledBitmap returns the same instance when the size is unchanged. Recycling
			// is skipped then, so the returned bitmap stays usable.
			if (bitmap != bitmapNew) {
				BitmapTool.recycledBitmap(bitmap);
				bitmap = bitmapNew;
			}
		} else {
			int resHeight = PICTURE_FORUM_SD_QUALITY;
			int resWidth = (int) (((float) bitmap.getWidth())
					/ bitmap.getHeight() * resHeight);

			Bitmap bitmapNew = Bitmap.createScaledBitmap(bitmap, resWidth,
					resHeight, true);
			if (bitmap != bitmapNew) {
				BitmapTool.recycledBitmap(bitmap);
				bitmap = bitmapNew;
			}
		}

		return bitmap;
	}

	public static int getDefKeyboardHeight(Context context) {
		SharedPreferences defaultSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The stored value is 0 when never written. A positive stored value that differs from the
		// field is adopted; otherwise the field is returned, which is 300 in a fresh process.
		int defKeyboardHeight = defaultSharedPreferences.getInt(
				"DEF_KEYBOARDHEIGHT", 0);
		if (defKeyboardHeight > 0
				&& ForumUtil.defKeyboardHeight != defKeyboardHeight) {
			setDefKeyboardHeight(context, defKeyboardHeight);
		}
		return ForumUtil.defKeyboardHeight;
	}

	public static void setDefKeyboardHeight(Context context, int keyboardHeight) {
		// Preferences are written, asynchronously via apply, only when the value changes, while
		// the field is always updated. A stored value of 0 or below is ignored by
		// getDefKeyboardHeight after a restart.
		if (ForumUtil.defKeyboardHeight != keyboardHeight) {
			SharedPreferences defaultSharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			defaultSharedPreferences.edit()
					.putInt("DEF_KEYBOARDHEIGHT", keyboardHeight)
					.apply();
		}
		ForumUtil.defKeyboardHeight = keyboardHeight;
	}

	public static void loadImage(ImageView imageView, @DrawableRes int res) {
		Picasso.get().load(res).into(imageView);
	}

	public static void loadImage(ImageView imageView, String path, Drawable holder) {
		// An empty path shows the placeholder at once instead of starting a load.
		if (!TextUtils.isEmpty(path)) {
			Picasso.get().load(path).fit().centerCrop()
					.placeholder(holder).into(imageView);
		} else {
			imageView.setImageDrawable(holder);
		}
	}

	public static void loadImage(ImageView imageView, String path, int holderResID) {
		// Same as the Drawable placeholder overload, with a resource id.
		if (!TextUtils.isEmpty(path)) {
			Picasso.get().load(path).fit().centerCrop()
					.placeholder(holderResID).into(imageView);
		} else {
			imageView.setImageResource(holderResID);
		}
	}

	public static void saveImage2Local(String forumImageCachePath) {
		// Copies the cached file (cache dir plus the MD5 name of the given path) to
		// DCIM/Camera/<millis>.jpg, then shows a toast with the outcome. On success the copy is
		// registered in the media store. If DCIM is missing, File.list returns null and the loop
		// throws, which ends in the failure toast.
		try {
			File dir = new File(Environment.getExternalStorageDirectory()
					.toString() + "/DCIM/");
			String[] fileNames = dir.list();
			boolean exist = false;
			for (String dirName : fileNames) {
				// The check ignores case, so an existing "camera" entry stops the folder from
				// being created.
				if (dirName.equalsIgnoreCase("camera")) {
					exist = true;
				}
			}
			if (!exist) {
				File mediaStorageDir = new File(Environment
						.getExternalStorageDirectory().toString()
						+ "/DCIM/Camera");
				// A mkdirs failure is only logged. The copy that follows then fails and shows the
				// failure toast.
				if (!mediaStorageDir.mkdirs()) {
					MJLogger.w("ForumUtil", "File mkdirs failed");
				}
			}
			String path = Environment.getExternalStorageDirectory().toString()
					+ "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
			boolean successed = copyFile(sUgcImgCacheDir
					+ ForumUtil.getImageName(forumImageCachePath), path);
			if (successed) {
				PatchedToast.makeText(mContext,
						ResUtil.getStringById(R.string.forum_pic_save_successed),
						Toast.LENGTH_LONG).show();
				insertImageToMediaStore(new File(path));
			} else {
				PatchedToast.makeText(mContext,
						R.string.forum_pic_save_failed,
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			PatchedToast.makeText(mContext,
					R.string.forum_pic_save_failed,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * insert the picture into the media database
	 * 
	 * @param file
	 *            photo file
	 */
	private static void insertImageToMediaStore(File file) {
		// Registering the file lets it appear in the gallery. Any exception is swallowed, so a
		// saved file still counts as a success without an entry.
		try {
			ContentValues values = new ContentValues(6);
			values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
			values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME,
					System.currentTimeMillis());
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
					file.lastModified());
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.ImageColumns.DATA,
					file.getAbsolutePath());
			values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
			ContentResolver resolver = mContext.getContentResolver();
			resolver.insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);
		} catch (Exception e) {
		}
	}

	/**
	 * Compress the picture to about 120K and write it to ugcPath
	 * 
	 * @param imgPath
	 */
	public static Bitmap resizePictureForum(String imgPath, final String ugcPath) {
		// Returns the decoded and rotated bitmap after writing it to ugcPath. It returns null both
		// when a small source is copied unchanged and on any failure. The steps are: a size
		// shortcut, EXIF read, a bounds pass for the fallback sample size, a second bounds pass, a
		// density-scaled decode (falling back to decodeScaledBitmap on OutOfMemoryError), EXIF
		// rotation, and compression under PICTURE_SIZE.
		Uri uri = Uri.parse(imgPath);
		InputStream input = null;
		ExifInterface exif;
		ByteArrayOutputStream baos = null;
		FileOutputStream out = null;
		try {
			input = ImageUtils.getFileInputStreamByUri(uri);
			try {
				// available() serves as the size estimate. The copy runs only when that estimate
				// is under 120 KB, and copyFile closes input whether or not it succeeds.
				if (input.available() / 1024 < PICTURE_SIZE
						&& copyFile(input, ugcPath)) {
					return null;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				return null;
			}
			try {
				exif = ImageUtils.getExifInterface(imgPath, input);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			File ugc = new File(ugcPath);
			if (ugc.exists()) {
				ugc.delete();
			}
			out = new FileOutputStream(ugc);
			int scale = 1;
			int inSampleSize;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			Bitmap bitmap = null;
			BitmapFactory.decodeStream(input, null, opts);
			// The sample size is the larger ceiling of each side over 1080. For example, 3024x4032
			// gives max(3, 4) = 4. It is used only by the out-of-memory fallback.
			int widthSample = (int) Math.ceil(opts.outWidth
					/ (float) PICTURE_FORUM_SD_QUALITY);
			int heightSample = (int) Math.ceil((float) opts.outHeight
					/ PICTURE_FORUM_SD_QUALITY);
			inSampleSize = widthSample > heightSample ? widthSample
					: heightSample;

			BitmapFactory.Options opts2 = new BitmapFactory.Options();
			opts2.inJustDecodeBounds = true;
			// The bounds pass consumed the stream, so it is reopened before each further decode.
			input.close();
			input = ImageUtils.getFileInputStreamByUri(uri);
			BitmapFactory.decodeStream(input, null, opts2);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;

			options.inScaled = true;
			// inDensity is the shorter side over 1080 times 160, but never below 160, decoded to a
			// target of 160. For example, a 3024-wide portrait gives 448, and 3024x4032 becomes
			// 1080x1440. Smaller images keep their size.
			if (opts2.outHeight > opts2.outWidth) {
				options.inDensity = Math
						.max((int) Math.floor(opts2.outWidth
								/ (float) PICTURE_FORUM_SD_QUALITY * 160.0f),
								160);
			} else {
				options.inDensity = Math
						.max((int) Math.floor(opts2.outHeight
								/ (float) PICTURE_FORUM_SD_QUALITY * 160.0f),
								160);
			}
			options.inTargetDensity = 160;

			try {
				input.close();
				input = ImageUtils.getFileInputStreamByUri(uri);
				bitmap = BitmapFactory.decodeStream(input, null, options);
			} catch (OutOfMemoryError e) {
				input.close();
				input = ImageUtils.getFileInputStreamByUri(uri);
				bitmap = decodeScaledBitmap(input, inSampleSize);
			}

			// EXIF is read before decoding, so the rotation reflects the original file.
			int degreePhoto = CropUtil.getExifRotation(exif);

			bitmap = rotateBitmap(bitmap, degreePhoto);

			baos = new ByteArrayOutputStream();
			scale = 81;
			try {
				// Paths ending in .png start as PNG, which ignores the quality value. Every retry
				// in the loop below is JPEG.
				if (imgPath.toLowerCase().endsWith(".png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 6, baos);
				} else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 81, baos);
				}
				byte[] outPutBytes = baos.toByteArray();
				// Quality drops by 5 from 81 (76, 71, … 6, 1) while the output exceeds 120 KB.
				// Because 6 still passes the scale > 5 test, the lowest quality tried is 1.
				while ((((outPutBytes.length / 1024) > PICTURE_SIZE)
						&& scale > 5)) {
					baos.reset();
					scale = scale - 5;
					bitmap.compress(Bitmap.CompressFormat.JPEG, scale, baos);
					outPutBytes = baos.toByteArray();
				}
				outPutBytes = baos.toByteArray();
				out.write(outPutBytes);

				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// out, input and baos are each closed in their own try, so one failed close does not
			// skip the others.
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (input != null)
					input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (baos != null) {
					baos.reset();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}

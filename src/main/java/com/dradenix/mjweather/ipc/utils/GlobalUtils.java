/*
 * Static helpers for manufacturer checks, number, price and time formatting, app detection and
 * comment rendering. The comment path runs through parseComment2String or parseComment. Both
 * rewrite each AtInfo sns-id marker in the text into its nick marker, then hand the result to
 * EmojiUtils.getEmojiText for emotion images. parseComment also lays clickable spans over the nick
 * markers that open that user's page. getBitmapByString uses the font-metric helpers to size and
 * place a nick marker drawn into a bitmap.
 */
package com.dradenix.mjweather.ipc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.videotab.entity.AtInfo;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.text.DecimalFormat;
import java.util.List;

public class GlobalUtils {
	/**
	 * Always returns false.
	 */
	public static boolean isAppInstalled(Context context, String action) {

		return false;
	}

	/**
	 * Each manufacturer check lower-cases Build.MANUFACTURER and looks for a substring; any
	 * exception, such as a null manufacturer, gives false.
	 */
	public static boolean isLeShi() {
		boolean isLeShi;
		try {
			isLeShi = Build.MANUFACTURER.toLowerCase().contains("letv");
		} catch (Exception e) {
			isLeShi = false;
		}
		return isLeShi;
	}

	public static boolean isSamsung() {
		boolean isSamsung;
		try {
			isSamsung = Build.MANUFACTURER.toLowerCase().contains("samsung");
		} catch (Exception e) {
			isSamsung = false;
		}
		return isSamsung;
	}

	public static boolean isXiaoMi() {
		boolean isXiaomi;
		try {
			isXiaomi = Build.MANUFACTURER.toLowerCase().contains("xiaomi") ? true : false;
		} catch (Exception e) {
			isXiaomi = false;
		}
		return isXiaomi;
	}

	public static boolean isCoolPad() {
		boolean isCoolPad;
		try {
			isCoolPad = Build.MANUFACTURER.toLowerCase().contains("yulong") ? true : false;
		} catch (Exception e) {
			isCoolPad = false;
		}
		return isCoolPad;
	}

	public static boolean isHuaWei() {
		boolean isHuaWei;
		try {
			isHuaWei = Build.MANUFACTURER.toLowerCase().contains("huawei") ? true : false;
		} catch (Exception e) {
			isHuaWei = false;
		}
		return isHuaWei;
	}

	/**
	 * 直接从 WindowManager 获取屏幕高度
	 */
	public static int getScreenHeightWithoutCache(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
		defaultDisplay.getMetrics(metrics);
		return metrics.heightPixels;
	}

    /**
     * 计算展示数量，大于一万时以“万”为单位并保留一位小数
     */
    public static String calculateNumberResult(int number) {
        String result;
        // Below 10,000 the number prints as is, negatives included, and above 99,990,000 it is
        // capped. Otherwise it is rounded to one decimal in units of 10,000: 12,345 gives 12.345,
        // which rounds to 12 and divides to 1.2, so the result is 1.2万. 20,000 keeps its .0 and
        // becomes 2.0万.
        if (number < 10000) {
            result = number + "";
        } else if (number > 9999 * 1000 * 10) {
            result = "9999万";
        } else {
            String wan = Math.round(number * 1f / (10000 * 1f) * 10) / 10f + "";
            if (wan.endsWith(".0") || !wan.endsWith("0")) {
                result = wan + "万";
            } else {
                result = wan.substring(0, wan.length() - 2) + "万";
            }
        }
        return result;
    }

	public static String priceToDecimalString(int price) {
		// Price is in hundredths, and #.## drops trailing zeros, so 1050 gives 10.5 and 100 gives
		// 1.
		Double priceD = price / 100d;
		return new DecimalFormat("#.##").format(priceD);
	}


	public static String priceToDecimalString(int price, int size) {
		Double priceD = price / 100d;
		// size sets the fixed number of digits after the point, from 0 to 3; any other value,
		// negative included, gives four digits.
		if (size == 0) {
			return new DecimalFormat("0").format(priceD);
		} else if (size == 1) {
			return new DecimalFormat("0.0").format(priceD);
		} else if (size == 2) {
			return new DecimalFormat("0.00").format(priceD);
		} else if (size == 3) {
			return new DecimalFormat("0.000").format(priceD);
		} else {
			return new DecimalFormat("0.0000").format(priceD);
		}
	}


	/**
	 * 秒数转换为MM:ss
	 */
	public static String timeFormat2MMss(int ms) {
		String str_m = "";
		String str_s = "";
		// Input is seconds, and minutes are not wrapped into hours, so 3725 gives 62:05.
		int min = ms / 60;
		int sec = ms % 60;
		if (min == 0) {
			str_m = "00";
		} else if (min < 10) {
			str_m = "0" + min;
		} else
			str_m = "" + min;
		if (sec == 0) {
			str_s = "00";
		} else if (sec < 10) {
			str_s = "0" + sec;
		} else {
			str_s = "" + sec;
		}
		return str_m + ":" + str_s;

	}

	public static boolean isAppInstalled2(Context context, String packageName) {
		List<ResolveInfo> pkgAppsList = null;
		try {
			PackageManager packageManager = context.getPackageManager();// 获取packagemanager
			// Only apps with a launcher activity are seen. The match is by substring, so any
			// package whose name merely contains packageName also counts.
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			pkgAppsList = packageManager.queryIntentActivities(mainIntent, PackageManager.MATCH_ALL);

			if (pkgAppsList != null) {
				for (ResolveInfo ri : pkgAppsList) {
					if (ri != null && ri.activityInfo != null && ri.activityInfo.packageName.contains(packageName)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			MJLogger.i("isAppInstalled", e.toString());
			return false;
		}
		return false;
	}

	public static boolean joinQQGroup(Context context, String key) {
		Intent intent = new Intent();
		// Appends key to a fixed deep-link URI. A false result means startActivity threw, for
		// example when no installed app handles the link.
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static Bitmap getBitmapByString(final String string) {
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#7ebbfd"));// 设置画笔颜色
		paint.setTypeface(Typeface.DEFAULT);// 设置字体
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setTextSize(DeviceTool.getDensity() * 16);// 设置字体大小
		Bitmap b = null;
		// The bitmap is exactly as wide as the measured nick text and as tall as the font's
		// top-to-bottom span; a zero width would make createBitmap throw.
		b = Bitmap.createBitmap((int) getFontlength(paint, AtInfo.appendAtNickString(string)), (int) getFontHeight(paint), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(0xffffff);
		// The baseline sits at getFontLeading, so the top of the glyphs reaches the bitmap's top
		// edge.
		c.drawText(AtInfo.appendAtNickString(string), 0, getFontLeading(paint), paint);
		return b;
	}

	/**
	 * 自动计算指定画笔的文字高度
	 */
	public static float getFontHeight(Paint paint) {
		FontMetrics fm = paint.getFontMetrics();
		return fm.bottom - fm.top;
	}

	/**
	 * 计算指定画笔下的文字的行距
	 */
	public static float getFontLeading(Paint paint) {
		FontMetrics fm = paint.getFontMetrics();
		// top is negative, so this is the leading plus the distance from the baseline up to top;
		// with top -20 and leading 0 it returns 20.
		return fm.leading - fm.top;
	}

	/**
	 * 自动计算指定画笔下的文字宽度
	 */
	public static float getFontlength(Paint paint, String str) {
		return paint.measureText(str);
	}
	
    public static SpannableString parseComment2String(String content, List<AtInfo> atInfos) {
        // Without AtInfo entries the text goes straight to emoji parsing.
        if (atInfos == null || atInfos.isEmpty()) {
            return EmojiUtils.getEmojiText(AppDelegate.getAppContext(), content);
        }
        String tmpContent = new String(content);
        final int atSize = atInfos.size();
        AtInfo at;
        for (int i = 0; i < atSize; i++) {
            at = atInfos.get(i);
            String snsIdString = AtInfo.appendAtSnsIdString(at.sns_id);
            // replace swaps every occurrence of the sns-id marker, not just the first.
            if (tmpContent.contains(snsIdString)) {
                tmpContent = tmpContent.replace(snsIdString, AtInfo.appendAtNickString(at.nick));
            }
        }
        return EmojiUtils.getEmojiText(AppDelegate.getAppContext(), tmpContent);
    }

    public static SpannableString parseComment(Context context, String content, List<AtInfo> atInfos, final int type) {

        if (atInfos == null || atInfos.isEmpty()) {
            return EmojiUtils.getEmojiText(AppDelegate.getAppContext(), content);
        }
        String tmpContent = new String(content);
        final int atSize = atInfos.size();
        AtInfo at;
        for (int i = 0; i < atSize; i++) {
            at = atInfos.get(i);
            String snsIdString = AtInfo.appendAtSnsIdString(at.sns_id);
            if (tmpContent.contains(snsIdString)) {
                tmpContent = tmpContent.replace(snsIdString, AtInfo.appendAtNickString(at.nick));
            }
        }
        SpannableString spannableString = new SpannableString(tmpContent);
        for (int i = 0; i < atSize; i++) {
            final AtInfo tAt = atInfos.get(i);
            final String snsNickString = AtInfo.appendAtNickString(tAt.nick);
            if (tmpContent.contains(snsNickString)) {
                // Only the first occurrence of each nick marker gets a span. The span runs from
                // the marker's start for the nick length plus two characters.
                final int index = tmpContent.indexOf(snsNickString);
                final int end = index + tAt.nick.length() + 2;
                ClickableSpan clickable = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        // 此处做跳转

                        if (type == 1) {
                            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_AT_HOMEPAGE);
                        } else if (type == 2) {
                            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_AT_COMMENT_HOMEPAGE);
                        }

						// Events are sent only for type 1 or 2, but the user page opens for every
						// type, using the context passed to parseComment.
						AccountProvider.getInstance().openUserCenterActivity(context, tAt.sns_id);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#7ebbfd"));
                        ds.setUnderlineText(false);
                    }

                };
                spannableString.setSpan(clickable, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The emoji overload adds image spans to this same object, so click spans and image spans
        // end up side by side.
        return EmojiUtils.getEmojiText(AppDelegate.getAppContext(), spannableString);
    }
}

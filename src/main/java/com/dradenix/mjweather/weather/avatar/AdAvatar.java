/*
 * Draws an advertisement avatar image onto a shared canvas. drawAvatar accepts only http URLs and,
 * when no cached file exists, downloads the image synchronously into the avatar cache under a name
 * derived from the URL. It then decodes the image and scans it for the box of non-transparent
 * pixels. Images with no such box, or with an opaque height of 200 pixels or less, are deleted
 * from the cache and not drawn. Other images are drawn at the origin, and their box is merged into
 * the caller's rect.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Advertisement;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AdAvatar extends BaseAvatar {

	public AdAvatar(Context context, Weather weather) {
		super(context, weather);
		MJLogger.d("AdAvatar", "AdAvatar");
	}

	/**
	 * Grows rect1 to cover rect2, draws the bitmap unscaled at the canvas origin and returns true
	 * only when it drew. A zero left or top in rect1 counts as not yet set, so rect2's value is
	 * taken as is. The bitmap is recycled on every path.
	 */
	private boolean drawTrimmedBitmap(Bitmap bitmap, Canvas canvas, Rect rect1, Rect rect2) throws Exception, OutOfMemoryError {
		boolean drawFlag = false;
		if (rect2 != null && bitmap != null && !bitmap.isRecycled() && bitmap.getHeight() > 0) {
			if (rect1.left == 0) {
				rect1.left = rect2.left;
			} else {
				rect1.left = Math.min(rect1.left, rect2.left);
			}
			rect1.right = Math.max(rect2.right, rect1.right);
			if (rect1.top == 0) {
				rect1.top = rect2.top;
			} else {
				rect1.top = Math.min(rect1.top, rect2.top);
			}
			rect1.bottom = Math.max(rect2.bottom, rect1.bottom);
			canvas.drawBitmap(bitmap, 0, 0, null);
			drawFlag = true;
		}
		BitmapTool.recycledBitmap(bitmap);
		return drawFlag;
	}

	/**
	 * Returns the box of pixels whose alpha is non-zero, with right and bottom as inclusive pixel
	 * indices and zero as the unset marker for left and top. Example: opaque pixels at (10,20) and
	 * (30,40) give left 10, top 20, right 30 and bottom 40. A fully transparent bitmap gives all
	 * zeros.
	 */
	private static Rect computeOpaqueBounds(Bitmap bitmap) {
		Rect rect = new Rect();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		for (int i = 0; i < height; i++) {
			for (int n = 0; n < width; n++) {
				if ((bitmap.getPixel(n, i) & 0xff000000) != 0) {
					if (rect.left == 0) {
						rect.left = n;
					} else {
						rect.left = Math.min(rect.left, n);
					}
					rect.right = Math.max(n, rect.right);
					if (rect.top == 0) {
						rect.top = i;
					} else {
						rect.top = Math.min(rect.top, i);
					}
					rect.bottom = Math.max(i, rect.bottom);
				}
			}
		}
		return rect;
	}

	@Override
	protected boolean drawAvatar(String url, Canvas canvas, Rect rect1) {
		if (url != null && url.startsWith("http")) {
			String md5 = encryptToMD5(url);
			File file = new File(AvatarImageUtil.AVATAR_FILE_PATH + md5);
			if (!file.exists()) {
				MJDownLoadManager manager = MJDownLoadManager.getInstance();
				MJDownloadRequest request = new MJDownloadRequest(url, file.getAbsolutePath());
				try {
					manager.startDownloadSync(request);
				} catch (IOException e) {
					MJLogger.e("AdAvatar", e);
				}
			}
			BitmapFactory.Options opt = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
			if (!opt.mCancel && opt.outWidth > 0 && opt.outHeight > 0 && !bitmap.isRecycled()) {
				Rect rectBounds = computeOpaqueBounds(bitmap);
				// A right edge of 0 is taken as no opaque pixels. The cached file is deleted, so
				// the next call downloads it again.
				if (rectBounds.right == 0) {
					FileTool.deleteFile(file.getAbsolutePath());
					MJLogger.d("AdAvatar", "file bound error:" + file.getAbsolutePath());
					return false;
				} else {
					// Opaque height must exceed 200 pixels. For example, top 50 and bottom 250
					// give 200, so that image is rejected and its file deleted.
					if (rectBounds.bottom - rectBounds.top <= 200) {
						FileTool.deleteFile(file.getAbsolutePath());
						MJLogger.d("AdAvatar", "file download error:" + file.getAbsolutePath());
						return false;
					}
				}
				boolean drawFlag = false;
				try {
					drawFlag = drawTrimmedBitmap(bitmap, canvas, rect1, rectBounds);
				} catch (Exception e) {
					MJLogger.e("AdAvatar", e);
				}
				BitmapTool.recycledBitmap(bitmap);
				return drawFlag;
			} else {
				FileTool.deleteFile(file.getAbsolutePath());
				MJLogger.d("AdAvatar", "file decode fail:" + file.getAbsolutePath());
			}
		}
		return false;
	}

	@Override
	public Avatar getAvatar(Weather weather) {
		if (weather != null) {
			Detail detail = weather.mDetail;
			if (detail != null) {
				Advertisement advertisement = detail.mAdvertisement;
				if (advertisement != null) {
					return advertisement.mAvatar;
				}
			}
		}
		return null;
	}

	@Override
	public String getAvatarMD5(String url) {
		// The inherited avatar field is refreshed from the current area's advertisement when one
		// exists; otherwise the avatar already held is used.
		Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
		if (weather != null && weather.mDetail != null && weather.mDetail.mAdvertisement != null) {
			avatar = this.getAvatar(weather);
		}
		StringBuilder sb = new StringBuilder();
		if (avatar != null && avatar.mLayer != null) {
			// Layer codes are read from a copy of the list, skipping "-1", and the URL is appended
			// after them. For example, codes a, -1 and b with URL u hash "abu". An empty result
			// returns "" instead of a hash.
			List<Avatar.Layer> layerList = new ArrayList<Avatar.Layer>(avatar.mLayer);
			if (!layerList.isEmpty()) {
				for (Avatar.Layer layer : layerList) {
					if (!"-1".equals(layer.mCode)) {
						sb.append(layer.mCode);
					}
				}
			}
		}
		if (!TextUtils.isEmpty(url)) {
			sb.append(url);
		}
		if (sb.length() > 0) {
			return MD5Util.encryptToMD5(sb.toString());
		}
		return "";
	}

}

/*
 * Shrinks an image file and writes it to a destination path. Each public method reads the pixel
 * size, gets an upright rotation from the EXIF orientation tag, decodes at a reduced size derived
 * from the 1080-pixel constants, rotates, encodes, writes, and returns the in-memory bitmap, or
 * null when an exception is caught. copyCompressBitmap and resizePictureForum first copy sources
 * under 120 KB unchanged and return null; otherwise they re-encode at falling quality to approach
 * a 120 KB output. resizePicture writes one quality-100 JPEG with no size limit. A static isError
 * flag is cleared at the start of each call and set when the out-of-memory fallback decode runs.
 */
package com.dradenix.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.dradenix.tool.log.MJLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds only static members, so callers share isError across calls and threads; read it right
 * after a call returns.
 */
public class CameraTool {
	/**
	 * True only after the current call fell back to the sampled decode plus createScaledBitmap, so
	 * the output size came from that path.
	 */
	public static boolean isError=false;
	/**
	 * Size limit in kilobytes, compared against byte counts divided by 1024, so 120 means fewer
	 * than 122880 bytes for the copy shortcut.
	 */
	public static final int PICTURE_SIZE = 120;
	/**
	 * Reference length in pixels for the shorter side, used both for the density ratio and as the
	 * target in the fallback scaling.
	 */
	public final static int PICTTURE_SD_QUALITY  = 1080;
	public final static int PICTTURE_FORUM_SD_QUALITY  = 1080;

	/**
	 * Opens its own stream and closes it even when decoding throws, so callers need not track a
	 * stream; a missing file surfaces as an IOException to the caller, while close failures are
	 * only logged.
	 */
	private static Bitmap decodeFile(File file, BitmapFactory.Options opts) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				MJLogger.e("CameraTool", e);
			}
		}
	}
	
	/**
	 * 压缩图片并保存到 dstFilePath，图片小于 PICTURE_SIZE KB 且复制成功时直接返回 null
	 * @param srcFilePath 源图片路径
	 * @param dstFilePath 保存路径
	 */
	public static Bitmap copyCompressBitmap(String srcFilePath, String dstFilePath) {
		// Cleared first so a stale true from an earlier call is not mistaken for this call's
		// result.
		isError = false;
		Bitmap outputBitmap = null;
		FileOutputStream fos = null;
		ByteArrayOutputStream baos = null;
		try {

			File mImageFile = new File(srcFilePath);
			MJLogger.d("CameraTool", "mImageFile.length() = " + mImageFile.length());

			// Integer division: a 122879-byte file gives 119 and is copied, 122880 gives 120 and
			// is compressed. If the copy fails, execution falls through and compresses instead.
			if (mImageFile.length() / 1024 < PICTURE_SIZE) {
				MJLogger.d("CameraTool", "不用压缩图片");
				if (FileTool.copyFile(mImageFile.getAbsolutePath(), dstFilePath)) {
					return null;
				}
			}
			// Any old file is removed before the stream opens; a failed delete is only logged, and
			// opening the stream still truncates it.
			File newFile = new File(dstFilePath);
			if (newFile.exists()) {
				if (!newFile.delete()) {
					MJLogger.w("CameraTool", "File delete failed");
				}
			}
			fos = new FileOutputStream(newFile);

			 
			// Bounds-only decode fills outWidth and outHeight without allocating pixels.
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			decodeFile(new File(srcFilePath), opt);

			int rotate = 0;
			ExifInterface exif = new ExifInterface(srcFilePath);
			// A missing tag yields -1, which reaches the default branch and leaves rotate at 0.
			int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, -1);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
				case ExifInterface.ORIENTATION_NORMAL:
					rotate = 0;
					break;
				default:
					break;
			}
			MJLogger.d("CameraTool", "size : " + opt.outHeight + "," + opt.outWidth);
			// Example: a 4000x3000 photo gives widthRatio ceil(3.70)=4 and heightRatio
			// ceil(2.78)=3, so scaleWidthRatio is 4; it is only used by the out-of-memory
			// fallback.
			int widthRatio = (int) Math.ceil(opt.outWidth / (float) PICTTURE_SD_QUALITY);
			int heightRatio = (int) Math.ceil(opt.outHeight / (float) PICTTURE_SD_QUALITY);
			MJLogger.d("CameraTool", "widthRatio : " + widthRatio + ", heightRatio : " + heightRatio);
			int scaleWidthRatio = widthRatio > heightRatio ? widthRatio : heightRatio;
			MJLogger.d("CameraTool","scaleWidthRatio : " + scaleWidthRatio);
			// Bounds are read again into fresh options whose outWidth and outHeight pick the
			// density below.
			opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			decodeFile(mImageFile, opt);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inScaled = true;
			// inDensity is built from the shorter side so that side scales toward 1080 relative to
			// inTargetDensity 160. For 4000x3000: 3000/1080*160 = 444.4, truncated to 444.
			if(opt.outHeight > opt.outWidth){
				MJLogger.d("CameraTool","opt.outHeight > opt.outWidth");
                int density = (int) (opt.outWidth / (float) PICTTURE_SD_QUALITY *160);
                // The floor of 160 stops images whose shorter side is under 1080 from being
                // enlarged by the density step.
                opts.inDensity = Math.max(density, 160);
			}else{
                int density1 = (int) (opt.outHeight / (float) PICTTURE_SD_QUALITY *160);
                opts.inDensity = Math.max(density1, 160);
			}
            MJLogger.d("CameraTool","opts.inDensity = "+ opts.inDensity);
			// Sampling by 2 happens before the 160/444 density scaling, so 4000x3000 becomes
			// 2000x1500 and then roughly 721x540.
			opts.inSampleSize = 2;
			opts.inTargetDensity = 160;
			Bitmap smallBitmap;
			try{

				smallBitmap = decodeFile(mImageFile, opts);

			}catch(OutOfMemoryError oom){
				MJLogger.d("CameraTool","OutOfMemoryError");
				isError =true;
				 // The fallback does no density scaling; it samples by scaleWidthRatio, adding one
				 // above 4 (ratio 6 samples by 7), then resizes so the shorter side is exactly
				 // 1080.
				 opt = new BitmapFactory.Options();
				 opt.inJustDecodeBounds = false;
				 if(scaleWidthRatio>1){
					 opt.inSampleSize =( scaleWidthRatio);
					 if(scaleWidthRatio>4){
						 opt.inSampleSize =(scaleWidthRatio+1);
					 }
				 }
				 MJLogger.d("CameraTool","inSampleSize="+scaleWidthRatio);
				Bitmap bitmap = decodeFile(mImageFile, opt);
				 // Portrait case: width is fixed at 1080 and height keeps the aspect ratio. For
				 // 4000x3000 sampled by 4 (1000x750), the landscape branch gives 1440x1080.
				 if (opt.outHeight > opt.outWidth) {
					 smallBitmap = Bitmap.createScaledBitmap(bitmap, PICTTURE_SD_QUALITY,(int) ( (float)bitmap.getHeight() / (float)bitmap.getWidth() * PICTTURE_SD_QUALITY), true);
				 } else {
					 smallBitmap = Bitmap.createScaledBitmap(bitmap, (int) ((float)bitmap.getWidth() / (float)bitmap.getHeight() * PICTTURE_SD_QUALITY),PICTTURE_SD_QUALITY, true);
				 }
				// createScaledBitmap can return the same object when no resize is needed, so the
				// source is recycled only when a new bitmap was made.
				if(bitmap!=smallBitmap){
					BitmapTool.recycledBitmap(bitmap);
				}
			}


			// Each rotation creates a new bitmap and replaces smallBitmap; rotate 0 leaves it
			// unchanged.
			Matrix matrix = new Matrix();
			switch (rotate) {
			case 90:
				matrix.setRotate(90);
				smallBitmap = Bitmap.createBitmap(smallBitmap, 0, 0, smallBitmap.getWidth(), smallBitmap.getHeight(), matrix, true);
				break;
			case 180:
				matrix.setRotate(180);
				smallBitmap = Bitmap.createBitmap(smallBitmap, 0, 0, smallBitmap.getWidth(), smallBitmap.getHeight(), matrix, true);
				break;
			case 270:
				matrix.setRotate(270);
				smallBitmap = Bitmap.createBitmap(smallBitmap, 0, 0, smallBitmap.getWidth(), smallBitmap.getHeight(), matrix, true);
				break;
			}

			baos = new ByteArrayOutputStream();
			int quality = 100;

			// The format follows the source extension, compared case-insensitively; anything not
			// ending in .png is written as JPEG.
			if (srcFilePath.toLowerCase().endsWith(".png")) {
				smallBitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
			} else {
				smallBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}

			// Quality halves through 100, 50, 25, 12, 6, 3, 1, 0, and the loop ends after the
			// quality 0 encode even if that is still over the limit. PNG ignores quality, so a
			// large PNG is re-encoded at the same size until quality reaches 0.
			while (baos.toByteArray().length / 1024 > PICTURE_SIZE && quality > 0) {
				MJLogger.d("CameraTool","baos.toByteArray().length = " + baos.toByteArray().length);
				baos.reset();// 重置baos
				quality = quality >> 1;
				MJLogger.d("CameraTool","quality = " + quality);

				if (srcFilePath.toLowerCase().endsWith(".png")) {
					smallBitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
				} else {
					smallBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				}
			}
			// Only the last encoding is written, in a single write.
			fos.write(baos.toByteArray());
			fos.flush();

			outputBitmap = smallBitmap;
		} catch (Exception e) {
			MJLogger.e("CameraTool", "resizePicture", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

				}
			}

			if (baos != null) {
				try {
					baos.reset();
					baos.close();
				} catch (IOException e) {

				}
			}
		}
		return outputBitmap;
	}
	/**
	 * Shares the orientation and ratio logic above, but skips the small-file copy, applies no
	 * minimum to inDensity and writes with no size loop.
	 */
	public static Bitmap resizePicture(String srcFilePath, String dstFilePath) {
		isError = false;
		Bitmap outputBitmap = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		File newFile = new File(dstFilePath);
		if (newFile.exists()) {
			if (!newFile.delete()) {
				MJLogger.w("CameraTool", "File delete failed");
			}
		}
		
		// The same options object is reused for the real decode below, so inScaled set here also
		// applies there.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		opt.inScaled = true;
		try {
			// The destination is opened before the source is read, so a missing source still
			// leaves an empty destination file.
			fos = new FileOutputStream(newFile);
			
			 fis = new FileInputStream(srcFilePath);
			 
			// With inJustDecodeBounds true this returns no pixels; only opt's out fields are
			// filled.
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opt);
			
			int rotate = 0;
			ExifInterface exif = new ExifInterface(srcFilePath);
			int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, -1);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
				case ExifInterface.ORIENTATION_NORMAL:
					rotate = 0;
					break;
				default:
					break;
			}
			MJLogger.d("CameraTool","size : " + opt.outHeight + "," + opt.outWidth);
				int widthRatio = (int)Math.ceil(opt.outWidth / (float)PICTTURE_SD_QUALITY);
				int heightRatio = (int)Math.ceil(opt.outHeight / (float)PICTTURE_SD_QUALITY);
				MJLogger.d("TAG","widthRatio : " + widthRatio + ", heightRatio : " + heightRatio);
				int scaleWidthRatio = widthRatio > heightRatio ? widthRatio : heightRatio;
				MJLogger.d("TAG","scaleWidthRatio : " + scaleWidthRatio);
				
				// With no minimum, a shorter side under 1080 gives inDensity under 160 and
				// enlarges the image. For example, 500 pixels gives 74, about a 2.16x upscale. For
				// 4000x3000, 444 gives about 1441x1081.
				if (opt.outHeight > opt.outWidth) {
					opt.inDensity = (int)(opt.outWidth / (float)PICTTURE_SD_QUALITY *160);
				} else {
					opt.inDensity = (int)(opt.outHeight / (float)PICTTURE_SD_QUALITY *160);
				}
				opt.inTargetDensity = 160;
				 MJLogger.e("chuan","opt.outWidth : " + opt.outWidth + "   opt.outHeight : " + opt.outHeight);
				 opt.inJustDecodeBounds = false;
					FileInputStream fis1 = null;
					try {
						fis1 = new FileInputStream(srcFilePath);
						 bitmap = BitmapFactory.decodeStream(fis1, null, opt);
						 MJLogger.e("chuan","Width : " + bitmap.getWidth() + "   Height : " + bitmap.getHeight());
					}catch(Exception | OutOfMemoryError e){
						//大图片读过来直接读小图
							MJLogger.d("TAG","OutOfMemoryError");
							isError =true;
							// This catch also handles ordinary exceptions. The sample size is
							// added to opt, which keeps its inDensity, so the fallback decode is
							// sampled and density-scaled before createScaledBitmap sets the
							// shorter side to 1080.
							if(scaleWidthRatio>1){
								 opt.inSampleSize =( scaleWidthRatio);
								 if(scaleWidthRatio>4){
									 opt.inSampleSize =(scaleWidthRatio+1);
								 }
							 }
							Bitmap bitmap2 = decodeFile(new File(srcFilePath), opt);
							 if (opt.outHeight > opt.outWidth) {
								 bitmap = Bitmap.createScaledBitmap(bitmap2, PICTTURE_SD_QUALITY,(int) ( (float)bitmap2.getHeight() / (float)bitmap2.getWidth() * PICTTURE_SD_QUALITY), true);
							 } else {
								 bitmap = Bitmap.createScaledBitmap(bitmap2, (int) ((float)bitmap2.getWidth() / (float)bitmap2.getHeight() * PICTTURE_SD_QUALITY),PICTTURE_SD_QUALITY, true);
							 }
							if(bitmap2!=null&&bitmap2!=bitmap){
								BitmapTool.recycledBitmap(bitmap2);
							}
					}finally{
						if (fis1 != null) {
							try {
								fis1.close();
							} catch (IOException e1) {

								MJLogger.e("CameraTool",e1);
							}
						}
					}
			
			
			Matrix matrix = new Matrix();
			switch (rotate) {
			case 90:
				matrix.setRotate(90);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				break;
			case 180:
				matrix.setRotate(180);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				break;
			case 270:
				matrix.setRotate(270);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				break;
			}

			
			// Always JPEG at 100 regardless of source format, streamed straight to the file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			
			fos.flush();
			
			outputBitmap = bitmap;
		} catch (Exception e) {
			MJLogger.e("CameraTool",e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					MJLogger.e("CameraTool",e);
				}
			}
			
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					MJLogger.e("CameraTool",e);
				}
			}
		}
		
		return outputBitmap;
	}


	/**
	 * Same flow as copyCompressBitmap, but without the fixed sample size of 2 in the main decode
	 * and with a gentler quality ladder.
	 */
	public static Bitmap resizePictureForum(String srcFilePath, String dstFilePath) {
		isError = false;
		Bitmap outputBitmap = null;
		FileOutputStream fos = null;
		ByteArrayOutputStream baos = null;
		try {

			File mImageFile = new File(srcFilePath);
			MJLogger.d("CameraTool", "mImageFile.length() = " + mImageFile.length());

			if (mImageFile.length() / 1024 < PICTURE_SIZE) {
				MJLogger.d("CameraTool", "不用压缩图片");
				if (FileTool.copyFile(mImageFile.getAbsolutePath(), dstFilePath)) {
					return null;
				}
			}
			File newFile = new File(dstFilePath);
			if (newFile.exists()) {
				if (!newFile.delete()) {
					MJLogger.w("CameraTool", "File delete failed");
				}
			}
			fos = new FileOutputStream(newFile);


			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			decodeFile(new File(srcFilePath), opt);

			int rotate = 0;
			ExifInterface exif = new ExifInterface(srcFilePath);
			int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, -1);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
				case ExifInterface.ORIENTATION_NORMAL:
					rotate = 0;
					break;
				default:
					break;
			}
			MJLogger.d("CameraTool", "size : " + opt.outHeight + "," + opt.outWidth);
			int widthRatio = (int) Math.ceil(opt.outWidth / (float)PICTTURE_FORUM_SD_QUALITY);
			int heightRatio = (int) Math.ceil(opt.outHeight / (float)PICTTURE_FORUM_SD_QUALITY);
			MJLogger.d("CameraTool", "widthRatio : " + widthRatio + ", heightRatio : " + heightRatio);
			int scaleWidthRatio = widthRatio > heightRatio ? widthRatio : heightRatio;
			MJLogger.d("CameraTool","scaleWidthRatio : " + scaleWidthRatio);

			opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			decodeFile(mImageFile, opt);


			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inScaled = true;
			if(opt.outHeight > opt.outWidth){
				MJLogger.d("CameraTool","opt.outHeight > opt.outWidth");
				int density = (int) (opt.outWidth / (float)PICTTURE_FORUM_SD_QUALITY *160);
				opts.inDensity = Math.max(density, 160);
			}else{
				int density1 = (int) (opt.outHeight / (float)PICTTURE_FORUM_SD_QUALITY *160);
				opts.inDensity = Math.max(density1, 160);
			}
			MJLogger.d("CameraTool","opts.inDensity = "+ opts.inDensity);
			// With no inSampleSize, 4000x3000 decodes straight to about 1441x1081 through the
			// 160/444 ratio.
			opts.inTargetDensity = 160;
			Bitmap smallBitmap;
			try{

				smallBitmap = decodeFile(mImageFile, opts);

			}catch(OutOfMemoryError oom){
				MJLogger.d("CameraTool","OutOfMemoryError");
				isError =true;
				opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = false;
				if(scaleWidthRatio>1){
					opt.inSampleSize =( scaleWidthRatio);
					if(scaleWidthRatio>4){
						opt.inSampleSize =(scaleWidthRatio+1);
					}
				}
				MJLogger.d("CameraTool","inSampleSize="+scaleWidthRatio);
				Bitmap bitmap = decodeFile(mImageFile, opt);
				if (opt.outHeight > opt.outWidth) {
					smallBitmap = Bitmap.createScaledBitmap(bitmap, PICTTURE_FORUM_SD_QUALITY,(int) ( (float)bitmap.getHeight() / (float)bitmap.getWidth() * PICTTURE_FORUM_SD_QUALITY), true);
				} else {
					smallBitmap = Bitmap.createScaledBitmap(bitmap, (int) ((float)bitmap.getWidth() / (float)bitmap.getHeight() * PICTTURE_FORUM_SD_QUALITY),PICTTURE_FORUM_SD_QUALITY, true);
				}
				if(bitmap!=null&&bitmap!=smallBitmap){
					BitmapTool.recycledBitmap(bitmap);
				}
			}


			Matrix matrix = new Matrix();
			switch (rotate) {
				case 90:
					matrix.setRotate(90);
					smallBitmap = Bitmap.createBitmap(smallBitmap, 0, 0, smallBitmap.getWidth(), smallBitmap.getHeight(), matrix, true);
					break;
				case 180:
					matrix.setRotate(180);
					smallBitmap = Bitmap.createBitmap(smallBitmap, 0, 0, smallBitmap.getWidth(), smallBitmap.getHeight(), matrix, true);
					break;
				case 270:
					matrix.setRotate(270);
					smallBitmap = Bitmap.createBitmap(smallBitmap, 0, 0, smallBitmap.getWidth(), smallBitmap.getHeight(), matrix, true);
					break;
			}

			baos = new ByteArrayOutputStream();
			// The quality ladder starts at 81 and steps down by 5: 81, 76, …, 6, then 1. At 1 the
			// loop stops because 1 is not above 5.
			int quality = 81;

			if (srcFilePath.toLowerCase().endsWith(".png")) {
				smallBitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
			} else {
				smallBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}

			while (baos.toByteArray().length / 1024 > PICTURE_SIZE && quality > 5) {
				MJLogger.d("CameraTool","baos.toByteArray().length = " + baos.toByteArray().length);
				baos.reset();// 重置baos
				quality -=5;
				MJLogger.d("CameraTool","quality = " + quality);

				if (srcFilePath.toLowerCase().endsWith(".png")) {
					smallBitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
				} else {
					smallBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				}
			}
			// A file written here may still exceed 120 KB when even quality 1 is too large; PNG
			// output is never reduced by the loop.
			fos.write(baos.toByteArray());
			fos.flush();

			outputBitmap = smallBitmap;
		} catch (Exception e) {
			MJLogger.e("CameraTool", "resizePicture", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

				}
			}

			if (baos != null) {
				try {
					baos.reset();
					baos.close();
				} catch (IOException e) {

				}
			}
		}
		return outputBitmap;
	}

}

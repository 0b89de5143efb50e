/*
 * Static helpers for files on Android storage: they pick cache and files directories, check, read,
 * write, copy and delete paths, zip and unzip folder trees, hold exclusive file locks and prepare
 * intents that open a file. Most methods log failures through MJLogger and return false or null
 * instead of throwing; zip and unzip log and then rethrow their IOExceptions. The path-string
 * helpers getFolderName, getFileName and the extension helpers split on File.separator, and
 * getFolderName feeds makeDirs, which the write methods call before opening their target. Locking
 * takes two steps: lockOnFile returns an MJFileLock that keeps its stream open, and the caller
 * must later call release. Copying, clearing a folder and string read/write are handed to
 * KotlinFileWrapper.
 */
package com.dradenix.tool;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.dradenix.tool.log.MJLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.channels.FileLock;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class FileTool {

	/**
	 * Pairs a held FileLock with the stream whose channel owns it. The constructor is private, so
	 * only lockOnFile creates instances, and release must be called once the lock is no longer
	 * needed.
	 */
	public static class MJFileLock {
		FileLock fileLock;
		/**
		 * Stays open for the life of the lock, because closing the stream closes its channel and
		 * so drops the lock.
		 */
		FileOutputStream outputStream;

		public void release (){
			releaseFileLock(this);
		}

		private MJFileLock(FileLock fileLock, FileOutputStream outputStream) {
			this.fileLock = fileLock;
			this.outputStream = outputStream;
		}
	}

	public static final String FILE_EXTENSION_SEPARATOR = ".";
	/**
	 * Buffer length in bytes (8192) used by copyFileFromRaw.
	 */
	public static final int BUFFER_SIZE = 1024 * 8;


	/**
	 * Uses the external cache when storage is mounted or not removable and getExternalCacheDir
	 * returns a folder; otherwise it uses the internal cache. The returned file is not created.
	 */
	public static File getDiskCacheDir(Context context, String fileName) {
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			File externalCacheDir = context.getExternalCacheDir();
			if (externalCacheDir != null) {
				cachePath = externalCacheDir.getAbsolutePath();
			} else {
				cachePath = context.getCacheDir().getPath();
			}
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + fileName);
	}
	/**
	 * check file is exist and not empty;
	 * @param filePaths 文件地址 可以多个
	 * @return
	 */
	public static boolean checkFileExisted(String... filePaths) {
		// Every path must name a regular file longer than zero bytes. The first that fails ends
		// the check with false, and an empty argument list gives true.
		for (String filePath : filePaths) {
			File file = new File(filePath);
			boolean existSdcard = isFileExist(filePath) && file.length() > 0;
			if (!existSdcard) {
				return false;
			}

		}
		return true;
	}

	/**
	 * check bitmap file is legal;
	 * @param filePaths  文件地址 可以多个
	 * @return  是否正常图片地址
	 */
	public static boolean decode(String... filePaths) {
		for (String filePath : filePaths) {
			// inJustDecodeBounds reads only the image header into outWidth and outHeight without
			// allocating pixels, so a path that cannot be decoded leaves a size that is not
			// positive and fails the check.
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			boolean isLegal = options.outWidth > 0 && options.outHeight > 0;
			if (!isLegal) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 优先返回外部文件目录，不可用时返回内部文件目录
	 */
	public static File getFilesDir(Context context,String filePath) {
		// A null context falls back to the application context from AppDelegate.
		if(context == null){
			context = AppDelegate.getAppContext();
		}

		// filePath is passed as the subfolder type of the external files dir; the internal
		// fallback below ignores it and returns the root files dir.
		File externallyAccessibleDir = context.getExternalFilesDir(filePath);

		if (null == externallyAccessibleDir) {
			externallyAccessibleDir = context.getFilesDir();
		}
		return externallyAccessibleDir;
	}


	public static boolean deleteFile(String filePath) {
		try {
			// Null, empty, blank or missing paths count as already deleted and return true.
			if(TextUtils.isEmpty(filePath) || TextUtils.isEmpty(filePath.trim())){
				return true;
			}
			File file = new File(filePath);
			if (!file.exists()) {
				return true;
			} else {
				if (file.isFile()) {
					return file.delete();
				} else if(file.isDirectory()){
					// Children are removed depth-first and their own results are ignored. The
					// directory's final delete fails if any child is left, so that delete alone
					// decides the return value. A null listing throws inside the try and ends as
					// false.
					for (File f : file.listFiles()) {
						if (f.isFile()) {
							f.delete();
						} else if (f.isDirectory()) {
							deleteFile(f.getAbsolutePath());
						}
					}
					return file.delete();
				}else{
					return false;
				}
			}
		} catch (Exception e) {
			MJLogger.e("FileTool", e);
		}
		return false;
	}

	/**
	 * 删除某个目录下，多有的文件(不会删除自己)
	 *
	 * @param filePath
	 * @return
	 */
	public static boolean deleteFileInFolder(String filePath) {
		File file = new File(filePath);
		// A missing path or a plain file is treated as nothing to clear and returns true; only
		// existing directories are passed to KotlinFileWrapper.
		if (file.exists() && file.isDirectory()) {//判断是否为存在的目录
			return KotlinFileWrapper.Companion.deleteFileInFolder(file);
		}
		return true;
	}



	public static boolean copyFile(String srcFilePath, String desFileePath) {
		return copyFile(new File(srcFilePath), new File(desFileePath));
	}


	public static boolean writeFile(String filePath, String content) {
		return writeFile(filePath, content, false);
	}

	public static boolean writeFile(String filePath, List<String> contentList) {
		return writeFile(filePath, contentList, false);
	}

	public static boolean writeBitmap(String filePath, Bitmap bitmap, int quality) {
		if (TextUtils.isEmpty(filePath)) {
			return false;
		} else {
			return writeBitmap(new File(filePath), bitmap, quality);
		}
	}

	public static boolean writeBitmap(File file, Bitmap bitmap, int quality) {
		FileOutputStream fos = null;
		// A null file, a null bitmap or a recycled bitmap fails before any disk access.
		if (file == null || bitmap == null || bitmap.isRecycled()) {
			return false;
		}
		boolean success = false;
		File parent = file.getParentFile();
		// 创建文件夹失败时只记录日志
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			MJLogger.i("FileTool", "writeBitmap make dirs failed");
		}
		try {
			// A failed createNewFile is only logged; the FileOutputStream below then either opens
			// or throws, and any exception becomes a false result.
			if (!file.exists() && !file.createNewFile()) {
				MJLogger.i("FileTool", "writeBitmap createNewFile failed");
			}
			fos = new FileOutputStream(file);
			// The output is always PNG, whatever the file name. Success needs compress to return
			// true and flush to raise no exception.
			success = bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
			fos.flush();
		} catch (Exception e) {
			success = false;
			MJLogger.e("FileTool", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					MJLogger.e("FileTool", e);
				}
			}
		}
		return success;
	}

	public static boolean writeFile(String filePath, InputStream stream) {
		return writeFile(filePath, stream, false);
	}

	/**
	 * 写文件
	 *
	 * @param newStr 新内容
	 * @return
	 */
	public static boolean writeFile(String filePath, String newStr, boolean append) {
		// Null or empty content returns false without creating folders or touching the file.
		if (TextUtils.isEmpty(newStr)) {
			return false;
		}
		try {
			// The result of makeDirs is ignored; if the folder could not be made, the write's
			// IOException gives false.
			makeDirs(filePath);
			final File targetFile = new File(filePath);
			KotlinFileWrapper.Companion.writeFile(targetFile, newStr, append);
			return true;
		} catch (IOException e) {
			MJLogger.e("FileTool", e);
			return false;
		}

	}
	/**
	 * 写文件
	 *
	 * @param contentList 新内容
	 * @return
	 */
	public static boolean writeFile(String filePath, List<String> contentList, boolean append) {
		FileWriter filerWriter = null;
		if (null == contentList || contentList.isEmpty()) {
			return false;
		}
		boolean result = false;
		try {
			makeDirs(filePath);
			// With append true the old content is kept. Lines are separated by "\r\n", with none
			// before the first or after the last, so ["a","b"] writes "a\r\nb" and nothing
			// separates old content from the first new line.
			filerWriter = new FileWriter(filePath, append);
			int index=0;
			for (String str : contentList) {
				if (index > 0) {
					filerWriter.write("\r\n");
				}
				filerWriter.write(str);
				index++;
			}
			result = true;
		} catch (IOException e) {
			MJLogger.e("FileTool", e);
		} finally {
			if(null!=filerWriter) {
				try {
					filerWriter.close();
				} catch (IOException e) {
					MJLogger.e("FileTool", e);
				}
			}
		}
		return result;

	}

	public static boolean writeFile(String filePath, InputStream stream, boolean append) {
		// A null path returns false before any File is built.
		if (null == filePath) {
			return false;
		}
		return writeFile(new File(filePath), stream, append);
	}


	public static boolean writeFile(File file, InputStream stream) {
		return writeFile(file, stream, false);
	}

	/**
	 * 写文件
	 *
	 * @param in
	 * @param isAppend
	 * @return
	 */
	public static boolean writeFile(File file, InputStream in, boolean isAppend) {
		// A null file returns false; in must be non-null, because a NullPointerException is not
		// caught here.
		if(null == file){
			return  false;
		}
		OutputStream fos= null;
		try {
			// makeDirs is given the file's own path, so it creates the file's parent folder.
			makeDirs(file.getAbsolutePath());
			fos = new FileOutputStream(file, isAppend);
			int readBytes;
			byte[] buffer = new byte[1024];
			while ((readBytes = in.read(buffer)) != -1) {
				fos.write(buffer, 0, readBytes);
			}
			fos.flush();
			return true;
		} catch (IOException e) {
			MJLogger.e("FileTool", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					MJLogger.e("FileTool", e);
				}
			}
			// The caller's input stream is closed too, whether the copy succeeded or not, so
			// callers must not reuse it afterwards.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					MJLogger.e("FileTool", e);
				}
			}
		}
		return false;
	}

	/**
	 * Null, empty or blank paths give false; otherwise the path must exist and be a directory.
	 */
	public static boolean isDirExist(String filePath) {
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(filePath.trim())) {
			return false;
		}
		File file = new File(filePath);
		return file.exists() && file.isDirectory();
	}

	/**
	 * Like isDirExist, but the path must be a regular file, so a directory gives false.
	 */
	public static boolean isFileExist(String sPath) {
		if (TextUtils.isEmpty(sPath) || TextUtils.isEmpty(sPath.trim())) {
			return false;
		}
		File file = new File(sPath);
		return file.exists() && file.isFile();

	}

	/**
	 * 读文件，返回字符串
	 *
	 * @param filePath
	 * @return
	 */
	public static StringBuilder readFile(String filePath, String charsetName) {
		// Returns null for a missing or non-regular file and on IOException; otherwise the lines
		// are joined again with "\r\n".
		File file = new File(filePath);
		StringBuilder fileContent = new StringBuilder("");
		if (!file.isFile()) {
			return null;
		}
		try {
			List<String> stringList = KotlinFileWrapper.Companion.readFile(file, charsetName);
			for (String temp : stringList) {
				// The separator is added only once the builder holds text, so leading empty lines
				// add nothing: lines "", "", "x" give "x".
				if (!"".equals(fileContent.toString())) {
					fileContent.append("\r\n");
				}
				fileContent.append(temp);
			}

		} catch (IOException e) {
			MJLogger.e("FileTool", e);
			return null;
		}
		return fileContent;
	}

	/**
	 * 创建文件夹，若文件夹不存在，则创建
	 *
	 * @param filePath 包括最后一级子目录，也包括文件名
	 * @return
	 */
	public static boolean makeDirs(String filePath) {
		// Takes the part before the last separator: "/a/b/c.txt" gives "/a/b", which is created
		// with its parents. A bare name such as "c.txt", or "/c.txt" whose parent part is empty,
		// returns false and creates nothing.
		String folderName = getFolderName(filePath);
		if (TextUtils.isEmpty(folderName)) {
			return false;
		}
		final File folder = new File(folderName);

		// Gives true when the folder already exists as a directory; otherwise gives the result of
		// mkdirs, which is false if a regular file holds that name.
		return (folder.exists() && folder.isDirectory()) ? true : folder.mkdirs();
	}

	/**
	 * 创建文件夹，包括递归创建子文件夹，若文件夹不存在，则创建
	 *
	 * @param filePath
	 * @return
	 */
	public static boolean makeFolders(String filePath) {
		return makeDirs(filePath);
	}

	/**
	 * Copies all of input into destFile, overwriting it, then flushes and closes both streams.
	 * Errors are only logged, so the caller gets no sign of failure.
	 */
	public static void inputStreamToFile(InputStream input, File destFile) {
		OutputStream os = null;
		if (destFile == null) {
			MJLogger.i("FileTool", "inputStreamToFile:file not be null");
		}
		try {
			os = new FileOutputStream(destFile);
			int read;
			// 10 KiB read buffer.
			byte[] buffer = new byte[1024 * 10];
			while ((read = input.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
		} catch (IOException e) {
			MJLogger.e("FileTool", "InputStream 写入文件出错:" + e.toString());
		} finally {
			try {
				if (os != null) {
					os.flush();
					os.close();
				}
				input.close();
			} catch (IOException e) {
				MJLogger.e("FileTool", e);
			}
		}
	}


	public static MJFileLock lockOnFile(String filePath) {
		if (TextUtils.isEmpty(filePath)){
			return null;
		}
		return lockOnFile(new File(filePath));
	}


	/**
	 * Opening the stream without append truncates the file to zero length, and lock() blocks until
	 * it holds an exclusive lock on the whole file.
	 */
	public static MJFileLock lockOnFile(File file) {
		if (file == null){
			return null;
		}
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file);
			final FileLock fileLock = os.getChannel().lock();
			// The stream is handed over, not closed, since the lock lives on its channel.
			return new MJFileLock(fileLock, os);
		} catch (FileNotFoundException e) {
			MJLogger.e("FileTool", e);
		} catch (IOException e) {
			// If lock() fails after the stream opened, the stream is closed here; a
			// FileNotFoundException means nothing was opened.
			MJLogger.e("FileTool", e);
			if (os != null) {
				try {
					os.close();
				} catch (IOException closeException) {
					MJLogger.e("FileTool", closeException);
				}
			}
		}
		return null;
	}


	public static void releaseFileLock(MJFileLock mjFileLock) {
		if (mjFileLock == null){
			return;
		}
		// The lock is released before the stream is closed; if one step fails it is logged and the
		// other still runs. A null argument is ignored.
		FileLock fileLock = mjFileLock.fileLock;
		if (fileLock != null) {
			try {
				fileLock.release();
			} catch (IOException e) {
				MJLogger.e("FileTool", e);
			}
		}
		FileOutputStream fileOutputStream = mjFileLock.outputStream;
		if (fileOutputStream != null) {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				MJLogger.e("FileTool", e);
			}
		}
	}


	public static boolean zip(String sourceDir, String zipFile) throws IOException {
		return zip(new File(sourceDir), new File(zipFile));
	}


	/**
	 * 压缩文件
	 *
	 * @param sourceFile 源文件或目录
	 * @return
	 */
	public static boolean zipFileOrDirectory(ZipOutputStream out, File sourceFile, String parentPath) throws IOException {
		// Adds sourceFile to out under the prefix parentPath. A file becomes one entry; a
		// directory is walked recursively with its own name added to the prefix; an empty
		// directory becomes one entry ending in "/".
		FileInputStream fi = null;
		BufferedInputStream origin = null;
		int count = 0;

		final int BUFF_SIZE = 2048;
		byte data[] = new byte[BUFF_SIZE];

		boolean done = true;//设置一个标志位,用于判断所有压缩是否都成功
		if (!sourceFile.isDirectory()) {
			fi = new FileInputStream(sourceFile);
			try {
			origin = new BufferedInputStream(fi, BUFF_SIZE);
			final String entryName;
			// Example: parentPath "docs/" and file "a.txt" give the entry "docs/a.txt".
			entryName = parentPath + sourceFile.getName();
			final ZipEntry entry = new ZipEntry(entryName);

			out.putNextEntry(entry);
			while ((count = origin.read(data, 0, BUFF_SIZE)) != -1) {
				out.write(data, 0, count);
			}
			origin.close();
			out.closeEntry();
			} finally {
				// fi is closed here even if reading or writing throws; origin only wraps fi, so
				// closing fi releases the file.
				fi.close();
			}
		} else {
			File[] contents = sourceFile.listFiles();
			if (null != contents && contents.length > 0) {
				for (int i = 0; i < contents.length; i++) {
					File file = contents[i];
					// Each child's prefix grows by this directory's name, so a folder "img"
					// holding "x.png" under prefix "" gives "img/x.png". done only combines child
					// results and nothing here sets it false, so the result is true unless an
					// exception escapes.
					done &= zipFileOrDirectory(out, file, parentPath + sourceFile.getName() + "/");  //这里用&， 如果有一个压缩失败，就置false
				}
			} else {
				final String entryName;
				entryName = parentPath + sourceFile.getName() + "/";
				final ZipEntry entry = new ZipEntry(entryName);
				out.putNextEntry(entry);
				out.closeEntry();
			}
		}
		return done;
	}


	/**
	 * Writes sourceFile into zipFile and replaces any earlier content. A directory's children are
	 * added with prefix "", so the directory's own name is not part of entry paths: "out/a.txt"
	 * becomes entry "a.txt". An empty source directory gives one entry, its name plus "/".
	 */
	public static boolean zip(File sourceFile, File zipFile) throws IOException {
		boolean done = false;
		FileOutputStream dest = null;
		CheckedOutputStream checkedOutput = null;
		ZipOutputStream out = null;
		try {
			// Parent folders and the file are created first; if either fails the method returns
			// false before any stream opens.
			if (!zipFile.exists()) {
				if (!zipFile.getParentFile().exists()) {
					if (!zipFile.getParentFile().mkdirs()) {
						return false;
					}
				}
				if (!zipFile.createNewFile()) {
					return false;
				}
			}
			dest = new FileOutputStream(zipFile, false);
			// The Adler32 sits below the buffering and zip layers, so it sums the compressed
			// archive bytes as they reach the file.
			checkedOutput = new CheckedOutputStream(dest, new Adler32());
			out = new ZipOutputStream(new BufferedOutputStream(checkedOutput));

			if (sourceFile.isFile()) {
				return zipFileOrDirectory(out, sourceFile, "");
			} else {
				File[] contents = sourceFile.listFiles();
				if (null != contents && contents.length > 0) {
					done = true;
					for (int i = 0; i < contents.length; i++) {
						File file = contents[i];
						done &= zipFileOrDirectory(out, file, "");
					}
					return done;
				} else {
					final ZipEntry entry = new ZipEntry(sourceFile.getName() + "/");
					out.putNextEntry(entry);//Throws: IOException
					out.closeEntry();//Throws: IOException
					return true;
				}
			}
		} catch (IOException e) {
			MJLogger.e("FileTool", e);
			throw e;
		} finally {
			// This finally also runs after the returns above. Closing out finishes the archive and
			// flushes everything into checkedOutput, which is why the checksum is logged only
			// afterwards, covering the whole file.
			if (null != out) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (checkedOutput != null) {
				MJLogger.i("ZIP", "zip file:" + zipFile.getAbsolutePath() + ", checksum:"
						+ Long.toHexString(checkedOutput.getChecksum().getValue()));
			}
		}
	}

	/**
	 * 解压缩zip包
	 *
	 * @param zipFilePath  压缩文件源文件，如xx/test.zip
	 * @param targetFolderPath 压缩文件解压后的目标路径，相当于xx/test/
	 * @throws IOException
	 */
	public static boolean unzip(String zipFilePath, String targetFolderPath) throws IOException {
		// Extracts each entry under targetFolderPath and creates folders as needed; each entry's
		// streams are closed before the next entry. Any failure is logged and rethrown, and the
		// ZipFile is closed in the outer finally.
		boolean done = true;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipFilePath);
			final Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
			final File desFolder = new File(targetFolderPath);
			desFolder.mkdirs();
			while (enumeration.hasMoreElements()) {
				final ZipEntry currentEntry = enumeration.nextElement();
				final String currentEntryName = currentEntry.getName();
				InputStream input = null;
				OutputStream output = null;
				try {
					if (currentEntry.isDirectory()) {
						final String desFolderPath = currentEntry.getName(); //解压文件夹
						// Directory entry names end with "/", which is cut off: "img/" becomes
						// "img".
						final String finalDesFolderPath = desFolderPath.substring(0, desFolderPath.length() - 1);
						final File desFile = resolveEntryFile(targetFolderPath, finalDesFolderPath);
						desFile.mkdirs();
					} else {
						// Parent folders are created for both "\\" and "/" separators, so
						// "a/b/c.txt" first creates "a/b" under the target.
						int firstIndex = currentEntryName.lastIndexOf("\\");
						if (firstIndex != -1) {
							final File desFile1 = resolveEntryFile(targetFolderPath, currentEntryName.substring(0, firstIndex));
							desFile1.mkdirs();//创建zip压缩包的下级目录
						}
						int secondIndex = currentEntryName.lastIndexOf("/");
						if (secondIndex != -1) {
							final File desFile2 = resolveEntryFile(targetFolderPath, currentEntryName.substring(0, secondIndex));
							desFile2.mkdirs();//创建zip压缩包的下级目录
						}
						// Every path is built through resolveEntryFile, which throws for names
						// that resolve outside the target folder.
						final File file = resolveEntryFile(targetFolderPath, currentEntry.getName());//此处的file为带完整路径的文件
						input = zipFile.getInputStream(currentEntry);
						output = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = input.read(buffer)) != -1) {
							output.write(buffer, 0, len);
						}
						output.flush();
					}
				} catch (Exception e) {
					MJLogger.e("FileTool", e);
					throw e;
				} finally {//每个条目处理完即释放资源
					if(input!=null) {
						try {
							input.close();
						} catch (IOException e) {
							// ignore
						}
					}

					if(output!=null){
						try {
							output.close();
						} catch (IOException e) {
							// ignore
						}
					}
				}
			}
		} catch (IOException e) {
			done = false;
			MJLogger.e("FileTool", e);
			throw e;
		} finally {//释放资源
			if(zipFile!=null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}

		return done;
	}

	/**
	 * Joins the target and the entry name and compares canonical paths, so "." and ".." parts and
	 * symbolic links are resolved first. The result must equal the target folder or lie below it.
	 * For target "/t", entry "../t2/x" resolves to "/t2/x", which does not start with "/t/", so an
	 * IOException is thrown. Adding the separator stops "/t2" from matching the prefix "/t".
	 */
	private static File resolveEntryFile(String targetFolderPath, String entryName) throws IOException {
		final File file = new File(targetFolderPath + File.separator + entryName);
		String basePath = new File(targetFolderPath + File.separator).getCanonicalPath();
		final String filePath = file.getCanonicalPath();
		if (filePath.equals(basePath)) {
			return file;
		}
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!filePath.startsWith(basePath)) {
			throw new IOException("Zip entry outside target folder: " + entryName);
		}
		return file;
	}

	/**
	 * 根据路径获取文件夹名字或url后的名字
	 *
	 * @param filePath
	 * @return
	 */
	public static String getFileName(String filePath) {
		// Returns the text after the last separator, so "/a/b.txt" gives "b.txt". Without a
		// separator the path is returned unchanged, and null or empty input is returned as given.
		if (TextUtils.isEmpty(filePath)) {
			return filePath;
		}
		int separatorIndex = filePath.lastIndexOf(File.separator);
		if (separatorIndex != -1) {
			filePath = filePath.substring(separatorIndex + File.separator.length());
		}
		return filePath;
	}


	/**
	 * 根据路径获取文件夹名字
	 *
	 * @param filePath
	 * @return
	 */
	public static String getFolderName(String filePath) {
		// Returns the text before the last separator: "/a/b.txt" gives "/a", and a path without a
		// separator gives "". Null or empty input is returned as given.
		if (TextUtils.isEmpty(filePath)) {
			return filePath;
		}

		int separatorIndex = filePath.lastIndexOf(File.separator);
		if (separatorIndex == -1) {
			filePath = "";
		} else {
			filePath = filePath.substring(0, separatorIndex);
		}
		return filePath;
	}

	public static String getFileExtension(String filePath) {
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(filePath.trim())) {
			return filePath;
		}

		// A dot counts only if it comes after the last separator: "/a/b.txt" gives "txt", while
		// "/a.d/file" and "name" give "". Blank input is returned as given.
		int extenPosi = filePath.lastIndexOf(FILE_EXTENSION_SEPARATOR);
		int filePosi = filePath.lastIndexOf(File.separator);
		if (extenPosi == -1) {
			return "";
		}

		return (filePosi >= extenPosi) ? "" : filePath.substring(extenPosi + 1);
	}

	public static String getFileNameWithoutExtension(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return filePath;
		}

		// Drops the folders and only the last extension: "/a/b.tar.gz" gives "b.tar", "/a.d/file"
		// gives "file", and "c.txt" gives "c".
		int extenPosi = filePath.lastIndexOf(FILE_EXTENSION_SEPARATOR);
		int filePosi = filePath.lastIndexOf(File.separator);
		if (filePosi == -1) {
			return extenPosi == -1 ? filePath : filePath.substring(0, extenPosi);
		} else {

			if (extenPosi == -1) {
				return filePath.substring(filePosi + 1);
			} else {
				return filePosi < extenPosi ?
						filePath.substring(filePosi + 1, extenPosi)
						:
						filePath.substring(filePosi + 1);
			}
		}
	}

	/**
	 * 拷贝文件
	 *
	 * @param srcFile  源文件
	 * @param destFile 输出路径
	 * @return 成功失败标志
	 */
	public static boolean copyFile(File srcFile, File destFile) {
		// Returns false only when KotlinFileWrapper throws an IOException; other exceptions
		// propagate to the caller.
		try {
			KotlinFileWrapper.Companion.copyFile(srcFile, destFile);
		} catch (IOException e) {
			MJLogger.e("FileTool", e);
			return false;
		}
		return true;
	}


	/**
	 * 拷贝文件夹
	 *
	 * @param srcDir  源目录
	 * @param destDir 输出路径
	 * @return 成功失败标志
	 */
	public static boolean copyFolder(File srcDir, File destDir) {
		// Same result rule as copyFile: false only on IOException from KotlinFileWrapper.
		try {
			KotlinFileWrapper.Companion.copyFolder(srcDir, destDir);
		} catch (IOException e) {
			MJLogger.e("FileTool", e);
			return false;
		}
		return true;
	}

	/**
	 * 创建文件
	 *
	 * @param filePath   文件路径
	 * @param fileString 文件内容
	 */
	public static void newFile(String filePath, String fileString) {
		// Creates the file if it is missing. Null or empty content then returns at once and leaves
		// an existing file unchanged. Otherwise the file is overwritten with the content plus the
		// line separator from println. Errors are only logged.
		try {
			final File file = new File(filePath);
			if (!file.exists()){
				if (!file.createNewFile()) {
					MJLogger.w("FileTool", "File create failed");
				}
			}

			if (fileString == null || fileString.equals("")) {
				return;
			}

			FileWriter writer = new FileWriter(file);
			PrintWriter printWriter = new PrintWriter(writer);
			printWriter.println(fileString);

			printWriter.flush();
			printWriter.close();
			writer.close();
		} catch (Exception e) {
			MJLogger.e("FileTool", "newFile Exception ", e);
		}

	}


	/**
	 * 从raw文件夹中拷贝文件
	 *
	 * @param resId    文件所在资源地址
	 * @param destPath 目标文件的存放路径
	 * @return 成功为TRUE, 否则为FALSE
	 */
	public static boolean copyFileFromRaw(int resId, String destPath) {
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {

			// Reads the raw resource through the application context and overwrites destPath.
			// Parent folders are not created here, so a missing folder makes the open fail and the
			// method return false.
			inputStream = AppDelegate.getAppContext().getResources().openRawResource(resId);
			fileOutputStream = new FileOutputStream(new File(destPath));
			byte[] b = new byte[BUFFER_SIZE];
			int len;
			while ((len = inputStream.read(b)) != -1) {
				fileOutputStream.write(b, 0, len);
			}
			fileOutputStream.flush();

		} catch (Exception e) {
			MJLogger.e("FileTool", e);
			return false;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				MJLogger.e("FileTool", e);
			}

		}
		return true;

	}


	/**
	 * 为intent设置下载目录中文件的Uri和类型
	 *
	 * @param intent   要设置数据的intent
	 * @param fileName 文件名
	 */
	public static void processIntentToInstall(Intent intent, String fileName) {
		// The file is resolved under FilePathUtil.getDirDownload(), and a null MIME type is
		// passed, so the type is chosen from the name.
		processIntentToInstall(intent,new File(FilePathUtil.getDirDownload(), fileName),null);

	}

	/**
	 * 为intent设置文件的Uri和类型
	 *
	 * @param file
	 * @param intent   要设置数据的intent
	 * @param mimeType
	 */
	public  static void processIntentToInstall(Intent intent, File file, String mimeType) {
		Uri uri;
		if (Build.VERSION.SDK_INT <Build.VERSION_CODES.N) {
			 uri = Uri.fromFile(file);
		}else{
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			final Context context = AppDelegate.getAppContext();
			final String property = context.getPackageName() + ".storage.fileprovider";
			 uri = FileProvider.getUriForFile(context,property, file);
		}

		if(!TextUtils.isEmpty(mimeType)){
			if(file.getName().endsWith("apk")){
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
			}else {
				intent.setDataAndType(uri, mimeType);
			}
		}else{
			if(file.getName().contains("apk")){
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
			}else {
				intent.setDataAndType(uri,"*/*");
			}
		}

	}


	/**
	 * Builds a path, not yet created, in the pictures folder of the external files dir, named by a
	 * random UUID plus the extension from getMimeType, such as "<uuid>.png". Returns null when the
	 * extension is not accepted or the external folder is unavailable.
	 */
	public static File getTempFile(Activity activity, Uri uri) {
		File file = null;
		final String mimeType = getMimeType(activity, uri);
		if (checkMimeType(activity, mimeType)) {
			final File downloadFolder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (downloadFolder == null) {
				return null;
			}
			if(!downloadFolder.exists()){
				downloadFolder.mkdirs();
			}
			file = new File(downloadFolder, UUID.randomUUID().toString() + "." + mimeType);
		}
		return file;
	}

	/**
	 * Returns a file extension such as "jpg", not a MIME string. For content: Uris the resolver's
	 * type is tried first and the path is the fallback; for other schemes the path is tried first.
	 */
	public static String getMimeType(Activity activity, Uri uri) {
		String typType;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			final MimeTypeMap mime = MimeTypeMap.getSingleton();
			typType = mime.getExtensionFromMimeType(activity.getContentResolver().getType(uri));
			if (TextUtils.isEmpty(typType)) {
				typType = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
			}
		} else {
			typType = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
			if (TextUtils.isEmpty(typType)) {
				final MimeTypeMap mime = MimeTypeMap.getSingleton();
				typType = mime.getExtensionFromMimeType(activity.getContentResolver().getType(uri));
			}
		}
		return typType;
	}

	/**
	 * 校验图片格式
	 *
	 * @param activity
	 * @param type
	 * @return
	 */
	public static boolean checkMimeType(Context activity, String type) {
		// Checks by substring against the list after lowercasing, so "PNG" matches through ".png|"
		// and so does "jpeg".
		return !TextUtils.isEmpty(type) && ".jpg|.gif|.png|.bmp|.jpeg|.webp|".contains(type.toLowerCase());
	}

	/**
	 * 判断文件是否存在
	 *
	 * @param filePath
	 * @return
	 */
	public static boolean hasFile(String filePath) {
		// Unlike isFileExist, this also gives true for directories; a null path throws inside the
		// try and gives false.
		try {
			File file = new File(filePath);
			return file.exists();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Prefers the external cache dir and falls back to the internal one when it is null.
	 */
	public static File getCacheDir(Context context) {
		final File externalCacheDir = context.getExternalCacheDir();
		return externalCacheDir == null ? context.getCacheDir() : externalCacheDir;
	}

	@Deprecated
	public static File getMojiDir(Context context) {
		// The path comes from FilePathUtil.getRootMojiPath(); the folder is not created here.
		String filePath = FilePathUtil.getRootMojiPath();
		return new File(filePath);
	}
}

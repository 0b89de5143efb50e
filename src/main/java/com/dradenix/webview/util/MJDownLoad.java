/*
 * Handles file downloads started from a WebView. A DownloadListener may first ask the user to
 * approve the content. The download then checks storage and network, asks before using a non-Wi-Fi
 * connection, works out a file name, warns on a repeated host-and-path, and hands a request to
 * MJDownLoadManager that saves into the external Download folder. Two static collections are
 * shared by all instances: the host-and-path keys already started and a map from URL to target
 * file and MIME type. On completion the map entry is removed and an intent to open the file is
 * launched; failure and cancel only drop the entry.
 */
package com.dradenix.webview.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.download.MJDownloadStatusListener;
import com.dradenix.router.SecurityTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.webview.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Download Handler
 */
public class MJDownLoad {

	private MyDownloadListener downloadListener = null;
	private MySysDownloadListener sysDownloadListener = null;
	/**
	 * Resolved once per instance from the primary external storage root; startDownload2 creates it
	 * when it is missing.
	 */
	private String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
	private Context context;
	/**
	 * Host-plus-path keys of each download started in this process. Nothing here removes entries,
	 * so any later request for the same key brings up the redundant-download prompt.
	 */
	private static HashSet<String> downloadingUrls;

	public MJDownLoad(Context context) {
		this.context = context;
	}

	/**
	 * Target file and MIME type, held per URL until the manager reports an outcome.
	 */
	private static class DownloadInfo {
		File file;
		String mimeType;

		DownloadInfo(File file, String mimeType) {
			this.file = file;
			this.mimeType = mimeType;
		}
	}
	/**
	 * Created lazily by putDownloadInfo and keyed by the full URI string, which must equal
	 * request.getURL() in the callbacks for an entry to be found.
	 */
	private static HashMap<String, DownloadInfo> downloadInfos;
	@SuppressLint("UseSparseArrays")
	private static void putDownloadInfo(String url, File file, String mimeType) {
		if (downloadInfos == null) {
			downloadInfos = new HashMap<>();
		}
		downloadInfos.put(url, new DownloadInfo(file, mimeType));
	}

	/**
	 * startDownload2 attaches a new instance to each request.
	 */
	private class MyMJDownloadListener implements MJDownloadStatusListener {

		@Override
		public void onDownloadEvent(String event) {
		}

		@Override
		public void onDownloadComplete(MJDownloadRequest request) {
			if (request == null || request.getPath() == null) {
				return;
			}
			String url = request.getURL();
			if (TextUtils.isEmpty(url)) return;

			if (!downloadInfos.containsKey(url))return;

			// Removing the entry before acting means a second completion for the same URL finds
			// nothing and does not open the file again.
			DownloadInfo info = downloadInfos.remove(url);
			if(info==null)return;

			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets the intent start from a non-Activity context. Any launch error is
				// logged, and the toast with the saved path is still shown.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				FileTool.processIntentToInstall(intent, info.file, info.mimeType);
				context.startActivity(intent);
			} catch (Throwable e) {
				MJLogger.e("MJDownload",e);
			}
			String appPath = info.file.getPath();

			PatchedToast.makeText(context, context.getString(R.string.download_done) + appPath, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onDownloadFailed(MJDownloadRequest request, int responseCode, String responseMessage) {
			// Dropping the entry makes any later completion for this URL be ignored.
			downloadInfos.remove(request.getURL());
		}

		@Override
		public void onDownloadCancel(MJDownloadRequest request) {
			downloadInfos.remove(request.getURL());
		}

		@Override
		public void onProgress(MJDownloadRequest request, long downloadedSize, long totalSize, int progress) {
		}
	}

	/**
	 * 权限验证 下载
	 */
	public MyDownloadListener getDownloadListener() {
		if(downloadListener!=null)return downloadListener;
		return new MyDownloadListener();
	}


	public class MyDownloadListener implements DownloadListener {

		private MyDownloadListener() {
		}

		@Override
		public void onDownloadStart(final String url, String userAgent, final String contentDisposition,
									final String mimetype, final long contentLength) {

			// When SecurityTool wants approval for this content disposition, the download goes on
			// only from the positive button, which first records the approval. Declining does
			// nothing.
			if(SecurityTool.needShowDialogBeforeOpenApp(contentDisposition)){
				new MJDialogDefaultControl.Builder(context)
						.negativeTextColor(0xff4294ea)
						.positiveTextColor(0xff4294ea)
						.canceledOnTouchOutside(false)
						.title(R.string.security_dialog_title)
						.content(R.string.security_dialog_content)
						.negativeText(R.string.security_dialog_disagree)
						.positiveText(R.string.security_dialog_agree)
						.onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
								SecurityTool.userAgreementOpenApp(contentDisposition);
								checkNetworkAndDownload(url, contentDisposition, mimetype, contentLength);
							}
						})
						.show();
			}else {
				checkNetworkAndDownload(url, contentDisposition, mimetype, contentLength);
			}
		}
	}

	public class MySysDownloadListener implements DownloadListener {

		private MySysDownloadListener() {
		}

		@Override
		public void onDownloadStart(final String url, String userAgent, final String contentDisposition,
									final String mimetype, final long contentLength) {

			// Same flow as MyDownloadListener; both continue through checkNetworkAndDownload.
			if(SecurityTool.needShowDialogBeforeOpenApp(contentDisposition)){
				new MJDialogDefaultControl.Builder(context)
						.negativeTextColor(0xff4294ea)
						.positiveTextColor(0xff4294ea)
						.canceledOnTouchOutside(false)
						.title(R.string.security_dialog_title)
						.content(R.string.security_dialog_content)
						.negativeText(R.string.security_dialog_disagree)
						.positiveText(R.string.security_dialog_agree)
						.onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
								SecurityTool.userAgreementOpenApp(contentDisposition);
								checkNetworkAndDownload(url, contentDisposition, mimetype, contentLength);
							}
						})
						.show();
			}else {
				checkNetworkAndDownload(url, contentDisposition, mimetype, contentLength);
			}
		}
	}

	/**
	 * 获取系统下载
	 */
	public MySysDownloadListener getSysDownloadListener() {
		if(sysDownloadListener!=null)return sysDownloadListener;
		return new MySysDownloadListener();
	}

	//检查网络
	private void checkNetworkAndDownload(final String url, final String contentDisposition, final String mimetype, final long contentLength){
		// check if the download directory is accessible
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			PatchedToast.makeText(context, R.string.rc_nosdcardOrProtocted, Toast.LENGTH_LONG).show();
			return;
		}

		// Connectivity is checked before Wi-Fi, so the data-use prompt only appears when some
		// network exists.
		if(!DeviceTool.isConnected()){
			PatchedToast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
			return;
		}

		if(!DeviceTool.isConnectWifi()){
			// The prompt shows the size from formatFileSize. Only the positive button downloads;
			// the negative button only shows a toast.
			new MJDialogDefaultControl.Builder(context)
					.title(R.string.hint)
					.content(String.format(context.getString(R.string.download_no_wifi_data_use), formatFileSize(contentLength)))
					.positiveText(R.string.ok)
					.negativeText(R.string.cancel)
					.onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
							parseAndDownload(url, contentDisposition, mimetype);
						}
					})
					.onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
							PatchedToast.makeText(context, R.string.download_cancel, Toast.LENGTH_SHORT).show();
						}
					})
					.show();
		} else {
			parseAndDownload(url, contentDisposition, mimetype);
		}
	}

	private void parseAndDownload(final String url, final String contentDisposition, final String mimetype){
		final Uri uri = Uri.parse(url);
		final String fileName = resolveFileName(uri, contentDisposition);

		// Passes no icon URL.
		downLoadApp(uri, fileName, mimetype, null);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void startDownload2(final Uri uri, final String fileName,
								final String mimetype, final String iconUrl) {
		initDownloadingUrls();
		// The key is recorded before anything is tried, so a download that fails to start, or
		// later fails, still counts as already requested.
		downloadingUrls.add(uri.getHost() + uri.getPath());

		try {
			// in case the download directory doesn't exist
			File fileDir = new File(downloadDir);
			// A failed mkdirs or delete is only logged, and the download is still attempted.
			if (!fileDir.exists()) {
				if(!fileDir.mkdirs()){
					MJLogger.w("MJDownload","Downloading folder mkdirs failed");
				}
			}

			// check if the dest file exists, delete if true
			File dFile = new File(downloadDir, fileName);

			if (dFile.exists()) {
				if(!dFile.delete()){
					MJLogger.w("MJDownload","Existing file delete failed");
				}
			}
			// Stored before the request starts, so the entry is in place when the completion
			// callback arrives.
			putDownloadInfo(uri.toString(), dFile, mimetype);
			MJDownloadRequest request = new MJDownloadRequest(uri.toString(), dFile.getAbsolutePath(), true, fileName, iconUrl);
			request.addListener(new MyMJDownloadListener());
			MJDownLoadManager.getInstance().startDownload(request);
			// Any exception while building or starting the request is caught below, so this toast
			// is not shown.
			PatchedToast.makeText(context, context.getString(R.string.download_started) + fileName, Toast.LENGTH_LONG).show();

		} catch (Exception e) {
			MJLogger.e("MJDownload",e);
		}
	}

	/**
	 * resolve the download file name
	 */
	private String resolveFileName(final Uri uri, final String contentDisposition) {
		// Sources in order: a fixed name for any URL containing "calendar", the filename= value of
		// Content-Disposition, the last URI path segment, then an MD5 of the current time.
		if (uri.toString().contains("calendar")) {
			return "wannianli.apk";
		}

		// validate through content-disposition name
		if (!TextUtils.isEmpty(contentDisposition) && contentDisposition.contains("filename=")) {
			// 'suspecialDispTmp' is used to grab the file name
			String suspecialDispTmp = contentDisposition.substring(contentDisposition.indexOf("filename=")
					+ "filename=".length());
			// Everything after filename= is taken and whitespace and quotes removed, so
			// 'attachment; filename="my app.apk"' gives "myapp.apk".
			suspecialDispTmp = suspecialDispTmp.replaceAll("\\s+", "");
			// remove unnecessary "
			suspecialDispTmp = suspecialDispTmp.replace("\"", "");
			// keep only the last path segment of the name
			suspecialDispTmp = new File(suspecialDispTmp).getName();
			// Empty, "." and ".." results fall through to the path-based name.
			if (!suspecialDispTmp.isEmpty() && !".".equals(suspecialDispTmp) && !"..".equals(suspecialDispTmp)) {
				return suspecialDispTmp;
			}
		}

		// validate through URI Path
		if (uri.getPath() != null) {
			String tmp = uri.getPath();
			// Needs at least one character after the last slash. Path "/files/a-b_1.apk" gives
			// "a-b_1.apk", which sanitizes to "ab1.apk"; if nothing is left, the time-based name
			// is used.
			if (tmp.contains("/") && tmp.lastIndexOf("/") + 1 < tmp.length()) {
				String fileName = tmp.substring(tmp.lastIndexOf("/") + 1, tmp.length());
				fileName = sanitizeFileName(fileName);
				if (!TextUtils.isEmpty(fileName)) {
					return fileName;
				}
			}
		}
		// The time-based name has no extension.
		return MD5Util.encryptToMD5(String.valueOf(System.currentTimeMillis()));
	}

	private String formatFileSize(long file) {

		// Zero, negative and unknown sizes all show as "0B".
		if (file <= 0) {
			return "0B";
		}

		// Uses binary units with two decimals: 512 gives "512.00B", 1536 gives "1.50KB", and
		// 3221225472 gives "3.00GB".
		DecimalFormat df = new DecimalFormat("#.00");

		String fileSizeString;

		if (file < 1024) {

			fileSizeString = df.format((double) file) + "B";
		} else if (file < 1048576) {

			fileSizeString = df.format((double) file / 1024) + "KB";
		} else if (file < 1073741824) {

			fileSizeString = df.format((double) file / 1048576) + "MB";
		} else {

			fileSizeString = df.format((double) file / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	private String sanitizeFileName(String fileName) {
		// Keeps only ASCII letters, digits and dots, so a name made of other characters becomes
		// empty.
		Pattern pattern = Pattern.compile("[a-zA-Z0-9.]");
		Matcher matcher = pattern.matcher(fileName);
		StringBuilder builder = new StringBuilder();
		while (matcher.find()) {
			builder.append(matcher.group());
		}
		return builder.toString();
	}

	/**
	 * Redundant download file check
	 */
	public void downLoadApp(final Uri uri, final String fileName,
							final String mimetype, final String iconUrl) {
		// The duplicate check uses host plus path, so URLs that differ only in their query count
		// as the same download. Confirming the dialog still starts another download to the same
		// file name.
		initDownloadingUrls();
		if (downloadingUrls.contains(uri.getHost() + uri.getPath())) {
			new MJDialogDefaultControl.Builder(context)
					.title(R.string.hint)
					.content(R.string.download_redundant)
					.positiveText(R.string.ok)
					.negativeText(R.string.cancel)
					.onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
							startDownload2(uri, fileName, mimetype, iconUrl);
						}
					})
					.onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
							PatchedToast.makeText(context, R.string.download_cancel, Toast.LENGTH_SHORT).show();
						}
					})
					.show();
		} else {
			startDownload2(uri, fileName, mimetype, iconUrl);
		}
	}

	private void initDownloadingUrls(){
		// Created lazily, so both users of the set call this first.
		if(downloadingUrls==null){
			downloadingUrls=new HashSet<>();
		}
	}

}

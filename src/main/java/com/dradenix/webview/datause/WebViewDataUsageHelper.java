/*
 * Measures how many bytes this app's uid sends and receives across one web page load and records
 * the difference as data usage. A caller takes a start snapshot with getStartRxTxBytes before the
 * load and passes it to recordUrlLoad afterwards, which takes a second snapshot and reports end
 * minus start. Snapshots come from TrafficStats, or from the per-uid files under /proc when
 * TrafficStats gives no positive values.
 */
package com.dradenix.webview.datause;

import android.net.TrafficStats;
import android.os.Process;
import android.text.TextUtils;

import com.dradenix.statistics.datause.DataUsage;
import com.dradenix.statistics.datause.DataUsageHelper;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

public class WebViewDataUsageHelper {

	public static class RxTxBytes {
		public String url;
		long rxBytes;
		long txBytes;
		long timeMillis;

		RxTxBytes(String url, long rxBytes, long txBytes) {
			this.url = url;
			this.rxBytes = rxBytes;
			this.txBytes = txBytes;
			this.timeMillis = System.currentTimeMillis();
		}

	}

	/**
	 * Returns null when the uid has no entry in /proc/uid_stat or on any read or parse error; an
	 * empty file gives -1, which recordUrlLoad later rejects.
	 */
	private static RxTxBytes readUidBytesFromProc(String url, int uid) {
		try {
			File procfile = new File("/proc/uid_stat/");

			String[] pidlist = procfile.list();

			if (pidlist == null || pidlist.length <= 0)
				return null;

			if (!Arrays.asList(pidlist).contains(String.valueOf(uid)))
				return null;

			String basePath = "/proc/uid_stat/" + String.valueOf(uid);

			File rc = new File(basePath, "tcp_rcv");
			File tc = new File(basePath, "tcp_snd");

			try (BufferedReader reader_rc = new BufferedReader(new FileReader(rc));
				 BufferedReader reader_tc = new BufferedReader(new FileReader(tc))) {
			String sRc = reader_rc.readLine();
			if (sRc == null) {
				sRc = "-1";
			}

			String sTc = reader_tc.readLine();
			if (sTc == null) {
				sTc = "-1";
			}
			long rcvrByte = Long.valueOf(sRc);
			long sndByte = Long.valueOf(sTc);

			return new RxTxBytes(url, rcvrByte, sndByte);
			}
		} catch (Exception e) {
			MJLogger.e("WebViewDataUsageHelper", e);
			return null;
		}
	}

	public static RxTxBytes getStartRxTxBytes(String startUrl) {
		long receivedBytes = TrafficStats.getUidRxBytes(Process.myUid());
		long sendedBytes = TrafficStats.getUidTxBytes(Process.myUid());
		// TrafficStats reports UNSUPPORTED (-1) where per-uid counting is unavailable, so any
		// non-positive value switches to the /proc files.
		if (receivedBytes <= 0 || sendedBytes <= 0) {
			// TrafficStats gave no usable values, fall back to /proc
			return readUidBytesFromProc(startUrl, Process.myUid());
		} else {
			return new RxTxBytes(startUrl, receivedBytes, sendedBytes);
		}
	}

	public static void recordUrlLoad(RxTxBytes startBytes) {
		if (startBytes == null || TextUtils.isEmpty(startBytes.url) || startBytes.rxBytes <= 0 || startBytes.txBytes <= 0)
			return;
		// The end snapshot needs no URL, since only the start snapshot's url and time are used
		// below.
		RxTxBytes endBytes = getStartRxTxBytes(null);
		if (endBytes == null || endBytes.rxBytes <= 0 || endBytes.txBytes <= 0)
			return;
		// Sent and received differences are passed in that order, with the start snapshot's time
		// and the current time bounding the measured window.
		DataUsage dataUsage = new DataUsage(startBytes.url, "WebView", DeviceTool.getNetworkType(), endBytes.txBytes - startBytes.txBytes, endBytes.rxBytes - startBytes.rxBytes, startBytes.timeMillis, System.currentTimeMillis());
		DataUsageHelper.recordDataUsage(dataUsage);
	}
}

/*
 * Builds, on a background thread, the list of apps offered as choices. Default entries from two
 * string-array resources come first, then every launcher activity whose package name does not
 * contain this app's id. The list is also copied into parallel label and package arrays. A
 * progress dialog is shown before the work starts. When the work ends, the callback runs, and only
 * then can the results be read through getDefaultApps and getDefaultAppsMap.
 */
package com.dradenix.skinshop.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dradenix.skinshop.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AsyncLoadAppList extends MJAsyncTask<String, String, String> {
	private final ArrayList<App> apps = new ArrayList<App>();
	private CharSequence[] names;
	private CharSequence[] packages;
	private ProgressDialog progressDialog;
	/**
	 * The default name and package arrays are read by index together, so the package array must be
	 * at least as long as the name array.
	 */
	private String[] defaultNames;
	private String[] defaultPackages;
	private int defaultCount;
	private final Context context;
	private final LoadAppCallback callback;

	public static final String APP_NAME = "NAME";
	public static final String APP_PACKAGE = "PACKAGE";

	public AsyncLoadAppList(Context c, LoadAppCallback callback) {
		super(ThreadPriority.NORMAL);
		this.context = c;
		this.callback = callback;
		// The defaults are read from resources in the constructor, on the constructing thread,
		// before the task runs.
		loadDefaultApps();
	}

	private void loadDefaultApps() {
		defaultNames = context.getResources().getStringArray(R.array.widget_hotarea_default_name);
		defaultPackages = context.getResources().getStringArray(R.array.widget_hotarea_default_package);
		defaultCount = defaultNames.length;
	}

	private void showProgressDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getString(R.string.skin_loading));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * Returns the live list, which the background step appends to. Read it after the callback has
	 * fired.
	 */
	public ArrayList<App> getDefaultApps() {
		return apps;
	}

	/**
	 * Returns null until doInBackground has filled the arrays, or if no apps were found at all.
	 */
	public HashMap<String, CharSequence[]> getDefaultAppsMap() {
		if (names != null && names.length > 0 && packages != null && packages.length > 0) {
			HashMap<String, CharSequence[]> maps = new HashMap<String, CharSequence[]>();
			maps.put(APP_NAME, names);
			maps.put(APP_PACKAGE, packages);
			return maps;
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showProgressDialog();
	}

	@Override
	protected String doInBackground(String... params) {

		App app = null;
		// The defaults occupy indices 0 to defaultCount-1, ahead of the installed apps.
		for (int i = 0; i < defaultCount; i++) {
			app = new App();
			app.label = defaultNames[i];
			app.packageInfo = defaultPackages[i];
			apps.add(app);
		}
		PackageManager pm = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> appList = pm.queryIntentActivities(mainIntent, 0);

		for (ResolveInfo resolveInfo : appList) {
			// The check is a substring match, so any package whose name contains the app id is
			// skipped, not only an exact match.
			if (!resolveInfo.activityInfo.packageName.contains(DeviceTool.getApplicationId())) {
				app = new App();
				app.label = resolveInfo.loadLabel(pm).toString();
				// Each entry is stored as "packageName|activityClassName", giving both the package
				// and the activity to launch.
				app.packageInfo = resolveInfo.activityInfo.packageName + "|" + resolveInfo.activityInfo.name;
				apps.add(app);
			}
		}

		int size = apps.size();
		names = new CharSequence[size];
		packages = new CharSequence[size];
		// names[i] and packages[i] describe the same app, in the same order as the apps list.
		for (int i = 0; i < size; i++) {
			app = apps.get(i);
			names[i] = app.label;
			packages[i] = app.packageInfo;
		}

		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		// The callback runs before the dialog is dismissed. The dismissal happens only when the
		// context is an Activity that is not finishing.
		callback.doCallback();
		if (context != null && context instanceof Activity && !((Activity) context).isFinishing() && progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Callback to notify the result
	 */
	public interface LoadAppCallback {
		void doCallback();
	}

	public static class App {
		String label;
		String packageInfo;

		@Override
		public String toString() {
			// The label and "pkg:" are joined with no separator between them.
			return label + "pkg:" + packageInfo;
		}
	}

}

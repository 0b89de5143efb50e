/*
 * Lists the .mja skin packages found in the app's root storage folder and lets the user delete or
 * install each one. Each list row checks its package's setting.xml with checkSkinPackage and
 * colours the name by the result. Install runs UnzipTask on an IO thread: it validates again,
 * extracts every zip entry into a time-stamped cache folder, loads the skin, and then reports the
 * result on the main thread. The activity and its inner classes share rootPath, skinFileNames,
 * progressDialog and fromSource. prepareSkinFolders must fill skinFileNames before the adapter is
 * attached, because the adapter reads that list directly.
 */
package com.dradenix.skinshop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.bus.Bus;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinInstallEvent;
import com.dradenix.skinshop.entiy.SkinSettingInfo;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.skinshop.util.Util;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SkinInstallerActivity extends SkinBaseFragmentActivity {

    private static final String TAG = "SkinInstallerActivity";

    /**
     * Set by onCreateDialog the first time showDialog(0) runs. UnzipTask changes its message in
     * onPreExecute and dismisses it in every branch of onPostExecute.
     */
    private ProgressDialog progressDialog;

    /**
     * rootPath and skinFolderPath get the same value in prepareSkinFolders. rootPath is the prefix
     * joined to each bare file name from skinFileNames to form a full path.
     */
    private String rootPath;
    private String skinFolderPath;
    /**
     * Holds file names only, not paths. The adapter reads it by position, and DeleteListener
     * replaces it with a fresh folder listing.
     */
    private List<String> skinFileNames;

    //0 校验失败
    //-1 皮肤版本太老，不支持
    //-2 非法皮肤包
    //-3 皮肤包里面setting.xml文件没有设定mac地址
    //-4 皮肤包没有setting配置
    //1 正常
    public static final int VALIDATE_ERROR = 0;
    /**
     * The codes come from checkSkinPackage and UnzipTask.doInBackground, and onPostExecute
     * switches on them. In the code, -2 is returned when the package MAC differs from the device
     * MAC. Both 0 and -4 fall through to the default branch.
     */
    public static final int VALIDATE_ERROR_VERSION = -1;
    public static final int VALIDATE_ERROR_MAC = -2;
    public static final int VALIDATE_ERROR_MAC_NULL = -3;
    public static final int VALIDATE_ERROR_NO_SETTING = -4;
    public static final int VALIDATE_SUCESS = 1;
    /**
     * Read from the "from" intent extra. After a successful install, 1 posts a SkinInstallEvent, 0
     * opens SkinSelectorActivity, and any other value does neither.
     */
    private int fromSource = -1;//来源页

    /**
     * Only shows a toast; initWindow carries on with prepareSkinFolders either way.
     */
    private void checkSdCardMounted() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            PatchedToast.makeText(this, getResources().getString(R.string.dialog_failed_to_load_sdcard), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps regular files whose name ends in ".mja" and has at least one character before it, so
     * "a.mja" (length 5) is kept and ".mja" (length 4) is not. If the folder is missing,
     * File.list() returns null and the loop throws; the catch logs it and an empty list is
     * returned.
     */
    private List<String> listSkinFiles(String path) {
        List<String> list = new ArrayList<String>();
        try {
            File tmpDir = new File(path);
            String[] files = tmpDir.list();

            for (String file : files) {
                String tmp = path + "/" + file;
                if (new File(tmp).isFile()) {
                    if (file.length() > 4 && file.endsWith(".mja")) {
                        list.add(file);
                    }
                }
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        return list;
    }

    /**
     * The folder is listed before it is created, so on a first run with no folder the list is
     * simply empty. Creation failures are only logged.
     */
    private void prepareSkinFolders() {
        rootPath = FilePathUtil.getRootMojiPath() + "/";
        skinFolderPath = FilePathUtil.getRootMojiPath() + "/";
        skinFileNames = listSkinFiles(skinFolderPath);
        try {
            File folder = new File(skinFolderPath);
            if (!folder.exists()) {
                final boolean result = folder.mkdirs();
                if (!result) {
                    MJLogger.w(TAG, "createFolderFailed:" + folder.getAbsolutePath());
                }
            }

            // A .nomedia file tells Android media scanners to skip the folder, so skin images do
            // not appear in galleries.
            File temp = new File(rootPath + ".nomedia");
            if (!temp.exists()) {
                final boolean result = temp.createNewFile();
                if (!result) {
                    MJLogger.w(TAG, "createFileFailed:" + temp.getAbsolutePath());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks for the first entry named exactly "setting.xml" at the zip root and copies it to the
     * "temp" skin folder. It parses the copy with SkinUtil, deletes it, and maps the parsed info
     * to a validation code. If no such entry exists the loop ends with VALIDATE_ERROR, and any
     * exception also yields VALIDATE_ERROR. The method is synchronized on the activity, so the
     * UI-thread call from getView and the background call from UnzipTask cannot write the shared
     * temp file at the same time.
     */
    private synchronized int checkSkinPackage(String fileName) {
        File sfile = new File(rootPath + fileName);

        ZipFile zipFile = null;


        ZipEntry zipEntry = null;

        int ret = VALIDATE_ERROR;

        Enumeration<?> entries;
        InputStream in = null;
        OutputStream out = null;
        String tempSetting = "setting.xml";
        try {
            zipFile = new ZipFile(sfile);
            entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                zipEntry = (ZipEntry) entries.nextElement();


                if (tempSetting.equals(zipEntry.getName())) {
                    in = zipFile.getInputStream(zipEntry);

                    String path = SkinFolder.getSkinFolderByID(SkinInstallerActivity.this, "temp").getAbsolutePath()
                            + File.separator + zipEntry.getName();
                    // Turns the path into bytes as ISO-8859-1 and decodes them as GB2312. A path
                    // made only of ASCII characters comes out unchanged.
                    String tmpPath = new String(path.getBytes("8859_1"), "GB2312");

                    File file = new File(tmpPath);
                    if (!file.exists()) {
                        File dir = file.getParentFile();
                        if (!dir.exists()) {
                            final boolean result = dir.mkdirs();
                            if (!result) {
                                MJLogger.w(TAG, "createFolderFailed:" + dir.getAbsolutePath());
                            }
                        }
                        final boolean result = file.createNewFile();
                        if (!result) {
                            MJLogger.w(TAG, "createFileFailed:" + file.getAbsolutePath());
                        }
                    }
                    // Opening the stream truncates any leftover temp file from an earlier check.
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int count = 0;// 读出的counts
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                    out.flush();
                    // Parsed only after flush, so the parser reads the complete file. The stream
                    // stays open until the finally block.
                    SkinSettingInfo info = SkinUtil.readSettingInfoFromFile(file.getAbsolutePath());

                    final boolean result = file.delete();
                    if (!result) {
                        MJLogger.w(TAG, "deleting temp file failed");
                    }

                    String userMac = Util.getMac();

                    // Worked cases: if info is null, the result is -1. If noSetting is set, it is
                    // -4. A SkinEngineVersion of 6.1 is below 6.2, giving -1. An empty Mac gives
                    // -3. A set Mac passes when the device MAC is empty, invalid per
                    // Util.invalidMac, or equal ignoring case ("AA:BB" matches "aa:bb"); otherwise
                    // the result is -2.
                    if (info != null) {
                        if (info.noSetting)// 没有setting.xml
                        {
                            ret = VALIDATE_ERROR_NO_SETTING;
                        } else if (info.SkinEngineVersion < 6.2f) {
                            ret = VALIDATE_ERROR_VERSION;
                        } else {
                            if (!TextUtils.isEmpty(info.Mac)) {
                                if (TextUtils.isEmpty(userMac) || Util.invalidMac(userMac) || TextUtils.isEmpty(info.Mac)
                                        || userMac.equalsIgnoreCase(info.Mac)) {
                                    ret = VALIDATE_SUCESS;
                                } else {
                                    MJLogger.i(TAG, "userMac:" + userMac + ", NOT MATCH skinMac:" + info.Mac);
                                    ret = VALIDATE_ERROR_MAC;
                                }
                            } else {
                                ret = VALIDATE_ERROR_MAC_NULL;
                            }
                        }
                    } else {
                        ret = VALIDATE_ERROR_VERSION;
                    }
                    // Stops at the first setting.xml, so later entries with that name are never
                    // read.
                    break;

                }

            }

            // Returning from inside try still runs the finally block, which closes both streams
            // and the zip.
            return ret;
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    MJLogger.e(TAG, e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    MJLogger.e(TAG, e);
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    MJLogger.e(TAG, e);
                }
            }
        }

        // Reached only after an exception was caught and logged.
        return VALIDATE_ERROR;
    }

    @Override
    protected void initActionBar() {
        initTitleBar();
        mTitleName.setTitleText(R.string.Setting_desktop_InstallSkin_sdcard);
    }

    @Override
    protected void initData() {
        if(getIntent()!=null)
            fromSource=getIntent().getIntExtra("from",-1);
    }

    @Override
    protected void initView() {
        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ListView listView = (ListView) findViewById(R.id.skin_listview);
        // The footer is added before setAdapter, so the ListView wraps the adapter and keeps the
        // footer as the last row.
        listView.addFooterView(layoutInflater.inflate(R.layout.footer_list_skininstaller, null));
        listView.setDividerHeight(0);
        listView.setBackgroundColor(0xffeceef4);
        listView.setSelector(R.color.transparent);
        // getCount reads skinFileNames each time, so a replaced list shows up after
        // notifyDataSetChanged.
        listView.setAdapter(new MyAdapter());
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initWindow() {
        // prepareSkinFolders sets rootPath and skinFileNames, which MyAdapter and the listeners
        // depend on.
        setContentView(R.layout.skin_from_local_layout);
        checkSdCardMounted();
        prepareSkinFolders();
    }

    /**
     * Binds skinFileNames to rows. Each row shows the file name plus install and delete buttons.
     */
    private class MyAdapter extends BaseAdapter {

        public MyAdapter() {
        }

        @Override
        public int getCount() {
            return skinFileNames.size();
        }

        @Override
        public Object getItem(int position) {
            return skinFileNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SkinInstallerActivity.this).inflate(R.layout.skin_install_from_sd_item,
                        viewGroup, false);
                holder = new Holder();
                holder.nameView = (TextView) convertView.findViewById(R.id.skin_install_name);
                holder.deleteButton = (Button) convertView.findViewById(R.id.skin_btn_delete);
                holder.installButton = (Button) convertView.findViewById(R.id.skin_btn_install);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final String name = skinFileNames.get(position);
            if (SkinInstallerActivity.this.checkSkinPackage(name) == SkinInstallerActivity.VALIDATE_SUCESS) {
                holder.nameView.setTextColor(DeviceTool.getColorById(SkinInstallerActivity.this, R.color.rc_detailtitle));
            } else {
                holder.nameView.setTextColor(DeviceTool.getColorById(SkinInstallerActivity.this, R.color.warning_red));
            }
            holder.nameView.setText(name);

            InstallListener installListener = new InstallListener(position);
            holder.installButton.setOnClickListener(installListener);

            DeleteListener deleteListener = new DeleteListener(position);
            holder.deleteButton.setOnClickListener(deleteListener);
            return convertView;
        }

        /**
         * Carries the row position into UnzipTask. The task reads the file name in its
         * constructor, so later changes to the list do not change which file it installs.
         */
        private class InstallListener implements View.OnClickListener {
            private final int position;

            public InstallListener(final int position) {
                this.position = position;
            }

            @Override
            public void onClick(final View view) {
                if (!Util.canClick()) {
                    return;
                }
                if (!SkinInstallerActivity.this.isFinishing()) {
                    // showDialog(0) calls onCreateDialog the first time. It is skipped while the
                    // activity is finishing, but the task still starts.
                    showDialog(0);
                }
                new UnzipTask(position).execute(ThreadType.IO_THREAD);
            }
        }

        /**
         * Deletes the selected package by position, then rebuilds the list from disk so the rows
         * match what is left in the folder.
         */
        private class DeleteListener implements View.OnClickListener {
            private final int position;
            private String skinPath;

            public DeleteListener(final int position) {
                this.position = position;
            }

            // 删除选中的皮肤包并刷新列表
            @Override
            public void onClick(final View view) {
                if (!Util.canClick()) {
                    return;
                }
                skinPath = rootPath + skinFileNames.get(position);

                Util.delFile(skinPath);

                skinFileNames = listSkinFiles(skinFolderPath);
                MyAdapter.this.notifyDataSetChanged();
            }

        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. For example, with base /a/cache, the entry
     * /a/cache/../x resolves to /a/x and is rejected. A separator is appended so a sibling folder
     * such as /a/cache2 does not pass as inside /a/cache.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Caches a row's views in the view tag so getView skips findViewById on recycled rows.
     */
    private static class Holder {
        public TextView nameView;
        public Button deleteButton;
        public Button installButton;
    }

    /**
     * Creates the same progress dialog for any id; only id 0 is requested. Because it is
     * cancelable, the user can close it with back while UnzipTask keeps running.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        progressDialog = new ProgressDialog(this, R.style.myDialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.skin_loading));
        progressDialog.setTitle(getResources().getString(R.string.install_skin));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);

        return progressDialog;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Produces a validation code, or 0 when an exception interrupts extraction.
     */
    private class UnzipTask extends MJAsyncTask<Void, Void, Integer> {

        private String zipPath = "";
        private String cachePath = "";
        private String cacheId = "";
        private final String fileName;

        /**
         * Runs on the UI thread and fixes the file name and paths before the task starts. cacheId
         * is the current time as MMddHHmmss; for example, a call at 15:30:45 on March 14 gives
         * "0314153045", so two installs in the same second share a folder.
         */
        public UnzipTask(final int position) {
            super(ThreadPriority.NORMAL);
            fileName = skinFileNames.get(position);
            zipPath = rootPath + fileName;

            Date now = new Date();
            cacheId = Util.format(now, "MMddHHmmss");
            cachePath = SkinFolder.getSkinCachesByID(SkinInstallerActivity.this, cacheId).getAbsolutePath();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                // The dialog already exists here because onClick calls showDialog before execute.
                progressDialog.setMessage(SkinInstallerActivity.this.getResources().getString(R.string.skin_copying));
            }
        }

        /**
         * Validates the skin package and, if valid, extracts it to the cache folder and loads it.
         *
         * @param params
         * @return the validation result, or 0 if extraction failed.
         */
        @Override
        protected Integer doInBackground(final Void... params) {
            // The zip is opened here and, separately, inside checkSkinPackage. Each has its own
            // ZipFile and closes it on its own.
            ZipFile zipFile = null;
            ZipEntry zipEntry = null;
            File sfile = null;
            InputStream in = null;
            OutputStream out = null;

            try {
                sfile = new File(zipPath);
                zipFile = new ZipFile(sfile);
                Enumeration<?> entries;

                // ensure cache folder
                File cacheFolder = new File(cachePath);
                if (!cacheFolder.exists()) {
                    final boolean result = cacheFolder.mkdirs();
                    if (!result) {
                        MJLogger.w(TAG, "createFolderFailed:" + cacheFolder.getAbsolutePath());
                    }
                }
                // Validation is done again in the background because the task does not use the
                // colour chosen during row binding.
                final int result = checkSkinPackage(fileName);
                // extract resource file to cache folder
                if (result == SkinInstallerActivity.VALIDATE_SUCESS) {
                    entries = zipFile.entries();

                    while (entries.hasMoreElements()) {
                        zipEntry = (ZipEntry) entries.nextElement();

                        String path = cachePath + File.separator + zipEntry.getName();
                        // Same ISO-8859-1 to GB2312 re-decoding as checkSkinPackage, applied to
                        // every entry path.
                        String tmpPath = new String(path.getBytes("8859_1"), "GB2312");

                        File file = new File(tmpPath);
                        // Skips any entry whose resolved path falls outside cacheFolder, such as a
                        // name starting with "../".
                        if (!isInsideFolder(cacheFolder, file)) {
                            MJLogger.w(TAG, "skipping entry outside cache folder:" + zipEntry.getName());
                            continue;
                        }
                        // Directory entries only create the folder; no stream is opened for them.
                        if (zipEntry.isDirectory()) {
                            if (!file.exists() && !file.mkdirs()) {
                                MJLogger.w(TAG, "createFolderFailed:" + file.getAbsolutePath());
                            }
                            continue;
                        }

                        in = zipFile.getInputStream(zipEntry);

                        // The parent is created here because a file entry can come before its
                        // directory entry, or have none at all.
                        if (!file.exists()) {
                            File dir = file.getParentFile();

                            if (!dir.exists()) {

                                final boolean result2 = dir.mkdirs();
                                if (!result2) {
                                    MJLogger.w(TAG, "createFolderFailed:" + dir.getAbsolutePath());
                                }

                            }
                            final boolean result2 = file.createNewFile();
                            if (!result2) {
                                MJLogger.w(TAG, "createFileFailed:" + file.getAbsolutePath());
                            }

                        }

                        out = new FileOutputStream(file);

                        byte[] buffer = new byte[8192];
                        int count = 0;// 读出的counts
                        while ((count = in.read(buffer)) > 0) {
                            out.write(buffer, 0, count);
                        }

                        out.flush();
                        // Each entry's streams are closed and set to null, so the finally block
                        // only closes a pair left open by an exception mid-copy.
                        out.close();
                        in.close();
                        out = null;
                        in = null;
                    }

                    // Called only after every entry has been written, using the same cacheId the
                    // folder was named with.
                    SkinUtil.loadSkin(AppDelegate.getAppContext(), cacheId);

                }

                // On a failed check, the cache folder exists but is empty; onPostExecute deletes
                // it.
                return result;
            } catch (Exception e) {
                MJLogger.e(TAG, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }
                }
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }
                }
            }

            // Reached only after an exception, and it maps to the default failure branch.
            return 0;
        }

        @Override
        protected void onPostExecute(final Integer result) {
            super.onPostExecute(result);
            switch (result) {
                case VALIDATE_ERROR_MAC_NULL:
                    progressDialog.dismiss();
                    PatchedToast.makeText(SkinInstallerActivity.this, R.string.skin_tool_validate_error_mac_null, Toast.LENGTH_LONG)
                            .show();
                    try {
                        Util.delFolder(cachePath);
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }// 删除解压出来的文件
                    break;
                case VALIDATE_ERROR_MAC:
                    progressDialog.dismiss();
                    PatchedToast.makeText(SkinInstallerActivity.this, R.string.skin_tool_validate_error_mac, Toast.LENGTH_LONG).show();
                    try {
                        Util.delFolder(cachePath);
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }// 删除解压出来的文件
                    break;
                case VALIDATE_ERROR_VERSION:
                    progressDialog.dismiss();
                    PatchedToast.makeText(SkinInstallerActivity.this, R.string.skin_tool_62_up, Toast.LENGTH_LONG).show();
                    try {
                        Util.delFolder(cachePath);
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }// 删除解压出来的文件
                    break;
                case VALIDATE_SUCESS:
                    progressDialog.dismiss();
                    PatchedToast.makeText(SkinInstallerActivity.this, R.string.install_skin_package_ok, Toast.LENGTH_SHORT).show();
                    // Calling finish first does not block the bus posts or startActivity that
                    // follow, since those run in this same callback.
                    SkinInstallerActivity.this.finish();

                    String event = BusEvent.SKIN_DOWNLOAD_SUCCESS.name();
                    // The event name is posted as both the tag and the payload.
                    Bus.getInstance().postEvent(event,event);

                    if (fromSource==1) {
                        Bus.getInstance().post(new SkinInstallEvent());
                    }else if(fromSource==0)
                    {
                        Intent intent=new Intent(SkinInstallerActivity.this,SkinSelectorActivity.class);
                        intent.putExtra("isFromWeatherSettingDirect", true);
                        startActivity(intent);
                    }

                    break;
                // Covers VALIDATE_ERROR (0), including the exception case, and
                // VALIDATE_ERROR_NO_SETTING (-4).
                default:
                    progressDialog.dismiss();
                    PatchedToast.makeText(SkinInstallerActivity.this, R.string.install_skin_fail, Toast.LENGTH_SHORT).show();
                    try {
                        Util.delFolder(cachePath);
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }// 删除解压出来的文件
                    break;
            }
        }
    }
}

/*
 * Keeps the avatar's Spine asset package up to date and picks which atlas and skeleton files to
 * load. checkUpdate parses the server's version JSON on an IO thread and compares it with the JSON
 * stored after the last install. If they differ it downloads the zip into the avatar directory,
 * unzips it into a per-version folder and records the folder, the JSON and the version in the
 * shared avatar_animation preferences. loadAvatarResource later reads the recorded folder and
 * falls back to the bundled avatar/8 assets when there is no folder or the expected files are
 * absent.
 */
package com.dradenix.weathersence.avatar;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.google.gson.Gson;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class AvatarUpdate {
    private SharedPreferences prefs = AppDelegate.getAppContext().getSharedPreferences("avatar_animation", Context.MODE_PRIVATE);

    /**
     * 更新,检查是否所更新,是否需要更新
     */
    public void checkUpdate(final String versionJson) {
        MJLogger.d("AvatarUpdate", "checkUpdate: ");
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                Gson gson = new Gson();
                AvatarVersion versionMap = gson.fromJson(versionJson, AvatarVersion.class);
                // Gson returns null for the empty default, so the first check always differs and
                // triggers a download.
                String localJson = prefs.getString("avatar_update", "");
                AvatarVersion localMap = gson.fromJson(localJson, AvatarVersion.class);
                // A null local version never matches. Equality looks at avatarId and version, and
                // at url only when both versions are null.
                if (!versionMap.equals(localMap)) {
                    //服务器上的版本和本地版本不相等
                    String localPath = FilePathUtil.getDirAvatar() + File.separator + versionMap.version + ".zip";
                    String unzipFolderPath = FilePathUtil.getDirAvatar() + "avatarmona" + File.separator + versionMap.version;
                    MJDownloadRequest avatarRequest = new MJDownloadRequest(versionMap.url, localPath);
                    try {
                        String avatarDir = FilePathUtil.getDirAvatar();
                        // A version that resolves outside the avatar directory, e.g. one
                        // containing "../", skips the update before anything is downloaded.
                        if (!isInsideDir(avatarDir, localPath) || !isInsideDir(avatarDir, unzipFolderPath)) {
                            MJLogger.d("AvatarUpdate", "invalid avatar version: " + versionMap.version);
                            return;
                        }
                        // Blocks this IO thread until the download finishes.
                        boolean result = MJDownLoadManager.getInstance().startDownloadSync(avatarRequest);
                        //下载完成
                        if (result) {
                            if (FileTool.unzip(localPath, unzipFolderPath)) {
                                // Preferences change only after a successful unzip, so a failed
                                // download or unzip keeps the old package and the next check
                                // retries.
                                prefs.edit().putString("avatar_path", unzipFolderPath).apply();
                                prefs.edit().putString("avatar_update", versionJson).apply();
                                prefs.edit().putString("avatarVersion", versionMap.version).apply();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ThreadType.IO_THREAD);
    }

    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        // Canonical paths resolve ".." and symlinks before comparing.
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The trailing separator stops a sibling such as "/x/avatar2" from passing as inside
        // "/x/avatar", and the base directory itself is not inside.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    AvatarResource loadAvatarResource() {

        AvatarResource avatarResource;
        String localPath = prefs.getString("avatar_path", "");
        // Nothing installed yet: use the bundled assets.
        if (TextUtils.isEmpty(localPath)) {
            avatarResource = new AvatarResource(Gdx.files.internal("avatar/8/avatar.atlas"), Gdx.files.internal("avatar/8/avatar.skel"));
        } else {
            //检查是否存在
            File dir = new File(localPath);
            if (dir.exists() && dir.isDirectory()) {
                // A downloaded package must contain avatar8.atlas and avatar8.skel at its top
                // level, or the bundled pair is used.
                File atlasFile = new File(localPath + File.separator + "avatar8.atlas");
                File skeletonFile = new File(localPath + File.separator + "avatar8.skel");
                if (atlasFile.exists() && skeletonFile.exists()) {
                    avatarResource = new AvatarResource(Gdx.files.absolute(atlasFile.getAbsolutePath()), Gdx.files.absolute(skeletonFile.getAbsolutePath()));
                } else {
                    avatarResource = new AvatarResource(Gdx.files.internal("avatar/8/avatar.atlas"), Gdx.files.internal("avatar/8/avatar.skel"));
                }
            } else {
                avatarResource = new AvatarResource(Gdx.files.internal("avatar/8/avatar.atlas"), Gdx.files.internal("avatar/8/avatar.skel"));
            }
        }
        return avatarResource;
    }

    /**
     * Pairs the atlas and skeleton file handles chosen by loadAvatarResource.
     */
    static class AvatarResource {
        FileHandle atlasFile;
        FileHandle skeletonFile;

        AvatarResource(FileHandle atlasFile, FileHandle skeletonFile) {
            this.atlasFile = atlasFile;
            this.skeletonFile = skeletonFile;
        }
    }

    /**
     * Gson target for the server's version JSON and for the copy stored in preferences after an
     * install.
     */
    private static class AvatarVersion implements Serializable {
        @Nullable
        public String version;
        public int avatarId;
        @Nullable
        public String url;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AvatarVersion that = (AvatarVersion) o;

            if (avatarId != that.avatarId) return false;
            // When version is set it decides equality together with avatarId; url is then ignored.
            if (version != null) return version.equals(that.version);
            if (that.version != null) return false;
            return url != null ? url.equals(that.url) : that.url == null;
        }

        @Override
        public int hashCode() {
            int result = version != null ? version.hashCode() : 0;
            result = 31 * result + avatarId;
            result = 31 * result + (url != null ? url.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Avatar{" +
                    "version='" + version + '\'' +
                    ", avatarId=" + avatarId +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}

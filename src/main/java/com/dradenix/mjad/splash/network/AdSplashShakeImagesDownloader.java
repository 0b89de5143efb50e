/*
 * Downloads every shake image of a splash plus its main image, checks each file against the md5
 * carried in its URL, and reports the outcome to the listener on the main thread. All work starts
 * in the constructor: createDownloadObservable turns each image into a single-item source, and zip
 * waits until every source has emitted. Any invalid URL, failed download or md5 mismatch fails the
 * whole batch through onFailed. Files live under AdUtil.PATH_SPLASH_AD by the file name parsed
 * from the URL, so an image already there is reused without downloading.
 */
package com.dradenix.mjad.splash.network;

import android.text.TextUtils;

import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.data.AdSplashShakeInfo;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载开屏摇一摇图片控制类
 */

public class AdSplashShakeImagesDownloader {

    String logTag = "zdxsplashshake";

    public AdSplashShakeImagesDownloader(final AdSplash splash, final AdSplashDownloadListener downloadListener) {
        // With no splash or no shake images nothing is started and the listener is never called.
        if (splash == null || splash.adSplashShakeInfoList == null || splash.adSplashShakeInfoList.isEmpty()) {
            return;
        }
        List<Observable<String>> imageObservables = new ArrayList<>();
        //所有的摇一摇的素材地址
        for (AdSplashShakeInfo shakeInfo : splash.adSplashShakeInfoList) {
            imageObservables.add(createDownloadObservable(shakeInfo));
        }

        //之前的开屏地址
        AdSplashShakeInfo shakeInfoTem = new AdSplashShakeInfo();
        shakeInfoTem.setImageInfo(splash.imageInfo);
        imageObservables.add(createDownloadObservable(shakeInfoTem));
        MJLogger.v(logTag," 摇一摇素材下载--  " + imageObservables.size());
        // zip emits once after each source has emitted one item. The first error ends the stream
        // with onError, so one bad image fails all of them.
        Observable.zip(imageObservables, objects ->
        {
            //             数据已经下载完毕
            return "";
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onNext(Object object) {
                        MJLogger.v(logTag," 摇一摇素材下载-- 全部成功 ");
                        if (shakeInfoTem != null && !TextUtils.isEmpty(shakeInfoTem.getLocalFilePath())) {
                            // If the main image was already on disk, the temporary info has no
                            // local path, bitmap or md5 set. The splash then keeps its own values.
                            splash.imageInfo = shakeInfoTem.getImageInfo();
                            splash.bitmap = shakeInfoTem.getLocalFileBitmap();
                            splash.filePath = shakeInfoTem.getLocalFilePath();
                            splash.md5 = shakeInfoTem.getMd5();
                        }
                        if (downloadListener != null) {
                            downloadListener.onSuccess(splash);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MJLogger.v(logTag," 摇一摇素材下载-- 出错 " + (e != null ? e.getMessage() : ""));
                        if (downloadListener != null) {
                            downloadListener.onFailed(splash);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns one of three sources: an error for an unusable URL, an immediate empty item when the
     * file already exists, or a blocking download on the io scheduler that verifies the md5 and
     * loads the bitmap.
     */
    private Observable<String> createDownloadObservable(final AdSplashShakeInfo shakeInfo) {
        boolean isInValidShake = shakeInfo == null || shakeInfo.getImageInfo() == null || TextUtils.isEmpty(shakeInfo.getImageInfo().imageUrl);
        final MD5Parser md5Parser = new MD5Parser();
        // The URL is parsed into a map; the keys "md5" and "filename" are read from it below.
        final Map<String, String> stringMap = isInValidShake ? null : md5Parser.parse(shakeInfo.getImageInfo().imageUrl);
        final String md5;
        final String fileName;
        // A URL is rejected if it lacks an md5 or file name, or if the file name would resolve
        // outside the splash folder. For example, a name of "../x" is refused by isInSplashDir.
        boolean isInValidShakeUrl = isInValidShake ||
                TextUtils.isEmpty(shakeInfo.getImageInfo().imageUrl) ||
                stringMap == null ||
                stringMap.isEmpty() ||
                !stringMap.containsKey("md5") ||
                !stringMap.containsKey("md5") ||
                TextUtils.isEmpty(stringMap.get("md5")) ||
                TextUtils.isEmpty(stringMap.get("filename")) ||
                !isInSplashDir(stringMap.get("filename"));

        if (isInValidShake || isInValidShakeUrl) {
            // The error is raised only when subscribed, so it reaches zip like any other failure.
            return Observable.just("")
                    .flatMap(s -> Observable.create(e -> {
                        if (!e.isDisposed()) {
                            e.onError(new Exception("url链接不合法"));
                        }
                    }));
        }
        md5 = stringMap.get("md5");
        fileName = stringMap.get("filename");
        MJLogger.v("AdSplashRequestCallback", "   获取开屏摇一摇素材的 md5和文件名字  --" + md5 + "     " + fileName);
        // A file is reused on its name alone: no md5 check is made and no local path or bitmap is
        // set on the shake info.
        if (new File(AdUtil.PATH_SPLASH_AD + fileName).exists()) {
            return Observable.just(shakeInfo.getImageInfo().imageUrl)
                    .flatMap(s -> Observable.create(e -> {
                        if (!e.isDisposed()) {
                            e.onNext("");
                            e.onComplete();
                        }
                    }));
        } else {
            // downloadSync blocks its thread, so this source is subscribed on Schedulers.io(), and
            // zip runs the downloads there.
            return Observable.just(shakeInfo.getImageInfo().imageUrl)
                    .flatMap(s -> Observable.<String>create(e -> {
                        File file = new File(AdUtil.PATH_SPLASH_AD + fileName);
                        DownloadRequest request = new DownloadRequest(file, shakeInfo.getImageInfo().imageUrl);
                        request.downloadSync(new DownloadRequest.DownloadCallback() {
                            @Override
                            public void onFailed(MJException e1) {
                                if (!e.isDisposed()) {
                                    e.onError(new Exception("url  下载失败"));
                                }
                                // A failed download removes the partial file so a later run
                                // downloads it again instead of reusing it by name.
                                if (file != null) {
                                    FileTool.deleteFile(file.getAbsolutePath());
                                }
                            }

                            @Override
                            public void onSuccess() {
                                // The downloaded file is checked against the md5 taken from the
                                // URL before anything is recorded.
                                boolean isMd5Valid = AdFileUtil.checkFilePassword(file, md5);
                                if (isMd5Valid) {
                                    if (shakeInfo != null) {
                                        if (file != null) {
                                            if (file.exists()) {
                                                shakeInfo.setMd5(md5);
                                                shakeInfo.setLocalFilePath(file.getPath());
                                                try {
                                                    // Picasso's get() loads synchronously on this io
                                                    // thread. If it throws, the error is only logged and
                                                    // the image still counts as downloaded, without a
                                                    // bitmap.
                                                    shakeInfo.setLocalFileBitmap(Picasso.get().load(file).get());

                                                } catch (IOException e1) {
                                                    MJLogger.e(logTag, e1);
                                                }
                                            }
                                        }
                                    }
                                    MJLogger.i(logTag, file.getPath() + " 开屏摇一摇素材下载成功   校验成功 " + Thread.currentThread().getName());

                                    if (!e.isDisposed()) {
                                        e.onNext("");
                                        e.onComplete();
                                    }
                                } else {
                                    MJLogger.i(logTag, " " + shakeInfo.getImageInfo().imageUrl + "   开屏摇一摇素材下载成功  但校验失败  " + file.getPath());
                                    // A file that fails the check is deleted; otherwise the
                                    // exists-check above would reuse it next time.
                                    FileTool.deleteFile(file.getAbsolutePath());
                                    if (!e.isDisposed()) {
                                        e.onError(new Exception("md5校验不合法"));
                                    }
                                }

                            }
                        });

                    })).subscribeOn(Schedulers.io());
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. A separator is
     * appended to the base so that a sibling such as "splash2" is not taken as inside "splash".
     * Any IOException counts as outside.
     */
    private static boolean isInSplashDir(String fileName) {
        try {
            String base = new File(AdUtil.PATH_SPLASH_AD).getCanonicalPath();
            String target = new File(AdUtil.PATH_SPLASH_AD + fileName).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}

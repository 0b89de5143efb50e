/*
 * Abstract ImageView that loads its image through Picasso, either from a URL passed in directly or
 * from the stored url field. loadImage() maps the stored url by marker strings to a bundled
 * drawable, a fixed remote cover, a local file or a plain remote address. Subclasses supply
 * initRect, which onLayout calls whenever the view's size changes, with the new size already in
 * viewWidth and viewHeight. imageWidth and imageHeight are read only by loadImageByViewSize to
 * resize the request, while needCache and isloadAnnimation are only stored here.
 */
package com.dradenix.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradenix.tool.log.MJLogger;
import com.dradenix.widget.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 异步图片控件
 */
public abstract class AsyncImageView extends ImageView {

    /**
     * Prefix marking url as a local file path; loadImage() removes it before opening the file.
     */
    public final static String URL_HEAD_FILE = "files&&";

    /**
     * The skin markers are compared with equals, so url must match them exactly, including case.
     */
    public final static String URL_HEAD_DEFAULT_SKIN = "SKIN_DEFAULT";
    public final static String URL_HEAD_DEFAULT_SKIN_WHITE = "SKIN_DEFAULT_WHITE";
    public final static String URL_HEAD_DEFAULT_SKIN_BLACK = "SKIN_DEFAULT_BLCAK";
    public static final String URL_HEAD_DEFAULT_SKIN_7910 = "SKIN_DEFAULT_7910";
    public static final String URL_DEFAULT_SKIN_7910 = "https://cdn.example/app_widget/7912/cover_0703.webp";
    public static final String TAG = "AsyncImageView";
    /**
     * 是否有保存动画
     */
    protected boolean isloadAnnimation = false;
    protected String url;
    /**
     * 是否需要缓存
     */
    protected boolean needCache;

    protected int imageWidth;
    protected int imageHeight;

    protected int viewWidth;
    protected int viewHeight;
    private Context mContext;
    public AsyncImageView(Context context) {
        super(context);
        mContext = context;
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A null or empty url is ignored and the current image stays. Otherwise the placeholder
     * resource shows until Picasso delivers the image.
     */
    public void loadImage(String url, int placeholder) {
        if (TextUtils.isEmpty(url))
            return;
        Picasso.get().load(url).placeholder(placeholder).into(AsyncImageView.this);

    }

    /**
     * Reads the url stored by setUrl, so setUrl must be called first. The marker checks run in
     * order and the first match wins; anything unmatched is handed to Picasso as a remote address.
     */
    public void loadImage() {
        if (TextUtils.isEmpty(url))
            return;
        MJLogger.i(TAG, "url is " + url);
        if (URL_HEAD_DEFAULT_SKIN.equals(url)) {
            setImageResource(R.drawable.default_preview);
        } else if (URL_HEAD_DEFAULT_SKIN_WHITE.equals(url)) {
            setImageResource(R.drawable.default_preview_white);
        } else if (URL_HEAD_DEFAULT_SKIN_BLACK.equals(url)) {
            setImageResource(R.drawable.default_preview_black);
        } else if (URL_HEAD_DEFAULT_SKIN_7910.equals(url)) {
            loadImage(URL_DEFAULT_SKIN_7910);
        } else if (url.startsWith(URL_HEAD_FILE)) {
            // replace removes every occurrence of the prefix, so "files&&/sdcard/a.jpg" becomes
            // "/sdcard/a.jpg". If that file does not exist, nothing is loaded and the previous
            // image stays.
            File file = new File(url.replace(URL_HEAD_FILE, ""));
            if (file.exists()) {
                Picasso.get().load(file).into(AsyncImageView.this);
            }
        } else {
            loadImage(url);
        }
    }

    public void loadImage(String url) {
        if (TextUtils.isEmpty(url))
            return;
        Picasso.get().load(url).into(AsyncImageView.this);

    }

    /**
     * Resizes to imageWidth and imageHeight from the setters, not to the laid-out view size, so
     * set both before calling this.
     */
    public void loadImageByViewSize(String url) {
        if (TextUtils.isEmpty(url))
            return;
        Picasso.get().load(url).resize(imageWidth, imageHeight).into(AsyncImageView.this);

    }

    protected abstract void initRect();

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // viewWidth and viewHeight start at 0, so the first layout with a nonzero size calls
        // initRect. Later layouts call it only when width or height differ from the last recorded
        // values.
        if (viewWidth != getWidth() || viewHeight != getHeight()) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            initRect();
        }
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setIsloadAnnimation(boolean isloadAnnimation) {
        this.isloadAnnimation = isloadAnnimation;
    }

    public void setLoadNotify(IAsyncImageViewNotify load) {


    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public interface IAsyncImageViewNotify {
        /**
         * 图片加载完成通知
         */
        public void onImageLoadCompleted();
    }

}

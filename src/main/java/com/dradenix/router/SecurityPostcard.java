package com.dradenix.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import okhttp3.HttpUrl;

/**
 * Builder for a route that may need the user's confirmation first. SecurityRouter delivers it, and
 * convertPostcard produces the plain Postcard that MJRouter starts.
 */
public class SecurityPostcard {
    private String path;
    private Bundle extras;
    private ActivityOptionsCompat activityOptions;
    private boolean showDialog = false;
    private String action;
    private int flags;
    private String dialogContentText;
    private ArrayList<String> category;

    public SecurityPostcard(String path) {
        this.path = path;
        // -1 marks flags as unset, as in Postcard; convertPostcard passes the value on unchanged.
        this.flags = -1;
        this.extras = new Bundle();
    }

    /**
     * 0x10 then 0x20 gives 0x30. The first call replaces the -1 rather than OR-ing with its
     * all-set bits.
     */
    public SecurityPostcard addFlags(int flags) {
        // -1 means no flags set yet
        this.flags = (this.flags == -1) ? flags : (this.flags | flags);
        return this;
    }

    /**
     * 转换成Postcard
     * @return
     */
    public Postcard convertPostcard() {
        // The Postcard shares this extras bundle, not a copy, so later changes on either side show
        // in both. showDialog and dialogContentText are not carried over. The options become a
        // bundle only here.
        Postcard postcard = new Postcard(path)
                .setFlags(flags)
                .withBundle(extras)
                .withAction(action)
                .withOptionsCompat(activityOptions);
        if (null != category && !category.isEmpty()) {
            for (String cg : category) {
                postcard.withCategory(cg);
            }
        }
        return postcard;
    }

    public String getAction() {
        return action;
    }

    /**
     * 过渡动画
     *
     * @return ActivityOptionsCompat
     */
    public ActivityOptionsCompat getActivityOptionsBundle() {
        return activityOptions;
    }

    /**
     * Only the "web/activity" route has a browser URL; every other path returns null.
     */
    public String getBrowserActivityUrl() {
        if ("web/activity".equals(path) && null != extras) {
            return extras.getString("target_url");
        }

        return null;
    }

    public ArrayList<String> getCategory() {
        return category;
    }

    public String getDialogContentText() {
        return dialogContentText;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    public String getPath() {
        return path;
    }

    /**
     * withDialog(true) forces the dialog for any path. Otherwise only "web/activity" with a
     * non-empty target_url is checked.
     */
    public boolean needDialog() {
        if (showDialog) {
            return true;
        }

        if ("web/activity".equals(path) && null != extras) {
            String url = extras.getString("target_url");
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            boolean handled = false;
            // Strip thirdAlert, write the stripped URL back and record third_alert.
            // "...?a=2&thirdAlert=1" becomes "...?a=2" and returns true; "thirdAlert=0" returns false.
            if (url.contains("thirdAlert=")) {
                // The URL is parsed as given; only one that does not parse as http(s) is decoded
                // first, and one that still does not parse is left to SecurityTool.
                HttpUrl oldUrl = HttpUrl.parse(url);
                if (null == oldUrl) {
                    try {
                        oldUrl = HttpUrl.parse(URLDecoder.decode(url, "utf-8"));
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                if (null == oldUrl) {
                    return SecurityTool.needShowDialogBeforeOpenH5(url);
                }
                HttpUrl newUrl = oldUrl.newBuilder().removeAllQueryParameters("thirdAlert").build();
                // This rewrites extras, so a repeated call finds no thirdAlert and takes its
                // answer from SecurityTool instead.
                extras.putString("target_url", newUrl.toString());
                handled = "1".equals(oldUrl.queryParameter("thirdAlert"));
                extras.putBoolean("third_alert", handled);
            } else {
                handled = SecurityTool.needShowDialogBeforeOpenH5(url);
            }
            return handled;
        }

        return false;
    }


    /**
     * Replaces any earlier flags; -1 returns them to unset.
     */
    public SecurityPostcard setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    /**
     * 启动界面
     */
    public void start() {
        // Passes no target; SecurityRouter decides what to start from.
        SecurityRouter.getInstance().deliver(null, -1, this);
    }

    public SecurityPostcard withAction(String action) {
        this.action = action;
        return this;
    }

    /**
     * Inserts a Boolean value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a boolean
     * @see android.os.Bundle#putBoolean(String, boolean)
     */
    public SecurityPostcard withBoolean(@Nullable String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    /**
     * Set extras to intent.
     *
     * @param bundle bundle.
     * @return this SecurityPostcard.
     */
    public SecurityPostcard withBundle(Bundle bundle) {
        // Stores this bundle itself, not a copy. Values put by earlier with* calls are dropped,
        // and later with* calls write into the caller's bundle.
        this.extras = bundle;
        return this;
    }

    /**
     * Inserts a byte value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a byte
     * @see android.os.Bundle#putByte(String, byte)
     */
    public SecurityPostcard withByte(@Nullable String key, byte value) {
        extras.putByte(key, value);
        return this;
    }

    /**
     * Inserts a byte array value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a byte array object, or null
     * @see android.os.Bundle#putByteArray(String, byte[])
     */
    public SecurityPostcard withByteArray(@Nullable String key, @Nullable byte[] value) {
        extras.putByteArray(key, value);
        return this;
    }

    /**
     * Null or empty names are ignored. The list is created on the first name, so getCategory
     * returns null until then.
     */
    public SecurityPostcard withCategory(String category) {
        if (!TextUtils.isEmpty(category)) {
            if (null == this.category) {
                this.category = new ArrayList();
            }
            this.category.add(category);
        }
        return this;
    }

    /**
     * Inserts a char value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a char
     * @see android.os.Bundle#putChar(String, char)
     */
    public SecurityPostcard withChar(@Nullable String key, char value) {
        extras.putChar(key, value);
        return this;
    }

    /**
     * Inserts a char array value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a char array object, or null
     * @see android.os.Bundle#putCharArray(String, char[])
     */
    public SecurityPostcard withCharArray(@Nullable String key, @Nullable char[] value) {
        extras.putCharArray(key, value);
        return this;
    }

    /**
     * Inserts a CharSequence value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value a CharSequence, or null
     * @see android.os.Bundle#putCharSequence(String, CharSequence)
     */
    public SecurityPostcard withCharSequence(@Nullable String key, @Nullable CharSequence value) {
        extras.putCharSequence(key, value);
        return this;
    }

    /**
     * Inserts a CharSequence array value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value an array of CharSequence objects
     * @see android.os.Bundle#putCharSequenceArray(String, CharSequence[])
     */
    public SecurityPostcard withCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value) {
        extras.putCharSequenceArray(key, value);
        return this;
    }

    /**
     * Inserts an ArrayList<CharSequence> value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value an ArrayList<CharSequence> object, or null
     * @see android.os.Bundle#putCharSequenceArrayList(String, ArrayList)
     */
    public SecurityPostcard withCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence> value) {
        extras.putCharSequenceArrayList(key, value);
        return this;
    }

    /**
     * true skips the URL check in needDialog entirely.
     */
    public SecurityPostcard withDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    /**
     * Stored only on this object; convertPostcard does not pass it on.
     */
    public SecurityPostcard withDialogContentText(String contentText) {
        this.dialogContentText = contentText;
        return this;
    }

    /**
     * Inserts a double value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a double
     * @see android.os.Bundle#putDouble(String, double)
     */
    public SecurityPostcard withDouble(@Nullable String key, double value) {
        extras.putDouble(key, value);
        return this;
    }

    /**
     * Inserts a float value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a float
     * @see android.os.Bundle#putFloat(String, float)
     */
    public SecurityPostcard withFloat(@Nullable String key, float value) {
        extras.putFloat(key, value);
        return this;
    }

    /**
     * Inserts a float array value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a float array object, or null
     * @see android.os.Bundle#putFloatArray(String, float[])
     */
    public SecurityPostcard withFloatArray(@Nullable String key, @Nullable float[] value) {
        extras.putFloatArray(key, value);
        return this;
    }

    /**
     * Inserts an int value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value an int
     * @see android.os.Bundle#putInt(String, int)
     */
    public SecurityPostcard withInt(@Nullable String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    /**
     * Inserts an ArrayList<Integer> value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value an ArrayList<Integer> object, or null
     * @see android.os.Bundle#putIntegerArrayList(String, ArrayList)
     */
    public SecurityPostcard withIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value) {
        extras.putIntegerArrayList(key, value);
        return this;
    }

    /**
     * Copies the extras of the given intent into this postcard.
     *
     * @param intent intent
     * @return this SecurityPostcard
     */
    public SecurityPostcard withIntent(@NonNull Intent intent) {
        // Adds to the current extras; a key present in both takes the intent's value.
        Bundle intentExtras = intent.getExtras();
        if (null != intentExtras) {
            extras.putAll(intentExtras);
        }
        return this;
    }

    public SecurityPostcard withLong(@Nullable String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    /**
     * ActivityOptions special method for Activity startActivity(Intent, Bundle)
     *
     * @param options {@link ActivityOptionsCompat}
     * @return here
     */
    public SecurityPostcard withOptionsCompat(ActivityOptionsCompat options) {
        // Kept as given, null included. It is turned into a bundle only by convertPostcard.
        this.activityOptions = options;
        return this;
    }

    /**
     * Inserts a Parcelable value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value a Parcelable object, or null
     * @see android.os.Bundle#putParcelable(String, android.os.Parcelable)
     */
    public SecurityPostcard withParcelable(@Nullable String key, @Nullable Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    /**
     * Inserts an array of Parcelable values into the mapping of this Bundle,
     * replacing any existing value for the given key.  Either key or value may
     * be null.
     *
     * @param key   a String, or null
     * @param value an array of Parcelable objects, or null
     * @see android.os.Bundle#putParcelableArray(String, android.os.Parcelable[])
     */
    public SecurityPostcard withParcelableArray(@Nullable String key, @Nullable Parcelable[] value) {
        extras.putParcelableArray(key, value);
        return this;
    }

    /**
     * Inserts a List of Parcelable values into the mapping of this Bundle,
     * replacing any existing value for the given key.  Either key or value may
     * be null.
     *
     * @param key   a String, or null
     * @param value an ArrayList of Parcelable objects, or null
     * @see android.os.Bundle#putParcelableArrayList(String, java.util.ArrayList)
     */
    public SecurityPostcard withParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value) {
        extras.putParcelableArrayList(key, value);
        return this;
    }

    /**
     * Inserts a Serializable value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value a Serializable object, or null
     * @see android.os.Bundle#putSerializable(String, java.io.Serializable)
     */
    public SecurityPostcard withSerializable(@Nullable String key, @Nullable Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    /**
     * Inserts a short value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a short
     * @see android.os.Bundle#putShort(String, short)
     */
    public SecurityPostcard withShort(@Nullable String key, short value) {
        extras.putShort(key, value);
        return this;
    }

    /**
     * Inserts a short array value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param key   a String, or null
     * @param value a short array object, or null
     * @see android.os.Bundle#putShortArray(String, short[])
     */
    public SecurityPostcard withShortArray(@Nullable String key, @Nullable short[] value) {
        extras.putShortArray(key, value);
        return this;
    }

    /**
     * Inserts a SparceArray of Parcelable values into the mapping of this
     * Bundle, replacing any existing value for the given key.  Either key
     * or value may be null.
     *
     * @param key   a String, or null
     * @param value a SparseArray of Parcelable objects, or null
     * @see android.os.Bundle#putSparseParcelableArray(String, android.util.SparseArray)
     */
    public SecurityPostcard withSparseParcelableArray(@Nullable String key, @Nullable SparseArray<? extends Parcelable> value) {
        extras.putSparseParcelableArray(key, value);
        return this;
    }

    /**
     * Inserts a String value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value a String, or null
     * @see android.os.Bundle#putString(String, String)
     */
    public SecurityPostcard withString(@Nullable String key, @Nullable String value) {
        extras.putString(key, value);
        return this;
    }

    /**
     * Inserts an ArrayList<String> value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value an ArrayList<String> object, or null
     * @see android.os.Bundle#putStringArrayList(String, ArrayList)
     */
    public SecurityPostcard withStringArrayList(@Nullable String key, @Nullable ArrayList<String> value) {
        extras.putStringArrayList(key, value);
        return this;
    }

    /**
     * 启动界面
     *
     * @param context the context
     */
    public void start(Context context) {
        SecurityRouter.getInstance().deliver(context, -1, this);
    }

    /**
     * 启动界面
     *
     * @param activity the activity
     */
    public void start(Activity activity) {
        SecurityRouter.getInstance().deliver(activity, -1, this);
    }

    /**
     * 启动界面
     *
     * @param fragment the fragment
     */
    public void start(Fragment fragment) {
        SecurityRouter.getInstance().deliver(fragment, -1, this);
    }

    /**
     * 启动界面
     *
     * @param fragment the fragment
     */
    public void start(android.app.Fragment fragment) {
        SecurityRouter.getInstance().deliver(fragment, -1, this);
    }

    /**
     * 启动界面
     *
     * @param activity    the activity
     * @param requestCode the request code
     */
    public void start(Activity activity, int requestCode) {
        // requestCode must be positive to get a result; 0 or a negative code starts without one.
        SecurityRouter.getInstance().deliver(activity, requestCode, this);
    }

    /**
     * 启动界面
     *
     * @param fragment    the fragment
     * @param requestCode the request code
     */
    public void start(Fragment fragment, int requestCode) {
        SecurityRouter.getInstance().deliver(fragment, requestCode, this);
    }

    /**
     * 启动界面
     *
     * @param fragment    the fragment
     * @param requestCode the request code
     */
    public void start(android.app.Fragment fragment, int requestCode) {
        SecurityRouter.getInstance().deliver(fragment, requestCode, this);
    }
}

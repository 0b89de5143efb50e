package com.dradenix.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One navigation request: a route path plus the extras, flags, action, data, type, categories and
 * options that MJRouter copies into the Intent. Every setter returns this for chaining.
 */
public class Postcard {
	private String path;
	private Bundle extras;
	private Bundle optionsBundle;
	private int flags;
	private String action;
	private Uri data;
	private String type;
	private ArrayList<String> category;

	public Postcard(String path) {
		this.path = path;
		// -1 marks flags as unset, and MJRouter then picks defaults by target kind. 0 is not
		// unset: from an activity it leaves the intent with no flags.
		this.flags = -1;
		this.extras = new Bundle();
	}

	/**
	 * Merges with earlier flags. A fresh postcard given 0x10 and then 0x20 holds 0x30. The first
	 * call replaces the -1 instead of OR-ing with it, because -1 has every bit set.
	 */
	public Postcard addFlags(int flags) {
		// -1 means no flags set yet
		this.flags = (this.flags == -1) ? flags : (this.flags | flags);
		return this;
	}

	public String getAction() {
		return action;
	}

	public ArrayList<String> getCategory() {
		return category;
	}


	@Nullable public Uri getData() {
		return data;
	}

	public Bundle getExtras() {
		return extras;
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * ActivityOptions special method for Activity's startActivity(Intent, Bundle)
	 * @return Bundle
	 */
	public Bundle getOptionsBundle() {
		// May be null. MJRouter passes it as the ActivityOptions bundle, and null means no
		// options.
		return optionsBundle;
	}

	public String getPath() {
		return path;
	}

	@Nullable public String getType() {
		return type;
	}

	/**
	 * Replaces any earlier flags; passing -1 returns them to unset.
	 */
	public Postcard setFlags(int flags) {
        this.flags = flags;
		return this;
	}

	/**
	 * 启动界面
	 */
	public void start() {
		// Starts from the Application context, so FLAG_ACTIVITY_NEW_TASK is always added and no
		// result can come back.
		MJRouter.getInstance().start(this);
	}

	public Postcard withAction(String action) {
		this.action = action;
		return this;
	}

	/**
	 * Inserts a Boolean value into the mapping of this Bundle, replacing
	 * any existing value for the given key.
	 *
	 * @param key a String, or null
	 * @param value a boolean
	 *
	 * @see android.os.Bundle#putBoolean(String, boolean)
	 */
	public Postcard withBoolean(@Nullable String key, boolean value) {
		extras.putBoolean(key, value);
		return this;
	}

	/**
	 * Set extras to intent.
	 *
	 * @param bundle bundle.
	 *
	 * @return this Postcard.
	 */
	public Postcard withBundle(Bundle bundle) {
		// Stores this bundle itself, not a copy. Values put by earlier with* calls are dropped,
		// and later with* calls write into the caller's bundle.
		this.extras = bundle;
		return this;
	}

	/**
	 * Inserts a byte value into the mapping of this Bundle, replacing
	 * any existing value for the given key.
	 *
	 * @param key a String, or null
	 * @param value a byte
	 *
	 * @see android.os.Bundle#putByte(String, byte)
	 */
	public Postcard withByte(@Nullable String key, byte value) {
		extras.putByte(key, value);
		return this;
	}

	/**
	 * Inserts a byte array value into the mapping of this Bundle, replacing
	 * any existing value for the given key.
	 *
	 * @param key a String, or null
	 * @param value a byte array object, or null
	 *
	 * @see android.os.Bundle#putByteArray(String, byte[])
	 */
	public Postcard withByteArray(@Nullable String key, @Nullable byte[] value) {
		extras.putByteArray(key, value);
		return this;
	}

	/**
	 * Null or empty names are ignored. The list is created on the first name, so getCategory
	 * returns null until then.
	 */
	public Postcard withCategory(String category) {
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
	 * @param key a String, or null
	 * @param value a char
	 *
	 * @see android.os.Bundle#putChar(String, char)
	 */
	public Postcard withChar(@Nullable String key, char value) {
		extras.putChar(key, value);
		return this;
	}

	/**
	 * Inserts a char array value into the mapping of this Bundle, replacing
	 * any existing value for the given key.
	 *
	 * @param key a String, or null
	 * @param value a char array object, or null
	 *
	 * @see android.os.Bundle#putCharArray(String, char[])
	 */
	public Postcard withCharArray(@Nullable String key, @Nullable char[] value) {
		extras.putCharArray(key, value);
		return this;
	}

	/**
	 * Inserts a CharSequence value into the mapping of this Bundle, replacing
	 * any existing value for the given key.  Either key or value may be null.
	 *
	 * @param key a String, or null
	 * @param value a CharSequence, or null
	 *
	 * @see android.os.Bundle#putCharSequence(String, CharSequence)
	 */
	public Postcard withCharSequence(@Nullable String key, @Nullable CharSequence value) {
		extras.putCharSequence(key, value);
		return this;
	}

	/**
	 * Inserts a CharSequence array value into the mapping of this Bundle, replacing
	 * any existing value for the given key.  Either key or value may be null.
	 *
	 * @param key a String, or null
	 * @param value an array of CharSequence objects
	 *
	 * @see android.os.Bundle#putCharSequenceArray(String, CharSequence[])
	 */
	public Postcard withCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value) {
		extras.putCharSequenceArray(key, value);
		return this;
	}

	/**
	 * Inserts an ArrayList<CharSequence> value into the mapping of this Bundle, replacing
	 * any existing value for the given key.  Either key or value may be null.
	 *
	 * @param key a String, or null
	 * @param value an ArrayList<CharSequence> object, or null
	 *
	 * @see android.os.Bundle#putCharSequenceArrayList(String, ArrayList)
	 */
	public Postcard withCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence> value) {
		extras.putCharSequenceArrayList(key, value);
		return this;
	}

	/**
	 * 设置data和type
	 *
	 * @param data 路由的data字段
	 * @param type 路由的type字段
	 * @return this Postcard
	 */
	@NonNull
	public Postcard withContentAndType(@Nullable Uri data, @Nullable String type) {
		// Both are kept together because MJRouter applies them in one setDataAndType call whenever
		// either is present. The other one may be null.
		this.data = data;
		this.type = type;

		return this;
	}

	/**
	 * Inserts a double value into the mapping of this Bundle, replacing
	 * any existing value for the given key.
	 *
	 * @param key a String, or null
	 * @param value a double
	 *
	 * @see android.os.Bundle#putDouble(String, double)
	 */
	public Postcard withDouble(@Nullable String key, double value) {
		extras.putDouble(key, value);
		return this;
	}

	/**
	 * Inserts a float value into the mapping of this Bundle, replacing
	 * any existing value for the given key.
	 *
	 * @param key a String, or null
	 * @param value a float
	 *
	 * @see android.os.Bundle#putFloat(String, float)
	 */
	public Postcard withFloat(@Nullable String key, float value) {
		extras.putFloat(key, value);
		return this;
	}

	/**
	 * Inserts a float array value into the mapping of this Bundle, replacing
	 * any existing value for the given key.
	 *
	 * @param key a String, or null
	 * @param value a float array object, or null
	 *
	 * @see android.os.Bundle#putFloatArray(String, float[])
	 */
	public Postcard withFloatArray(@Nullable String key, @Nullable float[] value) {
		extras.putFloatArray(key, value);
		return this;
	}

	/**
	 * Inserts an int value into the mapping of this Bundle, replacing
	 * any existing value for the given key.
	 *
	 * @param key a String, or null
	 * @param value an int
	 *
	 * @see android.os.Bundle#putInt(String, int)
	 */
	public Postcard withInt(@Nullable String key, int value) {
		extras.putInt(key, value);
		return this;
	}

	/**
	 * Inserts an ArrayList<Integer> value into the mapping of this Bundle, replacing
	 * any existing value for the given key.  Either key or value may be null.
	 *
	 * @param key a String, or null
	 * @param value an ArrayList<Integer> object, or null
	 *
	 * @see android.os.Bundle#putIntegerArrayList(String, ArrayList)
	 */
	public Postcard withIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value) {
		extras.putIntegerArrayList(key, value);
		return this;
	}

	/**
	 * Copies the extras of the given intent into this postcard.
	 *
	 * @param intent intent
	 *
	 * @return this Postcard
	 */
	public Postcard withIntent(@NonNull Intent intent) {
		// Adds to the current extras; a key present in both takes the intent's value.
		Bundle intentExtras = intent.getExtras();
		if (null != intentExtras) {
			extras.putAll(intentExtras);
		}
		return this;
	}

	public Postcard withLong(@Nullable String key, long value) {
		extras.putLong(key, value);
		return this;
	}

	/**
	 * ActivityOptions special method for Activity startActivity(Intent, Bundle)
	 * 1.Compatible with lower system versions
	 * 2.{@link #optionsBundle}
	 * @param compat compat
	 * @return here
	 */
	@RequiresApi(16)
	public Postcard withOptionsCompat(ActivityOptionsCompat compat) {
		// A null argument keeps any options set before.
		if (null != compat) {
			optionsBundle = compat.toBundle();
		}
		return this;
	}

	/**
	 * Inserts a Parcelable value into the mapping of this Bundle, replacing
	 * any existing value for the given key.  Either key or value may be null.
	 *
	 * @param key a String, or null
	 * @param value a Parcelable object, or null
	 *
	 * @see android.os.Bundle#putParcelable(String, android.os.Parcelable)
	 */
	public Postcard withParcelable(@Nullable String key, @Nullable Parcelable value) {
		extras.putParcelable(key, value);
		return this;
	}

	/**
	 * Inserts an array of Parcelable values into the mapping of this Bundle,
	 * replacing any existing value for the given key.  Either key or value may
	 * be null.
	 *
	 * @param key a String, or null
	 * @param value an array of Parcelable objects, or null
	 *
	 * @see android.os.Bundle#putParcelableArray(String, android.os.Parcelable[])
	 */
	public Postcard withParcelableArray(@Nullable String key, @Nullable Parcelable[] value) {
		extras.putParcelableArray(key, value);
		return this;
	}

	/**
	 * Inserts a List of Parcelable values into the mapping of this Bundle,
	 * replacing any existing value for the given key.  Either key or value may
	 * be null.
	 *
	 * @param key a String, or null
	 * @param value an ArrayList of Parcelable objects, or null
	 *
	 * @see android.os.Bundle#putParcelableArrayList(String, java.util.ArrayList)
	 */
	public Postcard withParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value) {
		extras.putParcelableArrayList(key, value);
		return this;
	}

	/**
	 * Inserts a Serializable value into the mapping of this Bundle, replacing
	 * any existing value for the given key.  Either key or value may be null.
	 *
	 * @param key a String, or null
	 * @param value a Serializable object, or null
	 *
	 * @see android.os.Bundle#putSerializable(String, java.io.Serializable)
	 */
	public Postcard withSerializable(@Nullable String key, @Nullable Serializable value) {
		extras.putSerializable(key, value);
		return this;
	}

	/**
	 * Inserts a short value into the mapping of this Bundle, replacing
	 * any existing value for the given key.
	 *
	 * @param key a String, or null
	 * @param value a short
	 *
	 * @see android.os.Bundle#putShort(String, short)
	 */
	public Postcard withShort(@Nullable String key, short value) {
		extras.putShort(key, value);
		return this;
	}

	/**
	 * Inserts a short array value into the mapping of this Bundle, replacing
	 * any existing value for the given key.
	 *
	 * @param key a String, or null
	 * @param value a short array object, or null
	 *
	 * @see android.os.Bundle#putShortArray(String, short[])
	 */
	public Postcard withShortArray(@Nullable String key, @Nullable short[] value) {
		extras.putShortArray(key, value);
		return this;
	}

	/**
	 * Inserts a SparceArray of Parcelable values into the mapping of this
	 * Bundle, replacing any existing value for the given key.  Either key
	 * or value may be null.
	 *
	 * @param key a String, or null
	 * @param value a SparseArray of Parcelable objects, or null
	 *
	 * @see android.os.Bundle#putSparseParcelableArray(String, android.util.SparseArray)
	 */
	public Postcard withSparseParcelableArray(@Nullable String key, @Nullable SparseArray<? extends Parcelable> value) {
		extras.putSparseParcelableArray(key, value);
		return this;
	}

	/**
	 * Inserts a String value into the mapping of this Bundle, replacing
	 * any existing value for the given key.  Either key or value may be null.
	 *
	 * @param key a String, or null
	 * @param value a String, or null
	 *
	 * @see android.os.Bundle#putString(String, String)
	 */
	public Postcard withString(@Nullable String key, @Nullable String value) {
		extras.putString(key, value);
		return this;
	}

	/**
	 * Inserts an ArrayList<String> value into the mapping of this Bundle, replacing
	 * any existing value for the given key.  Either key or value may be null.
	 *
	 * @param key a String, or null
	 * @param value an ArrayList<String> object, or null
	 *
	 * @see android.os.Bundle#putStringArrayList(String, ArrayList)
	 */
	public Postcard withStringArrayList(@Nullable String key, @Nullable ArrayList<String> value) {
		extras.putStringArrayList(key, value);
		return this;
	}

	/**
	 * 启动界面
	 *
	 * @param context the context
	 */
	public void start(Context context) {
		// A non-activity context gets NEW_TASK as start() does. An Activity passed here keeps the
		// flags as set.
		MJRouter.getInstance().dispatch(context, -1, this);
	}

	/**
	 * 启动界面
	 *
	 * @param activity the activity
	 */
	public void start(Activity activity) {
		MJRouter.getInstance().dispatch(activity, -1, this);
	}

	/**
	 * 启动界面
	 *
	 * @param fragment the fragment
	 */
	public void start(Fragment fragment) {
		MJRouter.getInstance().dispatch(fragment, -1, this);
	}

	/**
	 * 启动界面
	 *
	 * @param fragment the fragment
	 */
	public void start(android.app.Fragment fragment) {
		MJRouter.getInstance().dispatch(fragment, -1, this);
	}

	/**
	 * 启动界面
	 *
	 * @param activity the activity
	 * @param requestCode the request code
	 */
	public void start(Activity activity, int requestCode) {
		// requestCode must be positive to get a result; 0 or a negative code starts without one.
		MJRouter.getInstance().dispatch(activity, requestCode, this);
	}

	/**
	 * 启动界面
	 *
	 * @param fragment the fragment
	 * @param requestCode the request code
	 */
	public void start(Fragment fragment, int requestCode) {
		MJRouter.getInstance().dispatch(fragment, requestCode, this);
	}

	/**
	 * 启动界面
	 *
	 * @param fragment the fragment
	 * @param requestCode the request code
	 */
	public void start(android.app.Fragment fragment, int requestCode) {
		MJRouter.getInstance().dispatch(fragment, requestCode, this);
	}
}

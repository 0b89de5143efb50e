/*
 * A single-line text label that follows a small state machine driven by the posting page.
 * startLocation moves to locating, locationSuccess or locationFail ends an attempt, and
 * cancelLocation returns to the default state. Each of these transitions rewrites the label
 * through refreshText. mFromManual records how the current result was produced: it is set only by
 * locationByManual and cleared only by startLocation and cancelLocation. The stored location and
 * city id are exposed only while the status is success.
 */
package com.dradenix.forum.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.forum.R;

/**
 * 发帖页的位置栏。状态（{@link #getStatus()}）：
 * <ul>
 * <li>{@link #STATUS_DEFAULT} 1：未带位置，点击开始自动定位</li>
 * <li>{@link #STATUS_LOCATING} 2：定位中，点击无效</li>
 * <li>{@link #STATUS_SUCCESS} 3：已有位置，点击按产生该位置的方式（自动/手动）重新选择</li>
 * <li>{@link #STATUS_FAIL} 4：自动定位失败，点击改为手动选择</li>
 * </ul>
 * 只有成功状态下 {@link #getLocation()} / {@link #getCityId()} 才有值，发帖时据此带上地址。
 */
public class NewTopicLocationView extends LinearLayout {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOCATING = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_FAIL = 4;

    private TextView mTextView;
    private int mStatus = STATUS_DEFAULT;
    /**
     * Carried unchanged through locationSuccess and locationFail, so it still describes the source
     * of the result that ended the attempt.
     */
    private boolean mFromManual;
    /**
     * Both strings start empty and are never set to null. locationSuccess turns a null cityId into
     * "", and locationFail and cancelLocation reset both strings to "".
     */
    private String mLocation = "";
    private String mCityId = "";

    public NewTopicLocationView(Context context) {
        super(context);
        init(context);
    }

    public NewTopicLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Shows the default prompt straight away, because mStatus starts at STATUS_DEFAULT.
        refreshText();
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * 当前位置是否来自手动选择
     */
    public boolean getIsFromManual() {
        return mFromManual;
    }

    /**
     * 开始自动定位
     */
    public void startLocation() {
        mFromManual = false;
        mStatus = STATUS_LOCATING;
        refreshText();
    }

    /**
     * 接下来的结果来自手动选择城市
     */
    public void locationByManual() {
        // This changes only the flag. The status and the label stay as they are until the manual
        // choice arrives through locationSuccess or locationFail, so this must be called before
        // those.
        mFromManual = true;
    }

    public void locationSuccess(String location, String cityId) {
        // An empty or null location counts as a failure. For example, locationSuccess("", "101")
        // ends in STATUS_FAIL with both strings cleared, and the city id is discarded.
        if (TextUtils.isEmpty(location)) {
            locationFail();
            return;
        }
        mLocation = location;
        mCityId = cityId == null ? "" : cityId;
        mStatus = STATUS_SUCCESS;
        refreshText();
    }

    public void locationFail() {
        mLocation = "";
        mCityId = "";
        mStatus = STATUS_FAIL;
        refreshText();
    }

    /**
     * 用户选择不显示位置
     */
    public void cancelLocation() {
        mLocation = "";
        mCityId = "";
        mFromManual = false;
        mStatus = STATUS_DEFAULT;
        refreshText();
    }

    /**
     * @return 选中的位置，未选时为空串
     */
    public String getLocation() {
        // startLocation does not clear mLocation, so an earlier place is still stored while
        // locating. The status check keeps it from being returned until a new success replaces it.
        return mStatus == STATUS_SUCCESS ? mLocation : "";
    }

    public String getCityId() {
        return mStatus == STATUS_SUCCESS ? mCityId : "";
    }

    private void refreshText() {
        // Returns without doing anything if the text view has not been created yet.
        if (mTextView == null) {
            return;
        }
        // The default branch covers STATUS_DEFAULT and any value other than the three states named
        // in the cases.
        switch (mStatus) {
            case STATUS_LOCATING:
                mTextView.setText(R.string.new_topic_locating);
                break;
            case STATUS_SUCCESS:
                mTextView.setText(mLocation);
                break;
            case STATUS_FAIL:
                mTextView.setText(R.string.new_topic_location_fail);
                break;
            default:
                mTextView.setText(R.string.new_topic_location_show);
                break;
        }
    }
}

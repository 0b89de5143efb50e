/*
 * Shows a push over the lock screen in a page built in code. show starts it with the push JSON,
 * and onCreate and onNewIntent parse it with Gson to build the card; pushJson keeps the text for
 * openPush to parse again. The page closes by a drag result from the scroll listener, a tap found
 * in dispatchTouchEvent, or the unlock event posted on the bus.
 */
package com.dradenix.mjlockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.bus.Bus;
import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;
import com.dradenix.push.PushTypeFactory;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 锁屏消息页：shows a lock push (its title and text) over the lock screen. Dragging the card to
 * the left or tapping it opens the push's page; dragging it to the right dismisses it; unlocking
 * the screen closes the page.
 */
public class LockScreenActivity extends Activity {

    static final String EXTRA_PUSH_JSON = "extra_push_json";

    private final LockScreenNotifyReceiver unlockReceiver = new LockScreenNotifyReceiver();
    private String pushJson;
    private View card;
    private GestureDetector tapDetector;

    /**
     * Shows this push over the lock screen.
     */
    static void show(Context context, String json) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        intent.putExtra(EXTRA_PUSH_JSON, json);
        // NEW_TASK lets a non-activity context start the page, SINGLE_TOP sends a second push to
        // onNewIntent instead of stacking another page, and the page stays out of recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 27 and up use the activity methods; older systems need the window flags to show
        // above the keyguard and wake the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        pushJson = getIntent().getStringExtra(EXTRA_PUSH_JSON);
        PushData pushData = parse(pushJson);
        // An empty or unparsable extra closes the page at once, before the card, the bus and the
        // receiver are set up.
        if (pushData == null) {
            finish();
            return;
        }
        // onTouchEvent returns true on the up of a touch that stayed within the touch slop, so
        // drags are not taken as taps.
        tapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        setContentView(buildContent(pushData));
        Bus.getInstance().register(this);
        unlockReceiver.register(this);
    }

    /** A push that comes while the page shows takes the page's place, as the page is single-top. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String json = intent.getStringExtra(EXTRA_PUSH_JSON);
        PushData pushData = parse(json);
        if (pushData != null) {
            setIntent(intent);
            pushJson = json;
            // Rebuilding replaces the whole view tree and, through buildContent, the card field
            // that the tap check reads.
            setContentView(buildContent(pushData));
        }
    }

    private static PushData parse(String json) {
        // Gson errors are logged and, like a null or empty string, give null, which every caller
        // treats as no push.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, PushData.class);
        } catch (Exception e) {
            MJLogger.e("LockScreenActivity", e);
            return null;
        }
    }

    /**
     * The card is DragViewGroup's first child at its top (its release slides the card back to top 0),
     * the group 120dp down the page. The card is not clickable, so that the group's drag helper takes
     * its drags; a tap on it is seen in {@link #dispatchTouchEvent}.
     */
    private FrameLayout buildContent(PushData pushData) {
        FrameLayout page = new FrameLayout(this);
        page.setBackgroundColor(0x66000000);
        DragViewGroup root = new DragViewGroup(this);
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = DeviceTool.dp2px(16);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DeviceTool.dp2px(8));
        card.setBackground(background);
        card.addView(text(pushData.title, 16, 0xFF333333));
        card.addView(text(pushData.alert, 14, 0xFF666666));
        // The card spans the screen less 15dp on each side: if dp2px(15) gives 45px on a 1080px
        // wide screen, the width is 1080 - 90 = 990px, and the 45px left margin centres it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DeviceTool.getScreenWidth() - 2 * DeviceTool.dp2px(15), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DeviceTool.dp2px(15);
        root.addView(card, params);
        // built in code: the drag view is taken as after inflating
        root.onFinishInflate();
        root.setScrollListener(state -> {
            // State 0 opens the push; any other state closes the page without opening it.
            if (state == 0) {
                openPush();
            } else {
                finish();
            }
        });
        FrameLayout.LayoutParams groupParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        groupParams.topMargin = DeviceTool.dp2px(120);
        page.addView(root, groupParams);
        this.card = card;
        return page;
    }

    /** A tap (no drag) that ends on the card opens the push. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // card is null when onCreate closed the page early; otherwise only the up of a tap is
        // tested against the card.
        if (card != null && tapDetector.onTouchEvent(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int[] location = new int[2];
            card.getLocationInWindow(location);
            // getX and getY here are in window coordinates, the same frame as getLocationInWindow;
            // a tap exactly on the card's right or bottom edge falls outside.
            if (ev.getX() >= location[0] && ev.getX() < location[0] + card.getWidth()
                    && ev.getY() >= location[1] && ev.getY() < location[1] + card.getHeight()) {
                openPush();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private TextView text(String text, int sizeSp, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.START);
        view.setVisibility(TextUtils.isEmpty(text) ? android.view.View.GONE : android.view.View.VISIBLE);
        return view;
    }

    private void openPush() {
        PushData pushData = parse(pushJson);
        // A push kind the factory does not build, or one without a lock intent, only closes the
        // page.
        AbsPushType pushType = pushData != null ? PushTypeFactory.buildPushType(pushData) : null;
        if (pushType != null) {
            Intent target = pushType.getLockPendingIntent(getApplicationContext());
            if (target != null) {
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(target);
            }
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unLockScreen(ListenUnlockEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        Bus.getInstance().unRegister(this);
        // The receiver tracks its own registration, so this does nothing when onCreate never
        // registered it.
        unlockReceiver.unregister(this);
        super.onDestroy();
    }
}

/*
 * A frame layout that listens to its own touches and turns taps on scene easter eggs into actions.
 * Raw screen coordinates go to MJSceneManager.getEggAt. On ACTION_DOWN only the egg's clickability
 * is returned, which decides whether the rest of the gesture reaches this listener; on ACTION_UP
 * the click is dispatched. Non-ad eggs are reported to EventManager and forwarded to the optional
 * EasterEggHandler, while ad eggs go to their skeleton ad listener if one is set.
 */
package com.dradenix.weathersence;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.weathersence.sceneegg.EggData;

public class SceneClickFrameLayout extends FrameLayout implements View.OnTouchListener {
    /**
     * Optional; when null, egg clicks are still reported as events but trigger nothing else.
     */
    private EasterEggHandler easterEggHandler;

    public SceneClickFrameLayout(@NonNull Context context) {
        super(context);
        initTouchListener();
    }

    public SceneClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchListener();
    }

    public SceneClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchListener();
    }

    private void initTouchListener() {
        setOnTouchListener(this);
    }

    private void handleEggClick(EggData data) {
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_EGG_CLICK, String.valueOf(data.getEgg_id()));
        // Read once into a local, so a concurrent setEasterEggHandler cannot null it between the
        // check and the call.
        EasterEggHandler easterEggHandler = this.easterEggHandler;
        if (easterEggHandler != null) {
            easterEggHandler.onEasterEggClick(data.getLink_type(), data.getLink_sub_type(), data.getLink_param());
        }
    }

    /**
     * The return value is the egg's canClick even after a click is dispatched. An egg with
     * canClick false returns false on DOWN, so later events of that gesture are not delivered and
     * no UP click follows.
     */
    private boolean handleEggTouch(float x, float y, boolean clickCallback) {
        EggData eggData = MJSceneManager.getInstance().getEggAt(x, y);
        if (eggData != null) {
            if (clickCallback) {
                if (!eggData.isAD()) {
                    handleEggClick(eggData);
                } else if (eggData.getMOnSkeletonAdBgClickListener() != null) {
                    eggData.getMOnSkeletonAdBgClickListener().onClick(eggData.getEgg_id());
                }
            }
            return eggData.getCanClick();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A disabled layout consumes nothing and dispatches no clicks.
        if (!isEnabled()) {
            return false;
        }
        final float rawX = event.getRawX();
        final float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return handleEggTouch(rawX, rawY, false);
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP: {
                return handleEggTouch(rawX, rawY, true);
            }
        }
        // Other actions, such as cancel, return false and dispatch no click.
        return false;
    }

    public void setEasterEggHandler(EasterEggHandler easterEggHandler) {
        this.easterEggHandler = easterEggHandler;
    }

    public interface EasterEggHandler {
        void onEasterEggClick(int type, int sub_type, String target);
    }
}

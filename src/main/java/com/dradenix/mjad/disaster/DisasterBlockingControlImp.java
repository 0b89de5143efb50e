/*
 * Shows a disaster blocking ad in one of three ways: as an icon on a draggable floating button, as
 * a popup dialog that shrinks back into that icon when closed, or as a plain dialog. requestAd
 * stores the Activity context and the button, then starts AdDisasterLoad. The listener's
 * onBindData stores the loaded AdTabAndBlocking and, like onLoadBlockingDragButtonSuccess, shows
 * the icon when shouldShowIcon allows it. Later, showBlockingWhenScrollStateChanged picks a path
 * from adPositionStat and the popup, blocking and icon fields. The methods share the fields
 * tabAndBlocking, dialog, context, dragButton and shown, so requestAd must run first or every
 * display path stops at its null checks.
 */
package com.dradenix.mjad.disaster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.tab.AdDisasterLoad;
import com.dradenix.mjad.tab.BlockingViewCreater;
import com.dradenix.mjad.tab.LoadAdTabListener;
import com.dradenix.mjad.tab.TabAdControl;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.tab.db.BlockingDbManager;
import com.dradenix.mjad.view.DragFloatButton;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public class DisasterBlockingControlImp implements IDisasterBlockingControl {
    /**
     * Stays null until onBindData stores it; every display decision reads its adDisasterBlocking.
     */
    private AdTabAndBlocking tabAndBlocking;
    /**
     * Holds the dialog currently or last shown; both popup paths check isShowing on it so that a
     * second dialog is not stacked on top.
     */
    private Dialog dialog;
    private Context context;
    /**
     * Floating button that carries the ad icon and is the target position for the shrink-to-icon
     * animations; it is null-checked in most paths.
     */
    private DragFloatButton dragButton;
    /**
     * Set to true by showIcon, by both dialog paths and by the back-key handler; once it is true,
     * showBlockingWhenScrollStateChanged returns at once.
     */
    private Boolean shown = false;

    @Override
    public void requestAd(Context context, DragFloatButton dragFloatButton) {
        if (context instanceof Activity && dragFloatButton != null) {
            this.context = context;
            this.dragButton = dragFloatButton;
            AdDisasterLoad adLoad = new AdDisasterLoad(context);
            // Most callbacks are empty; only the drag-button success callback and onBindData act,
            // and the disaster failure and icon callbacks only log.
            adLoad.loadAd(new LoadAdTabListener() {
                @Override
                public void onLoadAdTopSuccess(String s) {

                }

                @Override
                public void onLoadAdTopFailed() {

                }

                @Override
                public void onLoadAdBottomSuccess(String s) {

                }

                @Override
                public void onLoadAdBottomFailed() {

                }

                @Override
                public void onLoadAdIconSuccess(TabAdControl tabAdControl) {

                }

                @Override
                public void onLoadAdIconFailed() {

                }

                @Override
                public void onLoadBlockingDragButtonSuccess() {
                    MJLogger.v("xyzdisaaster", "   onLoadBlockingDragButtonSuccess--- ");
                    // tabAndBlocking may not be bound yet, in which case shouldShowIcon returns
                    // false and nothing is shown here; onBindData repeats the same check.
                    if (shouldShowIcon()) {
                        showIcon(tabAndBlocking.adDisasterBlocking, 260);
                    }


                }

                @Override
                public void onLoadDisasterBlockFailed() {
                    MJLogger.v("xyzdisaaster", "   onLoadDisasterBlockFailed--- ");
                }

                @Override
                public void onLoadDisasterBlockingIconSuccess(Drawable drawable) {
                    MJLogger.v("xyzdisaaster", "   onLoadDisasterBlockingIconSuccess--- ");
                }

                @Override
                public void onLoadDisasterBlockingIconFailed() {
                    MJLogger.v("xyzdisaaster", "   onLoadDisasterBlockingIconFailed--- ");
                }

                @Override
                public void onLoadLiveBlockingIconSuccess(Drawable drawable) {

                }

                @Override
                public void onLoadLiveBlockingIconFailed() {
                }

                @Override
                public void onLoadWeatherBlockingIconFailed() {

                }

                @Override
                public void onLoadWeatherBlockingIconSuccess(Drawable drawable) {

                }

                @Override
                public void onLoadMeBlockingIconSuccess(Drawable drawable) {

                }

                @Override
                public void onLoadMeBlockFailed() {

                }

                @Override
                public void onLoadMeBlockingIconFailed() {

                }

                @Override
                public void onLoadVideoTabIconFailed() {

                }

                @Override
                public void onLoadVideoTabMemberFailed() {

                }

                @Override
                public void onBindData(AdTabAndBlocking adTabAndBlocking) {
                    MJLogger.v("xyzdisaaster", "   onBind--- ");
                    // The data is stored before the check, because shouldShowIcon reads the field
                    // and not the argument.
                    tabAndBlocking = adTabAndBlocking;
                    if (shouldShowIcon()) {
                        showIcon(tabAndBlocking.adDisasterBlocking, 260);
                    }
                }
            });
        } else {
            // The two logged booleans are true when context is not an Activity and when the button
            // is null, in that order.
            MJLogger.v("xyzdisaaster", "   参数不完整，不执行请求操作   " + !(context instanceof Activity) + "     " + (dragFloatButton == null));
        }


    }

    @Override
    public void showBlockingWhenScrollStateChanged() {
        if (shown) {
            MJLogger.v("xyzdisaaster", "   广告已经展示不会重复弹出--- ");
            return;
        }
        if (tabAndBlocking != null&&tabAndBlocking.adDisasterBlocking!=null) {
            MojiAdPositionStat positionStat=tabAndBlocking.adDisasterBlocking.adPositionStat;
            if (positionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
                if (tabAndBlocking.adDisasterBlocking.is_popup && tabAndBlocking.adDisasterBlocking.blocking != null &&tabAndBlocking.adDisasterBlocking.icon!=null) {
                    hideIcon();
                    showPopupWithIcon(tabAndBlocking.adDisasterBlocking, DeviceTool.dp2px(80));
                } else if (tabAndBlocking.adDisasterBlocking.icon != null) {
                    showIcon(tabAndBlocking.adDisasterBlocking, 260);
                }
                return;
            } else if(tabAndBlocking.adDisasterBlocking.is_popup && tabAndBlocking.adDisasterBlocking.blocking != null&&
                    (positionStat==MojiAdPositionStat.AD_THIRD_API_PRIORITY||positionStat==MojiAdPositionStat.AD_THIRD_SDK_PRIORITY)){
                hideIcon();
                showBlockingDialog(tabAndBlocking.adDisasterBlocking);
                return;
            }
        }
        // Reached when data is missing, when the priority is neither self nor third-party, or when
        // a third-party ad is not a popup.
        hideIcon();
    }

    /**
     * Returns true only for self-priority ads that have an icon and do not qualify for the full
     * popup; this matches the first branch of showBlockingWhenScrollStateChanged, so the icon is
     * not shown for an ad that scrolling would turn into a popup.
     */
    private boolean shouldShowIcon() {
        if (tabAndBlocking!=null&& tabAndBlocking.adDisasterBlocking!=null) {
            if (tabAndBlocking.adDisasterBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
                if ((tabAndBlocking.adDisasterBlocking.is_popup && tabAndBlocking.adDisasterBlocking.blocking != null&&tabAndBlocking.adDisasterBlocking.icon!=null)) {
                    return false;
                }else if(tabAndBlocking.adDisasterBlocking.icon != null){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs adBlocking, its icon and the button. The show record, the saved frequency and the
     * click handler are all set only when mBlockingIconControl exists, so without it the icon
     * appears with no click handler set here.
     */
    private void showIcon(AdBlocking adBlocking, int width) {
        if (adBlocking != null && adBlocking.icon != null && dragButton != null) {
            dragButton.setImageDrawable(adBlocking.icon);
            dragButton.setVisibility(View.VISIBLE);
            shown = true;
            if (adBlocking.mBlockingIconControl != null) {
                adBlocking.mBlockingIconControl.recordShow();
                MojiAdPreference pref = new MojiAdPreference();
                // Saves the ad's frequency info through MojiAdPreference each time the icon is
                // shown.
                pref.saveDisasterBlockingFrequency(adBlocking.adBlockingFrequencyInfo);
                dragButton.setOnClickListener(v -> {
                    adBlocking.mBlockingIconControl.setClick();
                });
            }
        }
    }

    private void hideIcon() {
        // GONE removes the button from layout, unlike the INVISIBLE used by the popup path, which
        // keeps the button's position.
        if (dragButton != null) {

            dragButton.setVisibility(View.GONE);
        }
    }

    private void showPopupWithIcon(AdBlocking adBlocking, int width) {
        // mBlockingIconControl is required because the end of the close animation and the button
        // click both call it.
        if (context == null || dragButton == null || adBlocking == null|| adBlocking.mBlockingIconControl == null) {
            return;
        }
        MJLogger.d("xyzdisaaster", "showAdBlockingWithIcon(): " + adBlocking.toString());
        // An open dialog blocks a new popup, so repeated scroll events do not stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        BlockingViewCreater.BlockingView view = BlockingViewCreater.create(context, adBlocking);
        if (view == null) {
            return;
        }
        // The icon is loaded now so the button already shows it when it is revealed at the end of
        // the close animation.
        dragButton.setImageDrawable(adBlocking.icon);
        // INVISIBLE keeps the button laid out, so getLocationOnScreen in the close methods still
        // returns the target position for the shrink.
        dragButton.setVisibility(View.INVISIBLE);
        dialog = BlockingViewCreater.create_dialog(context, view.view);
        dialog.show();
        shown = true;
        // Records the popup show, then marks this adId as shown in BlockingDbManager.
        adBlocking.mBlockingControl.recordShow();
        BlockingDbManager manager = new BlockingDbManager(context);
        manager.setBlockingDisasterShow(adBlocking.adId);
        if (adBlocking != null && adBlocking.adBlockingFrequencyInfo != null) {
            MJLogger.d("xyzdisaaster", "save disaster Params =" + adBlocking.adBlockingFrequencyInfo.toString());
            MojiAdPreference pref = new MojiAdPreference();

            pref.saveDisasterBlockingFrequency(adBlocking.adBlockingFrequencyInfo);
        }
        // Acts only on ACTION_UP so one back press triggers one close; returning true consumes the
        // key so the dialog's default back handling does not also dismiss it.
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (adBlocking.closeAnimation == null) {
                    // Without a close animation drawable, the single combined shrink-and-move is
                    // used; with one, the two-stage animation runs with isOtherClose set to false.
                    closeToIcon(adBlocking, view, width, (Dialog) dialog);
                } else {
                    closeWithAnimation(adBlocking, view, width, (Dialog) dialog, false);
                }
                shown = true;
                return true;
            } else {
                return false;
            }
        });
        view.close.setOnClickListener(v -> {
            if (adBlocking.closeAnimation == null) {
                closeToIcon(adBlocking, view, width, dialog);
            } else {
                closeWithAnimation(adBlocking, view, width, dialog, false);
            }
        });
        // Tapping the ad itself skips the animation: it reveals the button, records the click and
        // dismisses the dialog.
        view.blocking.setOnClickListener(v -> {
            if (dragButton != null) dragButton.setVisibility(View.VISIBLE);
            adBlocking.mBlockingControl.setClick();
            dialog.dismiss();
        });
        // Tapping the root view outside the ad closes the popup like the close button; it passes
        // isOtherClose as true, which closeWithAnimation only logs.
        view.view.setOnClickListener(v -> {
            if (adBlocking.closeAnimation == null) {
                closeToIcon(adBlocking, view, width, dialog);
            } else {
                closeWithAnimation(adBlocking, view, width, dialog, true);
            }
        });
        dragButton.setOnClickListener(v -> {
            adBlocking.mBlockingIconControl.setClick();
        });
    }

    /**
     * Runs in two stages: first the root view is scaled so the blocking image ends at width
     * pixels, then the root view moves from the image's new screen position to the button's. At
     * the end it reveals the button, records an icon show, dismisses the dialog and records a
     * close. Example: a 400x600 image with width 200 gives scaleX 0.5 and scaleY about 0.333.
     */
    private void closeWithAnimation(AdBlocking adBlocking, BlockingViewCreater.BlockingView view, int width, Dialog dialog, boolean isOtherClose) {
        MJLogger.d("xyzdisaaster", "closeWithAnimation: " + adBlocking.toString());
        MJLogger.d("xyzdisaaster", "closeWithAnimation: isOtherClose " + isOtherClose);
        if (dragButton != null) {
            int[] loc = new int[2];
            dragButton.getLocationOnScreen(loc);
            int[] blocLoc = new int[2];
            view.blocking.getLocationOnScreen(blocLoc);
            // The scale is applied to view.view, but the ratios come from view.blocking's size, so
            // the image is what reaches the target size.
            PropertyValuesHolder scaleBloceskh = PropertyValuesHolder.ofFloat("scaleX", 1, (float) width / view.blocking.getWidth());
            PropertyValuesHolder scaleBlocesky = PropertyValuesHolder.ofFloat("scaleY", 1, (float) width / view.blocking.getHeight());
            Animator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(view.view, scaleBlocesky, scaleBloceskh);
            scaleAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The position is read again after scaling because the scale moved the image
                    // on screen. Example: button at (900,1500) and scaled image at (300,600) give
                    // a translation of (600,900).
                    view.blocking.getLocationOnScreen(blocLoc);
                    PropertyValuesHolder valuesHoldertx = PropertyValuesHolder.ofFloat("translationX", 0, (float) loc[0] - blocLoc[0]);
                    PropertyValuesHolder valuesHolderty = PropertyValuesHolder.ofFloat("translationY", 0, (float) loc[1] - blocLoc[1]);
                    Animator translateAnim = ObjectAnimator.ofPropertyValuesHolder(view.view, valuesHoldertx, valuesHolderty);
                    // A quadratic path through control point (0,1), so the movement starts fast
                    // and slows near the end.
                    translateAnim.setInterpolator(PathInterpolatorCompat.create(0f, 1f));
                    translateAnim.setDuration(400);
                    // When a close animation drawable exists, it replaces the image and the move
                    // waits 300 ms, so the drawable is seen before the 400 ms move.
                    if(adBlocking.closeAnimation !=null){
                        view.blocking.setImageDrawable(adBlocking.closeAnimation);
                        translateAnim.setStartDelay(300);
                    }
                    translateAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            dragButton.setVisibility(View.VISIBLE);
                            adBlocking.mBlockingIconControl.recordShow();
                            dialog.dismiss();
                            adBlocking.mBlockingControl.recordClose();
                        }
                    });
                    translateAnim.start();

                }
            });
            // The close button is hidden before the shrink so it does not scale along with the ad.
            view.close.setVisibility(View.GONE);
            scaleAnim.start();
        } else {
            // Without a button there is no target, so the dialog closes right away and only the
            // close is recorded.
            dialog.dismiss();
            adBlocking.mBlockingControl.recordClose();
        }
    }

    /**
     * Scales and moves view.blocking in one animator. With the default centred pivot, the scaled
     * left edge sits at blocLoc plus w*(1-s)/2, and the translation moves that edge onto the
     * button.
     */
    private void closeToIcon(AdBlocking adBlocking, BlockingViewCreater.BlockingView view, int width, Dialog dialog) {
        if (dragButton != null) {
            int[] loc = new int[2];
            dragButton.getLocationOnScreen(loc);
            int[] blocLoc = new int[2];
            view.blocking.getLocationOnScreen(blocLoc);
            view.blocking.getLocationOnScreen(blocLoc);
            float scaleX = (float) width / view.blocking.getWidth();
            PropertyValuesHolder scaleBloceskh = PropertyValuesHolder.ofFloat("scaleX", 1f, scaleX);
            float scaleY = (float) width / view.blocking.getHeight();
            PropertyValuesHolder scaleBlocesky = PropertyValuesHolder.ofFloat("scaleY", 1f, scaleY);
            // Example: blocLoc x 100, image width 600 and width 200 give s = 1/3; the scaled edge
            // is at 100 + 600*(2/3)/2 = 300, so a button at x 900 gives scx = 600.
            float scx = (loc[0] - (blocLoc[0] + view.blocking.getWidth() * (1 - scaleX) / 2f));
            float scy = (loc[1] - (blocLoc[1] + view.blocking.getHeight() * (1 - scaleY) / 2f));
            PropertyValuesHolder valuesHoldertx = PropertyValuesHolder.ofFloat("translationX", 0, scx);
            PropertyValuesHolder valuesHolderty = PropertyValuesHolder.ofFloat("translationY", 0, scy);
            // Failures while building or starting the animator are only logged.
            try{
                Animator anim = ObjectAnimator.ofPropertyValuesHolder(view.blocking, valuesHoldertx, valuesHolderty, scaleBloceskh, scaleBlocesky);
                view.close.setVisibility(View.GONE);
                anim.start();
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The end callback mirrors closeWithAnimation: it reveals the icon,
                        // records an icon show, dismisses the dialog and records a close.
                        dragButton.setVisibility(View.VISIBLE);
                        adBlocking.mBlockingIconControl.recordShow();
                        dialog.dismiss();
                        adBlocking.mBlockingControl.recordClose();
                    }
                });
            }catch (Exception e){
                MJLogger.e("xyzdisaaster",e);
                e.printStackTrace();
            }

        } else {
            dialog.dismiss();
            adBlocking.mBlockingControl.recordClose();
        }
    }

    /**
     * The dialog path for third-party ads; it needs only context and adBlocking, and the button
     * plays no part in closing.
     */
    private void showBlockingDialog(AdBlocking adBlocking) {
        if (context == null || adBlocking == null) {
            return;
        }
        BlockingViewCreater.BlockingView view = BlockingViewCreater.create(context, adBlocking);
        if (view == null) {
            return;
        }
        // The icon is hidden before the open-dialog check, so it is hidden even when the method
        // returns early there.
        if (dragButton != null) {
            dragButton.setVisibility(View.GONE);
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = BlockingViewCreater.create_dialog(context, view.view);
        dialog.show();
        shown = true;
        // This show record passes the blocking view, unlike the popup path's no-argument call.
        adBlocking.mBlockingControl.recordShow(view.blocking);
        BlockingDbManager manager = new BlockingDbManager(context);
        manager.setBlockingDisasterShow(adBlocking.adId);
        if (adBlocking != null && adBlocking.adBlockingFrequencyInfo != null) {
            MojiAdPreference pref = new MojiAdPreference();
            pref.saveDisasterBlockingFrequency(adBlocking.adBlockingFrequencyInfo);
        }
        // The lambda parameter shadows the field, so this.dialog is used to dismiss the dialog
        // stored here; a close is then recorded and the key is consumed.
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                adBlocking.mBlockingControl.recordClose();
                shown = true;
                return true;
            } else {
                return false;
            }
        });
        view.close.setOnClickListener(v -> {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            adBlocking.mBlockingControl.recordClose();
        });
        if (view != null && view.blocking != null) {
            // When adCommon exists and isToutiaoValid passes, click handling goes through
            // mBlockingControl's binding, with the root view as container and the blocking image
            // as the only registered view; no click listener is set here in that case.
            if (adBlocking != null && adBlocking.adCommon != null && adBlocking.isToutiaoValid()) {
                List<View> introduceViews = new ArrayList<>();
                introduceViews.add(view.blocking);
                adBlocking.mBlockingControl.bindToutiaoData(view.view, introduceViews, true);
            } else {
                // Other ads record the click with the tapped view, then dismiss and clear the
                // field, so the next open-dialog check sees no dialog.
                view.blocking.setOnClickListener(v -> {
                    if (adBlocking != null) {
                        adBlocking.mBlockingControl.setClick(v);
                    }
                    if (this.dialog != null && this.dialog.isShowing()) {
                        this.dialog.dismiss();
                        this.dialog = null;
                    }
                });
            }
        }
        // Tapping the root view records a close, just as the close button does.
        view.view.setOnClickListener(v -> {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            adBlocking.mBlockingControl.recordClose();
        });
    }
}

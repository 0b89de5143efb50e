/*
 * Shows a full-screen blocking ad dialog over a tab page and, when a floating icon is present,
 * shrinks the ad into that icon when it is closed. A show method builds the ad view with
 * BlockingViewCreater, wraps it in a dialog and shows it only when the page is the current tab. It
 * then records the show in the database and the frequency preferences, and attaches listeners for
 * the back key, the close button, the backdrop and the ad itself. Close paths notify the optional
 * DialogDismissInterface, dismiss the dialog and record the close on the ad's control objects.
 */
package com.dradenix.mjad.tab.blocking;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.dradenix.base.MJFragment;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.tab.BlockingViewCreater;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.db.BlockingDbManager;
import com.dradenix.mjad.view.DragFloatButton;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气、视频、me页基类fragment
 */

public abstract class TabAdBlockFragment extends MJFragment {
    private static final String TAG = "TabAdBlockFragment";
    /**
     * Page type codes passed as type to the show methods. recordDbBlockShow and saveFrequency
     * switch on them; TYPE_DISASTER matches neither switch, so it records nothing in either.
     */
    public static final int TYPE_WEATHER = 256;

    public static final int TYPE_LIVE_VIEW = 257;

    public static final int TYPE_ME = 258;
    public static final int TYPE_DISASTER = 260;
    /**
     * Notified at the start of every close through the back key, close button or backdrop, before
     * any animation runs. A click on the ad itself does not notify it.
     */
    private DialogDismissInterface dismissInterface;

    /**
     * 阻屏弹窗广告
     */
    protected Dialog mAdBlockDialog;
    /**
     * 拖拽icon
     */
    protected DragFloatButton mDragFloatButton;

    protected void setDialogDismissInterface(DialogDismissInterface dialogDismissInterface) {
        this.dismissInterface = dialogDismissInterface;
    }

    /**
     * Collapses the ad image into the floating icon with one animator that scales and translates
     * at the same time. The dialog is dismissed and the close is recorded only when that animator
     * ends.
     */
    private void closeDirect(final AdBlocking blocking, final BlockingViewCreater.BlockingView blockingView, final int dimenPixelSize, final Dialog dialog) {
        // If there is no icon to fly to, or the fragment is detached, screen positions are
        // meaningless, so the dialog closes at once.
        if (null == mDragFloatButton || !this.isAdded()) {
            dialog.dismiss();
            blocking.mBlockingControl.recordClose();
            return;
        }
        int[] dragFloatButtonLocation = new int[2];
        mDragFloatButton.getLocationOnScreen(dragFloatButtonLocation);
        int[] blockingLocation = new int[2];
        blockingView.blocking.getLocationOnScreen(blockingLocation);
        //缩放
        blockingView.blocking.getLocationOnScreen(blockingLocation);
        // The target scale makes the image as large as the icon; for example, a 600 px wide image
        // with dimenPixelSize 120 gives scaleX 0.2. Zero width or height would make this division
        // yield infinity.
        float scaleX = (float) dimenPixelSize / blockingView.blocking.getWidth();
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, scaleX);
        float scaleY = (float) dimenPixelSize / blockingView.blocking.getHeight();
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, scaleY);
        //偏移量
        float unScaledWidth = blockingView.blocking.getWidth();
        // Scaling keeps the view's centre fixed by default, so the left edge moves inward by
        // width*(1-scale)/2. With width 600, scale 0.2, image at x 60 and icon at x 900, the edge
        // ends at 60+240=300, and translateX is 900-300=600. Y is handled the same way.
        float unScaledHeight = blockingView.blocking.getHeight();
        //用绝对位置差计算偏移
        float translateX = (dragFloatButtonLocation[0] - (blockingLocation[0] + (unScaledWidth * (1 - scaleX)) / 2));

        float translateY = (dragFloatButtonLocation[1] - (blockingLocation[1] + (unScaledHeight * (1 - scaleY)) / 2));
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofFloat("translationX", 0f, translateX);
        PropertyValuesHolder pvhTranslateY = PropertyValuesHolder.ofFloat("translationY", 0f, translateY);
        try {
            final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(blockingView.blocking, pvhTranslateX, pvhTranslateY, pvhScaleX, pvhScaleY);
            // The close button is hidden so it does not stay visible while the image shrinks.
            blockingView.close.setVisibility(View.GONE);
            animator.start();

            // The listener is added after start(), but the end callback arrives on a later frame,
            // so it still runs.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mDragFloatButton.setVisibility(View.VISIBLE);
                    blocking.mBlockingIconControl.recordShow();
                    dialog.dismiss();
                    blocking.mBlockingControl.recordClose();
                }
            });
            return;
        } catch (Exception e) {
            // An exception while building or starting the animator is only logged here.
            MJLogger.e(TAG, e);
            e.printStackTrace();
        }
    }

    /**
     * Two-stage close used when the ad supplies a close drawable: the whole dialog content first
     * scales down to icon size, then moves onto the icon. isClick is only written to the log.
     */
    private void closeWithAnimation(final AdBlocking blocking, final BlockingViewCreater.BlockingView blockingView, final int dimenPixelSize, final Dialog dialog, final boolean isClick) {
        MJLogger.d(TAG, "closeWithAnimation: " + blocking.toString());
        MJLogger.d(TAG, "closeWithAnimation: isOtherClose " + isClick);

        final ImageView dragFloatButton = this.mDragFloatButton;
        // Without an icon the dialog is dismissed at once and the close is recorded, with no
        // animation.
        if (null == dragFloatButton) {
            dialog.dismiss();
            blocking.mBlockingControl.recordClose();
            return;
        }

        final int[] dragFloatButtonLocation = new int[2];
        dragFloatButton.getLocationOnScreen(dragFloatButtonLocation);

        final int[] blockingLocation = new int[2];
        blockingView.blocking.getLocationOnScreen(blockingLocation);
        //缩放到图标大小
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, (float) dimenPixelSize / blockingView.blocking.getWidth());
        float scaleY = (float) dimenPixelSize / blockingView.blocking.getHeight();
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, scaleY);
        //变小到icon后平移
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(blockingView.view, pvhScaleY, pvhScaleX);
        // The move is built only after scaling ends, because the offset must come from the image's
        // position after it has shrunk.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // The shared blockingLocation array is overwritten here with the post-scale
                // position. The translation is then the plain difference to the icon's on-screen
                // position.
                blockingView.blocking.getLocationOnScreen(blockingLocation);
                PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofFloat("translationX", 0f, dragFloatButtonLocation[0] - blockingLocation[0]);
                PropertyValuesHolder pvhTranslateY = PropertyValuesHolder.ofFloat("translationY", 0f, dragFloatButtonLocation[1] - blockingLocation[1]);
                Animator moveAnimator = ObjectAnimator.ofPropertyValuesHolder(blockingView.view, pvhTranslateX, pvhTranslateY);
                // A quadratic curve with control point (0,1) starts fast and slows down as the
                // content reaches the icon.
                moveAnimator.setInterpolator(PathInterpolatorCompat.create(0, 1));
                moveAnimator.setDuration(400);
                // The close drawable replaces the ad image, and the move waits 300 ms after it is
                // set before it starts.
                if (null != blocking.closeAnimation) {
                    blockingView.blocking.setImageDrawable(blocking.closeAnimation);
                    moveAnimator.setStartDelay(300);
                }
                moveAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Only after the move ends is the icon revealed, its show recorded, the
                        // dialog dismissed and the close recorded, in that order.
                        mDragFloatButton.setVisibility(View.VISIBLE);
                        blocking.mBlockingIconControl.recordShow();
                        dialog.dismiss();
                        blocking.mBlockingControl.recordClose();
                    }
                });
                moveAnimator.start();
            }
        });

        // The close button is hidden before scaling so that it does not shrink along with the
        // content.
        blockingView.close.setVisibility(View.GONE);
        animator.start();
    }

    /**
     * 取消阻屏弹窗
     */
    public void cancelBlockingDialog() {
        // Checking isShowing covers a dialog that was created but never shown because its page was
        // not the current tab.
        if (mAdBlockDialog != null && mAdBlockDialog.isShowing()) {
            mAdBlockDialog.cancel();
        }
    }

    public void hideAdBlockingIcon() {
        if (null != mDragFloatButton) {
            mDragFloatButton.setVisibility(View.GONE);
        }
    }

    /**
     * 清除图标并隐藏
     */
    public void hideDrawableAndBlockingIcon() {
        // Clearing the drawable as well as hiding the icon keeps a later setVisibility(VISIBLE)
        // from showing the previous ad's image.
        if (null != mDragFloatButton) {
            mDragFloatButton.setImageDrawable(null);
            mDragFloatButton.setVisibility(View.GONE);
        }

    }

    /**
     * 只显示 阻屏icon
     * 不展示 阻屏 dialog
     */
    public void showAdBlockingOnlyIcon(final AdBlocking blocking, int type) {
        // The icon needs a drawable and a view to show in; without either, nothing is shown or
        // recorded.
        if (null == blocking || null == blocking.icon || null == mDragFloatButton) {
            return;
        }
        MJLogger.d(TAG, "showAdBlockingOnlyIcon(): " + (TextUtils.isEmpty(blocking.position.name()) ? "" : blocking.position.name()));
        mDragFloatButton.setImageDrawable(blocking.icon);
        mDragFloatButton.setVisibility(View.VISIBLE);
        // The show and the frequency are recorded only when the ad has an icon control, and the
        // click listener is attached only in that case too.
        if (blocking.mBlockingIconControl != null) {
            blocking.mBlockingIconControl.recordShow();
            saveFrequency(blocking, type);
            mDragFloatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    blocking.mBlockingIconControl.setClick();
                }
            });
        }
    }

    /**
     * 显示并展开blocking
     */
    public void showAdBlockingWithIcon(final AdBlocking blocking, final int dimenPixelSize, boolean isCurrentTab, int type) {
        // Variant that opens the dialog and keeps the icon ready as the target for the collapsing
        // close animation. It requires a context, the icon view and an icon control.
        if (getContext() == null || null == mDragFloatButton) {
            return;
        }
        if (null == blocking || null == blocking.mBlockingIconControl) {
            return;
        }
        MJLogger.d(TAG, "showAdBlockingWithIcon(): " + blocking.toString());
        // A dialog that is already visible is left alone, and no second one is built over it.
        if (null != mAdBlockDialog && mAdBlockDialog.isShowing()) {
            return;
        }
        final BlockingViewCreater.BlockingView blockingView = BlockingViewCreater.create(getContext(), blocking);
        if (null == blockingView) {
            return;
        }
        mDragFloatButton.setImageDrawable(blocking.icon);
        // INVISIBLE rather than GONE keeps the icon laid out, so getLocationOnScreen gives the
        // real target while it stays hidden until the close animation ends.
        mDragFloatButton.setVisibility(View.INVISIBLE);
        mAdBlockDialog = BlockingViewCreater.create_dialog(getContext(), blockingView.view);

        // On another tab the dialog is still created and stored, but it is not shown, and no show
        // is recorded.
        if (!isCurrentTab) {
            MJLogger.d(TAG, " 当前tab非对应页，不展示广告弹窗");
            return;
        }
        mAdBlockDialog.show();
        // A one-element array acts as a mutable flag shared by the back-key, close-button and
        // backdrop listeners, so only the first of them starts a close sequence while an animation
        // is running.
        final boolean[] closing = new boolean[1];
        blocking.mBlockingControl.recordShow();
        //数据库记录阻屏弹出展示
        recordDbBlockShow(blocking, type);
        saveFrequency(blocking, type);
        //返回键关闭
        mAdBlockDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key release is handled, so one press triggers a single close. Returning
                // true consumes the key so the dialog does not also cancel itself.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (closing[0]) {
                        return true;
                    }
                    closing[0] = true;
                    if (dismissInterface != null) {
                        dismissInterface.dialogDismiss();
                    }
                    // Ads without a close drawable use the single-step collapse, and ads with one
                    // use the scale-then-move sequence.
                    if (blocking.closeAnimation == null) {
                        closeDirect(blocking, blockingView, dimenPixelSize, (Dialog) dialog);
                    } else {
                        closeWithAnimation(blocking, blockingView, dimenPixelSize, (Dialog) dialog, false);
                    }
                    return true;
                }
                return false;
            }
        });
        //关闭button点击事件
        blockingView.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closing[0]) {
                    return;
                }
                closing[0] = true;
                if (dismissInterface != null) {
                    dismissInterface.dialogDismiss();
                }
                if (blocking.closeAnimation == null) {
                    closeDirect(blocking, blockingView, dimenPixelSize, mAdBlockDialog);
                } else {
                    closeWithAnimation(blocking, blockingView, dimenPixelSize, mAdBlockDialog, false);
                }
            }
        });
        //点击事件
        blockingView.blocking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the ad opens its landing page. This path skips the closing flag, the
                // dismiss callback and the animation: it reveals the icon, records the click and
                // dismisses the dialog directly.
                TabAdRequestManager.INSTANCE.setFromAdBlockingLandPage(true);
                if (null != mDragFloatButton) {
                    mDragFloatButton.setVisibility(View.VISIBLE);
                    blocking.mBlockingIconControl.recordShow();
                }
                blocking.mBlockingControl.setClick();
                mAdBlockDialog.dismiss();
            }
        });

        //如果点击的不是我们的blocking，则做关闭回弹动画
        blockingView.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that reaches the root view rather than the ad image is treated as a
                // close and runs the same collapse as the close button.
                if (closing[0]) {
                    return;
                }
                closing[0] = true;
                if (dismissInterface != null) {
                    dismissInterface.dialogDismiss();
                }
                if (blocking.closeAnimation == null) {
                    closeDirect(blocking, blockingView, dimenPixelSize, mAdBlockDialog);
                } else {
                    closeWithAnimation(blocking, blockingView, dimenPixelSize, mAdBlockDialog, true);
                }
            }
        });

        //小icon点击事件
        mDragFloatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the dialog is gone, the icon records its own clicks on the icon control.
                blocking.mBlockingIconControl.setClick();
            }
        });
    }

    /**
     * 显示并且展开blocking，无图标
     */
    public void showAdBlockingWithOutIcon(final AdBlocking blocking, boolean isCurrentTab, int type) {
        // Variant with no icon: every close path simply dismisses the dialog and records the
        // close, without any animation or closing flag.
        if (getContext() == null) {
            return;
        }

        if (null == blocking) {
            return;
        }
        MJLogger.d(TAG, "showAdBlockingWithOutIcon(): " + (TextUtils.isEmpty(blocking.position.name()) ? "" : blocking.position.name()));
        final BlockingViewCreater.BlockingView blockingView = BlockingViewCreater.create(getContext(), blocking);
        if (null == blockingView) {
            return;
        }
        // Any icon left from an earlier ad is hidden before the showing check, so it is hidden
        // even when the method returns early below.
        if (mDragFloatButton != null) {
            mDragFloatButton.setVisibility(View.GONE);
        }
        //如果现在已经打开了，就不再弹了
        if (null != mAdBlockDialog && mAdBlockDialog.isShowing()) {
            return;
        }
        // As in the icon variant, the dialog is created even when it will not be shown because its
        // page is not the current tab.
        mAdBlockDialog = BlockingViewCreater.create_dialog(getContext(), blockingView.view);

        if (!isCurrentTab) {
            MJLogger.d(TAG, " 当前tab非对应页，不展示广告弹窗");
            return;
        }

        mAdBlockDialog.show();
        // This overload receives the image view as well as the show event.
        blocking.mBlockingControl.recordShow(blockingView.blocking);
        //数据库记录阻屏弹出展示
        recordDbBlockShow(blocking, type);
        saveFrequency(blocking, type);
        //返回键关闭
        mAdBlockDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (dismissInterface != null) {
                        dismissInterface.dialogDismiss();
                    }
                    // The isShowing check lets a repeated back press, after the dialog is gone,
                    // skip the dismiss. The close is still recorded again.
                    if (mAdBlockDialog != null && mAdBlockDialog.isShowing()) {
                        mAdBlockDialog.dismiss();
                    }
                    blocking.mBlockingControl.recordClose();
                    return true;
                }
                return false;
            }
        });
        //关闭button点击事件
        blockingView.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissInterface != null) {
                    dismissInterface.dialogDismiss();
                }
                if (mAdBlockDialog != null && mAdBlockDialog.isShowing()) {
                    mAdBlockDialog.dismiss();
                }
                blocking.mBlockingControl.recordClose();
            }
        });

        //点击事件
        if (blockingView != null && blockingView.blocking != null) {
            // Toutiao feed ads register the image as a click view through bindToutiaoData instead
            // of getting a local click listener.
            if (blocking != null && blocking.adCommon != null
                    && blocking.adCommon.ttFeedAd != null && blocking.adCommon.partener != null
                    && blocking.adCommon.partener == ThirdAdPartener.PARTENER_TOUTIAO) {
                List<View> clickViews = new ArrayList<View>();
                clickViews.add(blockingView.blocking);
                blocking.mBlockingControl.bindToutiaoData(blockingView.view, clickViews, true);
            } else {
                blockingView.blocking.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TabAdRequestManager.INSTANCE.setFromAdBlockingLandPage(true);
                        if (null != blocking) {
                            blocking.mBlockingControl.setClick(v);
                        }
                        if (mAdBlockDialog != null && mAdBlockDialog.isShowing()) {
                            mAdBlockDialog.dismiss();
                            // Clearing the field after a click lets the next show call build a new
                            // dialog without hitting the isShowing guard.
                            mAdBlockDialog = null;
                        }
                    }
                });
            }

        }

        //如果点击的不是我们的blocking，则直接关闭弹窗
        blockingView.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissInterface != null) {
                    dismissInterface.dialogDismiss();
                }
                if (mAdBlockDialog != null && mAdBlockDialog.isShowing()) {
                    mAdBlockDialog.dismiss();
                }
                blocking.mBlockingControl.recordClose();
            }
        });
    }

    public interface DialogDismissInterface {
        void dialogDismiss();
    }

    /**
     * 库记录阻屏弹出展示
     * weather, live view and me
     */
    private void recordDbBlockShow(AdBlocking adBlocking, int type) {
        // Records which ad id was shown on the weather, live-view or me page. Any other type is
        // ignored.
        BlockingDbManager blockingDbManager = new BlockingDbManager(getContext());
        switch (type) {
            case TYPE_WEATHER:
                blockingDbManager.setBlockingWeatherShow(adBlocking.adId);
                break;
            case TYPE_LIVE_VIEW:
                blockingDbManager.setBlockingLiveShow(adBlocking.adId);
                break;
            case TYPE_ME:
                blockingDbManager.setBlockingMeShow(adBlocking.adId);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the ad's frequency info only for the weather and me pages. Other types, or an ad with
     * no frequency info, store nothing.
     */
    private void saveFrequency(AdBlocking blocking, int type) {
        switch (type) {
            case TYPE_WEATHER:
                if (null != blocking && null != blocking.adBlockingFrequencyInfo) {
                    MJLogger.d("AdTabLoad", "save weather Params =" + blocking.adBlockingFrequencyInfo.toString());
                    new MojiAdPreference().saveWeatherBlockingFrequency(blocking.adBlockingFrequencyInfo);
                }
                break;
            case TYPE_ME:
                if (null != blocking && null != blocking.adBlockingFrequencyInfo) {
                    MJLogger.d("AdTabLoad", "save me Params =" + blocking.adBlockingFrequencyInfo.toString());
                    new MojiAdPreference().saveMeBlockingFrequency(blocking.adBlockingFrequencyInfo);
                }
                break;
            default:
                break;
        }

    }
}

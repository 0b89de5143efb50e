/*
 * Keeps weak references to activities in the order they were added, so the latest one can be
 * peeked without keeping finished activities alive. It also dismisses a shared reminder dialog
 * when the activity hosting it is removed. A single instance is created through the holder class.
 */
package com.dradenix.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MJActivityStack {
    private List<WeakReference<Activity>> mActivities = new ArrayList<>();
    public static Dialog sReminderDialog;

    public static MJActivityStack getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static MJActivityStack instance = new MJActivityStack();
    }

    /**
     * Matches the dialog's context directly or through one ContextWrapper layer. Dismiss errors
     * are ignored and the field is cleared either way; then references to this activity are
     * removed.
     */
    void removeActivity(Activity activity){
        if (sReminderDialog != null && (sReminderDialog.getContext() == activity ||
                (sReminderDialog.getContext() instanceof ContextWrapper && ((ContextWrapper)sReminderDialog.getContext()).getBaseContext() == activity))) {
            try {
                sReminderDialog.dismiss();
            } catch (Throwable ignore) {
            }
            sReminderDialog = null;
        }
        for (int i = 0; i < mActivities.size(); i++) {
           WeakReference<Activity> reference = mActivities.get(i);
            if (reference != null && reference.get() != null && reference.get() == activity){
                mActivities.remove(reference);
            }
        }
    }
    void addActivity(Activity activity){
        mActivities.add(new WeakReference<>(activity));
    }

    /**
     * Looks only at the last added reference; if that activity was collected, null is returned
     * even when earlier ones remain.
     */
    public Activity peekTopActivity() {
        if (mActivities != null && mActivities.size()>0) {
            WeakReference<Activity> reference = mActivities.get(mActivities.size()-1);
            if (reference != null && reference.get() != null) {
                return reference.get();
            }
        }
        return null;
    }
    private MJActivityStack() {

    }
}

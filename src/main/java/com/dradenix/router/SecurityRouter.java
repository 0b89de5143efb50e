/*
 * Routes a navigation request to a path and can require a consent dialog first. build checks the
 * path and returns a SecurityPostcard, and deliver then either starts the route at once or asks
 * for consent. When the caller is an Activity or Fragment, the dialog is shown over its activity,
 * and the route starts only from the positive button. Any other caller, including null, gets a
 * separate SecurityDialogActivity started from the application context. After consent, a browser
 * URL carried by the postcard is recorded through SecurityTool so later checks treat it as agreed.
 */
package com.dradenix.router;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

public class SecurityRouter {
    /**
     * Created eagerly when the class loads; with the private constructor, getInstance is the only
     * way to obtain it.
     */
    private static SecurityRouter instance = new SecurityRouter();

    private SecurityRouter() {
    }

    public static SecurityRouter getInstance() {
        return instance;
    }

    /**
     * Build the roadmap, draw a blueprint.
     *
     * @param path Where you go.
     */
    public SecurityPostcard build(String path) {
        // Null or empty paths are rejected, so every postcard built here has a non-empty path.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("SecurityRouter：Parameter is invalid!");
        }
        return new SecurityPostcard(path);
    }

    public void deliver(Object object, int requestCode, SecurityPostcard securityPostcard) {
        Postcard postcard = securityPostcard.convertPostcard();
        if (securityPostcard.needDialog()) {
            // Callers that cannot host a dialog, null included, fall back to a dedicated activity
            // that receives only the path and the extras.
            if (object == null || (!(object instanceof Activity) && !(object instanceof androidx.fragment.app.Fragment) && !(object instanceof Fragment))) {
                Intent intent = new Intent(AppDelegate.getAppContext(), SecurityDialogActivity.class);
                intent.putExtra("extra_path", securityPostcard.getPath());
                intent.putExtra("extra_bundle", securityPostcard.getExtras());
                // Starting an activity from the application context instead of an Activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppDelegate.getAppContext().startActivity(intent);
            } else {
                showSecurityDialog(object, requestCode, securityPostcard, postcard);
            }
        } else {
            startRoute(object, requestCode, postcard);
        }
    }

    /**
     * Picks the Postcard.start overload that matches the caller type, so a result can come back to
     * it under requestCode; any other object uses start() with no request code.
     */
    private void startRoute(Object context, int requestCode, Postcard postcard) {
        if (context instanceof Activity) {
            postcard.start((Activity) context, requestCode);
        } else if (context instanceof Fragment) {
            postcard.start((Fragment) context, requestCode);
        } else if (context instanceof androidx.fragment.app.Fragment) {
            postcard.start((androidx.fragment.app.Fragment) context, requestCode);
        } else {
            postcard.start();
        }
    }

    /**
     * The context must be an Activity or a Fragment attached to an activity; a Fragment whose
     * getActivity is null, or any other type, ends in IllegalArgumentException.
     */
    private void showSecurityDialog(@NonNull final Object context, final int requestCode, final SecurityPostcard securityPostcard, final Postcard postcard) {
        String contentText = securityPostcard.getDialogContentText();
        // Falls back to the default consent text when the postcard carries none.
        if (TextUtils.isEmpty(contentText)) {
            contentText = DeviceTool.getStringById(com.dradenix.mjcore.R.string.security_dialog_content);
        }
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof Fragment) {
            activity = ((Fragment) context).getActivity();
        } else if (context instanceof androidx.fragment.app.Fragment) {
            activity = ((androidx.fragment.app.Fragment) context).getActivity();
        } else {
            activity = null;
        }
        if (activity == null) {
            throw new IllegalArgumentException("SecurityRouter：context is invalid!" + context);
        }
        // Touches outside cannot dismiss the dialog, and only the positive button gets a callback
        // here, so declining never starts the route.
        new MJDialogDefaultControl.Builder(activity)
                .negativeTextColor(0xff4294ea)
                .positiveTextColor(0xff4294ea)
                .canceledOnTouchOutside(false)
                .title(com.dradenix.mjcore.R.string.security_dialog_title)
                .content(contentText)
                .negativeText(com.dradenix.mjcore.R.string.security_dialog_disagree)
                .positiveText(com.dradenix.mjcore.R.string.security_dialog_agree)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // Routes first, then stores the browser URL as agreed, so later H5 checks
                        // in SecurityTool can find it.
                        startRoute(context, requestCode, postcard);
                        String h5Url = securityPostcard.getBrowserActivityUrl();
                        if (!TextUtils.isEmpty(h5Url)) {
                            SecurityTool.userAgreementToUrl(h5Url);
                        }
                    }
                })
                .show();
    }

}

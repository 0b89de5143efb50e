/*
 * Asks the user to confirm before a deferred navigation goes ahead. open inspects the Intent's
 * target_url and either starts the Intent directly or starts this activity with the Intent wrapped
 * in EXTRA_INTENT. On agreement, the wrapped Intent is relaunched only if it resolves inside this
 * app, with URI grant flags removed. Without a wrapped Intent, a route path and bundle go through
 * MJRouter instead. The resulting target_url is then handed to SecurityTool, and closing the
 * dialog always finishes the activity.
 */
package com.dradenix.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.HttpUrl;

public class SecurityDialogActivity extends Activity {
    /**
     * These are the extras keys this activity reads; open only fills EXTRA_INTENT.
     */
    public final static String EXTRA_INTENT = "extra_intent";
    public final static String EXTRA_PATH = "extra_path";
    public final static String EXTRA_BUNDLE = "extra_bundle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MJDialogDefaultControl.Builder(this)
                .negativeTextColor(0xFF4294EA)
                .positiveTextColor(0xFF4294EA)
                .canceledOnTouchOutside(false)
                .title(com.dradenix.mjcore.R.string.security_dialog_title)
                .content(com.dradenix.mjcore.R.string.security_dialog_content)
                .negativeText(com.dradenix.mjcore.R.string.security_dialog_disagree)
                .positiveText(com.dradenix.mjcore.R.string.security_dialog_agree)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                        Intent intent = getIntent();
                        if (null == intent) {
                            return;
                        }
                        // A wrapped Intent takes precedence; EXTRA_PATH and EXTRA_BUNDLE are read
                        // only when it is absent.
                        Intent nextIntent = intent.getParcelableExtra(EXTRA_INTENT);
                        String targetUrl = null;
                        if (null == nextIntent) {
                            String path = intent.getStringExtra(EXTRA_PATH);
                            Bundle bundle = intent.getParcelableExtra(EXTRA_BUNDLE);
                            if (!TextUtils.isEmpty(path)) {
                                Postcard postcard = MJRouter.getInstance().build(path);
                                if (null != bundle) {
                                    postcard.withBundle(bundle);
                                    // On the path branch, targetUrl comes only from the supplied
                                    // bundle; without a bundle it stays null.
                                    targetUrl = bundle.getString("target_url");
                                }
                                // MJRouter.start uses the Application context, so the routed
                                // activity opens in a new task.
                                postcard.start();
                            }
                        } else {
                            // The Intent is resolved to a concrete component, and nothing is
                            // launched if none resolves or the component belongs to another
                            // package.
                            ComponentName component = nextIntent.resolveActivity(getPackageManager());
                            if (null == component || !getPackageName().equals(component.getPackageName())) {
                                return;
                            }
                            nextIntent.setComponent(component);
                            // The read and write URI grant flags are cleared before relaunch, so
                            // the forwarded Intent grants no URI access.
                            nextIntent.setFlags(nextIntent.getFlags()
                                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                            startActivity(nextIntent);
                            targetUrl = nextIntent.getStringExtra("target_url");
                        }

                        // userAgreementToUrl runs only after the launch call and only for a
                        // non-empty URL.
                        if (!TextUtils.isEmpty(targetUrl)) {
                            SecurityTool.userAgreementToUrl(targetUrl);
                        }
                    }
                })
                .show()
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The activity lives only as long as the dialog, so any dismissal ends it.
                        finish();
                    }
                });
    }

    /**
     * Decides from target_url. When the URL holds thirdAlert, it is parsed (decoded first only if
     * it does not parse as is), the parameter is stripped and written back, and third_alert
     * records whether it was "1".
     * "...?a=2&thirdAlert=1" becomes "...?a=2" and shows the dialog. A URL that does not parse as
     * http(s), decoded or not, is left as it is to SecurityTool.
     */
    private static boolean shouldShowDialog(Intent intent) {
        // This method mutates the caller's Intent, rewriting target_url and adding third_alert,
        // before open forwards that same Intent.
        String url = intent.getStringExtra("target_url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean handled = false;
        if (url.contains("thirdAlert=")) {
            HttpUrl oldUrl = HttpUrl.parse(url);
            if (null == oldUrl) {
                try {
                    oldUrl = HttpUrl.parse(URLDecoder.decode(url, "utf-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // A decode failure is only printed; oldUrl stays null and the SecurityTool
                    // fallback below decides.
                    e.printStackTrace();
                }
            }
            if (null == oldUrl) {
                return SecurityTool.needShowDialogBeforeOpenH5(url);
            }
            HttpUrl newUrl = oldUrl.newBuilder().removeAllQueryParameters("thirdAlert").build();
            intent.putExtra("target_url", newUrl.toString());
            // The flag is read from the unstripped URL; for example, thirdAlert=0 returns false
            // but still rewrites target_url.
            handled = "1".equals(oldUrl.queryParameter("thirdAlert"));
            intent.putExtra("third_alert", handled);
        } else {
            handled = SecurityTool.needShowDialogBeforeOpenH5(url);
        }
        return handled;
    }

    /**
     * Both branches add FLAG_ACTIVITY_NEW_TASK, because the context may not be an Activity.
     */
    public static void open(Context context, Intent intent) {
        if (shouldShowDialog(intent)) {
            Intent dialogIntent = new Intent(context, SecurityDialogActivity.class);
            // The wrapped Intent already carries the stripped target_url, since shouldShowDialog
            // ran first.
            dialogIntent.putExtra(EXTRA_INTENT, intent);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialogIntent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

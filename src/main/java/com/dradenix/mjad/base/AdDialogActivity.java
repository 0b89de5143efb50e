/*
 * Confirmation dialog for an ad app download. onCreate reads the download URL, app name and an
 * optional conversion monitor from the launching intent, then wires two buttons. The positive
 * button starts the download through the MojiAdAppDownload singleton when both URL and name are
 * present. The negative button asks that singleton to clean the conversion event stored for the
 * URL. Both buttons close the dialog through finish.
 */
package com.dradenix.mjad.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dradenix.base.MJActivity;
import com.dradenix.mjad.R;
import com.dradenix.mjad.base.network.MojiAdAppDownload;
import com.dradenix.mjad.gdt.data.AdAppConversionEventData;
import com.dradenix.tool.log.MJLogger;

public class AdDialogActivity extends MJActivity {
    private String downloadUrl;
    private String downloadName;
    private AdAppConversionEventData downloadMonitor;

    /**
     * Passing 0 and 0 to overridePendingTransition after super.finish turns off the exit
     * animation, so the dialog disappears without a transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moji_ad_dialog);

        // The fields stay null if the activity was started without an intent or without these
        // extras.
        Intent intent = getIntent();
        if (null != intent) {
            downloadUrl = intent.getStringExtra("moji_ad_app_download_url");
            downloadName = intent.getStringExtra("moji_ad_app_download_name");
            MJLogger.v("zdxgdtdownload", "  ---AdDialogActivity --  " + intent.hasExtra("moji_ad_app_download_monitor"));
            // The monitor is read only when the extra exists; otherwise downloadMonitor stays null
            // and that null is what downLoadApp receives.
            if (intent.hasExtra("moji_ad_app_download_monitor")) {
                downloadMonitor = (AdAppConversionEventData) intent.getSerializableExtra("moji_ad_app_download_monitor");
            }
        }

        Button positive = (Button) findViewById(R.id.buttonDefaultPositive);
        Button negative = (Button) findViewById(R.id.buttonDefaultNegative);

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing or empty URL or name skips the download, but finish below still runs,
                // so the dialog closes either way.
                if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(downloadName)) {
                    MJLogger.v("zdxgdtdownload", "  ---AdDialogActivity --  " + (downloadMonitor == null));
                    MojiAdAppDownload.getInstance().downLoadApp(Uri.parse(downloadUrl), downloadName, downloadMonitor);
                }
                finish();
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // downloadUrl can be null here if the intent carried no URL; it is passed as it
                // is.
                MojiAdAppDownload.getInstance().cleanAppConversionEvent(downloadUrl);
                finish();
            }
        });

    }
}

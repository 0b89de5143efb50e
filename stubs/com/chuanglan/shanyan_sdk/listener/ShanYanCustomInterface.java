// Stand-in for the ShanYan one-key login SDK listener for custom views on its page, which no registry serves.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}

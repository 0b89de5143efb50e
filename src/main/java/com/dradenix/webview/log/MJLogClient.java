/*
 * Forwards every log line the TbsLogClient base class emits to MJLogger at info level, under the
 * tag "MJLogClient".
 */
package com.dradenix.webview.log;

import android.content.Context;

import com.dradenix.tool.log.MJLogger;
import com.tencent.smtt.utils.TbsLogClient;

/**
 *描述
 *  腾讯X5 LOG输入至应用LOG
 *
 */

public class MJLogClient extends TbsLogClient {

    public MJLogClient(Context context) {
        super(context);
    }

    @Override
    public void writeLog(String s) {
        MJLogger.i("MJLogClient", s);
    }
}

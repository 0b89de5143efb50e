/*
 * Builds the theme store's other middle second-level menu ad by handing the work entirely to the
 * my-page ad item builder, with nothing added.
 */
package com.dradenix.mjad.common.view.creater.position;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.common.data.AdCommon;

/**
 * 主题商店-中间部分-二级金刚位置广告生成器
 * 
 * 发布者说广告
 * 
 */

public class AdMenuTwoViewCreater extends AdMyViewCreater {
    public AdMenuTwoViewCreater(Context context) {
        super(context);
    }

    @Override
    public View createView(AdCommon adCommon, String pageName) {
        return super.createView(adCommon, pageName);
    }
}

/*
 * Lets an implementer supply extra intent parameters as a Bundle, a pass-through URL string and a
 * View for the caller to use.
 */
package com.dradenix.mjad.base;

import android.os.Bundle;
import android.view.View;

public interface IResetIntentParams {
    /**
     * @return 返回intent扩展参数传递方式
     */
    Bundle resetIntent();

    /**
     * @return 获取广告透传参数TransUrl
     */
    String getTransUrl();


    View getTransView();
}

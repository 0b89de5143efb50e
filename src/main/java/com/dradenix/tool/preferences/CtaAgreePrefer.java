package com.dradenix.tool.preferences;

import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * 隐私协议（CTA）同意记录的键
 */
public class CtaAgreePrefer {

    public enum KeyConstant implements IPreferKey {
        /** the version of the main agreement the user agreed to */
        HAS_MAIN_DIALOG_AGREEMENT_AGREED
    }

    private CtaAgreePrefer() {
    }
}

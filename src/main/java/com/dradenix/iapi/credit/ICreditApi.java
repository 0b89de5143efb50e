/*
 * Declares the credit module's calls: fetching tasks, reporting an operation by type, resetting
 * task and tip status, and styling a credit badge.
 */
package com.dradenix.iapi.credit;

import android.widget.TextView;

import com.dradenix.api.IAPI;

/**
 * 积分模块对外接口
 */
public interface ICreditApi extends IAPI {

    void requestTask(boolean force);

    boolean requestTaskSuccess();

    /**
     * @param type one of the {@link CreditType} constants
     */
    void opCredit(int type);

    void resetTaskStatus();

    void resetTipsStatus();

    void resetTipsStatusWithTimeCheck();

    void setCreditBg(TextView view, int grade, int star);
}

/*
 * Base for response entities that delegate the success flag, code and description to a lazily
 * created IResult of type R. Subclasses supply the default result, and setResult replaces it at
 * any time.
 */
package com.dradenix.requestcore.entity;

import androidx.annotation.NonNull;
import androidx.room.Ignore;

/**
 * General Request Entity Abstraction Implement
 */
public abstract class AbsBaseEntity<R extends IResult> {

    @Ignore
    private R mResult;

    public boolean OK() {
        return getResult().OK();
    }

    public String formatBaseDescInfo(boolean showErrorCode) {
        return getResult().formatDesc(showErrorCode);
    }

    public int getCode() {
        return getResult().getCode();
    }

    public String getDesc() {
        return getResult().getDesc();
    }

    @NonNull
    public R getResult() {
        if (mResult == null) {
            mResult = createResultInstance();
        }
        return mResult;
    }

    public void setResult(R result) {
        mResult = result;
    }

    @NonNull
    abstract R createResultInstance();

    @Override
    public String toString() {
        return "OK:" + OK() + ", code:" + getCode() + ", desc:" + getDesc();
    }
}

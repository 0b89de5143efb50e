/*
 * Callback for entity results that calls onSuccess only when the entity's OK() is true. Otherwise
 * it fails with HTTP_PARSE_ERROR (600) and the result's description.
 */
package com.dradenix.requestcore;

import com.dradenix.requestcore.entity.AbsBaseEntity;
import com.dradenix.requestcore.entity.IResult;

/**
 * 对返回实体的结果进行校验的回调
 */
public abstract class MJHttpCallback<M extends AbsBaseEntity> extends MJBaseHttpCallback<M> {

    protected boolean checkResult(M t) {
        return t.OK();
    }

    protected void onResponseCheckFail(IResult result) {
        // A null result gives an empty description.
        onFailed(new MJException(IStatusHttp.HttpStatus.HTTP_PARSE_ERROR, result != null ? result.getDesc() : ""));
    }

    @Override
    protected void check(M t) {
        if (checkResult(t)) {
            onSuccess(t);
        } else {
            onResponseCheckFail(t.getResult());
        }
    }
}

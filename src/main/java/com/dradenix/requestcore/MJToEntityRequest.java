/*
 * Request base for results parsed into AbsBaseEntity subclasses. The concrete subclass fixes M,
 * which BaseRequest reads as the result type.
 */
package com.dradenix.requestcore;

import com.dradenix.requestcore.converter.ResponseConverter;
import com.dradenix.requestcore.converter.ResponseToEntityConverter;
import com.dradenix.requestcore.entity.AbsBaseEntity;

/**
 * 将返回的String转换为实体对象的请求处理类
 */
public abstract class MJToEntityRequest<M extends AbsBaseEntity> extends MJBaseRequest<String, M> {

    public MJToEntityRequest(String url) {
        super(url);
    }

    /**
     * Called from BaseRequest's constructor, so it must not use subclass fields.
     */
    @Override
    ResponseConverter<String, M> getResponseConverterImpl() {
        return new ResponseToEntityConverter<>();
    }
}

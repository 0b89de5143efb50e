package com.dradenix.router;

/**
 * 参数注入器：MJRouter.inject 按 "类名$ParamInjector" 加载，把 Intent extras 写入带 @RouterParam 的字段
 */
public interface ISyringe {

    void inject(Object target);
}

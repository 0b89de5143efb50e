package com.dradenix.httpdns.server;

import com.dradenix.httpdns.model.HttpDnsPack;

/**
 * @Description 用于获取HttpDns包的服务器
 */
public interface IDnsServer {

    /**
     * 查询域名的Dns解析结果
     *
     * @param domain 待解析的Domain
     * @return httpDnsPack
     */
    HttpDnsPack requestDns(String domain);

}

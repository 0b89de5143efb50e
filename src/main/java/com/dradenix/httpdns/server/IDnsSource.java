/*
 * Contract for a backend that resolves one domain into an HttpDnsPack.
 */
package com.dradenix.httpdns.server;

import com.dradenix.httpdns.model.HttpDnsPack;

/**
 * @Description 获取DNS包的源
 */
interface IDnsSource {
    HttpDnsPack requestDns(String domain);
}

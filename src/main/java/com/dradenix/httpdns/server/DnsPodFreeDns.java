/*
 * Fetches a domain's addresses over plain HTTP from a fixed public DNS endpoint and turns the text
 * reply into an HttpDnsPack. requestDns sends a GET with the domain as a query parameter and hands
 * a successful body to parsePack. An IO error, a non-2xx status or an unparseable body all yield
 * null rather than an exception. One OkHttpClient with 5-second connect, read and write timeouts
 * is built per instance and reused for every request.
 */
package com.dradenix.httpdns.server;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.httpdns.model.HttpDnsPack;
import com.dradenix.httpdns.nettype.NetworkManager;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Description 基于DnsPod的公共DNS服务
 */
class DnsPodFreeDns implements IDnsSource {

    private final OkHttpClient httpClient;

    public DnsPodFreeDns() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
    }


    /**
     * 根据DNS服务器响应内容返回DNS包结构体，解析失败返回null
     */
    @Nullable
    private HttpDnsPack parsePack(String rawRes, String domain) {
        // An empty body means no record, so there is no pack.
        if(TextUtils.isEmpty(rawRes)) return null;
        HttpDnsPack pack = new HttpDnsPack();
        // 响应格式："ip1;ip2;...,ttl"，逗号前为IP列表（分号分隔），逗号后为ttl
        try {
            String [] strs = rawRes.split(",");
            String [] ips = strs[0].split(";");
            String ttl = strs[1];
            pack.rawResult = rawRes;
            pack.domain = domain;
            pack.device_sp = NetworkManager.getInstance().getSPID();
            pack.ttl = Long.parseLong(ttl);
            pack.dns = new HttpDnsPack.IP[ips.length];
            for (int i=0; i<ips.length; i++) {
                pack.dns[i] = new HttpDnsPack.IP();
                pack.dns[i].ip = ips[i];
                pack.dns[i].priority = 1000-i;
            }

            return pack;
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public HttpDnsPack requestDns(String domain) {

        Request request = new Request.Builder()
                .url(String.format(Locale.getDefault(), "http://119.29.29.29/d?dn=%s&ttl=1", domain))
                .build();

        try {
            Response execute = httpClient.newCall(request).execute();
            if (execute.isSuccessful()){
                return parsePack(execute.body().string(), domain);
            }
            execute.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}

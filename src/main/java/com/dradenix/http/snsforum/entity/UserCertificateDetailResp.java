/*
 * Response with the detail of a user's certification application: its id, kind, status,
 * certificate name, failure reason and the urls of the uploaded documents.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;

/**
 * 用户认证申请的详情
 */
public class UserCertificateDetailResp extends MJBaseRespRc {
    /**
     * Test offical_qua_id against 0 before showing the other fields, because 0 means no
     * application exists.
     */
    public QuaDetail offical_qua_detail;

    public static class QuaDetail implements Serializable {
        /**
         * 0 表示没有申请
         */
        public long offical_qua_id;
        /**
         * 1 为个人认证，其他为机构认证
         */
        public int type;
        public int status;
        public String certificate_name;
        public String fail_reason;
        public String idcard_front_url;
        public String idcard_back_url;
        public String self_portrait_url;
        public String personal_certicate_url;
        public String license_front_url;
        public String organ_certicate_url;
        public String personal_certicate_description_url;
    }
}

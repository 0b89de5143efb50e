/*
 * Submits a certification application to user_certificate_v2 and parses the reply as a plain
 * MJBaseRespRc.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * @Desc v2接口
 */
public class UserCertificateV2Request extends BaseNewLiveRequest<MJBaseRespRc> {

    public UserCertificateV2Request(int type, String idcard_front_url, String idcard_back_url,
                                    String self_portrait_url, String certUrl,
                                    String license_front_url, String organ_certicate_url,
                                    String certificateName, String phone) {
        super("user/officalQua/json/user_certificate_v2");
        // Every argument is added with no null or empty check; note that certUrl goes out under
        // personal_certicate_url and certificateName under certificate_name.
        addKeyValue("type", type);
        addKeyValue("idcard_front_url", idcard_front_url);
        addKeyValue("idcard_back_url", idcard_back_url);
        addKeyValue("self_portrait_url", self_portrait_url);
        addKeyValue("personal_certicate_url", certUrl);
        addKeyValue("license_front_url", license_front_url);
        addKeyValue("organ_certicate_url", organ_certicate_url);
        addKeyValue("certificate_name", certificateName);
        addKeyValue("phone", phone);
    }
}

package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class UserCertificateDetailResp extends MJBaseRespRc {

    public static class QuaDetail {
    }
}

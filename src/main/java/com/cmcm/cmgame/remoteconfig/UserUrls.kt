/*
 * Builds the tourist-login and refresh-token endpoint URLs by appending fixed paths to
 * GlobalConfig.getUserIdentity(). Both are computed once, on first access to the object, in
 * declaration order: first the touristLoginUrl initializer, then the init block that assigns
 * refreshTokenUrl. Changes to the configured identity after that point do not reach the returned
 * strings.
 */
package com.cmcm.cmgame.remoteconfig

import com.cmcm.cmgame.localdata.GlobalConfig

object UserUrls {

    /**
     * 游客登录
     */
    private val touristLoginUrl = GlobalConfig.getUserIdentity() + "/xyx_sdk/user/tourist_login"

    /**
     * Declared without an initializer, so Kotlin requires the init block to assign it exactly once
     * before the object finishes constructing.
     */
    private val refreshTokenUrl: String

    /**
     * Each path is joined to a separate call of getUserIdentity(), made at object initialization.
     */
    init {
        // 其他接口地址，当前未使用
        val loginUrl = GlobalConfig.getUserIdentity() + "/user/login"
        val logoutUrl = GlobalConfig.getUserIdentity() + "/user/logout"
        val userInfoUrl = GlobalConfig.getUserIdentity() + "/user/info"
        val verifyApplyUrl = GlobalConfig.getUserIdentity() + "/verify/apply"
        val dayCheckUrl = GlobalConfig.getUserIdentity() + "/checkin/day_check"
        val getGuestUrl = GlobalConfig.getUserIdentity() + "/checkin/get_guest"
        val alreadyCheckUrl = GlobalConfig.getUserIdentity() + "/checkin/already_check"
        val reportPlayTimeUrl = GlobalConfig.getUserIdentity() + "/game/report/play_time"
        val sendVerifyCodeUrl = GlobalConfig.getUserIdentity() + "/user/send_verify_code"
        val inviteRewardUrl = GlobalConfig.getUserIdentity() + "/invite_rank/get_invite_reward"
        val harvestInfoUrl = GlobalConfig.getUserIdentity() + "/friend/harvest_info"
        val harvestUrl = GlobalConfig.getUserIdentity() + "/friend/harvest"
        val bindUrl = GlobalConfig.getUserIdentity() + "/user/bind"
        val bindV2Url = GlobalConfig.getUserIdentity() + "/user/bind/v2"
        val forceBindUrl = GlobalConfig.getUserIdentity() + "/user/force_bind"
        val payMapUrl = GlobalConfig.getUserIdentity() + "/aixpay/pay_map"
        val payMapV1Url = GlobalConfig.getUserIdentity() + "/aixpay/v1/pay_map"
        val wxPayToRecordUrl = GlobalConfig.getUserIdentity() + "/aixpay/wxpaytorecord"
        val wxPayToV1Url = GlobalConfig.getUserIdentity() + "/aixpay/v1/wxpayto"
        val wxPayToV2Url = GlobalConfig.getUserIdentity() + "/aixpay/v2/wxpayto"
        val payCheckUrl = GlobalConfig.getUserIdentity() + "/aixpay/check"
        val paySendCodeUrl = GlobalConfig.getUserIdentity() + "/aixpay/send_code"
        val payVerifyUrl = GlobalConfig.getUserIdentity() + "/aixpay/verify"
        val economyDetailsUrl = GlobalConfig.getUserIdentity() + "/user/economy/details"
        val economyDetailsTypesUrl = GlobalConfig.getUserIdentity() + "/user/economy/details_types"
        val detailsTypesTotalUrl = GlobalConfig.getUserIdentity() + "/user/details_types/total"
        val getInviteCodeUrl = GlobalConfig.getUserIdentity() + "/invitation_code/get_code"
        val bindInviteCodeUrl = GlobalConfig.getUserIdentity() + "/invitation_code/bind_code"
        val isBindInviteCodeUrl = GlobalConfig.getUserIdentity() + "/invitation_code/is_bind"
        val redPacketsListUrl = GlobalConfig.getUserIdentity() + "/redpackets/list"
        val redPacketsRecvUrl = GlobalConfig.getUserIdentity() + "/redpackets/recv"
        val redPacketsRefreshUrl = GlobalConfig.getUserIdentity() + "/redpackets/refresh"
        val queryTokenUrl = GlobalConfig.getUserIdentity() + "/user/query_token"
        /**
         * 刷新Token
         */
        refreshTokenUrl = GlobalConfig.getUserIdentity() + "/xyx_sdk/user/refresh_token"
        val lotteryRewardUrl = GlobalConfig.getUserIdentity() + "/lottery/get_rewards"
    }

    /**
     * UserSession uses this when sending the tourist-login request.
     */
    fun getTouristLoginUrl(): String {
        return touristLoginUrl
    }

    /**
     * UserSession uses this when building the token refresh request.
     */
    fun getRefreshTokenUrl(): String {
        return refreshTokenUrl
    }

}

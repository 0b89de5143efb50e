/*
 * Keeps a table that pairs the http and https forms of known server prefixes, sorted so that
 * longer http prefixes come first. UrlReplaceInterceptor scans the table in order and rewrites an
 * https URL to the http form of the first pair whose https side prefixes it. Because of the sort,
 * a long path-specific entry wins over a bare host entry. Some pairs change more than the scheme,
 * such as the host name, so the rewrite is not a plain swap of http and https.
 */
package com.dradenix.https

class HttpsHelper {
    /**
     * Each pair is (http form, https form). The list is public and mutable, and its order after
     * init decides which pair a URL matches first.
     */
    val domainList = mutableListOf<Pair<String/*the http form url*/, String/*the https form url*/>>()

    /**
     * 根据string的长度做降序处理比较
     */
    private val comparator = Comparator<Pair<String, String>> { o1, o2 -> o2.first.length - o1.first.length }

    /**
     * All entries are added before the single sort at the end, so a new entry added here follows
     * the ordering rule. Anything appended to domainList later is not resorted.
     */
    init {
        domainList.add(Pair("http://cdn.weatherapp2.example", "https://cdn.weatherapp2.example"))
        domainList.add(Pair("http://download.weatherapp1.example/download/weatherappcity_v0.7.zip?md5=ac0d3708b2c1cfcaf67b2373ba02bb48", "https://download.weatherapp1.example/download/weatherappcity_v0.7.zip?md5=ac0d3708b2c1cfcaf67b2373ba02bb48"))
        domainList.add(Pair("http://oss4bpc.weatherapp.example", "https://oss4bpc.weatherapp.example"))
        domainList.add(Pair("http://www.weatherapp.example/templets/weatherappchina/images/share-logo.png", "https://www.weatherapp.example/templets/weatherappchina/images/share-logo.png"))
        // Here the host differs between the two forms. An https URL under
        // ugcup.api.weatherapp.example/share/mqup becomes http under ugcup.weatherapp1.example.
        domainList.add(Pair("http://ugcup.weatherapp1.example/share/mqup", "https://ugcup.api.weatherapp.example/share/mqup"))
        //域名
        domainList.add(Pair("http://idx.api.weatherapp.example/", "https://idx.api.weatherapp.example/"))
        domainList.add(Pair("http://alrg.api.weatherapp.example/json/allergy/", "https://alrg.api.weatherapp.example/json/allergy/"))
        domainList.add(Pair("http://wcard.api.weatherapp.example/json/", "https://wcard.api.weatherapp.example/json/"))
        domainList.add(Pair("http://cs.api.weatherapp.example", "https://ccs.api.weatherapp.example"))
        domainList.add(Pair("http://fds.api.weatherapp.example", "https://ffds.api.weatherapp.example"))
        domainList.add(Pair("http://fsms.api.weatherapp.example/json/family/get", "https://fsms.api.weatherapp.example/json/family/get"))
        domainList.add(Pair("http://h5.weatherapp.example", "https://h5.weatherapp.example"))
        domainList.add(Pair("http://lbs.weatherapp.example", "https://lbs.weatherapp.example"))
        domainList.add(Pair("http://ad.api.weatherapp.example", "https://ad.api.weatherapp.example"))
        domainList.add(Pair("http://mall.weatherapp.example", "https://mall.weatherapp.example"))
        domainList.add(Pair("http://me.api.weatherapp.example", "https://mme.api.weatherapp.example"))
        domainList.add(Pair("http://msg.api.weatherapp.example", "https://msg.api.weatherapp.example"))
        domainList.add(Pair("http://mqn.api.weatherapp.example/", "https://mmqn.api.weatherapp.example/"))
        domainList.add(Pair("http://pc.weatherapp.example/", "https://pc.weatherapp.example/"))
        domainList.add(Pair("http://aidx.api.weatherapp.example/json/", "https://aidx.api.weatherapp.example/json/"))
        domainList.add(Pair("http://redleaf.api.weatherapp.example/json", "https://redleaf.api.weatherapp.example/json"))
        domainList.add(Pair("http://sch.api.weatherapp.example", "https://ssch.api.weatherapp.example"))
        domainList.add(Pair("http://sci.api.weatherapp.example", "https://sci.api.weatherapp.example"))
        domainList.add(Pair("http://sfc.api.weatherapp.example", "https://ssfc.api.weatherapp.example"))
        domainList.add(Pair("http://show.api.weatherapp.example/", "https://sshow.api.weatherapp.example/"))
        domainList.add(Pair("http://snows.api.weatherapp.example/", "https://snows.api.weatherapp.example/"))
        domainList.add(Pair("http://sns.api.weatherapp.example", "https://sns.api.weatherapp.example"))
        domainList.add(Pair("http://msg.api.weatherapp.example/message/msg/json/clear_red_point_msg", "https://msg.api.weatherapp.example/message/msg/json/clear_red_point_msg"))
        domainList.add(Pair("http://thdr.api.weatherapp.example/json/shower/get_shower_data", "https://thdr.api.weatherapp.example/json/shower/get_shower_data"))
        domainList.add(Pair("http://ugc.weatherapp1.example/sns", "https://ugc.api.weatherapp.example/sns"))
        domainList.add(Pair("http://avs.api.weatherapp.example", "https://avs.api.weatherapp.example"))
        domainList.add(Pair("http://wcr.weatherapp1.example", "https://wcr.api.weatherapp.example"))
        domainList.add(Pair("http://sns.api.weatherapp.example/forum/alert/json/", "https://sns.api.weatherapp.example/forum/alert/json/"))
        domainList.add(Pair("http://aidx.api.weatherapp.example/json/sharebg/get_sharebg", "https://aidx.api.weatherapp.example/json/sharebg/get_sharebg"))
        domainList.add(Pair("http://v1.weather.weatherapp.example", "https://v1.weather.weatherapp.example"))
        domainList.add(Pair("http://weather.weatherapp.example/tide", "https://v1.weather.weatherapp.example/tide"))
        domainList.add(Pair("http://xm.api.weatherapp.example", "https://xxm.api.weatherapp.example"))
        //上传图片
        domainList.add(Pair("http://snsup.weatherapp.example/snsupload/upload/json/upload", "https://snsup.weatherapp.example/snsupload/upload/json/upload"))
        // This bare host sorts after the longer www share-logo path, so it only catches www URLs
        // that no more specific pair claims.
        domainList.add(Pair("http://www.weatherapp.example", "https://www.weatherapp.example"))
        domainList.add(Pair("http://promo.weatherapp.example", "https://promo.weatherapp.example"))
        domainList.add(Pair("http://cdn.weatherapp.example/f5/weatherapp_app/weatherapp_user_experience_improvement_program_6.0.html?appshare=0", "https://cdn.weatherapp.example/f5/weatherapp_app/weatherapp_user_experience_improvement_program_6.0.html?appshare=0"))
        domainList.add(Pair("http://ugcup.weatherapp1.example/sns/UploadbackgroundPicture", "https://ugcup.api.weatherapp.example/sns/UploadbackgroundPicture"))

        // The prefix ends at internal_id=, so the id value that follows it in a real URL is
        // carried over unchanged.
        domainList.add(Pair("http://m.weatherapp.example/param/forecast15?internal_id=", "https://m.weatherapp.example/param/forecast15?internal_id="))
        domainList.add(Pair("http://shareup.airsensor.example/share/AirUp", "https://shareup.airsensor.example/share/AirUp"))
        domainList.add(Pair("http://ugcup.weatherapp1.example/share/Upload", "https://ugcup.api.weatherapp.example/share/Upload"))

        domainList.add(Pair("http://m.weatherapp.example", "https://m.weatherapp.example"))
        domainList.add(Pair("http://weather.api.weatherapp.example/data/detail", "https://weather.api.weatherapp.example/data/detail"))
        domainList.add(Pair("http://mall.weatherapp.example/toapp/payresultshow/", "https://mall.weatherapp.example/toapp/payresultshow/"))
        // The comparator subtracts the lengths of the http forms, which gives descending length.
        // The sort is stable, so pairs of equal length keep their insertion order.
        domainList.sortWith(comparator)
    }
}

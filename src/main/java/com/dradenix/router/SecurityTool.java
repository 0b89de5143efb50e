/*
 * Keeps third-party consent state for web links and apps in ProcessPrefer and answers whether a
 * prompt or banner is needed. An agreed H5 link is stored twice: once as host plus path in one
 * list and once as host alone in another. isUrlAgreed reads one of the two lists, depending on
 * isH5AlertLink. Agreed apps are stored by URI scheme. Every list is a single string joined with
 * ';' and is matched by exact entry. Links whose top private domain is in the app's configured
 * domain list, and links carrying thirdAlert=0, skip the H5 prompt. cleanOldData wipes every
 * agreement once more than 30 days have passed since its stored stamp.
 */
package com.dradenix.router;

import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;

public class SecurityTool {
    /**
     * 判断链接的主域名是否包含在给定的域名中
     */
    private static boolean matchesDomain(String url, String... domains) {
        //非空可用性判断
        if (TextUtils.isEmpty(url) || domains == null || domains.length == 0) {
            return false;
        }
        try {
            // topPrivateDomain reduces the host to its registrable domain: a host a.b.example.com
            // gives example.com, which the entries example.com and api.example.com both match, one
            // by equality and one by the dot-suffix test. A null result, as for IP hosts, never
            // matches, and an unparseable URL makes HttpUrl.get throw, which is caught below as
            // false.
            String domainName = HttpUrl.get(url).topPrivateDomain();
            if (!TextUtils.isEmpty(domainName)) {
                String target = domainName.toLowerCase();
                for (String host : domains) {
                    if (host == null) {
                        continue;
                    }
                    // Trimming and lower-casing each entry means spaces around the ';' separators
                    // and letter case do not block a match.
                    String candidate = host.trim().toLowerCase();
                    if (candidate.equals(target) || candidate.endsWith("." + target)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    /**
     * Matching is exact on host plus path in link mode, or on host alone in domain mode. Scheme,
     * port, query and fragment are ignored, so two URLs that differ only in those parts share one
     * agreement. A malformed URL is logged and counts as not agreed.
     */
    private static boolean isUrlAgreed(String url) {
        ProcessPrefer processPrefer = new ProcessPrefer();
        if (processPrefer.isH5AlertLink()) {
            try {
                URL url1 = new URL(url);
                String path = url1.getHost() + url1.getPath();
                String agreeUrls =
                        processPrefer.getString(ProcessPrefer.KeyConstant.H5_AGREEMENT_URLS, "");
                if (!TextUtils.isEmpty(agreeUrls)) {
                    String[] array = agreeUrls.split(";");
                    List<String> strings = Arrays.asList(array);
                    return strings.contains(path);
                }
            } catch (MalformedURLException e) {
                MJLogger.e("SecurityTool", e);
            }
        } else {
            try {
                String domain = new URL(url).getHost();
                String agreeUrls =
                        processPrefer.getString(ProcessPrefer.KeyConstant.H5_AGREEMENT_DOMAIN_S,
                                "");
                if (!TextUtils.isEmpty(agreeUrls)) {
                    String[] array = agreeUrls.split(";");
                    List<String> strings = Arrays.asList(array);
                    return strings.contains(domain);
                }
            } catch (MalformedURLException e) {
                MJLogger.e("SecurityTool", e);
            }
        }
        return false;
    }

    /**
     * 清除30天前老数据
     */
    public static void cleanOldData() {
        // The first call only stores the current time. Later calls clear the app, domain and URL
        // lists and restart the stamp once more than 30 days have passed.
        BaseProcessSafePreference preference = new ProcessPrefer();
        long oldTime =
                preference.getLong(ProcessPrefer.KeyConstant.CLEAR_AGREEMENT_TIME, -1L);
        if (-1L == oldTime) {
            preference.setLong(ProcessPrefer.KeyConstant.CLEAR_AGREEMENT_TIME,
                    System.currentTimeMillis());
        } else {
            // 30L*24L*60L*60L*1000L is 2,592,000,000 ms. The long literals matter because this
            // exceeds Integer.MAX_VALUE (2,147,483,647) and would overflow in int arithmetic.
            if (((System.currentTimeMillis() - oldTime) > (30L * 24L * 60L * 60L * 1000L))) {
                preference.setString(ProcessPrefer.KeyConstant.APP_AGREEMENT__LIST, "");
                preference.setString(ProcessPrefer.KeyConstant.H5_AGREEMENT_DOMAIN_S, "");
                preference.setString(ProcessPrefer.KeyConstant.H5_AGREEMENT_URLS, "");
                preference.setLong(ProcessPrefer.KeyConstant.CLEAR_AGREEMENT_TIME,
                        System.currentTimeMillis());
            }
        }
    }

    /**
     * 链接的主域名是否在本应用的域名列表内
     */
    public static boolean isMJDomain(String url) {
        // Splits the configured list on ';' and tests each piece against the link's top private
        // domain.
        return matchesDomain(url, new ProcessPrefer().getMJDomains().split(";"));
    }

    /**
     * 判断链接是否在不用二次弹窗的白名单内
     *
     * @param link
     * @return true：在白名单内，false：不在白名单内
     */
    public static boolean inDomainWhiteList(String link) {
        // Checks run in a fixed order: the thirdAlert=0 marker, then thirdAlert=1, then the
        // feature switch, then the domain list. A link carrying both markers is therefore
        // whitelisted. With the switch off, any non-empty link without thirdAlert=1 is
        // whitelisted.
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        //0 不弹窗
        //1 弹窗
        if (link.contains("thirdAlert=0")) {
            return true;
        }
        if (link.contains("thirdAlert=1")) {
            return false;
        }
        ProcessPrefer process = new ProcessPrefer();
        // 二次确认功能开关
        if (!process.needAlertThirdH5()) {
            return true;
        }
        String domains = process.getMJDomains();
        if (TextUtils.isEmpty(domains)) {
            return false;
        }
        // Both branches give the same result; a list with no ';' is passed as one domain.
        if (domains.contains(";")) {
            String[] array = domains.split(";");
            return matchesDomain(link, array);
        } else {
            return matchesDomain(link, domains);
        }
    }

    /**
     * 是否需要弹窗提示将要打开第三方app
     *
     * @param deepLink 深链接scheme
     */
    public static boolean needShowDialogBeforeOpenApp(String deepLink) {
        // Reduces the deep link to its scheme when one parses, the same key userAgreementOpenApp
        // stores, so one consent covers every link with that scheme. A link without a scheme is
        // compared whole.
        if (deepLink == null) {
            return false;
        }
        try {
            Uri uri = Uri.parse(deepLink);
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                deepLink = scheme;
            }
        } catch (Throwable e) {
            MJLogger.e("SecurityTool", e);
        }

        ProcessPrefer processPrefer = new ProcessPrefer();
        //功能开关
        if (processPrefer.needAlertThirdApp()) {
            //从已同意的列表中找到deepLink
            String agreeUrls =
                    processPrefer.getString(ProcessPrefer.KeyConstant.APP_AGREEMENT__LIST, "");
            // With the switch on, an empty list means nothing has been agreed yet, so the prompt
            // is needed.
            if (!TextUtils.isEmpty(agreeUrls)) {
                String[] array = agreeUrls.split(";");
                List<String> strings = Arrays.asList(array);
                return !strings.contains(deepLink);
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    /**
     * 是否需要弹窗提示将要打开第三方H5的网址
     *
     * @param url 将要打开的url
     */
    public static boolean needShowDialogBeforeOpenH5(String url) {
        // True only when the switch is on, the link is not whitelisted, isH5AlertDialog selects
        // dialog mode, and the URL is not yet agreed. needShowTopBanner needs the same first two
        // conditions but isH5AlertDialog false, so for the same settings at most one of the two is
        // true.
        ProcessPrefer processPrefer = new ProcessPrefer();
        // 功能开关
        if (processPrefer.needAlertThirdH5() && !inDomainWhiteList(url)) {
            //如果用户已同意过该链接，则不再弹窗
            if (processPrefer.isH5AlertDialog()) {
                return !isUrlAgreed(url);
            }
        }
        return false;
    }

    /**
     * 是否显示顶部提示
     */
    public static boolean needShowTopBanner(String url) {
        ProcessPrefer process = new ProcessPrefer();
        if (process.needAlertThirdH5() && !inDomainWhiteList(url)) {
            return !process.isH5AlertDialog();
        }
        return false;
    }

    /**
     * 用户同意打开app
     *
     * @param deepLink 将要打开的deeplink
     */
    public static void userAgreementOpenApp(String deepLink) {
        if (deepLink == null) {
            return;
        }
        try {
            Uri uri = Uri.parse(deepLink);
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                deepLink = scheme;
            }
        } catch (Throwable e) {
            MJLogger.e("SecurityTool", e);
        }

        // Appends the scheme on every call without checking whether it is already there. On an
        // empty list the entry is stored alone, so the string never starts with ';'.
        BaseProcessSafePreference preference = new ProcessPrefer();
        //从已同意的列表中找到deepLink
        String agreeUrls = preference.getString(ProcessPrefer.KeyConstant.APP_AGREEMENT__LIST, "");
        if (!agreeUrls.isEmpty()) {
            agreeUrls = agreeUrls + ";" + deepLink;
        } else {
            agreeUrls = deepLink;
        }
        preference.setString(ProcessPrefer.KeyConstant.APP_AGREEMENT__LIST, agreeUrls);
    }

    /**
     * 用户同意打开H5地址
     *
     * @param url 将要打开的链接
     */
    public static void userAgreementToUrl(String url) {
        // Writes host plus path to the URL list and the host to the domain list, so the link reads
        // as agreed in either mode of isUrlAgreed; for example, host h with path /p adds h/p and
        // h. A malformed URL is logged and nothing is stored.
        BaseProcessSafePreference preference = new ProcessPrefer();
        String agreeUrls, agreeDomains;
        try {
            URL url1 = new URL(url);
            agreeUrls =
                    preference.getString(ProcessPrefer.KeyConstant.H5_AGREEMENT_URLS, "");
            agreeDomains =
                    preference.getString(ProcessPrefer.KeyConstant.H5_AGREEMENT_DOMAIN_S, "");
            String domain = url1.getHost();
            String path = url1.getPath();
            if (!agreeUrls.isEmpty()) {
                agreeUrls = agreeUrls + ";" + domain + path;
            } else {
                agreeUrls = domain + path;
            }
            preference.setString(ProcessPrefer.KeyConstant.H5_AGREEMENT_URLS, agreeUrls);
            if (!agreeDomains.isEmpty()) {
                agreeDomains = agreeDomains + ";" + domain;
            } else {
                agreeDomains = domain;
            }
            preference.setString(ProcessPrefer.KeyConstant.H5_AGREEMENT_DOMAIN_S, agreeDomains);
        } catch (MalformedURLException e) {
            MJLogger.e("SecurityTool", e);
        }
    }

}

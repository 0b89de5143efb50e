/*
 * Loads and parses the list of skins the logged-in user has bought, by overriding SkinBaseFragment
 * hooks. getBannerView supplies a centred reminder strip and initFragmentType tags the fragment.
 * obtainSkinLoader runs a synchronous HasBuySKinListRequest with the user's SNS id and the
 * inherited mFrom and mTo fields, then passes the JSON text to parseSkins. parseSkins builds one
 * SkinSDInfo per entry of the skinBeans array. A null result means the user is not logged in, the
 * response was empty, the request threw, or the server answered code "2".
 */
package com.dradenix.skinshop;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.http.payload.HasBuySKinListRequest;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已购皮肤
 */
public class SkinYetBuyFragment extends SkinBaseFragment {

    /**
     * Builds the banner in code rather than from a layout: a full-width RelativeLayout holding a
     * 13sp centred TextView with the reminder string. It hands the view straight to the callback,
     * so the callback receives it before this method returns.
     */
    @Override
    protected void getBannerView(BannerViewCallback bannerViewCallback) {
        RelativeLayout bannerLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        TextView payHelpTxt = new TextView(getActivity());
        payHelpTxt.setTextSize(13);
        payHelpTxt.setText(getResources().getString(R.string.skin_yet_buy_reminder));
        payHelpTxt.setTextColor(0xff8c93aa);
        payHelpTxt.setGravity(Gravity.CENTER);
        bannerLayout.addView(payHelpTxt, textParams);
        bannerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerViewCallback.bannerView(bannerLayout);
    }

    /**
     * Returns null without any network call when SkinShopPref says the user is not logged in. A
     * null return is also used when Util.isNull accepts the response text or when building or
     * executing the request throws. Any other case returns whatever parseSkins produces, which may
     * be null, empty or partly filled.
     */
    @Override
    protected List<SkinSDInfo> obtainSkinLoader() {
        SkinShopPref sp = SkinShopPref.getsInstance();
        if (!sp.isLogin()) {
            return null;
        }
        String jsonStr = null;
        try {
            HasBuySKinListRequest yetBuyListReq = new HasBuySKinListRequest(sp.getSnsID(), mFrom, mTo);
            // executeSync blocks until the response text arrives, so this method must not run
            // where blocking is not allowed.
            jsonStr = yetBuyListReq.executeSync();
            if (Util.isNull(jsonStr))
                return null;
            return parseSkins(jsonStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Expects a root object with an "rc" object whose "c" field is the result code and whose "p"
     * field is a message. For example, {"rc":{"c":"0"},"skinBeans":[...three beans...]} yields
     * three SkinSDInfo objects, in array order.
     */
    private List<SkinSDInfo> parseSkins(String response) {
        // 将json格式的响应解析为SkinSDInfo
        List<SkinSDInfo> mSDInfoList = new ArrayList<SkinSDInfo>();
        SkinSDInfo mSkinSDInfo;
        try {
            JSONObject root = new JSONObject(response);
            // getJSONObject throws when "rc" is missing; the catch below then returns the
            // still-empty list.
            JSONObject rcObj = root.getJSONObject("rc");
            String returnVal = rcObj.optString("c");
            String p = rcObj.optString("p");
            MJLogger.i("SkinYetBuyFragment", "c:" + returnVal + ", p:" + p);
            // Code "0" is the only success path. Each bean must carry icon, image1, image2, image3
            // and skin objects. If any one is missing, getJSONObject throws, the loop stops, and
            // the skins parsed before it are returned.
            if ("0".equals(returnVal)) {
                JSONArray skinBeans = root.getJSONArray("skinBeans");
                for (int i = 0; i < skinBeans.length(); i++) {
                    mSkinSDInfo = new SkinSDInfo();
                    JSONObject skinBean = skinBeans.getJSONObject(i);
                    JSONObject icon = skinBean.getJSONObject("icon");
                    JSONObject image1 = skinBean.getJSONObject("image1");
                    JSONObject image2 = skinBean.getJSONObject("image2");
                    JSONObject image3 = skinBean.getJSONObject("image3");
                    JSONObject skin = skinBean.getJSONObject("skin");
                    // 解释skinBean内容
                    mSkinSDInfo.setPublishTime(skinBean.optString("publishTime"));
                    mSkinSDInfo.setCommentsNum(skinBean.optString("commentNumber"));
                    mSkinSDInfo.setSkinIconAddress(icon.optString("urlPath"));
                    mSkinSDInfo.setSkinIconHeight(icon.optString("height"));
                    mSkinSDInfo.setSkinIconWidth(icon.optString("width"));
                    mSkinSDInfo.setSkinImage1(image1.optString("urlPath"));
                    mSkinSDInfo.setSkinImage1_Height(image1.optString("height"));
                    mSkinSDInfo.setSkinImage1_Width(image1.optString("width"));
                    mSkinSDInfo.setSkinImage2(image2.optString("urlPath"));
                    mSkinSDInfo.setSkinImage2_Height(image2.optString("height"));
                    mSkinSDInfo.setSkinImage2_Width(image2.optString("width"));
                    mSkinSDInfo.setSkinImage3(image3.optString("urlPath"));
                    mSkinSDInfo.setSkinImage3_Height(image3.optString("height"));
                    mSkinSDInfo.setSkinImage3_Width(image3.optString("width"));
                    mSkinSDInfo.setId(skin.optString("id"));
                    mSkinSDInfo.setName(skin.optString("name"));
                    mSkinSDInfo.setAuthor(skin.optString("author"));
                    mSkinSDInfo.setDescription(skin.optString("description"));
                    // optDouble returns NaN when "version" is absent, and the cast keeps NaN as a
                    // float.
                    mSkinSDInfo.setSkinEnginVersion((float) skin.optDouble("version"));
                    mSkinSDInfo.setDownNumber(skin.optString("downloadTimes"));
                    mSkinSDInfo.setRating(skin.optString("avgVoteScore"));
                    mSkinSDInfo.setSkinSize(skin.optString("size"));
                    mSkinSDInfo.setPayType(skin.optString("payType"));
                    // optInt falls back to 0 when "price" is absent or not numeric.
                    mSkinSDInfo.setPrice(skin.optInt("price"));
                    mSkinSDInfo.setSkinZipAddress(skin.optString("path"));
                    mSkinSDInfo.setShowType(skin.optString("showType"));
                    mSkinSDInfo.setSkinApkAddress(skin.optString(""));
                    mSDInfoList.add(mSkinSDInfo);
                }
                return mSDInfoList;
            } else if ("2".equals(returnVal)) {
                mSDInfoList = null;
                PatchedToast.makeText(getActivity(), p, Toast.LENGTH_SHORT).show();
                return mSDInfoList;
            } else {
                PatchedToast.makeText(getActivity(), p, Toast.LENGTH_SHORT).show();
                return mSDInfoList;
            }
        } catch (Exception e) {

        }
        // Reached only when parsing throws; the list holds every bean completed before the
        // failure.
        return mSDInfoList;
    }

    /**
     * Sets the inherited mType to a fixed identifier.
     */
    @Override
    protected void initFragmentType() {
        mType = "SkinYetBuyFragment";
    }

}

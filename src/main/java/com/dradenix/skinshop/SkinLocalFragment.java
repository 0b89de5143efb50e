/*
 * Builds the list shown on the local skin page from the skin directories on the device plus four
 * built-in skins, and reloads it when skin events arrive on the bus. The base fragment calls
 * obtainSkinLoader for the data. That call may first sync paid skins when onCreateView found the
 * "offline" argument. It then calls buildSkinInfoList, which rebuilds skinDirList and turns each
 * entry into a SkinSDInfo. getBannerView makes a tappable header image whose picture is filled in
 * later by a network request. Download and delete events reload the list behind a loading view,
 * while an apply event only refreshes view state.
 */
package com.dradenix.skinshop;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.http.skinstore.SkinOnlineBannerRequest;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinBanner;
import com.dradenix.skinshop.entiy.SkinPullParser;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.skinshop.util.Util;
import com.dradenix.skinshop.util.XmlParser;
import com.dradenix.tool.ImageTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 本地皮肤的显示页面
 */
public class SkinLocalFragment extends SkinBaseFragment {
    //离线模式下加载前先同步已付费皮肤
    private boolean offline = false;

    public static int SKIN_LOCAL_DETAIL = 999;

    /**
     * 绑定手机页面的请求code
     */
    public static final int SKIN_ORDER_BINDING_PHONE = 7;
    /**
     * Directory names of installed skins followed by four built-in entries. It is rebuilt on every
     * load, and its order matters because buildSkinInfoList picks out built-in skins by position
     * from the end.
     */
    private List<String> skinDirList;

    /**
     * Replaces the list with a new one from SkinUtil and appends the four built-in names. After
     * this call the last four positions always hold built-in entries, whatever SkinUtil returned.
     */
    private void initSkinDirList() {
        if (skinDirList != null) {
            skinDirList.clear();
        }
        skinDirList = SkinUtil.getSkinDirList();

        // remove(Object) drops only the first "ORG" from the SkinUtil list, so it is not listed
        // twice once it is appended below.
        skinDirList.remove("ORG");
        skinDirList.add("ORG");
        skinDirList.add("ORG_WHITE");
        skinDirList.add("ORG_BLACK");
        skinDirList.add("ORG_7910");
    }

    /**
     * Walks skinDirList from the end, so the result starts with the four built-ins and then lists
     * downloaded skins in reverse directory order. With two downloaded directories the size is 6:
     * index 5 becomes the default "ORG" skin, 4 "ORG_BLACK", 3 "ORG_WHITE", 2 "ORG_7910", and 1
     * and 0 are read from disk.
     */
    private ArrayList<SkinSDInfo> buildSkinInfoList() {
        initSkinDirList();
        ArrayList<SkinSDInfo> mBasicInfos = new ArrayList<>();
        String dirName;
        File dir;
        SkinSDInfo skinSDInfo;
        SkinSDInfo nSkinSDInfo;
        String skinId;
        int skinIndex;
        for (skinIndex = skinDirList.size() - 1; skinIndex >= 0; skinIndex--) {
            try {
                dirName = skinDirList.get(skinIndex);
                skinSDInfo = new SkinSDInfo();
                nSkinSDInfo = new SkinSDInfo();
                // Built-in branches set every field, including the directory name, themselves. The
                // names stored at these four positions are therefore never read here.
                if (skinIndex == skinDirList.size() - 1) {
                    skinSDInfo.setName(SkinLocalFragment.this.getActivity().getResources().getString(R.string.skin_default));
                    skinSDInfo.setAuthor(SkinLocalFragment.this.getActivity().getResources().getString(R.string.app_name));
                    skinSDInfo.setSkinDetailInfo(SkinLocalFragment.this.getActivity().getResources().getString(R.string.skin_default));
                    skinSDInfo.setSkinEnginVersion(3.0f);
                    skinSDInfo.setDirPathName("ORG");
                    skinSDInfo.setShowType("4X1,4X2,5X1,5X2");
                    skinSDInfo.setSkinIconWidth("140");
                    skinSDInfo.setSkinIconHeight("140");
                } else if (skinIndex == skinDirList.size() - 2) {
                    skinSDInfo.setName(SkinLocalFragment.this.getActivity().getResources().getString(R.string.skin_default_black));
                    skinSDInfo.setAuthor(SkinLocalFragment.this.getActivity().getResources().getString(R.string.app_name));
                    skinSDInfo.setSkinDetailInfo(SkinLocalFragment.this.getActivity().getResources().getString(R.string.skin_default_black));
                    skinSDInfo.setSkinEnginVersion(3.0f);
                    skinSDInfo.setDirPathName("ORG_BLACK");
                    skinSDInfo.setShowType("4X1,4X2,5X1,5X2");
                    skinSDInfo.setSkinIconWidth("140");
                    skinSDInfo.setSkinIconHeight("140");
                } else if (skinIndex == skinDirList.size() - 3) {
                    skinSDInfo.setName(SkinLocalFragment.this.getActivity().getResources().getString(R.string.skin_default_white));
                    skinSDInfo.setAuthor(SkinLocalFragment.this.getActivity().getResources().getString(R.string.app_name));
                    skinSDInfo.setSkinDetailInfo(SkinLocalFragment.this.getActivity().getResources().getString(R.string.skin_default_white));
                    skinSDInfo.setSkinEnginVersion(3.0f);
                    skinSDInfo.setDirPathName("ORG_WHITE");
                    skinSDInfo.setShowType("4X1,4X2,5X1,5X2");
                    skinSDInfo.setSkinIconWidth("140");
                    skinSDInfo.setSkinIconHeight("140");
                } else if (skinIndex == skinDirList.size() - 4) {
                    skinSDInfo.setName(SkinLocalFragment.this.getActivity().getResources().getString(R.string.skin_default_7910));
                    skinSDInfo.setAuthor(SkinLocalFragment.this.getActivity().getResources().getString(R.string.app_name));
                    skinSDInfo.setSkinDetailInfo(SkinLocalFragment.this.getActivity().getResources().getString(R.string.skin_default_7910));
                    skinSDInfo.setSkinEnginVersion(3.0f);
                    skinSDInfo.setDirPathName("ORG_7910");
                    skinSDInfo.setShowType("4X1,4X2,5X1,5X2");
                    skinSDInfo.setSkinIconWidth("140");
                    skinSDInfo.setSkinIconHeight("140");
                } else {
                    // The id is the directory name with every "skin" removed, so "skin123" gives
                    // "123". A name without "skin" leaves the id empty.
                    skinId = "";
                    if (dirName.contains("skin")) {
                        skinId = dirName.replace("skin", "");
                    }
                    //根据id获取皮肤的缓存目录
                    dir = SkinFolder.getSkinCachesByID(this.getActivity(), skinId);
                    // Directories without setting.xml are skipped entirely and never appear on the
                    // page.
                    if (!new File(dir, "setting.xml").exists()) {
                        continue;
                    }
                    // logo.jpg is preferred. Otherwise the path to preview.jpg is used even if
                    // that file is missing, and the existence check further down covers that case.
                    File fPreviewFile = new File(dir, "logo.jpg");
                    String previewUrl;
                    if (fPreviewFile.exists()) {
                        previewUrl = fPreviewFile.getAbsolutePath();
                    } else {
                        previewUrl = dir.getAbsolutePath() + "/preview.jpg";
                    }
                    skinSDInfo.setImageUrl(previewUrl);
                    skinSDInfo.setDirPathName(dirName);
                    // Two sources feed the entry. loadSkinInformation supplies name, author,
                    // description, engine version and the preferred id. skininfo.txt, parsed into
                    // nSkinSDInfo, supplies show type, size, publish time and the fallback id.
                    SkinSDInfo nowSkinSDInfo = SkinUtil.loadSkinInformation(skinId, true);
                    SkinPullParser.getInstance().parseSkinInfo(nSkinSDInfo, dir.getAbsolutePath(), "skininfo.txt");
                    skinSDInfo.setSkinEnginVersion(nowSkinSDInfo.getSkinEnginVersion());
                    if (new File(previewUrl).exists()) {
                        // inJustDecodeBounds makes decodeFile read only the image size into
                        // outWidth and outHeight without allocating pixels.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(previewUrl, options);
                        skinSDInfo.setSkinIconWidth(options.outWidth + "");
                        skinSDInfo.setSkinIconHeight(options.outHeight + "");
                    } else {
                        skinSDInfo.setSkinIconWidth("140");
                        skinSDInfo.setSkinIconHeight("140");
                    }
                    skinSDInfo.setName(nowSkinSDInfo.getName());
                    skinSDInfo.setAuthor(nowSkinSDInfo.getAuthor());
                    skinSDInfo.setSkinDetailInfo(nowSkinSDInfo.getDescription());
                    skinSDInfo.setShowType(nSkinSDInfo.getShowType());
                    String skinVersion = nSkinSDInfo.getSkinSize();
                    skinSDInfo.setSkinSize(skinVersion);
                    String publishTime = nSkinSDInfo.getPublishTime();
                    skinSDInfo.setPublishTime(publishTime);
                    // The id from loadSkinInformation wins when it is non-null. Otherwise the id
                    // parsed from skininfo.txt is used.
                    if (Util.isNotNull(nowSkinSDInfo.getId())) {
                        skinSDInfo.setId(nowSkinSDInfo.getId());
                    } else {
                        skinSDInfo.setId(nSkinSDInfo.getId());
                    }
                }
                mBasicInfos.add(skinSDInfo);
            } catch (Exception e) {
                MJLogger.e("SkinLocalFragment", e);
            }
        }
        return mBasicInfos;
    }

    /**
     * Builds a hidden header view only while the fragment is attached, and shows it once the
     * callback accepts it. The image is loaded asynchronously and may arrive after the view is
     * shown.
     */
    @Override
    protected void getBannerView(BannerViewCallback getViewCallBack) {
        //初始化头部通知
        View bannerView = null;
        if (isAdded()) {
            bannerView = View.inflate(getActivity(), R.layout.skin_discorver_banner, null);
            bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Stays GONE unless getViewCallBack.bannerView returns true below.
            bannerView.setVisibility(View.GONE);
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到通知列表界面
                    SkinNoticeActivity.start(SkinLocalFragment.this.getActivity());
                }
            });
            //通知的图片
            final ImageView bannerImage = (ImageView) bannerView;
            // An empty body or a banner without topUrl leaves the image unloaded. Failures are
            // ignored, so the header stays with no downloaded picture.
            new SkinOnlineBannerRequest().execute(new MJBaseHttpCallback<String>() {
                @Override
                protected void onSuccess(String result) {
                    SkinBanner banner = TextUtils.isEmpty(result) ? null : XmlParser.getInstance().parserBannerXml(result);
                    if (banner != null && !TextUtils.isEmpty(banner.topUrl)) {
                        ImageTool.loadImageNotFit(bannerImage, banner.topUrl);
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                }
            });
        }
        // A true return from the callback means it took the view, and only then is the view made
        // visible.
        if (bannerView != null && getViewCallBack != null && getViewCallBack.bannerView(bannerView)) {
            //添加成功后显示
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initFragmentType() {
        // Identifier the base fragment uses to tell which list type this is.
        mType = "SkinLocalFragment";
    }

    /**
     * Shows the loading view before refreshWaterfall, so the user sees progress while
     * obtainSkinLoader runs again.
     */
    public void myRefresh() {
        //显示loading
        mStatusLayout.showLoadingView();
        refreshWaterfall();
    }

    /**
     * 加载本地皮肤列表
     */
    @Override
    protected List<SkinSDInfo> obtainSkinLoader() {
        // Paid skins are synced before the directories are read, so the rebuilt list can include
        // them.
        if (offline) {
            checkPaidSkinSync();
        }

        return buildSkinInfoList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView, so it is already in place while the base fragment builds
        // its view.
        mIsEnd = true;
        final Bundle bundle = getArguments();
        // The flag stays false when there are no arguments or no "offline" key.
        if (bundle != null && bundle.containsKey("offline")) {
            offline = bundle.getBoolean("offline", false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 皮肤下载成功的消息监听。
     *
     * @param eventName
     */
    @Subscribe
    public void skinDownloadSuccess(String eventName) {
        // Bus events are plain strings compared against enum names. Every string event reaches all
        // three subscribers, and each reacts only to its own name.
        if (BusEvent.SKIN_DOWNLOAD_SUCCESS.name().equals(eventName)) {
            myRefresh();
        }
    }

    /**
     * 皮肤删除成功的消息监听。
     *
     * @param eventName
     */
    @Subscribe
    public void skinDelete(String eventName) {
        if (BusEvent.SKIN_DELETE_SUCCESS.name().equals(eventName)) {
            myRefresh();
        }
    }

    /**
     * 皮肤应用成功的消息监听。
     *
     * @param eventName
     */
    @Subscribe
    public void skinApply(String eventName) {
        if (BusEvent.SKIN_APPLY_SUCCESS.name().equals(eventName)) {
            // Applying a skin does not change which skins are installed, so only the view state is
            // refreshed and the list is not rebuilt.
            refreshViewState();
        }
    }
}

/*
 * Hosts the sakura main screen, reached through the router path moji/sakura: a title bar, a
 * two-page ViewPager with an indicator, and share and subscribe actions. An anonymous presenter
 * listens for page changes and shows the title actions only when the selected page's fragment has
 * loaded its data, removing them otherwise; onFragmentDataShown repeats that check for the current
 * page. The share action builds a picture share config from the presenter's share image, and a
 * search result with the matching request code reopens search for VIP users.
 */
package com.dradenix.sakura.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.base.MJActivity;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.sakura.R;
import com.dradenix.sakura.SakuraSearchActivity;
import com.dradenix.sakura.presenter.SakuraSubPresenter;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

@Router(path = "moji/sakura")
public class SakuraMainActivity extends MJActivity {

    /**
     * onActivityResult compares incoming request codes against this value.
     */
    public static final int REQUEST_CODE_SEARCH = 0x11;

    private MJTitleBar titleBar;
    private MJThirdShareManager shareManager;
    private SakuraMainActivityPresenter presenter;
    private SakuraMainViewPagerAdpter viewPagerAdapter;
    private ViewPager viewPager;

    private ShareContentConfig buildShareConfig() {
        // The share image comes from the presenter, which is given the pager adapter; the message
        // channel is removed and the listed channels are set to picture content.
        ShareContentConfig.Builder builder = new ShareContentConfig.Builder("", "");
        builder.netImagePath(presenter.getSharePic(viewPagerAdapter))
                .removeShareType(ShareChannelType.MESSAGE)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                .putShareType(ShareChannelType.WB, ShareContentType.PIC)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC);
        return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sakura_main);
        initView();
    }

    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.sakura_title);
        viewPager = (ViewPager) findViewById(R.id.sakura_view_pager);
        // The adapter is assigned before the presenter exists, and the presenter's page handler
        // reads the dataLoaded flags of the adapter's fragments.
        viewPager.setAdapter(viewPagerAdapter = new SakuraMainViewPagerAdpter(getSupportFragmentManager()));
        presenter = new SakuraMainActivityPresenter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 0 checks the domestic fragment and position 1 the Japan fragment; any
                // other position leaves the title bar unchanged.
                switch (position) {
                    case 0:
                        if (viewPagerAdapter.chinaFragment.dataLoaded) {
                            showTitleActions();
                        } else {
                            hideTitleActions();
                        }
                        break;
                    case 1:
                        if (viewPagerAdapter.japanFragment.dataLoaded) {
                            showTitleActions();
                        } else {
                            hideTitleActions();
                        }
                        break;
                }
            }
        };
        shareManager = new MJThirdShareManager(this, null);
        viewPager.addOnPageChangeListener(presenter);
        SimpleViewPagerIndicator indicator = (SimpleViewPagerIndicator) findViewById(R.id.sakura_main_indicator);
        indicator.setTitles(new String[]{"国内", "日本"});
        indicator.setViewPager(viewPager);
    }

    void showTitleActions() {
        // Any existing action is taken to mean the icons are already there, so repeated page
        // changes or data callbacks do not add duplicates.
        if (titleBar.getActionCount() > 0) {
            return;
        }
        MJTitleBar.ActionIcon subscribeTowIcon = new MJTitleBar.ActionIcon(R.drawable.subscribe_icon) {

            @Override
            public void performAction(View view) {
                EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_SUBSCRIPTION_BUTTON_CLICK);
                MJRouter.getInstance().build("member/sublist")
                        .withInt("source", MemberUtils.SubType.TYPE_SAKURA.ordinal())
                        .start(SakuraMainActivity.this);
            }
        };


        MJTitleBar.ActionIcon shareIcon = new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
            @Override
            public void performAction(View view) {
                doShare();
                EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_SHARE_BUTTON_CLICK);
            }
        };
        // The icons are added in this order, subscribe first and then share.
        titleBar.addAction(subscribeTowIcon);
        titleBar.addAction(shareIcon);
    }

    /**
     * A page's data arrived: the title actions follow the page on screen, as on a page change.
     */
    void onFragmentDataShown() {
        presenter.onPageSelected(viewPager.getCurrentItem());
    }

    void hideTitleActions() {
        titleBar.removeAllActions();
    }

    private void doShare() {
        ShareContentConfig contentConfig = buildShareConfig();
        // If buildShareConfig gives null, a failure toast is shown and nothing is shared.
        if (contentConfig != null) {
            shareManager.doShare(ShareFromType.Sakura, contentConfig, false);
        } else {
            ToastTool.showToast(R.string.share_content_failed);
        }

    }


    public void loadOperation() {
        presenter.loadOperationData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the state held by the shared SakuraSubPresenter instance when this screen is
        // destroyed.
        SakuraSubPresenter.getInstance().clearOnDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MJLogger.d("SakuraMain","onActivityResult: activity" + requestCode);
        // Only the request code is compared; the result code and the returned intent are not read.
        if (requestCode == REQUEST_CODE_SEARCH) {
            ProcessPrefer processPrefer = new ProcessPrefer();
            if (processPrefer.getIsVip()) {
                SakuraSearchActivity.Companion.start(this);
            }
        }
    }
}

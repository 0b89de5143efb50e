/*
 * Hosts the onboarding tutorial as a ViewPager of TutorialFragmentBase pages, here a single
 * TutorialFragmentLast. It moves a dot indicator with the scroll and starts or stops each page's
 * animation. The activity is left through intentToMainActivity or intentToNewFunctionActivity. If
 * an add-area page is needed, it starts with request code 112 and its result later finishes this
 * activity; otherwise finishWithResult finishes at once. finishWithResult records
 * CommonData.TUTORIAL_VERSION and the shown flag, so NoviceTutorialManager.isNeedShow stops
 * showing the tutorial for that version.
 */
package com.dradenix.novice.tutorial;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.novice.R;
import com.dradenix.novice.data.CommonData;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.novice.tutorial.adapter.FragmentPageAdapter;
import com.dradenix.novice.tutorial.fragment.TutorialFragmentBase;
import com.dradenix.novice.tutorial.fragment.TutorialFragmentLast;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.SilentCityManager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 新手教程页面，页面为Fragment。
 * 没有城市时，跳转到新增城市页面。
 */
public class TutorialActivity extends MJActivity {

	/**
	 * 页面容器
	 */
	private ViewPager viewPager;
	/**
	 * 页面Fragment集合
	 */
	private ArrayList<Fragment> fragments;
	/**
	 * 当前页面
	 */
	private TutorialFragmentBase mTutorialFragment;
	/**
	 * 页面滚动状态
	 */
	private int pageScrollState;
	/**
	 * 滚动第一次监听的标记，使用该标记触发第一个页面的动画
	 */
	private boolean firstScroll = true;
	/**
	 * 页面滑动游标的步长
	 */
	private int dotStepWidth;
	/**
	 * 跳过View
	 */
	private TextView skipView;
	/**
	 * 页面滑动游标
	 */
	private ImageView moveDot;
	/**
	 * 适配器
	 */
	private FragmentPageAdapter mPagerAdapter;

	/**
	 * Makes finishWithResult write the preferences and call finish once, even if both a skip click
	 * and an add-area result arrive.
	 */
	private boolean mFinishing = false;

    /**
     * 是否显示广告
     */
    private boolean mNeedShowAd = false;

    private void startAddAreaActivity(int result) {
        final ComponentName componentName = new ComponentName(TutorialActivity.this, "com.garvenia.area.AddAreaFirstRunActivity");
        final Intent intent = new Intent();
        intent.putExtra("is_first_run", SilentCityManager.instance().getFirstRun());
        // Passes the caller's page code, 222 or 299, under "area_page".
        intent.putExtra("area_page", result);
        intent.setComponent(componentName);
        startActivityForResult(intent, 112);
    }

    private void finishWithResult(int result) {
        try {
            if (!mFinishing) {
                mFinishing = true;
                UserGuidePrefence prefence = new UserGuidePrefence();
                prefence.setTutorialVersionCode(CommonData.TUTORIAL_VERSION);
                prefence.setShowedTutorial(true);
                // Becomes the resultCode seen by the activity that started this one; for example,
                // 222 after a skip when areas already exist.
                setResult(result);
                finish();
                // Replaces the default exit transition with a fade-out, which takes effect because
                // it is called right after finish.
                overridePendingTransition(0, R.anim.alpha_out);
            }
        } catch (Exception e) {
            MJLogger.e("TutorialActivity", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 112:
                // Forwards the add-area page's own result code instead of 222 or 299.
                finishWithResult(resultCode);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(0);
        finishAffinity();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState){
		//取消标题栏
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		//改变状态栏
		DeviceTool.setTransparentStatusBar(getWindow());

		// The no-title feature is requested before initWindow sets the content view, because
		// requesting it after content is added throws.
		super.onCreate(savedInstanceState);

		//页面初始化
		initWindow();
		// initView must run before initEvent, which attaches listeners to the skipView and
		// viewPager found here.
		initView();
		initEvent();

		// 读取启动参数
		initData();
	}

	@Override
	protected void onDestroy(){
		// Each entry is cast to TutorialFragmentBase, which holds because initView adds only such
		// fragments.
		super.onDestroy();

		//释放Fragment动画资源
		if(null != fragments && !fragments.isEmpty()) {
			//停止动画
			for (Fragment fragment : fragments) {
				((TutorialFragmentBase) fragment).stopAnimation();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean isHandle = true;
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
                // Consumes the back key by returning true. It sets result 0, and finishAffinity
                // closes this activity and the activities below it in the same task.
                setResult(0);
                finishAffinity();
                break;
			default:
				isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}

	private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            // Defaults to false when the extra is absent.
            mNeedShowAd = intent.getBooleanExtra("is_need_show_ad", false);
        }
    }

    @Override
	protected boolean checkAgreement() {
		return false;
	}

	private void initView(){
		// One indicator step in pixels per page; the dot's left margin is the page position times
		// this step.
		dotStepWidth = (int) getResources().getDimension(R.dimen.x20);
		moveDot = (ImageView)findViewById(R.id.iv_move_dot);
		skipView = (TextView)findViewById(R.id.tv_tutorial_skip);
		viewPager = (ViewPager)findViewById(R.id.view_group_id);
		fragments = new ArrayList<>();
		TutorialFragmentBase fragment=new TutorialFragmentLast();
		fragments.add(fragment);
		// Only one page is added, so getCount is 1 and that page is also the last page.
		mPagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(),fragments);
		viewPager.setAdapter(mPagerAdapter);

	}

	private void initWindow(){
		setContentView(R.layout.activity_tutorial);
	}

	private void initEvent(){
		skipView.setBackground(new MJStateDrawable(R.drawable.skip_bg_tutorial));
		skipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                intentToMainActivity();
				EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_GUIDEPAGES2_JUMP_CLICK);
			}
		});
		viewPager.addOnPageChangeListener(new TutorialViewPagerCallback());
		if(null != moveDot) {
			// Resets the dot to the first page position 50 ms after setup, using a Handler created
			// on the thread running onCreate.
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moveDot.getLayoutParams();
					params.leftMargin = 0;
					moveDot.setLayoutParams(params);
				}
			}, 50);
		}
	}

	/**
	 * 跳转至主界面，没有城市时先进入添加城市页面
	 *
	 */
	public void intentToMainActivity() {
        //查看城市列表
        boolean needAddArea = false;
        List<AreaInfo> mMJAreas = MJAreaManager.getAllAreas();
        if (null == mMJAreas || mMJAreas.isEmpty()) {
            needAddArea = true;
            MJLogger.d("TutorialActivity", "intentToMainActivity: ******");
            SilentCityManager.instance().cancelRequest();
            // Start the add-area page whenever no areas exist, first run or not. Its result then
            // finishes this activity through onActivityResult.
            startAddAreaActivity(222);
        }
        if (!needAddArea) {
            finishWithResult(222);
        }
	}

	/**
	 * 跳转至最新版本新功能介绍页面，首次运行且没有城市时先进入添加城市页面
	 */
	public void intentToNewFunctionActivity() {
        //查看城市列表
        boolean needAddArea = false;
        // Unlike intentToMainActivity, areas are checked only on the first run. Otherwise this
        // finishes with 299 even when no areas exist.
        if (SilentCityManager.instance().getFirstRun()) {
            List<AreaInfo> mMJAreas = MJAreaManager.getAllAreas();
            if (null == mMJAreas || mMJAreas.isEmpty()) {
                SilentCityManager.instance().cancelRequest();
                needAddArea = true;
                startAddAreaActivity(299);
            }
        }

        if (!needAddArea) {
            finishWithResult(299);
        }
	}

    public boolean isFirstRun() {
        // Returns the "is_need_show_ad" launch extra read in initData.
        return mNeedShowAd;
    }

	private class TutorialViewPagerCallback implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			TutorialActivity.this.pageScrollState = state;
		}

		/**
		 * 首次滚动回调时补偿触发第一页的动画，并让底部游标跟随页面移动
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			//测试首次进入显示第一屏动画
			if(firstScroll){
				// ViewPager does not report onPageSelected for the page shown at start. The first
				// scroll callback at rest stands in for it, and it does so only once.
				if(0 == positionOffset && 0 == positionOffsetPixels){
					onPageSelected(0);
					firstScroll = false;
				}
			}

			//界面拖动过程中，底部小点跟着移动
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moveDot.getLayoutParams();
			// For example, position 0 with offset 0.5 and dotStepWidth 40 gives a margin of 20,
			// halfway to the next dot.
			int marginValue = (int) ((position + positionOffset) * dotStepWidth);
			params.leftMargin = marginValue;
			moveDot.setLayoutParams(params);

			//最后一屏动画播放
			if(ViewPager.SCROLL_STATE_DRAGGING == pageScrollState
					&& mPagerAdapter.getCount()-1 == position
					&& 0 == positionOffset
					&& 0 == positionOffsetPixels ) {
				// Dragging while resting on the last page, which means pulling past its end,
				// replays that page's enter animation. Before any onPageSelected call,
				// mTutorialFragment is null and this returns.
				if (!(mTutorialFragment instanceof TutorialFragmentLast)) {
					return;
				}
				((TutorialFragmentLast)mTutorialFragment).startEnterAnimation();
			}
		}

		/**
		 * 切换页面时的动画等处理
		 */
		@Override
		public void onPageSelected(int position) {
			//播放当前页面动画，停止其他页面动画
			mTutorialFragment = (TutorialFragmentBase) mPagerAdapter.getItem(position);
			mTutorialFragment.startAnimation();
			for (Fragment fragment : fragments) {
				// Compares by reference, so only the fragments list entry identical to the one the
				// adapter returned keeps animating.
				if((TutorialFragmentBase) fragment!=mTutorialFragment)
				((TutorialFragmentBase) fragment).stopAnimation();
			}
		}
	}
}

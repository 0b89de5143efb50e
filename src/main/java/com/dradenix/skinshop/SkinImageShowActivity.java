/*
 * Full-screen image pager: the intent's URL list becomes a list of remote image views, one per
 * page, and the pager opens on the page whose URL matches the intent's single URL. Setup relies on
 * the base class order: initWindow sets the layout, initArgs builds the images and adapter,
 * initView finds the pager, and initEvent wires them together. Tapping any image closes the
 * screen.
 */
package com.dradenix.skinshop;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.imageview.RemoteImageView;
import com.dradenix.pagetransformer.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class SkinImageShowActivity extends SkinBaseFragmentActivity implements ViewPager.OnPageChangeListener{
	
	private final List<RemoteImageView> images = new ArrayList<RemoteImageView>();
	private ViewPager pager;
	private int currentIndex = 0;
	private MyPagerAdapter adapter;
	
	@Override
	protected void initWindow() {
		setContentView(R.layout.layout_skin_image_show);
	}

	@Override
	protected void initEvent() {
		pager.setOnPageChangeListener(this);
		pager.setAdapter(adapter);
		if(Build.VERSION.SDK_INT >= 11) {
			pager.setPageTransformer(true, new ZoomOutPageTransformer());
		} 
		// currentIndex was set in initArgs, which runs before this; with no matching URL it stays
		// 0.
		pager.setCurrentItem(currentIndex);
	}

	@Override
	protected void initView() {
		pager = (ViewPager) findViewById(R.id.skin_image_pager);
	}

	@Override
	protected void initData() {

	}

	private void loadImages() {
		ArrayList<String> urls = getIntent().getStringArrayListExtra("urlList");
		String currentUrl = getIntent().getStringExtra("url");
		//将传过来的URL批量下载
		if (null != urls) {
			for(String url:urls){
				RemoteImageView img = new RemoteImageView(this);
				img.setUrl(url);
				img.loadImage();
				img.setIsTouchClickable(false);
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				images.add(img);
			}
		}
		//确定当前页的index
		if (null != urls) {
			// The loop has no break, so a URL listed twice selects its last position: for [a, b,
			// a] and url a the index is 2.
			for(int i=0;i<urls.size();i++) {
				if (null != currentUrl && currentUrl.equals(urls.get(i))) {
					currentIndex = i;
				}
			}
		}
	}
	
	/**
	 * Pages are the prebuilt image views themselves; each view is both the page and its key, which
	 * is why isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(images.get(position));
		}
	
		@Override
		public int getCount() {
			return images.size();
		}
	
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(images.get(position));
			return images.get(position);
		}
	
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	
	}
	
	@Override
	protected void initArgs() {
		loadImages();
		adapter = new MyPagerAdapter();
		super.initArgs();
	}
	
	@Override
	protected void onDestroy() {
		if(images != null && !images.isEmpty()) {
			images.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps currentIndex in step with swipes.
		currentIndex = arg0 ;
	}

}

/*
 * Shows forum pictures full-screen in a swipeable pager. initView finds the pager and the loading
 * overlay and installs a save button. initData needs those views, and it either requests the image
 * list for a topic or wraps the single picUrl extra in a one-item list. ImageAdapter creates one
 * TouchImageView per position, keeps it in pageViews and passes it to bindPictureAt, which calls
 * loadImage only when the view's tag differs from the image path. The page-change listener and the
 * request callback both keep the title as "current/total" once there is more than one image.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.http.mqn.GetImageListRequest;
import com.dradenix.http.mqn.entity.ImageList;
import com.dradenix.imageview.TouchImageView;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看大图
 */
public class ForumPictureActivity extends ForumBaseActivity {
    private ImageAdapter imageAdapter;
    private ViewPager viewPager;
    private FrameLayout loadingLayout;
    private Bitmap bitmap;
    /**
     * Starts as an empty list, so getCount, the page listener and the save button see zero images
     * before any data arrives.
     */
    private ImageList imageList = new ImageList();
    private String topicId, commentId, imageId, commentImageId, picUrl;
    /**
     * These are intent extra keys; COME_FROM must equal TopicActivity's simple class name for the
     * network path in initData to run.
     */
    public static final String COME_FROM = "come_from";
    public static final String COMMENT_ID = "comment_id";
    public static final String IMAGE_ID = "image_id";
    public static final String COMMENT_IMAGE_ID = "comment_image_id";

    @Override
    protected void initWindow() {
        setContentView(R.layout.layout_picture_show);
    }

    @Override
    protected void initData() {
        mTitleName.setText(R.string.see_big_picture);

        //获取跳转目标intent中的图片list,loading状态隐藏
        imageAdapter = new ImageAdapter();
        viewPager.setAdapter(imageAdapter);
        if (getIntent() != null) {

            Intent intent = getIntent();
            // The list is fetched only when the caller is TopicActivity and the device is on
            // Wi-Fi. Any other launch, including TopicActivity off Wi-Fi, shows just the picUrl
            // extra.
            if (intent.getStringExtra(COME_FROM) != null && intent.getStringExtra(COME_FROM).equals(TopicActivity.class.getSimpleName()) && DeviceTool.isWifi()) {

                topicId = intent.getStringExtra("topic_id");
                commentId = intent.getStringExtra(COMMENT_ID);
                imageId = intent.getStringExtra(IMAGE_ID);
                commentImageId = intent.getStringExtra(COMMENT_IMAGE_ID);
                Map<String, String> params = new HashMap<>();
                // topic_id is always sent. At most one narrower id is added, checked in the order
                // comment, image, comment image, so a non-empty comment id wins even when the
                // others are set.
                params.put("topic_id", topicId);
                if (!TextUtils.isEmpty(commentId)) {
                    params.put("comment_id", commentId);
                } else if (!TextUtils.isEmpty(imageId)) {
                    params.put("image_id", imageId);
                } else if (!TextUtils.isEmpty(commentImageId)) {
                    params.put("comment_image_id", commentImageId);
                }
                new GetImageListRequest(params).execute(new MJHttpCallback<ImageList>() {
                    @Override
                    public void onSuccess(ImageList imageList) {
                        loadingLayout.setVisibility(View.GONE);
                        // The field is replaced by the response only when it is non-null, so later
                        // reads of imageList.image_list (page change, save button, getCount)
                        // still see a list.
                        if (imageList != null) {
                            ForumPictureActivity.this.imageList = imageList;

                            imageAdapter.notifyDataSetChanged();
                            // seat arrives one greater than the page index, so it is shifted down
                            // before use; for seat 3 of five images the pager opens at index 2 and
                            // the title reads "3/5".
                            ForumPictureActivity.this.imageList.seat = ForumPictureActivity.this.imageList.seat - 1;
                            viewPager.setCurrentItem(ForumPictureActivity.this.imageList.seat, false);
                            if (ForumPictureActivity.this.imageList.image_list.size() > 1) {

                                mTitleName.setText(ForumPictureActivity.this.imageList.seat + 1 + "/" + ForumPictureActivity.this.imageList.image_list.size());
                            }
                        }
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        loadingLayout.setVisibility(View.GONE);
                        // A failed list request closes the screen rather than leaving an empty
                        // pager.
                        finish();
                    }
                });

            } else {
                loadingLayout.setVisibility(View.GONE);
                // Without a list request the pager holds exactly one page whose path is picUrl,
                // which is null if the extra is absent.
                picUrl = getIntent().getStringExtra("picUrl");
                imageList = new ImageList();
                ImageList.Image image = imageList.new Image();
                image.path = picUrl;
                imageList.image_list.add(image);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initEvent() {

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int pageScrollStateIndex) {

            }

            @Override
            public void onPageScrolled(int pageIndex, float pageOffset, int pageScrolledIndex) {

            }

            @Override
            public void onPageSelected(int pageIndex) {
                // Fires the slide statistics event on every page change, then updates the
                // "n/total" title, which is left unchanged for a single image.
                EventManager.getInstance().notifEvent(EVENT_TAG.POST_PIC_SLIDE);
                if (imageList.image_list.size() > 1) {
                    mTitleName.setText(pageIndex + 1 + "/" + imageList.image_list.size());
                }
            }


        });
    }

    private void bindPictureAt(int position) {

        // The tag holds the path last loaded into this view, so an unchanged path is not reloaded.
        // destroyItem clears the tag, so a page that comes back loads again.
        if (pageViews.get(position).getTag() == null || !pageViews.get(position).getTag().equals(imageList.image_list.get(position).path)) {


            loadImage(pageViews.get(position), imageList.image_list.get(position).path);

            pageViews.get(position).setTag(imageList.image_list.get(position).path);
        }
    }

    /**
     * Maps pager positions to views. Entries are added in instantiateItem and never removed, so a
     * position that returns reuses its view.
     */
    private ArrayMap<Integer, TouchImageView> pageViews = new ArrayMap<>();

    class ImageAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return imageList.image_list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Releases the image and tag but leaves the view in the container and in pageViews, so
            // instantiateItem can rebind it without another addView.
            if (pageViews.get(position) != null) {
                pageViews.get(position).setImageBitmap(null);
                pageViews.get(position).setTag(null);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            TouchImageView contentTouchImageView;
            // A cached view is already in the container, so only newly created views are added.
            if (pageViews.get(position) != null) {
                contentTouchImageView = pageViews.get(position);
            } else {

                contentTouchImageView = new TouchImageView(ForumPictureActivity.this);

                pageViews.put(position, contentTouchImageView);
                ((ViewPager) container).addView(contentTouchImageView);
            }


            bindPictureAt(position);

            return contentTouchImageView;
        }

    }

    @Override
    protected void initView() {
        initTitleBar();
        final View v = LayoutInflater.from(this).inflate(R.layout.picture_show_menu, null);
        Button saveBtn = v.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The current index is checked against the list size, so pressing save before any
                // image is loaded does nothing.
                if (imageList.image_list.size() > viewPager.getCurrentItem()) {
                    ImageUtils.saveBitmapToLocal(imageList.image_list.get(viewPager.getCurrentItem()).path);
                }
            }
        });
        setCustomView(v);
        viewPager = (ViewPager) findViewById(R.id.vp_image);
        loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapTool.recycledBitmap(bitmap);
        bitmap = null;
    }
}

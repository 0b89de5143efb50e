/*
 * Binds a three-image dynamic item. The first image is sized large and the second and third small,
 * then each ImageView is loaded with Picasso from the matching entry of the bean's image list.
 * Each view's tag remembers the path last requested, so rebinding the same item skips reloading an
 * unchanged image.
 */
package com.dradenix.user.frienddynamic.forum.holderView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.tool.AppDelegate;
import com.dradenix.user.R;
import com.dradenix.user.frienddynamic.forum.ForumDynamicFragment;
import com.squareup.picasso.Picasso;

/**
 * 多图的holder
 *
 */

public class DynamicPic3Holder extends DynamicHolder {
    /**
     * Second and third image slots; the first slot, mPic1, comes from DynamicHolder.
     */
    private ImageView pic2, pic3;

    public DynamicPic3Holder(View itemView, ForumDynamicFragment fragment) {
        super(itemView, fragment);
    }

    /**
     * Fits and center-crops the image to the view's bounds. A null or empty url starts no request,
     * so the view keeps whatever it showed before.
     */
    private void loadImage(Context mContext, ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).fit().centerCrop().into(imageView);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        pic2 = (ImageView) itemView.findViewById(R.id.iv_image_2);
        pic3 = (ImageView) itemView.findViewById(R.id.iv_image_3);
    }


    @Override
    public void fillData(DynamicBean dynamicBean) {
        super.fillData(dynamicBean);
        // The image list must hold at least three entries, because indices 0 to 2 are read below;
        // a shorter list throws IndexOutOfBoundsException.
        setImageViewSizeLinearLayout(mPic1, mMoreBigSize, mMoreBigSize);

        setImageViewSizeLinearLayout(pic2, mMoreSmallSize, mMoreSmallSize);

        setImageViewSizeLinearLayout(pic3, mMoreSmallSize, mMoreSmallSize);

        // Reloads only when no path is tagged yet or the tagged path differs from the new one. For
        // example, tag "a.jpg" and new path "a.jpg" skip the request, while "b.jpg" loads it and
        // retags.
        if (mPic1.getTag() == null || !((String) mPic1.getTag()).equals(dynamicBean.getImageList().get(0).path)) {
            loadImage(AppDelegate.getAppContext(), mPic1, dynamicBean.getImageList().get(0).path);
            mPic1.setTag(dynamicBean.getImageList().get(0).path);
        }

        if (pic2.getTag() == null || !((String) pic2.getTag()).equals(dynamicBean.getImageList().get(1).path)) {
            loadImage(AppDelegate.getAppContext(), pic2, dynamicBean.getImageList().get(1).path);
            pic2.setTag(dynamicBean.getImageList().get(1).path);
        }

        if (pic3.getTag() == null || !((String) pic3.getTag()).equals(dynamicBean.getImageList().get(2).path)) {
            loadImage(AppDelegate.getAppContext(), pic3, dynamicBean.getImageList().get(2).path);
            pic3.setTag(dynamicBean.getImageList().get(2).path);
        }
    }
}

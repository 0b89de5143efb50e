/*
 * Binds a dynamic that has two pictures, showing them side by side as squares of mTwoPicSize after
 * the parent has bound the rest of the row. bean.getImageList() must hold at least two entries.
 */
package com.dradenix.user.frienddynamic.forum.holderView;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.user.R;
import com.dradenix.user.frienddynamic.forum.ForumDynamicFragment;
import com.squareup.picasso.Picasso;

public class DynamicPic2Holder extends DynamicHolder {

    private ImageView pic2;

    public DynamicPic2Holder(View itemView, ForumDynamicFragment fragment) {
        super(itemView, fragment);
    }

    @Override
    protected void initView() {
        super.initView();
        // This runs from the base constructor, after super has found the shared views.
        pic2= itemView.findViewById(R.id.iv_image_2);
    }


    @Override
    public void fillData(DynamicBean bean) {
        super.fillData(bean);
        // Both pictures are resized on every bind, so a recycled view gets the two-picture size.
        setImageViewSizeLinearLayout(mPic1, mTwoPicSize, mTwoPicSize);
        setImageViewSizeLinearLayout(pic2, mTwoPicSize, mTwoPicSize);

        // This is the same tag check as loadFirstPic: an unchanged path skips the load, and the
        // tag is updated even for an empty path.
        if (mPic1.getTag() == null || !((String) mPic1.getTag()).equals(bean.getImageList().get(0).path)) {
            if (!TextUtils.isEmpty(bean.getImageList().get(0).path)) {
                Picasso.get().load(bean.getImageList().get(0).path).fit().centerCrop().into(mPic1);
            }
            mPic1.setTag(bean.getImageList().get(0).path);
        }

        if (pic2.getTag() == null || !((String) pic2.getTag()).equals(bean.getImageList().get(1).path)) {
            if (!TextUtils.isEmpty(bean.getImageList().get(1).path)) {
                Picasso.get().load(bean.getImageList().get(1).path).fit().centerCrop().into(pic2);
            }
            pic2.setTag(bean.getImageList().get(1).path);
        }
    }
}

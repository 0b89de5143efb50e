/*
 * Shows one subject picture with its description, location and praise control, and opens a
 * full-screen viewer when the image is tapped. Binding works out the image size from the screen
 * width and the picture's aspect ratio and stores it in imageWidth and imageHeight. A later tap
 * reuses those fields through buildResizedUrl, so a bind must come before any click. Tapping
 * praise sends a ClickPraiseRequest whose callback updates the shared picture object, the praise
 * view and the event bus. The cell keeps its own copy of the subject's picture list to build the
 * viewer's thumbnail list and start index.
 */
package com.dradenix.newliveview.subject.cell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.ClickPraiseRequest;
import com.dradenix.http.snsforum.entity.ClickPraiseResult;
import com.dradenix.http.snsforum.entity.SubjectDetailResult;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.category.PraiseEvent;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.prelollipop.ActivityTransitionLauncher;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class DetailPictureCell extends BaseCell<SubjectDetailResult.SubjectPicture> implements View.OnClickListener {

    public final static int ITEM_TYPE = 2;

    /**
     * Set during bind to the screen width minus 15 dp on each side, and read again by
     * buildResizedUrl.
     */
    private int imageWidth;

    /**
     * Derived during bind from imageWidth and the picture's aspect ratio.
     */
    private int imageHeight;

    @Nullable
    private ICreditApi creditApi;

    /**
     * Holds its own copy of the caller's list, so later changes to that list don't reach this
     * cell; the SubjectPicture objects themselves are shared.
     */
    private List<SubjectDetailResult.SubjectPicture> pictures = new ArrayList<>();

    /**
     * Blocks a second praise request while one is in flight; both callback paths reset it.
     */
    private boolean isPraising = false;

    private SubjectDetailResult.SubjectDetail subjectDetail;

    public DetailPictureCell(SubjectDetailResult.SubjectPicture picture, SubjectDetailResult.SubjectDetail subjectDetail, List<SubjectDetailResult.SubjectPicture> list) {
        super(picture);
        this.subjectDetail = subjectDetail;
        pictures.addAll(list);
    }

    /**
     * Puts the URL, the bound size and centerCrop on separate lines; for a 990 by 742 size the
     * lines after the URL read resize:990x742 and centerCrop.
     */
    private String buildResizedUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(mData.picture_url)
                .append("\n")
                .append("resize:").append(imageWidth).append("x").append(imageHeight)
                .append("\n")
                .append("centerCrop")
                .append("\n");
        return builder.toString();
    }

    private ArrayList<ThumbPictureItem> buildThumbItems() {
        ArrayList<ThumbPictureItem> list = new ArrayList<>();
        for (SubjectDetailResult.SubjectPicture picture : pictures) {
            ThumbPictureItem thumbItem = new ThumbPictureItem();
            thumbItem.id = picture.picture_id;
            // Only the tapped picture gets the resized string, the same one the click hands to the
            // transition launcher; the other pictures keep their plain URLs.
            if (mData.picture_id == thumbItem.id) {
                thumbItem.url = buildResizedUrl();
            } else {
                thumbItem.url = picture.picture_url;
            }
            thumbItem.width = picture.picture_width;
            thumbItem.height = picture.picture_height;
            list.add(thumbItem);
        }
        return list;
    }

    /**
     * Draws the logo watermark and the uploader's name onto each loaded bitmap.
     */
    private Transformation createWatermarkTransformation() {
        // When no nickname is set, falls back to a fixed prefix joined with sns_id.
        String nickName = TextUtils.isEmpty(mData.nick) ? "墨友" + mData.sns_id : mData.nick;
        String url = mData.picture_url;
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap bitmap = ImageUtils.addWaterMarkV1(source, DeviceTool.getBitmapById(R.drawable.water_mark_moji_logo_v1), nickName);
                // If the watermark step gives nothing, the original bitmap passes through
                // untouched and is not recycled.
                if (bitmap == null) {
                    return source;
                }
                // Picasso expects a transformation that returns a new bitmap to recycle its input
                // itself.
                source.recycle();
                return bitmap;
            }

            @Override
            public String key() {
                return "";
            }
        };
    }


    /**
     * Looks up the credit API lazily and caches it; if the lookup gives null, the step is skipped
     * and tried again on the next praise.
     */
    private void doCreditOp() {
        if (creditApi == null) {
            creditApi = APIManager.getLocal(ICreditApi.class);
        }

        if (creditApi != null) {
            creditApi.opCredit(14);
        }
    }


    /**
     * Checks run in order: a request already in flight, missing data, then no network, which shows
     * a toast. The flag is set and the request sent only after all of them pass.
     */
    private void praisePicture(final WaterFallPraiseView praiseView) {
        if (isPraising) {
            return;
        }

        if (mData == null) {
            return;
        }

        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.no_net_work);
            return;
        }

        isPraising = true;

        ClickPraiseRequest request = new ClickPraiseRequest(mData.picture_id, 0L);
        request.execute(new MJBaseHttpCallback<ClickPraiseResult>() {
            @Override
            protected void onSuccess(ClickPraiseResult clickPraiseResult) {
                isPraising = false;
                // A non-OK result shows the server's description, then calls onFailed with null so
                // the flag reset runs without a second toast.
                if (!clickPraiseResult.OK()) {
                    ToastTool.showToast(clickPraiseResult.getDesc());
                    onFailed(null);
                    return;
                }

                // Writing into mData changes the shared SubjectPicture, so a later rebind shows
                // the praised state and the new count.
                mData.is_praise = true;
                mData.praise_num = clickPraiseResult.praise_num;
                praiseView.praise();
                praiseView.setPraiseNum(clickPraiseResult.praise_num);
                Bus.getInstance().post(new PraiseEvent(mData.picture_id));
                doCreditOp();
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SUBJECT_PIC_PRAISE, subjectDetail.id + "");
            }

            @Override
            protected void onFailed(MJException e) {
                isPraising = false;
                // A null exception comes from the non-OK path above, which has already shown its
                // toast.
                if (e == null) {
                    return;
                }
                // Checks connectivity again to choose between the generic network message and the
                // exception's own message.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_exception);
                } else {
                    ToastTool.showToast(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        Context context = holder.getContext();
        View pictureLayout = holder.findViewById(R.id.rl_picture_layout);
        ImageView pictureIV = holder.findViewById(R.id.iv_picture);
        WaterFallPraiseView praiseView = holder.findViewById(R.id.view_praise);
        TextView descriptionTV = holder.findViewById(R.id.tv_description);
        TextView tvLocation = holder.findViewById(R.id.tv_location);
        // On a 1080 px screen where 15 dp is 45 px, the width is 1080 - 90 = 990; a 4000x3000
        // picture then gives a height of 990*3000/4000 = 742.
        imageHeight = imageWidth = DeviceTool.getScreenWidth() - DeviceTool.dp2px(15f) * 2;
        // A zero width keeps the square size and avoids dividing by zero.
        if (mData.picture_width != 0) {
            imageHeight = imageWidth * mData.picture_height / mData.picture_width;
        }

        // Changes the existing params in place; the cast assumes the picture layout sits in a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pictureLayout.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;

        int defaultImageResource = ImageUtils.getDefaultDrawableRes();
        if (TextUtils.isEmpty(mData.picture_url)) {
            pictureIV.setImageResource(defaultImageResource);
        } else {
            // Resizes to the exact bound size with centerCrop, so the watermark is drawn on a
            // bitmap the size it is shown at; the default drawable shows while loading and on
            // error.
            Picasso.get()
                    .load(mData.picture_url)
                    .resize(imageWidth, imageHeight)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .error(defaultImageResource)
                    .placeholder(defaultImageResource)
                    .transform(createWatermarkTransformation())
                    .into(pictureIV);
        }

        if (TextUtils.isEmpty(mData.picture_description)) {
            descriptionTV.setVisibility(View.GONE);
        } else {
            descriptionTV.setText(mData.picture_description);
            descriptionTV.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(mData.location)) {
            tvLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setText(mData.location);
            tvLocation.setVisibility(View.VISIBLE);
        }

        // Praise state is set again from the data on every bind, so a reused holder doesn't keep
        // the previous picture's state.
        praiseView.praise(mData.is_praise);
        praiseView.setPraiseNum(mData.praise_num);
        // The cell handles clicks for both views and tells them apart by id in onClick.
        praiseView.setOnClickListener(this);
        pictureIV.setOnClickListener(this);
        GlobalUtils.notifyPictureEvent(10);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_picture) {
            Context context = v.getContext();
            Intent intent = new Intent(context, PictureDetailActivity.class);
            Bundle data = new Bundle(5);
            data.putParcelableArrayList("extra_data_thumb_picture_list", buildThumbItems());
            // The start index is found with equals in the copied list, and is -1 if the picture
            // isn't there.
            data.putInt("extra_data_target_position", pictures.indexOf(mData));
            intent.putExtras(data);
            // Depends on imageWidth and imageHeight from the last bind, matching the tapped
            // thumbnail's URL from buildThumbItems.
            String url = buildResizedUrl();
            // The cast requires the clicked view's context to be an Activity.
            ActivityTransitionLauncher.with((Activity) context)
                    .from(v)
                    .url(url)
                    .equalsRatio()
                    .launch(intent);
            if (subjectDetail != null) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SUBJECT_CLICK, subjectDetail.id + "");
            }
        } else if (id == R.id.view_praise) {
            // Logged-out users are sent to log in instead of praising; an already-praised view
            // shows a tip and sends no request.
            if (AccountProvider.getInstance().isLogin()) {
                WaterFallPraiseView waterFallPraiseView = (WaterFallPraiseView) v;
                if (waterFallPraiseView.isPraised()) {
                    waterFallPraiseView.alreadyPraisedTip();
                } else {
                    praisePicture(waterFallPraiseView);
                }
            } else {
                AccountProvider.getInstance().loginWithSource(v.getContext(), 2);
            }
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_subject_detail_picture, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
}

/*
 * Renders the back side of every postcard in EditBackgroundActivity's pager as a PNG image. On the
 * UI thread, onPreExecute collects one PostCardItem per fragment and checks each of them. On the
 * first item that fails, it points the user at the problem and leaves postCardItems null. The
 * background step then does nothing, and no success callback is made. Otherwise doInBackground
 * inflates the back layout for each fragment, scales its parts to the screen, fills in images,
 * colours and text, and draws it to a bitmap. It writes that bitmap to the item's backPictureUri.
 * onPostExecute hands the filled list to the Callback only when every card was written.
 */
package com.dradenix.postcard.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.camera.utils.FileUtils;
import com.dradenix.crop.CropUtil;
import com.dradenix.http.postcard.entity.BgUrlListResult;
import com.dradenix.http.postcard.entity.PostmarkListResult;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.postcard.ui.EditBackgroundActivity;
import com.dradenix.postcard.ui.EditBackgroundFragment;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PostCardSaveBackImageTask extends MJAsyncTask<Void, Void, Boolean> {
    private EditBackgroundActivity activity;
    /**
     * Holds one item per fragment, in fragment order. Null after a failed check, which makes
     * doInBackground return false.
     */
    private ArrayList<PostCardItem> postCardItems;
    private Callback callback;

    public PostCardSaveBackImageTask(EditBackgroundActivity activity, Callback callback) {
        super(ThreadPriority.HIGH);
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Checks fields in a fixed order and stops at the first gap. Missing names open the matching
     * edit popups, and both open when both names are empty. Every other gap is shown as a toast.
     */
    private boolean validateItem(PostCardItem postCardItem) {
        if (TextUtils.isEmpty(postCardItem.postcard_template_name)) {
            ToastTool.showToast("正在获取模板信息，请稍后");
            return false;
        }
        if (TextUtils.isEmpty(postCardItem.receive_name) && TextUtils.isEmpty(postCardItem.send_name)) {
            activity.showEditTopPopup();
            activity.showEditBottomPopup();
            return false;
        }
        if (TextUtils.isEmpty(postCardItem.receive_name)) {
            activity.showEditTopPopup();
            return false;
        }
        if (TextUtils.isEmpty(postCardItem.send_name)) {
            activity.showEditBottomPopup();
            return false;
        }
        if (TextUtils.isEmpty(postCardItem.content)) {
            ToastTool.showToast("请填写查阅所有明信片已经填写寄语");
            return false;
        }
        if (TextUtils.isEmpty(postCardItem.post_mark)) {
            ToastTool.showToast("获取邮戳城市错误，请重新下单");
            return false;
        }
        if (TextUtils.isEmpty(postCardItem.postcard_front_url)) {
            ToastTool.showToast("上传图片错误，请重新下单");
            return false;
        }

        return true;
    }

    @Override
    protected void onPreExecute() {
        // With no current fragment, nothing is collected, so postCardItems stays unset and the
        // save does nothing.
        EditBackgroundFragment currentFragment = activity.mAdapter.getCurrentFragment();
        if (currentFragment == null) {
            return;
        }
        PostCardItem currentPostCardItem = currentFragment.packagePostCardItem();
        // The current card is checked first, so its own errors are shown before any other card is
        // looked at.
        if (!validateItem(currentPostCardItem)) return;
        postCardItems = new ArrayList<>();
        // When the box is checked, the current card's receiver and sender names are copied onto
        // every other card before it is checked.
        boolean isChecked = activity.mCheckBox.isChecked();
        List<EditBackgroundFragment> fragments = activity.mAdapter.getAllFragments();
        for (int i = 0; i < fragments.size(); i++) {
            EditBackgroundFragment fragment = fragments.get(i);
            // Reuses the current card's packaged item instead of packaging that fragment again.
            if (currentFragment == fragment) {
                postCardItems.add(currentPostCardItem);
            } else {
                PostCardItem click = fragment.packagePostCardItem();
                if (isChecked) {
                    click.receive_name = currentPostCardItem.receive_name;
                    click.send_name = currentPostCardItem.send_name;
                }
                if (!validateItem(click)) {
                    // Scrolls the list to the failing card and drops the partly built list, so
                    // nothing is saved.
                    activity.mRecyclerView.smoothScrollToPosition(i);
                    postCardItems = null;
                    return;
                }
                postCardItems.add(click);
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (postCardItems == null) return false;
        if (isCancelled()) return false;
        // Index i into postCardItems relies on getAllFragments returning the same fragments, in
        // the same order, as it did in onPreExecute.
        List<EditBackgroundFragment> fragments = activity.mAdapter.getAllFragments();
        for (int i = 0; i < fragments.size(); i++) {
            EditBackgroundFragment fragment = fragments.get(i);
            BgUrlListResult.Model currentModel = fragment.getModel();
            PostmarkListResult.Postmark postmark = fragment.getPostmark();
            PostCardItem postCardItem = postCardItems.get(i);

            // A fresh, unattached back layout is inflated for each card, so no state carries over
            // from one card to the next.
            final LayoutInflater backInflater = activity.getLayoutInflater();
            View view = backInflater.inflate(R.layout.mjpostcard_layout_edit_back, null);
            final ImageView iv_background = view.findViewById(R.id.iv_background);
            final View cl_to_name_layout = view.findViewById(R.id.cl_to_name_layout);
            final TextView tv_to_name = view.findViewById(R.id.tv_to_name);
            final View v_to_name_background = view.findViewById(R.id.v_to_name_background);
            final TextView et_to_name = view.findViewById(R.id.et_to_name);
            final View rl_postmark_layout = view.findViewById(R.id.rl_postmark_layout);
            final ImageView iv_postmark_background = view.findViewById(R.id.iv_postmark_background);
            final TextView tv_postmark = view.findViewById(R.id.tv_postmark);
            final TextView tv_postmark_time = view.findViewById(R.id.tv_postmark_time);
            final TextView tv_postcard_content = view.findViewById(R.id.tv_postcard_content);
            final View cl_from_name_layout = view.findViewById(R.id.cl_from_name_layout);
            final TextView tv_from_name = view.findViewById(R.id.tv_from_name);
            final View v_from_name_background = view.findViewById(R.id.v_from_name_background);
            final TextView et_from_name = view.findViewById(R.id.et_from_name);
            // Cancellation is checked between each stage, and a cancelled run returns false, so
            // onPostExecute skips the callback.
            if (isCancelled()) return false;

            // The card is 92% of the screen width and keeps a 1772:1181 ratio. A 1000 px screen
            // gives targetWidth 920 and targetHeight (int)(920 / 1772 * 1181) = 613.
            int targetWidth = (int) (DeviceTool.getScreenWidth() * 0.92f);
            int targetHeight = (int) (1.0f * targetWidth / 1772 * 1181);
            ConstraintLayout.LayoutParams iv_background_params = (ConstraintLayout.LayoutParams) iv_background.getLayoutParams();
            ConstraintLayout.LayoutParams cl_to_name_layout_params = (ConstraintLayout.LayoutParams) cl_to_name_layout.getLayoutParams();
            ConstraintLayout.LayoutParams rl_postmark_layout_params = (ConstraintLayout.LayoutParams) rl_postmark_layout.getLayoutParams();
            ConstraintLayout.LayoutParams iv_postmark_background_params = (ConstraintLayout.LayoutParams) iv_postmark_background.getLayoutParams();
            ConstraintLayout.LayoutParams tv_postmark_time_params = (ConstraintLayout.LayoutParams) tv_postmark_time.getLayoutParams();
            ConstraintLayout.LayoutParams tv_postcard_content_params = (ConstraintLayout.LayoutParams) tv_postcard_content.getLayoutParams();
            ConstraintLayout.LayoutParams cl_from_name_layout_params = (ConstraintLayout.LayoutParams) cl_from_name_layout.getLayoutParams();
            iv_background_params.width = targetWidth;
            iv_background_params.height = targetHeight;

            // Each margin and size is a fixed fraction of the target width or height, so the
            // layout scales with the screen. At a width of 920, the left margin is (int)(0.043988
            // * 920) = 40.
            cl_to_name_layout_params.leftMargin = (int) (0.043988 * targetWidth);
            cl_to_name_layout_params.topMargin = (int) (0.121739 * targetHeight);

            rl_postmark_layout_params.rightMargin = 0;
            rl_postmark_layout_params.topMargin = (int) (0.034782 * targetHeight);

            iv_postmark_background_params.width = (int) (0.307246 * targetWidth);
            iv_postmark_background_params.height = (int) (0.291304 * targetHeight);

            tv_postmark_time_params.bottomMargin = (int) (0.042360 * targetHeight);

            tv_postcard_content_params.width = (int) (0.395028 * targetWidth);
            tv_postcard_content_params.height = (int) (0.251610 * targetWidth);
            tv_postcard_content_params.leftMargin = (int) (0.085313 * targetWidth);
            tv_postcard_content_params.topMargin = (int) (0.333043 * targetHeight);

            cl_from_name_layout_params.rightMargin = (int) (0.073313 * targetWidth);
            cl_from_name_layout_params.topMargin = (int) (0.851121 * targetHeight);

            iv_background.setLayoutParams(iv_background_params);
            cl_to_name_layout.setLayoutParams(cl_to_name_layout_params);
            rl_postmark_layout.setLayoutParams(rl_postmark_layout_params);
            iv_postmark_background.setLayoutParams(iv_postmark_background_params);
            tv_postmark_time.setLayoutParams(tv_postmark_time_params);
            tv_postcard_content.setLayoutParams(tv_postcard_content_params);
            cl_from_name_layout.setLayoutParams(cl_from_name_layout_params);

            // Line spacing and text sizes are set in pixels from the target size, so the text
            // scales with the card. At a width of 920, the message text is 920 * 0.030193 ≈ 27.8
            // px.
            tv_postcard_content.setLineSpacing(targetHeight * 0.071104f, 1f);
            et_to_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetWidth * 0.027677f);
            tv_postmark.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetWidth * 0.015097f);
            tv_postmark_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetWidth * 0.015097f);
            tv_postcard_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetWidth * 0.030193f);
            et_from_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetWidth * 0.027677f);
            if (isCancelled()) return false;

            try {
                // Picasso's get() loads the image synchronously on this worker thread. If it
                // throws IOException, the trace is printed and the card is drawn without that
                // image.
                iv_background.setImageBitmap(Picasso.get().load(currentModel.url).get());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // model_type 2 and 3 each pick their own name backdrop; 4 and every other value use
            // daub_1.
            if (currentModel.model_type == 2) {
                v_to_name_background.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_2);
                v_from_name_background.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_2);
            } else if (currentModel.model_type == 3) {
                v_to_name_background.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_3);
                v_from_name_background.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_3);
            } else if (currentModel.model_type == 4) {
                v_to_name_background.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_1);
                v_from_name_background.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_1);
            } else {
                v_to_name_background.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_1);
                v_from_name_background.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_1);
            }

            // Zero means no colour was parsed, and the layout's default is kept. Each colour is
            // parsed on its own, so one failing does not stop the other. A colour
            // that parses to 0 is also treated as unset.
            int headFontColor = 0;
            int pastFontColor = 0;
            try {
                headFontColor = Color.parseColor(currentModel.color);
            } catch (Exception ignored) {
            }
            try {
                pastFontColor = Color.parseColor(postmark.font_color);
            } catch (Exception ignored) {
            }

            if (headFontColor != 0) {
                et_to_name.setTextColor(headFontColor);
                tv_to_name.setTextColor(headFontColor);
                et_from_name.setTextColor(headFontColor);
                tv_from_name.setTextColor(headFontColor);
                tv_postcard_content.setTextColor(headFontColor);
            }
            if (isCancelled()) return false;

            try {
                iv_postmark_background.setImageBitmap(Picasso.get().load(postmark.url).get());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The postmark shows the item's city text and the current date in yyyy.MM.dd form.
            tv_postmark.setText(postCardItem.post_mark);
            tv_postmark_time.setText(new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis())));
            if (pastFontColor != 0) {
                tv_postmark.setTextColor(pastFontColor);
                tv_postmark_time.setTextColor(pastFontColor);
            }
            et_to_name.setText(postCardItem.receive_name);
            tv_postcard_content.setText(postCardItem.content);
            et_from_name.setText(postCardItem.send_name);
            if (isCancelled()) return false;

            // The view is measured with no constraint, so the bitmap takes the size the sized
            // children above produce.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.layout(0, 0, width, height);
            view.draw(canvas);

            // An existing URI is overwritten. Otherwise a temp PNG file named with the current
            // time in milliseconds is created, and its URI is kept on the item for the caller.
            if (postCardItem.backPictureUri == null) {
                postCardItem.backPictureUri = Uri.fromFile(FileUtils.getTempFile(System.currentTimeMillis() + "", "png"));
            }
            OutputStream outputStream = null;
            try {
                // Written as PNG, with the quality value 100 passed. A failure to open the stream
                // ends the whole run with false, and the finally block closes the stream on every
                // path.
                outputStream = activity.getContentResolver().openOutputStream(postCardItem.backPictureUri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (IOException e) {
                return false;
            } finally {
                CropUtil.closeSilently(outputStream);
            }
            bitmap.recycle();

            if (isCancelled()) return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean value) {
        // Only a run that wrote all cards, with the list still present, reaches the callback. A
        // false run ends without any call.
        if ((callback != null) && value && postCardItems != null) {
            callback.onSaveSuccess(postCardItems);
        }
    }

    public interface Callback {
        void onSaveSuccess(ArrayList<PostCardItem> postCardItems);
    }
}

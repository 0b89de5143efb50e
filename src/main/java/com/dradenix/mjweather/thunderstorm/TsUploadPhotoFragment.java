/*
 * Screen for tagging and publishing a thunderstorm photo. loadImage shows the preview and reveals
 * the tag chooser only once the image has loaded. The colour and distance choosers report through
 * onSelected into tagSelected, and the publish text is enabled and coloured only while both are
 * chosen. Publishing passes the image and both choices to TsUploadPhotoPresenter and shows a
 * progress arc that onProgressUpdate advances. onUploadFinish then either hands the local file URI
 * and the returned id to the hosting ThunderStormTakePhotoActivity and finishes it, or shows a
 * toast and re-enables the publish action.
 */
package com.dradenix.mjweather.thunderstorm;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dradenix.ArcProcess;
import com.dradenix.base.MJFragment;
import com.dradenix.camera.model.Image;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import moji.com.mjweather.R;

public class TsUploadPhotoFragment extends MJFragment implements PhotoTagChooseLayout.onSelectedCallback, UpLoadCallback {

    private PhotoTagChooseLayout colorTagLayout;
    private PhotoTagChooseLayout distanceTagLayout;
    private Image image;
    private TsUploadPhotoPresenter presenter;
    private View processLayout;
    private ArcProcess arcProcess;
    private ImageView previewImage;
    private View tagLayout;
    /**
     * Key 0 tracks the colour chooser and key 1 the distance chooser; a missing key reads as
     * false.
     */
    private SparseBooleanArray tagSelected = new SparseBooleanArray(2);
    private View publishActionView;
    private View contentView;
    private TextView publishView;

    /**
     * Publishing needs both choices; for example, colour chosen but distance not yet gives the
     * disabled colour and state.
     */
    private void updatePublishState() {
        if (tagSelected.get(0) && tagSelected.get(1)) {
            publishView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_leaves_span_text_color));
            publishView.setEnabled(true);
        } else {
            publishView.setTextColor(ContextCompat.getColor(getContext(), R.color.activity_center_item_type_moji_tran));
            publishView.setEnabled(false);
        }
    }
    /**
     * The arguments bundle stays empty; the image arrives later through loadImage.
     */
    public static TsUploadPhotoFragment newInstance() {
        Bundle args = new Bundle(1);
        TsUploadPhotoFragment tsUploadPhotoFragment = new TsUploadPhotoFragment();
        tsUploadPhotoFragment.setArguments(args);
        return tsUploadPhotoFragment;
    }

    /**
     * Uses contentView and previewImage, so it must be called after onCreateView.
     */
    public void loadImage(Image image) {
        contentView.setVisibility(View.VISIBLE);
        this.image = image;
        Picasso.get()
                .load("file://" + image.originalUri.getPath())
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.color.white)
                .into(previewImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Tags become choosable only after the preview appears; on error the
                        // failure is only logged.
                        tagLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {

                        MJLogger.d("TsUploadPhotoFragment", "onError: " );
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_thunder_storm_take_photo, container, false);
        colorTagLayout = contentView.findViewById(R.id.tag_choose_color);
        distanceTagLayout = contentView.findViewById(R.id.tag_choose_distance);
        tagLayout = contentView.findViewById(R.id.ts_choose_tag_layout);
        colorTagLayout.setOnSelectedCallback(this);
        distanceTagLayout.setOnSelectedCallback(this);
        // Each chooser gets three labels, and getChoose later returns the picked one for the
        // upload.
        colorTagLayout.setText("白", "黑", "灰");
        distanceTagLayout.setText("头顶", "较近", "较远");
        colorTagLayout.setClipChildren(false);
        distanceTagLayout.setClipChildren(false);
        processLayout = contentView.findViewById(R.id.ts_process_layout);
        arcProcess = contentView.findViewById(R.id.ts_arcprocess);
        previewImage = contentView.findViewById(R.id.ts_photo_preview);

        MJTitleBar titleBar = contentView.findViewById(R.id.ts_thunder_title);
        titleBar.addAction(new MJTitleBar.ActionText(R.string.publish) {
            @Override
            public void performAction(View view) {
                // Uploads only when both tags are chosen. The action view is stored and disabled
                // either way, and only a failed upload enables it again.
                if(tagSelected.get(0) && tagSelected.get(1)){
                    presenter.uploadPhoto(image, colorTagLayout.getChoose(), distanceTagLayout.getChoose());
                    processLayout.setVisibility(View.VISIBLE);
                }
                publishActionView = view;
                publishActionView.setEnabled(false);
            }
        }, 0);

        // Index 0 is the publish action added just above, so updatePublishState styles that same
        // view.
        publishView = (TextView) titleBar.getCurrentActionView(0);
        // The presenter gets this fragment as its UpLoadCallback for progress and completion.
        presenter = new TsUploadPhotoPresenter(this);
        return contentView;
    }

    @Override
    public void onProgressUpdate(int progress) {
        // The progress value is passed unchanged as the arc's angle.
        arcProcess.setAngle(progress);
    }

    @Override
    public void onSelected(PhotoTagChooseLayout view, boolean selected, String text) {
        // Identity comparison picks the key; a callback from any other layout stores nothing but
        // still refreshes the publish state.
        if(view == colorTagLayout) {
            tagSelected.put(0, selected);
        } else if(view == distanceTagLayout) {
            tagSelected.put(1, selected);
        }
        updatePublishState();
    }

    @Override
    public void onUploadFinish(boolean isSuccess, String url, long id) {
        // The progress overlay is hidden on both success and failure.
        processLayout.setVisibility(View.GONE);
        if (isSuccess) {
            EventManager.getInstance().notifEvent(EVENT_TAG.THUNDERSTORM_PICTURE_SUBMIT);
            ThunderStormTakePhotoActivity takePhotoActivity = (ThunderStormTakePhotoActivity) getActivity();
            // Activity.isDestroyed exists only from API 17, so older versions check for null
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (takePhotoActivity != null && !takePhotoActivity.isDestroyed()) {
                    takePhotoActivity.setUploadSuccess("file://" + image.originalUri.getPath(), id);
                    takePhotoActivity.finish();
                }
            } else {
                if (takePhotoActivity != null) {
                    takePhotoActivity.setUploadSuccess("file://" + image.originalUri.getPath(), id);
                    takePhotoActivity.finish();
                }
            }
        } else {
            ToastTool.showToast(R.string.new_live_view_publish_failed_retry);
            // This re-enables the view stored in performAction so the user can retry.
            publishActionView.setEnabled(true);
        }
    }
}

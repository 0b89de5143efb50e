/*
 * Shows one photo with its label overlay as one page of EditLableActivity's pager. onCreateView
 * inflates the view once, caches it in rootView and binds the item from the arguments. Binding
 * places any saved labels, or shows a default tip for a width-to-height ratio from 0.5 to 2, then
 * Picasso loads the image and sizes the layout to the screen width. A tap on the label layer opens
 * InputLableTextActivity, and the text it returns is added unless it is already there.
 * insertLables writes the layer's labels back into the item; down and up hide and show the
 * activity's title bar.
 */
package com.dradenix.newliveview.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.base.MJFragment;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.camera.model.LiveViewItem;
import com.dradenix.newliveview.camera.view.LableContainer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class EditLableFragment extends MJFragment implements View.OnClickListener, LableContainer.OnLableTouchListener {
    public static final String EXTRA_IMAGE_ITEM = "extra_image_item";

    private View contentLayout;
    private ImageView imageView;
    private LableContainer lableContainer;

    private LiveViewItem item;
    private View rootView;

    private void bindItem(Bundle args) {
        LiveViewItem item = args.getParcelable(EXTRA_IMAGE_ITEM);
        this.item = item;
        if (item == null) {
            return;
        }
        if (item.labels == null || item.labels.isEmpty()) {
            // With a height of 0 the float division gives Infinity or NaN, which falls outside
            // 0.5..2, so no tip is shown. Example: 3000x4000 gives 0.75, which shows the tip.
            float ratio = item.width * 1.f / item.height;
            if (ratio >= 0.5f && ratio <= 2.f) {
                lableContainer.showDefaultTip();
            }
        } else {
            // Saved labels are shown and the tip is left out.
            lableContainer.addLables(this.item.labels);
        }
        String path = ImageUtils.getSchemeImagePath(item.originalUri);
        Picasso.get().load(path).config(Bitmap.Config.RGB_565).centerInside().fit().into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                Drawable drawable = imageView.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    //图片的高度
                    int height = DeviceTool.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth();
                    params.height = DeviceTool.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth();
                    // A shorter image is centred in the space between the status bar plus the 44
                    // dp title and the 110 dp bottom area, then pushed below the bar and title.
                    // Example: screen 1920, bar 60, 44 dp = 132, 110 dp = 330 and height 810 give
                    // 294 + 60 + 132 = 486.
                    if (height < DeviceTool.getScreenHeight() - 5) {
                        params.topMargin = (DeviceTool.getScreenHeight() - DeviceTool.getStatusHeight() - DeviceTool.dp2px(44)
                                - DeviceTool.dp2px(110) - height) / 2 + DeviceTool.getStatusHeight() + DeviceTool.dp2px(44);
                    } else {
                        // An image as tall as the screen starts at the top, or 1 status-bar height
                        // higher below KitKat.
                        params.topMargin = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 0 : -DeviceTool.getStatusHeight();
                    }
                    contentLayout.setLayoutParams(params);
                }
            }

            // A failed load leaves the layout as it was.
            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void initEvent() {
        lableContainer.setOnClickListener(this);
        lableContainer.setOnLableTouchListener(this);
    }

    private void initView(View rootView) {
        contentLayout = rootView.findViewById(R.id.fl_layout);
        imageView = rootView.findViewById(R.id.image);
        lableContainer = rootView.findViewById(R.id.lable_layout);
    }

    @Override
    public void down() {
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof EditLableActivity)) {
            return;
        }
        EditLableActivity target = (EditLableActivity) activity;
        target.hideTitleAndIndicator(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                    params.topMargin += DeviceTool.getStatusHeight();
                }
            }
        });
    }

    public void insertLables() {
        // Needs the view to be bound (lableContainer set) and item to be non-null.
        item.labels = lableContainer.exportAllLable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 is started from onClick.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String text = data.getStringExtra("extra_data");
                // The same text is never added twice; a repeat only shows a toast.
                if (lableContainer.contains(text)) {
                    ToastTool.showToast(R.string.cant_add_same_lable);
                } else {
                    lableContainer.addLable(text);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        if (v.getId() == R.id.lable_layout) {
            //如果图片太宽或太窄，不允许用户添加标签
            float ratio = item.width * 1.f / item.height;
            // Uses the same 0.5..2 bounds as the default tip in bindItem.
            if (ratio < 0.5f || ratio > 2.f) {
                ToastTool.showToast(R.string.picture_too_large_cant_add_lable);
            } else {
                startActivityForResult(new Intent(getContext(), InputLableTextActivity.class), 2);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL_CLICK, "3");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clearing the cached view makes onCreateView inflate and bind it again after a
        // configuration change; the labels on screen are copied into the item first.
        if (rootView != null && item != null) {
            insertLables();
        }
        rootView = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            // Without arguments the fragment has no view.
            return null;
        }
        // A cached view is returned as is when the pager asks again, keeping its labels on screen;
        // it is rebuilt only after onConfigurationChanged clears rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_lable, container, false);
            initView(rootView);
            initEvent();
            bindItem(bundle);
        }
        return rootView;
    }

    @Override
    public void up() {
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof EditLableActivity)) {
            return;
        }
        EditLableActivity target = (EditLableActivity) activity;
        target.showTitleAndIndicator();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            params.topMargin -= DeviceTool.getStatusHeight();
        }
    }
}

/*
 * Frame layout that shows either its content list or a status image with text, for an empty result
 * or for no city. The status views sit in a ViewStub and are inflated only the first time a status
 * is needed; showContentView then hides them again. Both status images load through Picasso from
 * drawable resources.
 */
package com.dradenix.sakura.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.sakura.R;
import com.squareup.picasso.Picasso;

public class SimpleSakuraStatusLayout extends FrameLayout {

    /**
     * Null until the stub is inflated; ensureStatusViews uses that to inflate it only once.
     */
    @Nullable
    private ImageView statusImage;
    @Nullable
    private TextView statusText;
    private View contentView;

    public SimpleSakuraStatusLayout(@NonNull Context context) {
        this(context, null);
    }

    public SimpleSakuraStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSakuraStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.sakura_status_layout, this, true);
    }


    /**
     * A ViewStub is replaced by its layout when inflated, so this must run only while the status
     * views are still unbound.
     */
    private void ensureStatusViews() {
        if (statusImage == null) {
            ViewStub stub = findViewById(R.id.status_view);
            stub.inflate();
            bindStatusViews();
        }
    }

    private void bindStatusViews() {
        statusImage = findViewById(R.id.status_image);
        statusText = findViewById(R.id.status_text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content view is found by id among the children, so the layout must contain that view
        // before any show method is called.
        contentView = findViewById(R.id.sakura_main_near_by_list);
    }

    public void setEmptyView() {
        ensureStatusViews();
        Picasso.get()
                .load(R.drawable.view_icon_empty)
                .into(statusImage);
        statusText.setText(R.string.sakura_main_statue_empty);
        statusImage.setVisibility(VISIBLE);
        statusText.setVisibility(VISIBLE);
        contentView.setVisibility(GONE);
    }

    public void showContentView() {
        contentView.setVisibility(VISIBLE);
        // These checks let it run even if no status was ever shown and the stub is still
        // uninflated.
        if (statusImage != null) {
            statusImage.setVisibility(GONE);
        }
        if (statusText != null) {
            statusText.setVisibility(GONE);
        }
    }

    public void showNoCityView() {
        ensureStatusViews();
        Picasso.get()
                .load(R.drawable.view_icon_empty_no_city)
                .into(statusImage);
        statusText.setText(R.string.sakura_main_statue_no_city);
        statusImage.setVisibility(VISIBLE);
        statusText.setVisibility(VISIBLE);
        contentView.setVisibility(GONE);
    }
}

/*
 * Builds a 7-column GridView in code from the tags read from the "emotion" assets, plus a trailing
 * delete sentinel. Each image cell gets its bitmap from SnsMgr by tag. A tap either sends a DEL
 * key down/up pair to the target EditText or replaces its selection with the tag. Taps do nothing
 * until setmEditComment supplies that box.
 */
package com.dradenix.emotion;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.SnsMgr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 表情面板：a grid of the emotion images (the assets under "emotion/"); a tap puts the emotion's
 * tag "[name]", shown as its image, at the cursor of the comment box; the last cell deletes
 * backwards.
 */
public class EmotionFragment extends Fragment {

    private static final String EMOTION_DIR = "emotion";
    /**
     * Sentinel appended after the tags; its cell is a text glyph and acts as backspace.
     */
    private static final String DELETE = "";

    private EditText mEditComment;

    /** the box the emotions go into */
    public void setmEditComment(EditText editText) {
        mEditComment = editText;
    }

    /** shows or hides the panel */
    public void setVisibility(int visibility) {
        // getView() is null before onCreateView or after the view is destroyed, so the call is
        // skipped then.
        View view = getView();
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(7);
        int padding = DeviceTool.dp2px(8);
        grid.setPadding(padding, padding, padding, padding);
        grid.setVerticalSpacing(padding);
        grid.setGravity(Gravity.CENTER);
        // The same mutable list feeds the adapter and the click handler, so a clicked position
        // indexes straight into it.
        final List<String> tags = loadTags();
        tags.add(DELETE);
        final int size = DeviceTool.dp2px(28);
        // The resource id 0 is never used, since getView builds every cell itself.
        grid.setAdapter(new ArrayAdapter<String>(inflater.getContext(), 0, tags) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                String tag = getItem(position);
                if (DELETE.equals(tag)) {
                    TextView delete = new TextView(parent.getContext());
                    delete.setText("\u232B");
                    delete.setGravity(Gravity.CENTER);
                    delete.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    return delete;
                }
                // Only an ImageView is reused; the two view types below keep the delete TextView
                // from being recycled into an image position.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView
                        : new ImageView(parent.getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setImageBitmap(SnsMgr.getInstance().getEmotion(tag));
                return image;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                return DELETE.equals(getItem(position)) ? 1 : 0;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (mEditComment == null) {
                return;
            }
            String tag = tags.get(position);
            if (DELETE.equals(tag)) {
                // A down/up pair goes through the EditText's normal key handling, as a hardware
                // backspace would.
                mEditComment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                mEditComment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            } else {
                insert(tag);
            }
        });
        return grid;
    }

    private void insert(String tag) {
        SpannableString text = new SpannableString(tag);
        Bitmap bitmap = SnsMgr.getInstance().getEmotion(tag);
        if (bitmap != null) {
            // The span covers the whole tag, so the text still holds "[name]" while the image is
            // shown. Exclusive bounds keep typing at either edge out of the span.
            text.setSpan(new ImageSpan(mEditComment.getContext(), bitmap), 0, tag.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Editable editable = mEditComment.getText();
        // A selection of −1, meaning no cursor, clamps to 0. start and end are then ordered,
        // because a selection can run backwards; e.g. (5, 2) replaces characters 2..5.
        int start = Math.max(mEditComment.getSelectionStart(), 0);
        int end = Math.max(mEditComment.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    /** "[name]" for each emotion image in the assets */
    private List<String> loadTags() {
        List<String> tags = new ArrayList<>();
        try {
            String[] files = requireContext().getAssets().list(EMOTION_DIR);
            if (files != null) {
                // Sorting gives a fixed cell order. On IOException the list stays empty, so only
                // the delete cell appears.
                Arrays.sort(files);
                for (String file : files) {
                    if (file.endsWith(".png")) {
                        // Strips the 4-character ".png": "smile.png" becomes "[smile]".
                        tags.add("[" + file.substring(0, file.length() - 4) + "]");
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return tags;
    }
}

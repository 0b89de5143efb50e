/*
 * Grid adapter for locally stored scenes. Each cell shows the cover, name, label, size and system,
 * using or timeout tags, plus a checkbox for choosing scenes to delete. The selection is a set of
 * themeIds owned by the adapter and read by the presenter through getSelectedScene. Outside edit
 * mode, tapping an unused scene switches to it (or asks for VIP) and then calls the change
 * listener so the owner can reload the list.
 */
package com.dradenix.mjweather.scenestore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.scenestore.SceneList;
import com.dradenix.mjweather.scenestore.model.FreeSceneManager;
import com.dradenix.mjweather.scenestore.model.SceneSwitchHelper;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tipview.MJTipView;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import moji.com.mjweather.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneEditAdapter extends RecyclerView.Adapter<SceneEditAdapter.EditViewHolder> {
    private List<SceneList.List.ChildList> scenes;
    private boolean editMode = false;
    private SceneChangeListner changeListener;

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so lableColor
     * must be a valid color string such as "#FF8800".
     */
    private Drawable createCornerBackground(String backgroundColor, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(backgroundColor));
        drawable.setCornerRadius(cornerRadius);
        return drawable;

    }

    /**
     * Rebinds every row, which refreshes the mask, the tags and the click listeners that capture
     * the mode.
     */
    void setEditMode(boolean ischeck) {
        editMode = ischeck;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    public interface SceneChangeListner {
        void SceneChange();
    }

    public SceneEditAdapter(List<SceneList.List.ChildList> lists) {
        this.scenes = lists;
    }

    /**
     * Returns the live set, not a copy, so later checkbox changes show through to the caller.
     */
    public Set<String> getSelectedScene() {
        return selectedScenes;
    }

    public void setSceneChangeListner(SceneChangeListner listner) {
        changeListener = listner;
    }

    /**
     * Replaces the list without clearing the selection; themeIds chosen earlier stay selected if
     * they reappear.
     */
    public void updatelist(List<SceneList.List.ChildList> lists) {
        this.scenes = lists;
        notifyDataSetChanged();
    }

    /**
     * Keyed by themeId rather than position, so the choice follows a scene when the list is
     * reloaded or reordered.
     */
    private Set<String> selectedScenes = new HashSet<>();

    @Override
    public void onBindViewHolder(EditViewHolder holder, int position) {
        // The mask marks every cell while in edit mode.
        if (editMode) {
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.maskView.setVisibility(View.INVISIBLE);
        }
        final SceneList.List.ChildList scene = scenes.get(position);
        Picasso.get().load(scene.cover).into(holder.coverImage);
        holder.nameText.setText(scene.backGroundName);
        holder.typeText.setText(scene.lable);
        ViewCompat.setBackground(holder.typeText, createCornerBackground(scene.lableColor, 4));
        holder.sizeText.setText(scene.packageZip);
        boolean isVip = new ProcessPrefer().getIsVip();
        // System scenes set the system label; the using case overwrites it.
        if (scene.system) {
            holder.systemText.setText(R.string.scene_edit_system);
            holder.systemText.setVisibility(View.VISIBLE);
        } else if (scene.isUsing) {
            holder.systemText.setText(R.string.scene_edit_using);
            holder.systemText.setVisibility(View.VISIBLE);
        } else {
            holder.systemText.setVisibility(View.INVISIBLE);
        }

        // The in-use tag is hidden in edit mode, and the timeout tag applies only to non-VIP
        // users, so a VIP never sees it.
        if (scene.isUsing && !editMode) {
            holder.usingText.setVisibility(View.VISIBLE);
            holder.usingText.setText(R.string.scene_using);
        } else if (!isVip && scene.isTimeOut()) {
            holder.usingText.setVisibility(View.VISIBLE);
            holder.usingText.setText(R.string.scene_status_timeout);
        } else {
            holder.usingText.setVisibility(View.INVISIBLE);
        }

        // System and in-use scenes get no visible checkbox, so they cannot be ticked for deletion.
        if (scene.system || scene.isUsing) {
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        // The old listener is removed first because holders are recycled; otherwise setChecked
        // would fire the previous scene's listener and change the selection for the wrong themeId.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selectedScenes.contains(scene.themeId));
        // Set after visibility and after the checked state is restored from the selection.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    selectedScenes.add(scene.themeId);
                } else {
                    selectedScenes.remove(scene.themeId);
                }
            }
        });
        // A new listener is made on every bind, so each row's listener holds the edit mode current
        // at its last bind.
        holder.rootView.setOnClickListener(new EditUnUsingClickListener(scene, editMode));
    }

    @Override
    public EditViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Context context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.scene_edit_item, parent, false);
        return new EditViewHolder(v);
    }

    static class EditViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        View maskView;
        public ImageView coverImage;
        TextView nameText;
        TextView typeText;
        TextView sizeText;
        CheckBox checkBox;
        TextView systemText;
        TextView usingText;

        EditViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            maskView = itemView.findViewById(R.id.scene_edit_mask);
            coverImage = itemView.findViewById(R.id.scene_edit_cover);
            nameText = itemView.findViewById(R.id.scene_edit_name);
            typeText = itemView.findViewById(R.id.scene_edit_type);
            sizeText = itemView.findViewById(R.id.scene_edit_size);
            checkBox = itemView.findViewById(R.id.scene_edit_circle);
            systemText = itemView.findViewById(R.id.scene_edit_system);
            usingText = itemView.findViewById(R.id.scene_edit_using);
        }
    }

    /**
     * Row tap handler; it acts only outside edit mode and only on a scene not currently in use.
     */
    public class EditUnUsingClickListener implements View.OnClickListener {
        private final SceneList.List.ChildList scene;
        private final boolean inEditMode;

        @Override
        public void onClick(View view) {
            if (!inEditMode && !scene.isUsing) {
                FreeSceneManager freeSceneManager = new FreeSceneManager();
                boolean isLimit = freeSceneManager.needShowOpenVip(scene);
                if (isLimit) {
                    // VIP-limited scenes show the purchase prompt and are not switched.
                    freeSceneManager.showOpenVip(view.getContext(), R.string.scene_not_in_time);
                } else {
                    new SceneSwitchHelper().switchScene(scene.themeId);
                    new MJTipView.Builder(view.getContext()).message(R.string.scene_switch_success).show();
                    // Requires a listener to be set before rows are tapped; the activity sets it
                    // when it creates the adapter.
                    changeListener.SceneChange();
                }
                boolean isVip = new ProcessPrefer().getIsVip();
                JSONObject object = new JSONObject();
                try {
                    object.put("property1",
                            isVip ? "1" : "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        private EditUnUsingClickListener(SceneList.List.ChildList scene, boolean inEditMode) {
            this.scene = scene;
            this.inEditMode = inEditMode;
        }

    }

}

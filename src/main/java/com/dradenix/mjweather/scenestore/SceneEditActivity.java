/*
 * Screen listing locally stored scenes in a two-column grid, with an edit mode for deleting them.
 * On create it shows a loading state and asks SceneEditPresenter for the local list. The presenter
 * answers through showDataView, showEmptyView or showError, and a restart reloads the list. Edit
 * mode is kept in isEditing and mirrored into the delete button, the title-bar label and the
 * adapter, so those three always change together.
 */
package com.dradenix.mjweather.scenestore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.scenestore.SceneList;
import com.dradenix.mjweather.scenestore.model.LocalScene;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;

import java.util.List;

import moji.com.mjweather.R;

public class SceneEditActivity extends MJActivity implements SceneEditPresenter.SceneEditView, View.OnClickListener {
    private RecyclerView recyclerView;
    private SceneEditAdapter adapter;
    private Button deleteButton;
    private MJTitleBar titleBar;
    private MJMultipleStatusLayout statusLayout;
    private TextView editLabel;
    private SceneEditPresenter presenter;
    /**
     * Single source of truth for edit mode; editLabel and adapter are only safe to touch once
     * showDataView has created them.
     */
    private boolean isEditing = false;
    private List<SceneList.List.ChildList> sceneList;

    /**
     * Flips the mode and updates the button, label and adapter in one step; the delete button
     * becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void toggleEditMode() {
        if (!isEditing) {
            isEditing = true;
            deleteButton.setVisibility(View.VISIBLE);
            editLabel.setText(R.string.scene_edit_cancel);
            adapter.setEditMode(isEditing);
        } else {
            isEditing = false;
            deleteButton.setVisibility(View.INVISIBLE);
            editLabel.setText(R.string.scene_edit_edit);
            adapter.setEditMode(isEditing);
        }
    }

    /**
     * Used after a delete so a screen already out of edit mode is not toggled back into it.
     */
    private void exitEditMode() {
        if (isEditing) {
            toggleEditMode();
        }
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, SceneEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scene_edit_delete:
                // The presenter reads the adapter's current selection, deletes those scenes and
                // reloads the list.
                presenter.deleteScene(adapter);
                exitEditMode();
                break;
            case R.id.scene_edit_list:
                toggleEditMode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_setting);
        titleBar = findViewById(R.id.scene_edit_title);
        deleteButton = findViewById(R.id.scene_edit_delete);
        DeviceTool.setTransparentStatusBar(getWindow());

        // Created before getLocalScene, whose result comes back through this activity's
        // SceneEditView methods.
        presenter = new SceneEditPresenter(this);

        statusLayout = findViewById(R.id.scene_edit_status);
        recyclerView = findViewById(R.id.scene_edit_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        statusLayout.showLoadingView();
        // isFirst true makes showDataView build the title action and adapter on the first result.
        presenter.getLocalScene(true);

        deleteButton.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on return to the screen with isFirst false, so an existing adapter just receives
        // the new list.
        presenter.getLocalScene(false);
    }

    @Override
    public void showDataView(List<SceneList.List.ChildList> list, boolean isFirst) {
        // The title action and adapter are created only here; a later load that arrives before any
        // adapter exists builds them too.
        sceneList = list;
        if (isFirst || adapter == null) {
            titleBar.addAction(new MJTitleBar.ActionText(R.string.scene_edit_edit) {
                @Override
                public void performAction(View view) {
                    toggleEditMode();
                    EventManager.getInstance().notifEvent(EVENT_TAG.BACKGROUND_MANAGER_EDIT_CLICK);
                }
            });
            editLabel = (TextView) titleBar.getCurrentActionView(0);
            statusLayout.showContentView();
            adapter = new SceneEditAdapter(list);
            adapter.setSceneChangeListner(new SceneEditAdapter.SceneChangeListner() {
                @Override
                public void SceneChange() {
                    // Merges from the most recently loaded list.
                    adapter.updatelist(new LocalScene().mergeLocal(sceneList));
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updatelist(list);
        }

    }

    @Override
    public void showEmptyView() {
        statusLayout.showEmptyView();
    }

    @Override
    public void showError() {
        statusLayout.showErrorView();
    }
}

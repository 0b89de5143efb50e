/*
 * Presenter for the local scene editing screen. getLocalScene reads the stored scenes on an IO
 * thread and reports an empty state or the list to the view. deleteScene removes each scene ticked
 * in the adapter, logs one event per deletion, then reloads the list and broadcasts a
 * SceneStatChangeEvent.
 */
package com.dradenix.mjweather.scenestore;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.scenestore.SceneList;
import com.dradenix.mjweather.scenestore.model.LocalSceneModel;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SceneEditPresenter extends MJPresenter<SceneEditPresenter.SceneEditView> {
    public SceneEditPresenter(SceneEditView callback) {
        super(callback);
    }

    private final LocalSceneModel localSceneModel = new LocalSceneModel();

    public interface SceneEditView extends ICallback {
        void showDataView(List<SceneList.List.ChildList> lists, boolean isFirst);

        void showEmptyView();

        void showError();

    }

    /**
     * Deletes in the order the selection set yields; the reload starts only after all deletions
     * have been called.
     */
    public void deleteScene(SceneEditAdapter adapter) {
        for (String deleteItem : adapter.getSelectedScene()) {
            localSceneModel.deleteScene(deleteItem);
            EventManager.getInstance().notifEvent(EVENT_TAG.BACKGROUND_MANAGER_DELETE_CLICK,
                    String.valueOf(deleteItem));
        }
        getLocalScene(false);
        // Posted at once, without waiting for the asynchronous reload to finish.
        EventBus.getDefault().post(new SceneStatChangeEvent());
    }

    /**
     * isFirst is passed straight through to showDataView so the view knows whether to build its
     * adapter.
     */
    public void getLocalScene(final boolean isFirst) {
        new MJAsyncTask<Void, Void, List<SceneList.List.ChildList>>(ThreadPriority.NORMAL) {
            @Override
            protected List<SceneList.List.ChildList> doInBackground(Void... voids) {
                List<SceneList.List.ChildList> localScene = localSceneModel.getLocalSceneList();
                return localScene;
            }

            @Override
            protected void onPostExecute(List<SceneList.List.ChildList> lists) {
                super.onPostExecute(lists);
                // A null and an empty result are both shown as the empty view; only a non-empty
                // list reaches showDataView.
                if (lists == null || lists.size() == 0) {
                    mCallback.showEmptyView();
                } else {
                    mCallback.showDataView(lists, isFirst);
                }

            }
        }.execute(ThreadType.IO_THREAD);
    }
}

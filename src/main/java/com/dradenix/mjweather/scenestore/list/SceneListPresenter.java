/*
 * Loads the scene store list for a SceneShopView and refreshes it against local scene state.
 * requestSceneList runs LoadSceneTask on the IO thread. It passes a usable, non-empty result to
 * showContent and keeps it in cachedList, and sends error 601 otherwise. requestLocalList merges
 * that cached list with local data through LocalScene on the IO thread and sends the outcome to
 * updateStatus. It does nothing until one successful requestSceneList has filled the cache.
 */
package com.dradenix.mjweather.scenestore.list;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.scenestore.SceneList;
import com.dradenix.mjweather.scenestore.model.LoadSceneTask;
import com.dradenix.mjweather.scenestore.model.LocalScene;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

public class SceneListPresenter extends MJPresenter<SceneListPresenter.SceneShopView> {


    /**
     * Holds the last list that passed the checks in requestSceneList; it is never cleared, so a
     * later failed load still leaves the previous list available for local merges.
     */
    private SceneList cachedList;

    public SceneListPresenter(SceneShopView callback) {
        super(callback);
    }

    public void requestLocalList() {
        // Without a server list there is nothing to merge into, so local refresh requests before
        // the first good load are dropped.
        if (cachedList == null) {
            return;
        }
        new MJAsyncTask<Void, Void, SceneList>(ThreadPriority.NORMAL) {
            @Override
            protected void onPostExecute(SceneList sceneList) {
                super.onPostExecute(sceneList);
                mCallback.updateStatus(sceneList);
            }

            @Override
            protected SceneList doInBackground(Void... params) {
                // Runs off the main thread because mergeLocal is given to the IO thread type; only
                // onPostExecute touches the callback.
                SceneList sceneList = new LocalScene().mergeLocal(cachedList);
                return sceneList;
            }
        }.execute(ThreadType.IO_THREAD);
    }

    public void requestSceneList() {
        new LoadSceneTask(mCallback) {
            @Override
            protected void onPostExecute(SceneList sceneList) {
                super.onPostExecute(sceneList);
                // A null result, a result whose OK() is false, a null list and an empty list all
                // take the same error path with code 601.
                if (sceneList != null && sceneList.OK() && sceneList.list != null && sceneList.list.size() > 0) {
                    mCallback.showContent(sceneList);
                    // The cache is set after showContent, so the view has built its adapter before
                    // any requestLocalList can deliver an update.
                    cachedList = sceneList;
                } else {
                    mCallback.showErrorView(601);
                }
            }
        }.execute(ThreadType.IO_THREAD);
    }

    public interface SceneShopView extends MJPresenter.ICallback {

        void showErrorView(int error);

        void showContent(SceneList sceneList);

        void updateStatus(SceneList sceneList);
    }
}

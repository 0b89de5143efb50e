/*
 * Shows a list of downloads and keeps it current from download callbacks. While resumed, the
 * activity is registered as a global listener and seeds its map with the manager's running models.
 * Each callback updates the entry for its request id, then all map values are copied into a list
 * for the adapter. Progress events are filtered so that a repeated percentage for the same request
 * does not rebuild the list.
 */
package com.dradenix.notifydownloadmanager;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.download.DownloadModel;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.download.MJDownloadStatusListener;
import com.dradenix.mjcore.R;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadManageActivity extends FragmentActivity implements MJDownloadStatusListener {
    private DownloadAdapter downloadAdapter;
    /**
     * Keyed by request id, so repeated events for one download update a single row; HashMap keeps
     * no order, so row order may change between refreshes.
     */
    private final HashMap<Long, DownloadModel> downloadModels = new HashMap<>();
    private long lastRequestId;
    private int lastProgress;
    private final List<DownloadModel> downloadModelList = new ArrayList<>();

    /**
     * Refills and passes the same list instance on each call, unlike the callbacks that hand the
     * adapter a new copy.
     */
    private void refreshList() {
        downloadModelList.clear();
        downloadModelList.addAll(downloadModels.values());
        downloadAdapter.update(downloadModelList);
    }

    /**
     * Copies only identity and display fields; status and progress are set by the caller.
     */
    private void copyRequestInfo(MJDownloadRequest request, DownloadModel downloadModel) {
        downloadModel.setUrl(request.getURL());
        downloadModel.setFilePath(request.getPath());
        downloadModel.setImageUrl(request.getIconUrl());
        downloadModel.setTitle(request.getTitle());
        downloadModel.setRequestId(request.getRequestId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceTool.setTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_download);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        downloadAdapter = new DownloadAdapter(this);
        recyclerView.setAdapter(downloadAdapter);
    }

    @Override
    public void onDownloadCancel(MJDownloadRequest request) {
        downloadModels.remove(request.getRequestId());
        refreshList();
    }

    @Override
    public void onDownloadComplete(MJDownloadRequest request) {
        // A fresh model replaces any entry for this id, so values set on the earlier entry, such
        // as progress, are not carried over.
        DownloadModel downloadModel = new DownloadModel();
        downloadModel.setDownloadStatus(DownloadModel.DownloadStatus.SUCCESS);
        copyRequestInfo(request, downloadModel);
        downloadModels.put(request.getRequestId(), downloadModel);
        downloadAdapter.update(new ArrayList<>(downloadModels.values()));
    }

    @Override
    public void onDownloadFailed(MJDownloadRequest request, int retCode, String errMsg) {
        DownloadModel downloadModel = new DownloadModel();
        downloadModel.setDownloadStatus(DownloadModel.DownloadStatus.FAILED);
        copyRequestInfo(request, downloadModel);
        downloadModels.put(request.getRequestId(), downloadModel);
        refreshList();
    }

    @Override
    public void onDownloadEvent(String eventMsg) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the add in onResume, so no callbacks reach the activity while it is paused.
        MJDownLoadManager.getInstance().removeGlobalListener(this);
    }

    @Override
    public void onProgress(MJDownloadRequest request, long downloaded, long total, int progress) {
        // Only the most recent (id, progress) pair is remembered: A 10 then A 10 skips the second
        // call, but A 10, B 5, A 10 refreshes all three times.
        if (request.getRequestId() != lastRequestId || progress != lastProgress) {
            lastRequestId = request.getRequestId();
            lastProgress = progress;
            DownloadModel downloadModel = downloadModels.get(request.getRequestId());
            // A download first seen through a progress event gets its model here, and the put
            // below adds it to the map.
            if (downloadModel == null) {
                downloadModel = new DownloadModel();
                copyRequestInfo(request, downloadModel);
            }
            downloadModel.setDownloadStatus(DownloadModel.DownloadStatus.DOWNLOADING);
            downloadModel.setProgress(progress);
            downloadModels.put(request.getRequestId(), downloadModel);
            refreshList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MJDownLoadManager.getInstance().addGlobalListener(this);
        // putAll overwrites entries with matching ids and leaves the rest, so downloads absent
        // from the running models keep their last stored state.
        downloadModels.putAll(MJDownLoadManager.getInstance().getRunningModels());
        downloadAdapter.update(new ArrayList<>(downloadModels.values()));
    }
}

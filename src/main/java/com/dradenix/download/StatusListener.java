/*
 * Keeps the latest DownloadModel for each request id; the manager returns this map as its running
 * models. Progress reuses the stored model, creating and filling one on the first update, and
 * marks it DOWNLOADING. Completion and failure replace it with a new model marked SUCCESS or
 * FAILED, and cancellation removes the entry.
 */
package com.dradenix.download;

import java.util.HashMap;
import java.util.Map;

public class StatusListener implements MJDownloadStatusListener {

    /**
     * Entries are removed only on cancel, so finished and failed downloads stay here with their
     * final status.
     */
    private final Map<Long, DownloadModel> models = new HashMap<Long, DownloadModel>();

    @Override
    public void onDownloadCancel(MJDownloadRequest request) {
        models.remove(request.getRequestId());
    }

    @Override
    public void onDownloadComplete(MJDownloadRequest request) {
        DownloadModel model = new DownloadModel();
        model.setDownloadStatus(DownloadModel.DownloadStatus.SUCCESS);
        fillModel(request, model);
        models.put(request.getRequestId(), model);
    }

    @Override
    public void onDownloadEvent(String url) {

    }

    @Override
    public void onDownloadFailed(MJDownloadRequest request, int errorCode, String errorMessage) {
        DownloadModel model = new DownloadModel();
        model.setDownloadStatus(DownloadModel.DownloadStatus.FAILED);
        fillModel(request, model);
        models.put(request.getRequestId(), model);
    }

    @Override
    public void onProgress(MJDownloadRequest request, long readLength, long contentLength, int progress) {
        DownloadModel model = models.get(request.getRequestId());
        // The first progress update for a request creates its model; later updates change the
        // stored one in place.
        if (model == null) {
            model = new DownloadModel();
            fillModel(request, model);
        }
        model.setDownloadStatus(DownloadModel.DownloadStatus.DOWNLOADING);
        model.setProgress(progress);
        models.put(request.getRequestId(), model);
    }

    /**
     * Copies only the identifying fields; progress is not copied, so the new models made on
     * completion or failure show progress 0.
     */
    private void fillModel(MJDownloadRequest request, DownloadModel model) {
        model.setUrl(request.getURL());
        model.setFilePath(request.getPath());
        model.setTitle(request.getTitle());
        model.setImageUrl(request.getIconUrl());
        model.setRequestId(request.getRequestId());
    }

    /**
     * Returns the live map, so callers see later callbacks as they change it.
     */
    public Map<Long, DownloadModel> getAll() {
        return models;
    }
}

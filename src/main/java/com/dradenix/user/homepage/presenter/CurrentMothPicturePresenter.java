/*
 * Pages one user's pictures for a query string by cursor. The callback gets two lists: the raw
 * list, and a copy with a date header row before each run of pictures from the same yyyy-MM-dd
 * day. removeSelectedPictures deletes pictures on the server, removes them locally and posts a
 * DeletePictureListEvent, which it keeps in lastDeleteEvent. DeletePictureEvent applies incoming
 * delete events but skips one equal to that kept event. There is no request counter: while a
 * request is pending, every loadData call returns, refreshes included.
 */
package com.dradenix.user.homepage.presenter;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.CurrentMothPictureRequest;
import com.dradenix.http.snsforum.DeletePictureRequest;
import com.dradenix.http.snsforum.entity.UserPhotoListResult;
import com.dradenix.http.snsforum.entity.UserPhotoListResult.PicItem;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BasePresenter;
import com.dradenix.newliveview.detail.DeletePictureListEvent;
import com.dradenix.newliveview.detail.DeletePictureListEvent.DelItemEvent;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;

/**
 * @Description 当月所有图片控制层
 */
public class CurrentMothPicturePresenter extends BasePresenter<CurrentMothPicturePresenter.CurrentMothPictureCallBack> {

    /**
     * Page size sent with each request; public and mutable, read each time a request is built.
     */
    public int PageLength = 20;
    private ArrayList<PicItem> picItems = new ArrayList<>();
    private String queryParam;
    private long userId;
    private String pageCursor;
    private boolean loading;
    private boolean reachedEnd;
    /**
     * Last delete event posted by this instance; an incoming event equal to it is skipped because
     * its pictures are already gone here.
     */
    DeletePictureListEvent lastDeleteEvent;
    public CurrentMothPicturePresenter(CurrentMothPictureCallBack callBack, String queryParam, long userId) {
        super(callBack);
        this.queryParam = queryParam;
        this.userId = userId;
        // The signed-in SNS id is compared with userId as decimal text; for example, "42" and 42
        // match, and requests then carry 0 instead.
        if (AccountProvider.getInstance().getSnsId().equals(userId + "")) {
            this.userId = 0l;
        }
    }

    //日期分组数据
    private ArrayList<PicItem> withDateHeaders() {
        // Returns null, not an empty list, when there are no pictures.
        ArrayList<PicItem> data = new ArrayList<>();
        if(picItems.size()==0){
            return null;
        }
        String lastDate = "";
        for (int i = 0; i < picItems.size(); i++) {
            PicItem picItem = picItems.get(i);
            String currentDate = DateFormatTool.format(picItem.create_time, "yyyy-MM-dd");
            // Headers mark only changes between neighbours, so the list order decides grouping.
            // Example: days A, A, B gives [header A, a1, a2, header B, b1], while A, B, A gives
            // three headers.
            if (!lastDate.equals(currentDate)) {
                // A header is a synthetic PicItem with isLocal set, whose picture_url holds the
                // date text instead of a URL.
                PicItem temp = new PicItem();
                temp.picture_url = currentDate;
                temp.create_time = picItem.create_time;
                temp.isLocal = true;
                data.add(temp);
                lastDate = currentDate;
            }
            data.add(picItem);
        }
        return data;
    }

    //图片删除的回调
    public void DeletePictureEvent(DeletePictureListEvent event) {
        if(event.equals(lastDeleteEvent)){
            return ;
        }
        // Each entry of delList is matched, by picture_id.
        for (DelItemEvent delItemEvent : event.delList) {
            // Only the first picture with that id is removed; if none matches, picItem stays null
            // and remove(null) changes nothing unless the list holds a null.
            PicItem picItem =null;
            for(PicItem item:picItems){
                if(item.picture_id==delItemEvent.picId){
                    picItem=item;
                    break;
                }
            }
            picItems.remove(picItem);
        }
        // The local list is updated before this check, so it stays in step even when no callback
        // is made.
        if(checkIsNull()){
            return ;
        }
        mCallBack.fillData( withDateHeaders(), picItems);

    }

    public void loadData(final boolean isRefresh) {
        // A refresh made while a request is pending still clears cursor and end flag, then returns
        // below without sending anything.
        if (isRefresh) {
            pageCursor = null;
            reachedEnd = false;
        }
        if (loading) {
            return;
        }

        if (reachedEnd) {
            return;
        }

        loading = true;
        // The third argument is 0 for a refresh and 1 for a next page, sent together with the
        // stored cursor.
        new CurrentMothPictureRequest(queryParam, userId, isRefresh ? 0 : 1, PageLength, pageCursor)
                .execute(new MJBaseHttpCallback<UserPhotoListResult>() {
                    @Override
                    protected void onSuccess(UserPhotoListResult photoListResult) {
                        loading = false;
                        if (checkIsNull()) {
                            return;
                        }
                        if (photoListResult != null && photoListResult.OK()) {
                            pageCursor = photoListResult.page_cursor;
                            if (isRefresh) {
                                // Cleared only on a successful refresh answer, so the old pictures
                                // stay shown until then.
                                picItems.clear();
                            }
                            if (photoListResult.picture_list != null) {
                                picItems.addAll(photoListResult.picture_list);
                            }
                            mCallBack.fillData( withDateHeaders(), picItems);
                            mCallBack.loadDataComplete(true);
                            // The server's has_more flag decides the end here, not the page size.
                            if (!photoListResult.has_more) {
                                reachedEnd = true;
                                mCallBack.noMoreData(true);
                            } else {
                                mCallBack.noMoreData(false);
                            }
                        } else {
                            // Cursor and list are kept, so a later call retries the same page.
                            mCallBack.loadDataComplete(false);
                        }
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        loading = false;
                        if (checkIsNull()) {
                            return;
                        }
                        mCallBack.loadDataComplete(false);
                    }
                });
    }

    //删除列表
    public void removeSelectedPictures(final ArrayList<PicItem> delList) {
        // An empty or null selection only shows a toast and sends no request.
        if (delList == null || delList.size() == 0) {
            ToastTool.showToast(R.string.select_delete_pic);
            return;
        }
        ArrayList<Long> deleteIA = new ArrayList<>();
        for (PicItem selectedItem : delList) {
            deleteIA.add(selectedItem.picture_id);
        }
        new DeletePictureRequest(deleteIA).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.delete_pic_failed);
            }

            @Override
            protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                if (mjBaseRespRc == null || !mjBaseRespRc.OK()) {
                    // Reuses the failure toast; onFailed does not read its argument.
                    onFailed(null);
                    return;
                }

                // Local removal and the Bus post happen before the checkIsNull guard, so state and
                // other listeners update even when the callback is skipped.
                ArrayList<DelItemEvent> delItemEvents = new ArrayList<>();
                for(PicItem item:delList){
                    delItemEvents.add(new DelItemEvent(item.picture_id,item.create_time));
                    picItems.remove(item);
                }

                // Kept so that DeletePictureEvent skips this same event if it arrives there.
                lastDeleteEvent=new DeletePictureListEvent(delItemEvents);
                Bus.getInstance().post(lastDeleteEvent);

                if(checkIsNull()){
                    return ;
                }
                ToastTool.showToast(R.string.delete_success);
                mCallBack.removeSelectedPictureSuccess(true);
                mCallBack.fillData( withDateHeaders(), picItems);
                mCallBack.loadDataComplete(true);
            }
        });
    }


    public interface CurrentMothPictureCallBack extends ICallback {
        void fillData(ArrayList<PicItem> list, ArrayList<PicItem> picItems);

        void noMoreData(boolean isNoMore);

        void loadDataComplete(boolean isSuccess);

        void removeSelectedPictureSuccess(boolean isSuccess);
    }
}

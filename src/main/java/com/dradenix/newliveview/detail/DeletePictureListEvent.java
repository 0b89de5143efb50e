/*
 * Carries a list of deleted pictures, where each DelItemEvent pairs a picture id with its upload
 * time. The constructor keeps the list reference it is given.
 */
package com.dradenix.newliveview.detail;

import java.util.ArrayList;

/**
 * @desc 图片被删除
 */
public class DeletePictureListEvent {

    public ArrayList<DelItemEvent> delList;

    public static class DelItemEvent {
        //删除图片
        public DelItemEvent(long picId, long upLoadTime) {
            this.picId = picId;
            this.upLoadTime = upLoadTime;
        }

        public long picId;
        public long upLoadTime;

    }

    //按list 方式调用
    public DeletePictureListEvent(ArrayList<DelItemEvent> delList) {
        this.delList = delList;
    }
}

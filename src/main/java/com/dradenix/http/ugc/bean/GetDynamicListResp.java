/*
 * Holds one page of followed users' entries together with a page_cursor string, and adapts each
 * entry to FriendDynamicInterface as the LIVEVIEW kind. Unlike the topic entry, several getters
 * give fixed answers: sex is always 1, content and title are always null. getId returns dynamicId
 * rather than id.
 */
package com.dradenix.http.ugc.bean;

import android.text.TextUtils;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

/**
 * des   获取关注的人的动态的列表
 */
public class GetDynamicListResp extends MJBaseRespRc {


    public String page_cursor;
    public List<DynamicBean> dynamicBeanList = new ArrayList<>();

    public class DynamicBean implements FriendDynamicInterface {
        public long id;
        public int dynamicType;
        public long dynamicId;
        public String nick;
        public String snsId;
        public String face;
        public String picturePath;
        public ArrayList<String> imgList = new ArrayList<>();
        public long createTime;
        public String location;
        public String praiseNum;
        public String commentNum;
        public boolean isPraise;


        @Override
        public String getName() {
            return nick;
        }

        @Override
        public int getSex() {
            return 1;
        }

        @Override
        public String getFace() {
            return face;
        }

        /**
         * Returns imgList, adding picturePath as its only item when the list is empty and the path
         * is non-empty, so a single picture becomes a one-item list. Repeated calls do not add it
         * twice, because the list is no longer empty. A null list is first replaced by an empty
         * one.
         */
        @Override
        public List<String> getImgList() {
            if (imgList == null) {
                imgList = new ArrayList<>();
            }
            if(imgList.size() == 0 && !TextUtils.isEmpty(picturePath)){
                imgList.add(picturePath);
            }
            return imgList;
        }

        @Override
        public String getContent() {
            return null;
        }

        @Override
        public FRIEND_DYNAMIC_TYPE getType() {
            return FRIEND_DYNAMIC_TYPE.LIVEVIEW;
        }

        @Override
        public String getSnsID() {
            return snsId;
        }

        @Override
        public long getTime() {
            return createTime;
        }

        @Override
        public String getAddress() {
            return location;
        }

        @Override
        public String getPraiseCount() {
            return praiseNum;
        }

        @Override
        public boolean isPraised() {
            return isPraise;
        }

        @Override
        public String getCommentCount() {
            return commentNum;
        }

        @Override
        public String getTitle() {
            return null;
        }

        /**
         * Returns dynamicId; the separate id field is not what callers get through the interface.
         */
        @Override
        public long getId() {
            return dynamicId;
        }
    }
}

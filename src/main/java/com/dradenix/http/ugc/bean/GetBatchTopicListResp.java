/*
 * Holds a response carrying a list of topic entries. Each entry exposes its JSON-shaped fields
 * through FriendDynamicInterface so it can sit beside other feed entries. Most getters return a
 * field as is. getName returns nick while getTitle returns name. getImgList turns the img_list
 * objects into a cached list of path strings on first use.
 */
package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

/**
 * des   获取话题列表
 */
public class GetBatchTopicListResp extends MJBaseRespRc {


    public ArrayList<DynamicTopic> list = new ArrayList<>();

    /**
     * Inner, non-static class, so each instance belongs to an enclosing response object; getType
     * always reports TOPIC.
     */
    public class DynamicTopic implements FriendDynamicInterface{
        public long id;
        public String name;
        public String content;
        public String nick;
        public String sns_id;
        public String face;
        public int sex;
        public String address;
        public long create_time;
        public String praise_count;
        public String comment_count;
        public boolean is_praise;
        public String coterie_id;
        public String square_id;
        public String square_name;
        /**
         * Image objects as received; getImgList copies their path fields into imgList.
         */
        public ArrayList<DynamicTopicImage> img_list = new ArrayList<>();
        public ArrayList<AtInfo> mAtInfoList;
        public ArrayList<String> imgList = new ArrayList<>();
        public String mInput;
        public ArrayList<ImageInfo> mImageList = new ArrayList<>();


        @Override
        public long getId() {
            return id + 0;
        }

        @Override
        public String getName() {
            return nick;
        }

        @Override
        public int getSex() {
            return sex;
        }

        @Override
        public String getFace() {
            return face;
        }

        /**
         * Returns imgList and fills it from img_list only while imgList is empty, so later calls
         * reuse the same list without adding again. For example, img_list holding paths a and b
         * gives [a, b] on the first call and the same two-item list afterwards. If imgList already
         * has items, img_list is not read at all. A null imgList is first replaced by an empty
         * list. The returned list is the live field, so changes a caller makes to it persist.
         */
        @Override
        public List<String> getImgList() {
            if (imgList == null) {
                imgList = new ArrayList<>();
            }
            if (img_list == null || img_list.size() == 0) {
                return imgList;
            }
            if(imgList.size() == 0){
                for (int i = 0; i < img_list.size(); i++) {
                    DynamicTopicImage image = img_list.get(i);
                    imgList.add(image.path);
                }
            }
            return imgList;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public FRIEND_DYNAMIC_TYPE getType() {
            return FRIEND_DYNAMIC_TYPE.TOPIC;
        }

        @Override
        public String getSnsID() {
            return sns_id;
        }

        @Override
        public long getTime() {
            return create_time;
        }

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public String getPraiseCount() {
            return praise_count;
        }

        @Override
        public boolean isPraised() {
            return is_praise;
        }


        @Override
        public String getCommentCount() {
            return comment_count;
        }

        @Override
        public String getTitle() {
            return name;
        }
        public String getSquareId(){
            return square_id;
        }
        public String getSquareName(){
            return square_name;
        }
    }
    public class DynamicTopicImage {
        public String path;
    }
}

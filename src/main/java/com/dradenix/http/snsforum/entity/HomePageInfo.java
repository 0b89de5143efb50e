/*
 * Holds the home page response: nearby and world picture lists, side-bar cities, the camera
 * prompt, modules, banners, ranking lists, subjects, videos, categories and bottom links, plus
 * page_cursor for the next page. Banner serves IBanner consumers and Category serves ITextPicture
 * consumers, each computing its answers from its own fields. Category is also Parcelable, while
 * Module and BottomData are plain data.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

public class HomePageInfo extends MJBaseRespRc {

    public   String nearby_h5_url ;//h5地址
    public List<WaterFallPicture>  nearby_list;//附近实况图片
    public List<City> city_list ;  //侧栏城市列表
    public  String search_background_url ;//城市和用户搜索框背景图
    public  String camera_promote_picture ;//实况拍摄引导提示信息图片
    public  String camera_promote_text ; //实况拍摄引导提示信息
    public List<Module> module_list ;//实况拍摄下面的跳转
    public List<String> face_list; //头像数字分隔列表
    public  String camera_icon_url ; //拍摄按钮的icon
    public   String  banner_background_url;//跳转图片背景图
    public   String  module_background_url;//跳转按钮背景图
    public   List<Banner>    banner_list;//banner列表
    public   List<RankNew>   new_list;//最新文化前几名
    public   List<Rank>   popular_list;//魔粉排名前几名
    public   List<Rank>   offical_list;//官方前几名
    public List<Rank> certification_list;//名人前几名
    public List<HomeCityRank> city_rank_list;//省份排名
    public List<HomeSubject> subject_list;//话题前几名
    public List<HomeVideo> video_list;//视频前几名
    public List<Category> block_list;
    public   String rule_h5 ;//排名规则
    public List<BottomData> bottom_list; //首页底部列表
    public int show_type;
    public String  page_cursor; //下页游标
    public int pcount;
    public List<WaterFallPicture>  world_picture_list;//实况其他图片
    public int msg_type;




    /**
     * Maps its response fields onto IBanner: path is the image URL, h5_url the jump URL,
     * native_param the native target and tag_name the tag.
     */
    public class  Banner implements  IBanner,Serializable{
        public long id;       //id
        public String path;   //图片多个city_map返回string
        public   String title;
        public   long block_id;//（banner是模块，id是banner）
        public int type;//banner跳转类型 0:原生界面；1:H5界面
        /**
         * 原生界面时的跳转
         */
        public   String native_param ;//跳转类型
        /**
         * h5跳转界面
         */
        public  String h5_url;//跳转h5地址
        public  String tag_name;//标签名称
        public  int participation_num;//参与人脉
        /**
         * Nothing in this class sets isAd, so it stays false unless a caller changes it; isAd()
         * returns it as is.
         */
        public boolean isAd = false;
        public int height;
        public String width;

        /**
         * Returns a fixed 0, as width() does, without reading the height or width fields.
         */
        @Override
        public int height() {
            return 0;
        }

        @Override
        public int width() {
            return 0;
        }

        @Override
        public boolean isAd() {
            return isAd;
        }

        /**
         * A banner counts as a promotion when native_param is non-empty and contains "l6". A null
         * or empty param returns false before contains is called, so it cannot throw.
         */
        @Override
        public boolean isPromotion() {
            return !TextUtils.isEmpty(native_param) && native_param.contains("l6");
        }


        /**
         * Only type 1 counts as H5; 0 and any other value return false.
         */
        @Override
        public boolean isH5() {
            return type == 1;
        }

        @Override
        public String getImageUrl() {
            return path;
        }

        @Override
        public String getJumpUrl() {
            return h5_url;
        }

        @Override
        public String getNativeParam() {
            return native_param;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public int getParticipationNum() {
            return participation_num;
        }

        @Override
        public String getTag() {
            return tag_name;
        }
    }


    /**
     * Static nested and Parcelable through ITextPicture; its size and image come from the first
     * entry of picture_list.
     */
    public static  class  Category extends ITextPicture {
        public long id ;
        public   String name;
        public List<Picture> picture_list;
        public String video_page_cursor;
        public List<VideoListResult.VideoItem> block_video_list;
        public boolean isAd = false;

         /**
          * Reads id, name, picture_list and isAd in the order writeToParcel writes them.
          * video_page_cursor and block_video_list are not in the Parcel and come back null.
          */
         protected Category(Parcel in) {
            id = in.readLong();
            name = in.readString();
            picture_list = in.createTypedArrayList(Picture.CREATOR);
             isAd = in.readInt() == 1;
        }

        @Override
        public long id() {
            return id;
        }

        @Override
        public int type() {
            return 0;
        }

        /**
         * Takes its height from the first picture; a null or empty picture_list gives 0, and
         * width() follows the same rule.
         */
        @Override
        public int height() {
            if(null != picture_list && picture_list.size() > 0){
                return picture_list.get(0).height;
            }
            return 0;
        }

        @Override
        public int width() {
            if(null != picture_list && picture_list.size() > 0){
                return picture_list.get(0).width;
            }
            return 0;
        }

        public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
            @Override
            public Category createFromParcel(Parcel in) {
                return new Category(in);
            }

            @Override
            public Category[] newArray(int size) {
                return new Category[size];
            }
        };

        @Override
        public boolean isAd() {
            return isAd;
        }

        @Override
        public boolean showWatermark() {
            return false;
        }

        /**
         * Returns the first picture's path; a null or empty list gives "" rather than null.
         */
        @Override
        public String url() {
            if(null != picture_list && picture_list.size() > 0){
                return picture_list.get(0).path;
            }
            return "";
        }


        @Override
        public String title() {
            return name;
        }
        @Override
        public String titleSecond() {
            return "";
        }
        @Override
        public String remark() {
            return "";
        }

        /**
         * getNick returns null, and titleSecond and remark return empty strings, so only title()
         * carries text (name).
         */
        @Override
        public String getNick() {
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * isAd is written as an int, 1 or 0, to match the == 1 check in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeTypedList(picture_list);
            dest.writeInt(isAd ? 1 : 0);
        }
    }


    /**
     * Holds one jump entry with no behaviour; isAd defaults to false and position to 0 until
     * something sets them.
     */
    public class Module implements Serializable {
        public long id; //id
        public String title; //名称
        public String path;    //图片
        public String url;  //链接
        public String width;  //宽
        public int height;  //高
        public int is_h5;//banner跳转类型 0:h5界面 1:原生界面
        public String text_color ; //角标字体颜色
        public String corner_title;//角标名称
        public    String  native_param  ;//原生地址
        public boolean isAd = false;

        public int position;

    }

    /**
     * Static nested, unlike Banner and Module, so a BottomData can be created without a
     * HomePageInfo.
     */
    public static class BottomData implements Serializable {
        public    String    title;//标题
        public    String    url;//跳转地址
        public    String    h5_url;//跳转地址
    }

}

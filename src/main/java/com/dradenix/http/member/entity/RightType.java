package com.dradenix.http.member.entity;

import java.io.Serializable;
import java.util.List;

public class RightType implements Serializable {

    /**
     * id : id
     * title : title
     * right_list : [{"id":"id","title":"title","desc":"desc","url":"url","width":"width","height":"height","link_type":1,"link_sub_type":0,"link_param":"link_param"}]
     */

    public long id;

    public String title;

    public List<Right> right_list;

    /**
     * This is a non-static inner class, so serializing a Right also writes its enclosing
     * RightType. RightType is Serializable as well, so this works.
     */
    @SuppressWarnings("unused")
    public class Right implements Serializable {

        /**
         * title : title
         * demo_url : demo_url
         * desc : desc
         * url : url
         * width : width
         * height : height
         * link_type : 1
         * link_sub_type : 0
         * demo_height : 500
         * demo_width : 500
         * link_title : 写作模板 ; 爱音乐
         * parentId : 11
         * link_param : 需要跳转H5内容时，在段子tab对应筛选条件 ;
         */

        //权益id
        public long id;
        //标题
        public String title;
        // 案例图片, 中间的大图
        public String demo_url;
        //文字描述,段子权益时，次字段为头像
        public String desc;
        //Item权益icon, 数字右边的小图
        public String url;
        /**
         * width and height are strings here, unlike the int demo_width and demo_height below.
         */
        public String width;
        public String height;
        //１native　2业务  其他扩展
        public int link_type;
        //段子-1 语音-2 日历-3 运营-4 亲友团-5 地点-6 url-7 情景提醒weibo-8 币子-9 发现自定义submenu-10自定义广告11
        public int link_sub_type;
        public String link_param;

        //段子&语音需要的字段,
        public int demo_height;
        public int demo_width;
        public String link_title;
        public long parentId;


    }
}

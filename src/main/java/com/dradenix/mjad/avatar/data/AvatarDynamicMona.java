/*
 * Holds a dynamic animation package for display: a zip URL, a local path, a parsed
 * SuitClothesDynamic config and a start/end validity window. The nested classes describe that
 * config's slots and timed actions. All members are plain public fields with no logic of their
 * own.
 */
package com.dradenix.mjad.avatar.data;

import com.dradenix.mjad.base.data.MojiRecordData;

import java.util.List;

/**
 * Extends MojiRecordData, so it also carries whatever record fields that base class defines.
 */
public class AvatarDynamicMona extends MojiRecordData {
    public String dynamic_zip_url;
    public String localPath;
    public SuitClothesDynamic dynamic;
    //数据和有效时间不同的浩停
    public long startTime;
    public long endTime;

    public static class SuitClothesDynamic {
        //Mona图 播放特效配置路径
        public String skinname;
        //动态播放的slot信息
        public List<DynamicSlots> slots;
        /**
         * Each entry names one animation and carries its delay and its surprise, repeat and random
         * flags, as described by DynamicAction below.
         */
        public List<DynamicAction> actions;
        public int group_delayTime;//组间隔播放时间
        public boolean is_mask;//是否显示浮层 ,有文字蒙板的那个
        public boolean is_group_animations_repeat;//是否每组动画全部完成一遍后再显示下一组
    }

    public static class DynamicSlots {
        //支持 ali 黑那个hei 青那个qing 白那个bai slot
        public String slot;
        //用于标记背景色钑
        public String skin;
        //动画名皮肤名中的某一个
        public String name;

    }

    public static class DynamicAction {
        public String name;  //动画名称
        public int delaytime; // 延时时间
        public boolean issurprise; // 是否是惊喜动画
        public boolean repeat; // 打断是否循环播放
        public boolean random; // 是否是随机播放
    }
}

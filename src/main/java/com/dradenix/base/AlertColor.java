/*
 * Builds, for each of five warning colours, the drawable name of every warning kind by appending
 * an underscore and the colour to a fixed prefix. Each constant computes its sixteen names once,
 * in the constructor. Callers then read a name directly, for example YELLOW.mTaiFeng.
 */
package com.dradenix.base;

/**
 * 预警图标包里每种颜色的一套图标文件名（不含扩展名），如 taifeng_blue
 */
enum AlertColor {
    BLUE("blue"), YELLOW("yellow"), ORANGE("orange"), RED("red"), WHITE("white");

    final String mTaiFeng;
    final String mBaoYu;
    final String mBaoXue;
    final String mHanChao;
    final String mDaFeng;
    final String mShaChenBao;
    final String mGaoWen;
    final String mGanHan;
    final String mLeiDian;
    final String mBinBao;
    final String mShuangDong;
    final String mDaWu;
    final String mMai;
    final String mDaoLuJieBin;
    final String mShenLinHuoXian;
    final String mChiXuDiWen;

    /**
     * Example: RED gives the suffix "_red", so mBaoYu becomes "baoyu_red" and mChiXuDiWen becomes
     * "chixudiwen_red".
     */
    AlertColor(String color) {
        String suffix = "_" + color;
        mTaiFeng = "taifeng" + suffix;
        mBaoYu = "baoyu" + suffix;
        mBaoXue = "baoxue" + suffix;
        mHanChao = "hanchao" + suffix;
        mDaFeng = "dafeng" + suffix;
        mShaChenBao = "shachenbao" + suffix;
        mGaoWen = "gaowen" + suffix;
        mGanHan = "ganhan" + suffix;
        mLeiDian = "leidian" + suffix;
        mBinBao = "binbao" + suffix;
        mShuangDong = "shuangdong" + suffix;
        mDaWu = "dawu" + suffix;
        mMai = "mai" + suffix;
        mDaoLuJieBin = "daolujiebin" + suffix;
        mShenLinHuoXian = "shenlinhuoxian" + suffix;
        mChiXuDiWen = "chixudiwen" + suffix;
    }
}

/*
 * Serializable description of an avatar: ids and type, lists of image layers, words, animations
 * and assist items, equipment names, skin slots, dynamic animation settings and a nullable map of
 * interaction animations. Layer, Word, Animation, Assist, Equip and AnimaStep are non-static inner
 * classes, so each instance is tied to an enclosing Avatar and is serialized with it. Slot,
 * DynamicAnimation and AvatarInterActionAnimation are static nested classes with no such link. The
 * emptiness flag starts true and is changed only through setEmpty. Most toString methods print
 * details only in develop mode.
 */
package com.dradenix.weatherprovider.data;

import androidx.annotation.Nullable;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 虚拟形象
 */
public class Avatar implements Serializable {

    private static final long serialVersionUID = 1L;
    public int mAvatarId;
    public int mType;
    public long mUpdatetime;
    /**
     * These four lists and mEquip start as empty, non-null values, while mSlots, mAnimationDelay,
     * mDynamicAnimations and the interaction map start as null.
     */
    public List<Layer> mLayer = new ArrayList<Layer>();
    public List<Word> mWord = new ArrayList<Word>();
    public List<Animation> mAnimation = new ArrayList<Animation>();
    public List<Assist> mAssist = new ArrayList<Assist>();
    public Equip mEquip = new Equip();
    public long mId;
    public String mSkinName;
    /**
     * Null until assigned; callers must check before iterating.
     */
    public List<Slot> mSlots;
    public List<Integer> mAnimationDelay; // 动态皮肤动画延迟
    public int mGroupDelay; //每组状态延时
    public boolean misAnimationRepeat; // 动画组是否循环
    public List<DynamicAnimation> mDynamicAnimations;
    @Nullable
    public Map<String, AvatarInterActionAnimation> mAvatarInterActionAnimations;
    private boolean mIsEmpty = true;

    public Avatar() {
        mIsEmpty = true;
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    public void setEmpty(boolean empty) {
        this.mIsEmpty = empty;
    }

    /**
     * Inner class; a Layer can only be created through an existing Avatar, for example avatar.new
     * Layer().
     */
    public class Layer implements Serializable {

        private static final long serialVersionUID = 1L;
        public int mPosition;
        public String mCode = "";
        public String mCallback = "";
        public String mClickCallback = "";

        @Override
        public String toString() {
            if (MJLogger.isDevelopMode()){
                return "Layer{" +
                        "mPosition=" + mPosition +
                        ", mCode='" + mCode + '\'' +
                        ", mCallback='" + mCallback + '\'' +
                        ", mClickCallback='" + mClickCallback + '\'' +
                        '}';
            }
            return super.toString();
        }
    }

    public class Word implements Serializable {

        private static final long serialVersionUID = 1L;
        public String mDescription = "";
        public String mUrl = "";
        public String mEntry = "";
        public int mOrder;
        public int mType;
        public String mCallback = "";
        public String mWordCallback = "";

        @Override
        public String toString() {
            if (MJLogger.isDevelopMode()){
                return "Word{" +
                        "mDescription='" + mDescription + '\'' +
                        ", mUrl='" + mUrl + '\'' +
                        ", mEntry='" + mEntry + '\'' +
                        ", mOrder=" + mOrder +
                        ", mType=" + mType +
                        ", mCallback='" + mCallback + '\'' +
                        ", mWordCallback='" + mWordCallback + '\'' +
                        '}';
            }
            return super.toString();
        }
    }

    /**
     * Each Animation owns an ordered list of AnimaStep entries; mDuration and mInterval are plain
     * ints with no unit checked here.
     */
    public class Animation implements Serializable {

        private static final long serialVersionUID = 1L;
        public int mPosition;
        public int mDuration;
        public int mInterval;
        public List<AnimaStep> mAnimaStep = new ArrayList<AnimaStep>();

        @Override
        public String toString() {
            if (MJLogger.isDevelopMode()){
                return "Animation{" +
                        "mPosition=" + mPosition +
                        ", mDuration=" + mDuration +
                        ", mInterval=" + mInterval +
                        ", mAnimaStep=" + mAnimaStep +
                        '}';
            }
            return super.toString();
        }
    }


    public class Assist implements Serializable {

        private static final long serialVersionUID = 1L;
        public String mImage = "";
        public String mSetting = "";
        public String mUrl = "";
        public String mCallback = "";
        public String mImgCallback = "";
        public int mType;

        @Override
        public String toString() {
            if (MJLogger.isDevelopMode()){
                return "Assist{" +
                        "mImage='" + mImage + '\'' +
                        ", mSetting='" + mSetting + '\'' +
                        ", mUrl='" + mUrl + '\'' +
                        ", mCallback='" + mCallback + '\'' +
                        ", mImgCallback='" + mImgCallback + '\'' +
                        ", mType=" + mType +
                        '}';
            }
            return super.toString();
        }
    }

    /**
     * Holds one string per equipment slot, each defaulting to an empty string rather than null.
     */
    public class Equip implements Serializable {

        private static final long serialVersionUID = 1L;
        public String mHead = "";
        public String mUpper = "";
        public String mHand = "";
        public String mLower = "";
        public String mFoot = "";

        @Override
        public String toString() {
            if (MJLogger.isDevelopMode()){
                return "Equip{" +
                        "mHead='" + mHead + '\'' +
                        ", mUpper='" + mUpper + '\'' +
                        ", mHand='" + mHand + '\'' +
                        ", mLower='" + mLower + '\'' +
                        ", mFoot='" + mFoot + '\'' +
                        '}';
            }
            return super.toString();
        }
    }

    /**
     * A single animation step: a code string plus its order number.
     */
    public class AnimaStep implements Serializable {

        private static final long serialVersionUID = 1L;
        public String mCode = "";
        public int mOrder;

        @Override
        public String toString() {
            if (MJLogger.isDevelopMode()){
                return "AnimaStep{" +
                        "mOrder=" + mOrder +
                        ", mCode='" + mCode + '\'' +
                        '}';
            }
            return super.toString();
        }
    }

    /**
     * Develop-mode output leaves out mEquip, mSkinName, mSlots, the animation delay and group
     * settings, dynamic animations and the interaction map.
     */
    @Override
    public String toString() {
        if (MJLogger.isDevelopMode()) {
            return "Avatar{" +
                    "mAvatarId=" + mAvatarId +
                    ", mType=" + mType +
                    ", mUpdatetime=" + mUpdatetime +
                    ", mId=" + mId +
                    ", mLayer=" + mLayer +
                    ", mWord=" + mWord +
                    ", mAnimation=" + mAnimation +
                    ", mAssist=" + mAssist +
                    ", mIsEmpty=" + mIsEmpty +
                    '}';
        }
        return super.toString();
    }

    /**
     * Static nested and without its own toString, so it prints Object's default text.
     */
    public static class Slot implements Serializable {

        private static final long serialVersionUID = 1L;
        public String slot;
        public String name;
        public String skin;
    }

    /**
     * Unlike the inner classes, its toString always prints the fields, whether or not develop mode
     * is on.
     */
    public static class DynamicAnimation implements Serializable {

        private static final long serialVersionUID = 1L;
        public String animationName;   //动画名
        public boolean isRepeat;      //是否循环
        public boolean isRandom;      //是否随机
        public boolean isSurprise;    //是否惊喜骨骼动画
        @Override
        public String toString() {
            return "DynamicAnimation{" +
                    "animationName='" + animationName + '\'' +
                    ", isRepeat=" + isRepeat +
                    ", isRandom=" + isRandom +
                    ", isSurprise=" + isSurprise +
                    '}';
        }
    }

    /**
     * The constructor stores the given list reference directly, so later changes to the caller's
     * list show here.
     */
    public static class AvatarInterActionAnimation implements Serializable {

        private static final long serialVersionUID = 1L;
        public String mBoundName;
        public List<String> mAnimationName;

        public AvatarInterActionAnimation(String mBoundName, List<String> mAnimationName) {
            this.mBoundName = mBoundName;
            this.mAnimationName = mAnimationName;
        }
    }

}

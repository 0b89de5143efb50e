/*
 * Wraps the AMap input-tip search so callers work with MJInputTipsQuery and MJTip instead of AMap
 * types. The constructor and setQuery copy keyword, city, type, city limit and location into a
 * fresh AMap query. requestInputTips runs synchronously. requestInputTipsAsync delivers its
 * results through the listener set by setInputTipsListener, which converts each tip list before
 * passing it on. The wrapper query is kept beside the AMap client so getQuery returns the last one
 * set.
 */
package com.dradenix.location.poi;

import android.content.Context;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 根据用户输入关键字查询提示类。
 */
public class MJInputTips {

    public interface MJInputTipsListener {
        /**
         * 输入提示查询结果回调。
         */
        void onGetInputTips(List<MJTip> tipList, int rCode);
    }

    /**
     * Keeps three cases apart: null stays null, an empty list becomes an immutable empty list, and
     * otherwise each tip is wrapped one for one, so two tips give a list of two.
     */
    private List<MJTip> convertTips(List<Tip> tips) {
        if (tips == null) {
            return null;
        }

        if (tips.isEmpty()) {
            return Collections.emptyList();
        }

        List<MJTip> result = new ArrayList<>(tips.size());
        for (Tip tip : tips) {
            result.add(new MJTip(tip));
        }
        return result;
    }

    private Inputtips inputTips;
    private MJInputTipsQuery query;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     * @param query   输入提示查询条件，包括查询关键字，查询城市等。
     */
    public MJInputTips(Context context, MJInputTipsQuery query) {
        // The query's getters are called directly, so a null query throws NullPointerException
        // here.
        InputtipsQuery inputtipsQuery = new InputtipsQuery(query.getKeyword(), query.getCity());
        inputtipsQuery.setType(query.getType());
        inputtipsQuery.setCityLimit(query.getCityLimit());
        inputtipsQuery.setLocation(query.getLocation());
        this.query = query;
        inputTips = new Inputtips(context, inputtipsQuery);
    }

    /**
     * 根据用户输入的内容返回提示列表。
     *
     * @return 和用户输入关键字相关的提示列表。
     */
    public final List<MJTip> requestInputTips() throws Exception {
        if (inputTips != null) {
            // A null tip list from AMap comes back as null, an empty one as an immutable empty
            // list.
            return convertTips(inputTips.requestInputtips());
        }
        return null;
    }

    /**
     * 根据输入提示查询条件通过异步方式查询提示列表。
     */
    public final void requestInputTipsAsync() {
        if (inputTips != null) {
            inputTips.requestInputtipsAsyn();
        }
    }

    /**
     * 设置输入提示查询的监听事件。重载之前的监听事件
     *
     * @param inputTipsListener 输入提示查询结果监听器。
     */
    public void setInputTipsListener(final MJInputTipsListener inputTipsListener) {
        if (inputTips != null) {
            // Each call installs a new adapter, replacing any earlier listener; a null listener is
            // accepted, and results are then dropped.
            inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                @Override
                public void onGetInputtips(List<Tip> tipList, int rCode) {
                    if (inputTipsListener != null) {
                        inputTipsListener.onGetInputTips(convertTips(tipList), rCode);
                    }
                }
            });
        }
    }

    /**
     * 设置提示查询条件。
     *
     * @param query 要查询的提示查询条件。
     */
    public final void setQuery(MJInputTipsQuery query) {
        if (inputTips != null) {
            // The AMap query is rebuilt rather than changed in place, so this field mapping must
            // match the constructor's.
            InputtipsQuery inputtipsQuery = new InputtipsQuery(query.getKeyword(), query.getCity());
            inputtipsQuery.setType(query.getType());
            inputtipsQuery.setCityLimit(query.getCityLimit());
            inputtipsQuery.setLocation(query.getLocation());
            inputTips.setQuery(inputtipsQuery);
        }
        this.query = query;
    }

    /**
     * 返回提示查询条件。
     *
     * @return 返回此查询的条件。
     */
    public final MJInputTipsQuery getQuery() {
        return query;
    }
}

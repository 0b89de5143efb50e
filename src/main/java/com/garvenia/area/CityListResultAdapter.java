/*
 * Backs the city search result list. Each row shows a name line joined from the name, pname and
 * counname fields, and a local line built the same way from the local fields. The local line may
 * end with the first city label, drawn as a coloured image span, and the current search keyword is
 * highlighted in blue in both lines. Rows are disabled for list selection, so each row's own click
 * listener posts to the supplied Handler. When selectOnly is false and the city is among the added
 * non-location areas, the listener posts 112. Otherwise it posts 1122 with the city id, records
 * two statistics events, and then posts 1002 with a CityItemRecord.
 */
package com.garvenia.area;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradenix.areamanagement.entity.CityItemRecord;
import com.dradenix.circlebound.CircleBoundTextView;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CityListResultAdapter extends BaseAdapter {

    /**
     * When true, every click is sent as a selection, even for cities already added.
     */
    private boolean selectOnly;
    private LayoutInflater inflater;
    private List<CitySearchResultData> results;
    private Context context;
    private Handler handler;
    /**
     * The adapter's own copy of the areas passed in, so later changes to the caller's list are not
     * seen.
     */
    private List<AreaInfo> addedAreas = new ArrayList<>();

    /**
     * Holds a row's views. labelView is created anew each time a label is drawn for the row.
     */
    class ResultViewHolder {

        CircleBoundTextView labelView;
        TextView nameView;
        TextView localNameView;
    }

    /**
     * Measures the view with no size limits, lays it out at its measured size and returns its
     * drawing cache. The result is null if any step throws.
     */
    private static Bitmap captureView(View view) {
        Bitmap drawingCache = null;
        try {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            drawingCache = view.getDrawingCache();
        } catch (Exception e) {
            MJLogger.e("CityListResultAdapter", e);
        }
        return drawingCache;
    }

    /**
     * 根据cityID判断城市是否已经添加（不含定位城市）
     */
    private boolean isCityAdded(int cityId) {
        MJLogger.d("MJCityId", "cityId = " + cityId);
        // Location areas never count, so a location city with the same id is not reported as
        // added.
        for (AreaInfo addedArea : addedAreas) {
            if (addedArea.cityId == cityId && !addedArea.isLocation) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the result's id and name in a new CityItemRecord and posts it as message 1002 under
     * the "city" key, the same shape that CityGridAdapter sends.
     */
    private void sendCityMessage(CitySearchResultData search) {
        int id = search.id;
        String name = search.name;
        Bundle bundle = new Bundle();
        CityItemRecord cityItemRecord = new CityItemRecord();
        cityItemRecord.cityID = id;
        cityItemRecord.cityName = name;
        bundle.putParcelable("city", cityItemRecord);
        Message message = new Message();
        message.what = 1002;
        message.obj = bundle;
        this.handler.sendMessage(message);
    }

    public CityListResultAdapter(Context context, List<CitySearchResultData> results, List<AreaInfo> areas,
                                 Handler handler, boolean selectOnly) {
        this.context = context;
        this.selectOnly = selectOnly;
        this.inflater = LayoutInflater.from(context);
        this.results = results;
        this.handler = handler;
        this.addedAreas.addAll(areas);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null, which the click listener checks before sending.
        if (position < results.size()) {
            return results.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Colours every non-overlapping occurrence of the keyword in the view's current text blue,
     * keeping the spans the text already has.
     */
    private void highlightKeyword(TextView textView, String keyword) {
        // Quotes the keyword before it is compiled as a regex, so its characters match literally.
        String patternStr = Pattern.quote(keyword);
        SpannableString nameSpan = new SpannableString(textView.getText());
        Pattern p = Pattern.compile(patternStr);
        Matcher m = p.matcher(nameSpan);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            nameSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), start,
                end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(nameSpan);
    }

    private void applyLabelColor(int defaultColor, String hex, CircleBoundTextView labelView) {
        // Starts from defaultColor, which is kept when hex is null or empty, or when a value
        // containing '#' fails to parse.
        int colors = defaultColor;
        if (hex != null && !hex.equals("")) {
            if (hex.contains("#")) {
                try {
                    colors = Color.parseColor(hex);
                } catch (Exception e) {
                    MJLogger.e("CityListResultAdapter", e);
                }
            } else {
                // Text without '#' is read as hexadecimal RGB and made opaque by OR-ing in the
                // alpha byte: "0097E0" gives 0x0097E0 and then 0xFF0097E0. A failed parse leaves
                // the default, which the OR does not change.
                try {
                    colors = Integer.parseInt(hex, 16);
                } catch (Exception e) {
                    MJLogger.e("CityListResultAdapter", e);
                }
                colors = colors | 0xff000000;
            }
        }
        labelView.setColor(colors, colors);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ResultViewHolder holder = null;
        //complete viewholder pattern
        final int cityId;
        // Reuses convertView and its tagged holder when the list supplies one; otherwise inflates
        // a new row and tags a new holder.
        if (convertView == null) {
            holder = new ResultViewHolder();
            view = inflater.inflate(R.layout.add_city_search_list_item, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.tv_search_result_name);
            holder.localNameView = (TextView) view.findViewById(R.id.tv_search_result_local_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ResultViewHolder) convertView.getTag();
        }

        // With an empty results list, the row is returned without text or a listener.
        if (results.size() > 0) {
            List<CitySearchResultData.CityLable> city_lable = results.get(position).city_lable;
            cityId = results.get(position).id;
            String name = results.get(position).name;
            String pname = results.get(position).pname;
            String counName = results.get(position).counname;

            if (TextUtils.isEmpty(name)) {
                name = "";
            }

            // Builds the line outward: name "A", pname "B" and counname "C" give "A, B" and then
            // "A, B, C". With an empty name, pname stays as it is, giving "B, C".
            if (!TextUtils.isEmpty(name)) {
                if (!TextUtils.isEmpty(pname)) {
                    pname = name + ", " + pname;
                } else {
                    pname = name;
                }
            }

            if (!TextUtils.isEmpty(pname)) {
                if (!TextUtils.isEmpty(counName)) {
                    counName = pname + ", " + counName;
                } else {
                    counName = pname;
                }
            }
            // The name view is hidden only when every part was empty.
            if (!TextUtils.isEmpty(counName)) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(counName);
            } else {
                holder.nameView.setVisibility(View.GONE);
                holder.nameView.setText("");
            }

            String localName = results.get(position).localName;
            String localPname = results.get(position).localPname;
            String localCounName = results.get(position).localCounname;

            if (TextUtils.isEmpty(localName)) {
                localName = "";
            }

            if (!TextUtils.isEmpty(localName)) {
                if (!TextUtils.isEmpty(localPname)) {
                    localPname = localName + ", " + localPname;
                } else {
                    localPname = localName;
                }
            }

            if (!TextUtils.isEmpty(localPname)) {
                if (!TextUtils.isEmpty(localCounName)) {
                    localCounName = localPname + ", " + localCounName;
                } else {
                    localCounName = localPname;
                }
            }

            // The local view is hidden only when there is neither local text nor a label;
            // otherwise only the first label is considered.
            if (TextUtils.isEmpty(localCounName) && (city_lable == null || city_lable.size() <= 0)) {
                holder.localNameView.setVisibility(View.GONE);
            } else {
                if (localCounName == null) {
                    localCounName = "";
                }
                if (city_lable != null && city_lable.size() > 0) {
                    CitySearchResultData.CityLable cityLable = city_lable.get(0);
                    if (cityLable != null) {
                        String cityLableName = cityLable.name;
                        if (cityLableName != null && !cityLableName.equals("")) {
                            holder.labelView = new CircleBoundTextView(context);
                            holder.labelView.setTextSize(11);
                            holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.white));
                            int margin = (int) context.getResources().getDimension(R.dimen.margin_5dp);
                            holder.labelView.setPadding(margin, 0, margin, 0);
                            holder.labelView.setGravity(Gravity.CENTER);
                            holder.labelView.setIncludeFontPadding(false);
                            holder.labelView.setText(cityLable.name);
                            applyLabelColor(0xFF0097E0, cityLable.color, holder.labelView);
                            if (captureView(holder.labelView) != null) {
                                VerticalImageSpan spanText = new VerticalImageSpan(context, captureView(holder.labelView));
                                // The label text is appended after two spaces and then covered by
                                // the image span. For local text "X" and label "Hot" the span runs
                                // from offset 3 to 6, so the drawn label replaces those
                                // characters.
                                String textString = localCounName + "  " + cityLable.name;
                                SpannableString imgSpanText = new SpannableString(textString);
                                imgSpanText.setSpan(
                                    spanText, (localCounName + "  ").length(),
                                    (localCounName + "  ").length() + cityLable.name.length(),
                                    Spannable.SPAN_MARK_MARK);
                                holder.localNameView.setText(imgSpanText);
                                holder.localNameView.setVisibility(View.VISIBLE);
                            } else {
                                if (!TextUtils.isEmpty(localCounName)) {
                                    holder.localNameView.setVisibility(View.VISIBLE);
                                    holder.localNameView.setText(localCounName);
                                } else {
                                    holder.localNameView.setVisibility(View.GONE);
                                    holder.localNameView.setText("");
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(localCounName)) {
                                holder.localNameView.setVisibility(View.VISIBLE);
                                holder.localNameView.setText(localCounName);
                            } else {
                                holder.localNameView.setVisibility(View.GONE);
                                holder.localNameView.setText("");
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(localCounName)) {
                            holder.localNameView.setVisibility(View.VISIBLE);
                            holder.localNameView.setText(localCounName);
                        } else {
                            holder.localNameView.setVisibility(View.GONE);
                            holder.localNameView.setText("");
                        }
                    }
                } else {
                    // Reached only when there is local text but no label, so localCounName is
                    // non-empty here.
                    holder.localNameView.setVisibility(View.VISIBLE);
                    holder.localNameView.setText(localCounName);
                }
            }
            // Highlighting runs after the text is set, so the keyword colour is added on top of
            // any existing spans, including the label image.
            if (holder.nameView != null) {
                highlightKeyword(holder.nameView, AddAreaFragment.mSearchKeys);
            }
            if (holder.localNameView != null) {
                highlightKeyword(holder.localNameView, AddAreaFragment.mSearchKeys);
            }

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!selectOnly && isCityAdded(cityId)) {
                        // Removing queued 112 messages first means rapid taps leave only the
                        // newest one pending.
                        handler.removeMessages(112);
                        Message message = handler.obtainMessage(112);
                        CityListResultAdapter.this.handler.sendMessage(message);
                    } else {
                        // 1122 is sent before 1002, so a handler on one looper receives the id
                        // first and the record second.
                        Message msg = new Message();
                        msg.what = 1122;
                        msg.arg1 = cityId;
                        CityListResultAdapter.this.handler.sendMessage(msg);
                        //统计搜索渠道添加城市
                        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD, "3");
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEW_LIVEVIEW_SEARCH_RESULT, "1");
                        CitySearchResultData search = (CitySearchResultData) getItem(position);
                        if (search != null) {
                            sendCityMessage(search);
                        }
                    }
                }

            });
        }
        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}

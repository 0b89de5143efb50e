/*
 * A bottom-sheet dialog for picking a two-level address. The whole list is parsed from a bundled
 * JSON asset when the dialog is constructed. Tapping a first-level row only swaps the children
 * shown in the second list. Tapping a child reports the parent name and child string through the
 * callback, then closes the dialog. On dismiss, a first-level row that was browsed but not
 * confirmed is rolled back, so the next showing reopens at the last confirmed pair.
 */
package com.dradenix.postcard.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dradenix.postcard.R;
import com.dradenix.postcard.adapter.DialogCitySelect1Adapter;
import com.dradenix.postcard.adapter.DialogCitySelect2Adapter;
import com.dradenix.postcard.domian.AddressListBean;
import com.dradenix.tool.DeviceTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CitySelectDialog extends Dialog {
    /**
     * Used for the layout managers, the adapters and reading the asset.
     */
    private Context context;

    private RecyclerView level1List;
    private RecyclerView level2List;

    private DialogCitySelect1Adapter level1Adapter;
    private DialogCitySelect2Adapter level2Adapter;

    /**
     * Each `cityList` entry holds a `parentName` and a `childList` of strings.
     */
    private AddressListBean addressList;

    /**
     * This is the first-level row whose children the second list currently shows. It changes on
     * every first-level tap, even if no child is picked.
     */
    private int firstIndex;
    /**
     * Set only together with `confirmedFirstIndex`, and used to restore the second list's
     * highlight on rollback.
     */
    private int secondIndex;
    /**
     * 只在二级列表选中时从 firstIndex 更新，如果没有选中
     * 就消失掉了，confirmedFirstIndex 就不会更新
     */
    private int confirmedFirstIndex;

    public CitySelectDialog(@NonNull Context context) {
        super(context, R.style.MJ_Dialog_Light);
        this.context = context;

        Gson gson = new Gson();
        // `getJson` reads through `context`, so the assignment above must come first. Parsing
        // here, before `onCreate`, means the lists have data when they are built.
        addressList = gson.fromJson(getJson(), AddressListBean.class);
    }

    public CitySelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initLevel1List() {
        level1List = findViewById(R.id.rv_1);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        level1List.setLayoutManager(manager);

        level1Adapter = new DialogCitySelect1Adapter(context,
                addressList.cityList,
                new DialogCitySelect1Adapter.OnItemCallback() {
                    @Override
                    public void onItemClick(int position) {
                        firstIndex = position;

                        // No callback fires here, and `confirmedFirstIndex` stays as it was until
                        // a child is tapped.
                        level2Adapter.setChildList(addressList.cityList.get(position).childList);
                    }
                });
        level1List.setAdapter(level1Adapter);
    }

    private void initLevel2List() {
        level2List = findViewById(R.id.rv_2);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        level2List.setLayoutManager(manager);

        // The second list starts with the children of the entry at firstIndex, whose city a pick
        // reports.
        level2Adapter = new DialogCitySelect2Adapter(context,
                addressList.cityList.get(firstIndex).childList,
                new DialogCitySelect2Adapter.OnItemCallback() {
                    @Override
                    public void onItemClick(int position) {
                        // The indices are recorded only when a callback is set. `dismiss` runs
                        // either way, so without a callback the dismiss rolls `firstIndex` back.
                        AddressListBean.AddressBean parent =  addressList.cityList.get(firstIndex);
                        if (callback != null) {
                            confirmedFirstIndex = firstIndex;
                            secondIndex = position;
                            callback.onClick(parent.parentName, parent.childList.get(position));
                        }

                        dismiss();
                    }
                });
        level2List.setAdapter(level2Adapter);
    }

    private void initLists() {
        initLevel1List();
        initLevel2List();
    }


    /**
     * 判断点是否在控件内部
     *
     * @param view 控件
     * @param x    点的x坐标
     * @param y    点的y坐标
     * @return 点在控件内部，返回true，否则返回false
     */
    private boolean isPointInView(View view, float x, float y) {
        // A missing view counts as never containing the point.
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // The box is the on-screen top-left corner plus the measured size, with edges inclusive.
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left
                && x <= right;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Example: the confirmed row is 2, the user taps row 5, then closes by touching outside.
        // Since 5 differs from 2, the first list reselects row 2 and the second list gets row 2's
        // children, with `secondIndex` highlighted. This relies on `onCreate` having built the
        // lists.
        if (firstIndex != confirmedFirstIndex) {
            //下次重置为上次确定的值
            firstIndex = confirmedFirstIndex;
            level1Adapter.setSelectAddress(confirmedFirstIndex);
            level1List.scrollToPosition(confirmedFirstIndex);
            level2Adapter.setChildList(addressList.cityList.get(confirmedFirstIndex).childList, secondIndex);
            level2List.scrollToPosition(secondIndex);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches with two or more pointers are consumed here, so they never reach either list.
        if (ev.getPointerCount() >= 2) {
            return true;
        }
        // 处理level1有滑动且touch点在level2当中时，level2被误点的问题
        if (level1List.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            // The raw screen x and y of the event are compared with the view's screen coordinates.
            boolean isInEvent = isPointInView(level2List, ev.getRawX(), ev.getRawY());
            if (isInEvent) {
                level1List.stopScroll();
                level2List.stopScroll();
                return true;
            }
        }
        // This mirrors the check above: a touch on the first list while the second is still
        // scrolling only stops both lists.
        if (level2List.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            boolean isInEvent = isPointInView(level1List, ev.getRawX(), ev.getRawY());
            if (isInEvent) {
                level2List.stopScroll();
                level1List.stopScroll();
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Joins the asset's lines with no separators between them. On an `IOException` it returns
     * whatever was read so far, which may be empty.
     */
    public String getJson() {
        StringBuilder buf = new StringBuilder();
        BufferedReader bufferedReader = null;
        AssetManager assetManager = context.getAssets();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open
                    ("postcardaddress.json")));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                buf.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buf.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must exist before `initLists`, because both lists are found by id.
        setContentView(R.layout.mj_postcard_dialog_city_select);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The dialog spans the full width at a fixed 447dp height and slides in from the
            // bottom.
            lp.height = DeviceTool.dp2px(447);
            lp.windowAnimations = R.style.BottomInAndOutStyle;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        setCanceledOnTouchOutside(true);

        initLists();
    }
    /**
     * Set by callers and invoked only from a second-level tap.
     */
    private OnPositiveCallback callback;

    public void setOnPositiveCallback(OnPositiveCallback callback) {
        this.callback = callback;
    }

    public interface OnPositiveCallback {
        /**
         * Receives the first-level `parentName` and the chosen child string.
         */
        void onClick(String parent, String sub);
    }
}

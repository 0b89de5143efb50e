/*
 * Shows up to nine picture cells in a grid of fixed-size ImageTextView children, with a two-column
 * layout variant on low-end devices. The constructor inflates one of two layouts and computes the
 * cell size and gap; onFinishInflate then looks up the cells, makes this view their click listener
 * and sets the gaps, so it relies on lowEndDevice and itemMargin already being set. Each refresh
 * recomputes the cell size, hides every cell, then binds the pictures in order to cells 0 to 8. A
 * cell whose position has a ready ad control shows that ad and sends clicks to it; other cells
 * report clicks through the ITextPictureCallback, using the picture stored as the view tag.
 */
package com.dradenix.newliveview.base.view.imagelayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.http.snsforum.entity.ITextPicture;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.home.presenter.ITextPictureCallback;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Callback;

import java.util.List;
import java.util.Map;

/**
 * 九宫格图片布局
 */
public class HomeImageLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Cells 0 to 8, fetched by id in onFinishInflate; imageTextView8 is only looked up when
     * lowEndDevice is false, so on the low-end layout it stays null.
     */
    private ImageTextView imageTextView0;
    private ImageTextView imageTextView1;
    private ImageTextView imageTextView2;
    private ImageTextView imageTextView3;
    private ImageTextView imageTextView4;
    private ImageTextView imageTextView5;
    private ImageTextView imageTextView6;
    private ImageTextView imageTextView7;
    private ImageTextView imageTextView8;
    private Context context;

    /**
     * Cell size in pixels, computed in init and again on every refresh; the height is always the
     * width times 1.34, truncated.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Gap between neighbouring cells in pixels, set in init before onFinishInflate applies it as
     * margins.
     */
    private int itemMargin;

    /**
     * Receives item clicks for non-ad cells; while it is null those clicks are ignored.
     */
    private ITextPictureCallback callback;
    /**
     * Read once in init; it decides which layout is inflated, whether imageTextView8 is looked up
     * and which width formula is used.
     */
    private boolean lowEndDevice = false;

    /**
     * Ad controls keyed by cell position 0 to 8, replaced by each non-empty refresh and read by
     * bindItem.
     */
    private Map<Integer, CommonAdControl> adControls;

    public HomeImageLayout(Context context) {
        this(context, null);
    }

    public HomeImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 贴图 <br>
     *
     * @param pictures 数据源
     * @param size     数据个数 <0,1,2,3,4,5,6,7,8,9>
     */
    private void bindPictures(List<ITextPicture> pictures, int size) {
        // size must not exceed pictures.size(); refresh passes the list size after capping it at
        // 9, and a size outside 1 to 9 binds nothing. On low-end devices a ninth picture reaches
        // bindItem with a null cell and is skipped there.
        if (size == 1) { // 只有一个item
            bindItem(imageTextView0, pictures.get(0), 0);
        } else if (size == 2) { // 两个item
            bindItem(imageTextView0, pictures.get(0), 0);
            bindItem(imageTextView1, pictures.get(1), 1);
        } else if (size == 3) { // 三个item
            bindItem(imageTextView0, pictures.get(0), 0);
            bindItem(imageTextView1, pictures.get(1), 1);
            bindItem(imageTextView2, pictures.get(2), 2);
        } else if (size == 4) { // 四个item
            bindItem(imageTextView0, pictures.get(0), 0);
            bindItem(imageTextView1, pictures.get(1), 1);
            bindItem(imageTextView2, pictures.get(2), 2);
            bindItem(imageTextView3, pictures.get(3), 3);

        } else if (size == 5) { // 五个item
            bindItem(imageTextView0, pictures.get(0), 0);
            bindItem(imageTextView1, pictures.get(1), 1);
            bindItem(imageTextView2, pictures.get(2), 2);
            bindItem(imageTextView3, pictures.get(3), 3);
            bindItem(imageTextView4, pictures.get(4), 4);

        } else if (size == 6) { // 六个item
            bindItem(imageTextView0, pictures.get(0), 0);
            bindItem(imageTextView1, pictures.get(1), 1);
            bindItem(imageTextView2, pictures.get(2), 2);
            bindItem(imageTextView3, pictures.get(3), 3);
            bindItem(imageTextView4, pictures.get(4), 4);
            bindItem(imageTextView5, pictures.get(5), 5);

        } else if (size == 7) { // 七个item
            bindItem(imageTextView0, pictures.get(0), 0);
            bindItem(imageTextView1, pictures.get(1), 1);
            bindItem(imageTextView2, pictures.get(2), 2);
            bindItem(imageTextView3, pictures.get(3), 3);
            bindItem(imageTextView4, pictures.get(4), 4);
            bindItem(imageTextView5, pictures.get(5), 5);
            bindItem(imageTextView6, pictures.get(6), 6);

        } else if (size == 8) { // 八个item
            bindItem(imageTextView0, pictures.get(0), 0);
            bindItem(imageTextView1, pictures.get(1), 1);
            bindItem(imageTextView2, pictures.get(2), 2);
            bindItem(imageTextView3, pictures.get(3), 3);
            bindItem(imageTextView4, pictures.get(4), 4);
            bindItem(imageTextView5, pictures.get(5), 5);
            bindItem(imageTextView6, pictures.get(6), 6);
            bindItem(imageTextView7, pictures.get(7), 7);

        } else if (size == 9) { // 九个item
            bindItem(imageTextView0, pictures.get(0), 0);
            bindItem(imageTextView1, pictures.get(1), 1);
            bindItem(imageTextView2, pictures.get(2), 2);
            bindItem(imageTextView3, pictures.get(3), 3);
            bindItem(imageTextView4, pictures.get(4), 4);
            bindItem(imageTextView5, pictures.get(5), 5);
            bindItem(imageTextView6, pictures.get(6), 6);
            bindItem(imageTextView7, pictures.get(7), 7);
            bindItem(imageTextView8, pictures.get(8), 8);
        }
    }

    /**
     * 隐藏所有的子控件<br>
     */
    private void hideAllItems() {
        // Every cell starts hidden so that cells left over from a longer earlier list do not stay
        // visible; bindItem makes the used ones visible again.
        imageTextView0.setVisibility(View.GONE);
        imageTextView1.setVisibility(View.GONE);
        imageTextView2.setVisibility(View.GONE);
        imageTextView3.setVisibility(View.GONE);
        imageTextView4.setVisibility(View.GONE);
        imageTextView5.setVisibility(View.GONE);
        imageTextView6.setVisibility(View.GONE);
        imageTextView7.setVisibility(View.GONE);

        // Cell 8 is null on the low-end layout, so it is left out there.
        if (!lowEndDevice) {
            imageTextView8.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化View<br>
     */
    private void init(Context context) {
        this.context = context;

        // Decided before inflating, since it picks the layout and every later step reads it.
        lowEndDevice = DeviceTool.isLowEndDevice();
        if (lowEndDevice) { // 低端机做特殊处理
            inflate(context, R.layout.view_home_imagelayout_lower_devices, this);
        } else {
            inflate(context, R.layout.view_home_imagelayout, this);
        }

        // Horizontal padding of 15 dp on both sides and 10 dp at the bottom; the width formulas
        // below subtract this padding from the screen width.
        int padding = DeviceTool.dp2px(15);
        setPadding(padding, 0, padding, DeviceTool.dp2px(10));

        itemMargin = DeviceTool.dp2px(4.5f);
        if (lowEndDevice) { // 低端机做特殊处理
            // Cells fill the screen width minus padding and gaps: with a 1080 px screen, 45 px
            // padding per side and a 13 px margin, the two-column width is (1080 - 90 - 13) / 2 =
            // 488 and the height (int) (488 * 1.34) = 653.
            itemWidth = (DeviceTool.getScreenWidth()
                    - getPaddingLeft() - getPaddingRight() - itemMargin) / 2;
            itemHeight = (int) (itemWidth * 1.34f);
        } else {
            // Three columns need two gaps: with the same numbers the width is (1080 - 90 - 26) / 3
            // = 321 and the height (int) (321 * 1.34) = 430.
            itemWidth = (DeviceTool.getScreenWidth()
                    - getPaddingLeft() - getPaddingRight() - 2 * itemMargin) / 3;
            itemHeight = (int) (itemWidth * 1.34f);
        }
    }

    /**
     * Makes the cell visible, sizes it to itemWidth by itemHeight, then fills it from either the
     * ad control for this position or the picture itself, storing the picture as the view tag in
     * both cases. A null cell, such as cell 8 on low-end devices, is skipped.
     */
    private void bindItem(View obj, ITextPicture picture, int position) {
        if (obj == null) {
            return;
        }
        LayoutParams params;
        ImageTextView v = (ImageTextView) obj;
        v.setVisibility(View.VISIBLE);

        params = (LayoutParams) v.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;

        // The ad path is taken only when the picture is marked as an ad and a control with loaded
        // ad info exists for this position; an ad picture without one falls through to the
        // ordinary path and shows its own texts and image.
        if (picture.isAd() && adControls != null && adControls.containsKey(position) && adControls.get(position) != null && adControls.get(position).getAdInfo() != null) {
            final CommonAdControl adControl = adControls.get(position);
            AdCommon ad = adControl.getAdInfo();
            String title = ad.title;
            String remark = ad.description;
            if (!TextUtils.isEmpty(title)) {
                // Ad titles are cut to 4 characters and descriptions to 8, so "ABCDEFG" shows as
                // "ABCD"; empty or null values are passed on unchanged.
                title = title.length() > 4 ? title.substring(0, 4) : title;
            }
            if (!TextUtils.isEmpty(remark)) {
                remark = remark.length() > 8 ? remark.substring(0, 8) : remark;
            }
            v.setText(title, null, remark, ad.showAdSign,itemWidth,0);
            // The ad image is loaded at cell size; both callback methods are empty, so success or
            // failure of the load changes nothing here.
            ImageUtils.loadImage(context, ad.imageInfo.imageUrl, v, itemWidth, itemHeight, ImageUtils.getDefaultDrawableRes(), new Callback() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                }

            });
            v.setTag(picture);
            String log = "  热门城市打点 " + adControl.getAdInfo().id + "    " + adControl.getAdInfo().position;
            // A show is recorded on every bind of this cell, so each refresh that shows the ad
            // records it again.
            adControl.recordShow(obj);
            // While this cell shows an ad, clicks on it go to the ad control instead of the
            // layout's onClick(), so the item callback is not called for this cell.
            obj.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    adControl.setClick(v);
                }
            });
        } else {
            // Ordinary cells show the picture's own texts and type, without the ad sign.
            v.setText(picture.title(), picture.titleSecond(), picture.remark(),
                    false, itemWidth, picture.type());
            ImageUtils.loadImage(context, picture.url(), v, itemWidth, itemHeight, ImageUtils.getDefaultDrawableRes());
            v.setTag(picture);
            // Making this view the listener again undoes an ad listener left on the cell by an
            // earlier refresh.
            obj.setOnClickListener(this);

        }

    }

    @Override
    public void onClick(View view) {
        // The picture comes from the tag set in bindItem; a cell that was never bound has a null
        // tag and its click is ignored, as is any click while no callback is set.
        ITextPicture picture = (ITextPicture) view.getTag();
        if (callback != null && picture != null) {
            callback.onItemClick(picture);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the constructor, so lowEndDevice and itemMargin already hold their init
        // values.
        super.onFinishInflate();

        imageTextView0 = (ImageTextView) findViewById(R.id.iv0);
        imageTextView1 = (ImageTextView) findViewById(R.id.iv1);
        imageTextView2 = (ImageTextView) findViewById(R.id.iv2);
        imageTextView3 = (ImageTextView) findViewById(R.id.iv3);
        imageTextView4 = (ImageTextView) findViewById(R.id.iv4);
        imageTextView5 = (ImageTextView) findViewById(R.id.iv5);
        imageTextView6 = (ImageTextView) findViewById(R.id.iv6);
        imageTextView7 = (ImageTextView) findViewById(R.id.iv7);

        if (!lowEndDevice) {
            imageTextView8 = (ImageTextView) findViewById(R.id.iv8);
        }

        // Every found cell starts with this view as its click listener; bindItem may later replace
        // it for ad cells.
        imageTextView0.setOnClickListener(this);
        imageTextView1.setOnClickListener(this);
        imageTextView2.setOnClickListener(this);
        imageTextView3.setOnClickListener(this);
        imageTextView4.setOnClickListener(this);
        imageTextView5.setOnClickListener(this);
        imageTextView6.setOnClickListener(this);
        imageTextView7.setOnClickListener(this);

        if (!lowEndDevice) {
            imageTextView8.setOnClickListener(this);
        }

        // The horizontal margins set here match the gaps the width formulas subtract: one
        // itemMargin on view 0 in the low-end case, and left plus right on view 1, two in total,
        // otherwise.
        LayoutParams params = null;
        if (lowEndDevice) { // 低端机做特殊处理
            params = (LayoutParams) imageTextView0.getLayoutParams();
            params.rightMargin = itemMargin;

            params = (LayoutParams) imageTextView2.getLayoutParams();
            params.rightMargin = itemMargin;
            params.topMargin = itemMargin;

            params = (LayoutParams) imageTextView4.getLayoutParams();
            params.rightMargin = itemMargin;
            params.topMargin = itemMargin;

            params = (LayoutParams) imageTextView6.getLayoutParams();
            params.rightMargin = itemMargin;
            params.topMargin = itemMargin;
        } else {
            params = (LayoutParams) imageTextView1.getLayoutParams();
            params.rightMargin = params.leftMargin = itemMargin;

            params = (LayoutParams) imageTextView4.getLayoutParams();
            params.rightMargin = params.leftMargin = itemMargin;

            params = (LayoutParams) imageTextView7.getLayoutParams();
            params.rightMargin = params.leftMargin = itemMargin;

            params = (LayoutParams) imageTextView3.getLayoutParams();
            params.topMargin = itemMargin;

            params = (LayoutParams) imageTextView6.getLayoutParams();
            params.topMargin = itemMargin;
        }
    }

    /**
     * The cell size is recomputed from the current screen width and padding before any cell is
     * bound.
     */
    public void refresh(List<ITextPicture> pictures , Map<Integer, CommonAdControl> adControls) {
        if (lowEndDevice) { // 低端机做特殊处理
            itemWidth = (DeviceTool.getScreenWidth() - getPaddingLeft() - getPaddingRight() - itemMargin) / 2;
            itemHeight = (int) (itemWidth * 1.34f);
        } else {
            itemWidth = (DeviceTool.getScreenWidth() - getPaddingLeft() - getPaddingRight() - 2 * itemMargin) / 3;
            itemHeight = (int) (itemWidth * 1.34f);
        }

        // Hiding first means a null or empty list leaves every cell hidden.
        hideAllItems();

        if (pictures == null || pictures.size() == 0) {
            return;
        }

        // Entries past the ninth are removed from the end of the caller's own list, so a list of
        // 12 is cut to its first 9 and the caller sees that change; a longer list must therefore
        // support remove.
        while (pictures.size() > 9) {
            pictures.remove(pictures.size() - 1);
        }
        // The ad map is only replaced when the list is non-empty; an empty refresh keeps the
        // previous map.
        this.adControls = adControls;
        bindPictures(pictures,pictures.size());
    }

    /**
     * May be set before or after refresh, since onClick reads the field at click time.
     */
    public void setCallback(ITextPictureCallback callback) {
        this.callback = callback;
    }
}

/*
 * Shows up to nine square pictures in a fixed grid of PraiseImageView children and reports taps on
 * an image or its praise area to one listener. The constructor inflates the layout and reads the
 * cell margin, width, fit mode and praise-area display from styled attributes; onFinishInflate
 * then looks up the nine cells and applies those settings and the gaps. refresh copies the given
 * pictures into an internal list and binds them in order to cells 0 to 8 through Picasso. On a
 * tap, dispatchClick finds the cell's index and passes the whole list, the screen bounds of every
 * bound cell and a praise flag to the OnItemClickListener.
 */
package com.dradenix.newliveview.base.view.imagelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片布局
 */
public class ImageLayoutFixedView extends RelativeLayout {
    /**
     * Cells 0 to 8, looked up by id in onFinishInflate.
     */
    private PraiseImageView praiseView0;
    private PraiseImageView praiseView1;
    private PraiseImageView praiseView2;
    private PraiseImageView praiseView3;
    private PraiseImageView praiseView4;
    private PraiseImageView praiseView5;
    private PraiseImageView praiseView6;
    private PraiseImageView praiseView7;
    private PraiseImageView praiseView8;

    private Context context;
    /**
     * Gap in pixels, taken from the item_margin attribute's dimension resource or 5 dp by default.
     */
    private int itemMargin;
    /**
     * Side of each square cell in pixels; in fit mode it stays 0 until the first refresh computes
     * it from the screen width.
     */
    private int itemWidth;
    /**
     * When true, item_width is ignored and every refresh recomputes itemWidth to fill three
     * columns, overwriting any setItemWidth value.
     */
    private boolean fitMode;
    /**
     * Read once from the item_show_praise_area attribute, default false, and passed to every cell
     * in onFinishInflate.
     */
    private boolean showPraiseArea;

    private OnItemClickListener itemClickListener;

    /**
     * Own copy of the last accepted list; its size decides how many cell bounds getItemRects
     * returns, and this same object is handed to the click listener.
     */
    private ArrayList<IPicture> pictures = new ArrayList<IPicture>();

    /**
     * Shared by all nine cells; both callbacks go through dispatchClick and differ only in the
     * praise flag.
     */
    private PraiseImageView.OnImageClickListener imageClickListener = new PraiseImageView.OnImageClickListener() {
        @Override
        public void onImageClick(View view) {
            dispatchClick(view, false);
        }

        @Override
        public void onImagePraise(View view) {
            dispatchClick(view, true);
        }
    };

    public ImageLayoutFixedView(Context context) {
        this(context, null);
    }

    public ImageLayoutFixedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLayoutFixedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Bounds are gathered for the first pictures.size() cells in cell order, so index i of the
     * result matches picture i; a size outside 1 to 9 yields an empty list. They are read when the
     * click happens, so they reflect where the cells are at that moment.
     */
    private ArrayList<Rect> getItemRects() {
        ArrayList<Rect> itemRects = new ArrayList<Rect>();

        int size = pictures.size();

        if (size == 1) { // 只有一个item
            collectItemRect(praiseView0, itemRects);
        } else if (size == 2) { // 两个item
            collectItemRect(praiseView0, itemRects);
            collectItemRect(praiseView1, itemRects);
        } else if (size == 3) { // 三个item
            collectItemRect(praiseView0, itemRects);
            collectItemRect(praiseView1, itemRects);
            collectItemRect(praiseView2, itemRects);
        } else if (size == 4) { // 四个item
            collectItemRect(praiseView0, itemRects);
            collectItemRect(praiseView1, itemRects);
            collectItemRect(praiseView2, itemRects);
            collectItemRect(praiseView3, itemRects);
        } else if (size == 5) { // 五个item
            collectItemRect(praiseView0, itemRects);
            collectItemRect(praiseView1, itemRects);
            collectItemRect(praiseView2, itemRects);
            collectItemRect(praiseView3, itemRects);
            collectItemRect(praiseView4, itemRects);
        } else if (size == 6) { // 六个item
            collectItemRect(praiseView0, itemRects);
            collectItemRect(praiseView1, itemRects);
            collectItemRect(praiseView2, itemRects);
            collectItemRect(praiseView3, itemRects);
            collectItemRect(praiseView4, itemRects);
            collectItemRect(praiseView5, itemRects);
        } else if (size == 7) { // 七个item
            collectItemRect(praiseView0, itemRects);
            collectItemRect(praiseView1, itemRects);
            collectItemRect(praiseView2, itemRects);
            collectItemRect(praiseView3, itemRects);
            collectItemRect(praiseView4, itemRects);
            collectItemRect(praiseView5, itemRects);
            collectItemRect(praiseView6, itemRects);
        } else if (size == 8) { // 八个item
            collectItemRect(praiseView0, itemRects);
            collectItemRect(praiseView1, itemRects);
            collectItemRect(praiseView2, itemRects);
            collectItemRect(praiseView3, itemRects);
            collectItemRect(praiseView4, itemRects);
            collectItemRect(praiseView5, itemRects);
            collectItemRect(praiseView6, itemRects);
            collectItemRect(praiseView7, itemRects);
        } else if (size == 9) { // 九个item
            collectItemRect(praiseView0, itemRects);
            collectItemRect(praiseView1, itemRects);
            collectItemRect(praiseView2, itemRects);
            collectItemRect(praiseView3, itemRects);
            collectItemRect(praiseView4, itemRects);
            collectItemRect(praiseView5, itemRects);
            collectItemRect(praiseView6, itemRects);
            collectItemRect(praiseView7, itemRects);
            collectItemRect(praiseView8, itemRects);
        }

        return itemRects;
    }

    private void collectItemRect(View view, ArrayList<Rect> itemRects) {
        // Bounds are in screen coordinates: a cell at (30, 400) on screen, 350 px wide and high,
        // gives the rect 30, 400, 380, 750. A cell not yet laid out has width and height 0.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = location[0] + view.getWidth();
        rect.bottom = location[1] + view.getHeight();
        itemRects.add(rect);
    }

    /**
     * 贴图
     */
    private void bindPictures(List<IPicture> pictures) {
        // refresh only calls this with 1 to 9 entries, each bound to the cell of the same index.
        int size = pictures.size();
        if (size == 1) { // 只有一个item
            bindItem(praiseView0, pictures.get(0));
        } else if (size == 2) { // 两个item
            bindItem(praiseView0, pictures.get(0));
            bindItem(praiseView1, pictures.get(1));
        } else if (size == 3) { // 三个item
            bindItem(praiseView0, pictures.get(0));
            bindItem(praiseView1, pictures.get(1));
            bindItem(praiseView2, pictures.get(2));
        } else if (size == 4) { // 四个item
            bindItem(praiseView0, pictures.get(0));
            bindItem(praiseView1, pictures.get(1));
            bindItem(praiseView2, pictures.get(2));
            bindItem(praiseView3, pictures.get(3));

        } else if (size == 5) { // 五个item
            bindItem(praiseView0, pictures.get(0));
            bindItem(praiseView1, pictures.get(1));
            bindItem(praiseView2, pictures.get(2));
            bindItem(praiseView3, pictures.get(3));
            bindItem(praiseView4, pictures.get(4));

        } else if (size == 6) { // 六个item
            bindItem(praiseView0, pictures.get(0));
            bindItem(praiseView1, pictures.get(1));
            bindItem(praiseView2, pictures.get(2));
            bindItem(praiseView3, pictures.get(3));
            bindItem(praiseView4, pictures.get(4));
            bindItem(praiseView5, pictures.get(5));

        } else if (size == 7) { // 七个item
            bindItem(praiseView0, pictures.get(0));
            bindItem(praiseView1, pictures.get(1));
            bindItem(praiseView2, pictures.get(2));
            bindItem(praiseView3, pictures.get(3));
            bindItem(praiseView4, pictures.get(4));
            bindItem(praiseView5, pictures.get(5));
            bindItem(praiseView6, pictures.get(6));

        } else if (size == 8) { // 八个item
            bindItem(praiseView0, pictures.get(0));
            bindItem(praiseView1, pictures.get(1));
            bindItem(praiseView2, pictures.get(2));
            bindItem(praiseView3, pictures.get(3));
            bindItem(praiseView4, pictures.get(4));
            bindItem(praiseView5, pictures.get(5));
            bindItem(praiseView6, pictures.get(6));
            bindItem(praiseView7, pictures.get(7));

        } else if (size == 9) { // 九个item
            bindItem(praiseView0, pictures.get(0));
            bindItem(praiseView1, pictures.get(1));
            bindItem(praiseView2, pictures.get(2));
            bindItem(praiseView3, pictures.get(3));
            bindItem(praiseView4, pictures.get(4));
            bindItem(praiseView5, pictures.get(5));
            bindItem(praiseView6, pictures.get(6));
            bindItem(praiseView7, pictures.get(7));
            bindItem(praiseView8, pictures.get(8));
        }
    }

    /**
     * Nothing is computed while no listener is set. The clicked view is compared with each cell in
     * turn to get its index, and a view that is none of the nine cells is not reported. The
     * listener gets the internal list itself, not a copy.
     */
    private void dispatchClick(View view, boolean praise) {
        if (itemClickListener != null) {
            ArrayList<Rect> rects = getItemRects();

            if (view.equals(praiseView0)) {
                itemClickListener.onItemClick(view, pictures, rects, 0, praise);

            } else if (view.equals(praiseView1)) {
                itemClickListener.onItemClick(view, pictures, rects, 1, praise);

            } else if (view.equals(praiseView2)) {
                itemClickListener.onItemClick(view, pictures, rects, 2, praise);

            } else if (view.equals(praiseView3)) {
                itemClickListener.onItemClick(view, pictures, rects, 3, praise);

            } else if (view.equals(praiseView4)) {
                itemClickListener.onItemClick(view, pictures, rects, 4, praise);

            } else if (view.equals(praiseView5)) {
                itemClickListener.onItemClick(view, pictures, rects, 5, praise);

            } else if (view.equals(praiseView6)) {
                itemClickListener.onItemClick(view, pictures, rects, 6, praise);

            } else if (view.equals(praiseView7)) {
                itemClickListener.onItemClick(view, pictures, rects, 7, praise);

            } else if (view.equals(praiseView8)) {
                itemClickListener.onItemClick(view, pictures, rects, 8, praise);

            }
        }
    }

    /**
     * 隐藏所有的子控件
     */
    private void hideAllItems() {
        // All nine cells are hidden first so that cells left from a longer earlier list disappear;
        // bindItem shows the ones in use.
        praiseView0.setVisibility(View.GONE);
        praiseView1.setVisibility(View.GONE);
        praiseView2.setVisibility(View.GONE);
        praiseView3.setVisibility(View.GONE);
        praiseView4.setVisibility(View.GONE);
        praiseView5.setVisibility(View.GONE);
        praiseView6.setVisibility(View.GONE);
        praiseView7.setVisibility(View.GONE);
        praiseView8.setVisibility(View.GONE);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        // Inflating adds the cells as children; the attribute values read next are only applied to
        // them later, in onFinishInflate.
        inflate(context, R.layout.view_imagelayout, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageLayoutView);
        // A resource id of 0 means the attribute is absent, so the 5 dp default is used.
        int marginResId = a.getResourceId(R.styleable.ImageLayoutView_item_margin, 0);
        itemMargin = marginResId > 0 ? getResources().getDimensionPixelOffset(marginResId) : DeviceTool.dp2px(5);
        fitMode = a.getBoolean(R.styleable.ImageLayoutView_item_fit, false);// 宽度自适应
        // item_width is only used when fit mode is off; otherwise refresh computes the width.
        int resId = a.getResourceId(R.styleable.ImageLayoutView_item_width, 0);
        if (!fitMode) {
            itemWidth = resId > 0 ? getResources().getDimensionPixelOffset(resId) : DeviceTool.dp2px(78);
        }
        showPraiseArea = a.getBoolean(R.styleable.ImageLayoutView_item_show_praise_area, false);
        // The TypedArray is recycled once all values are read; nothing reads from it after this.
        a.recycle();
    }

    private void bindItem(PraiseImageView view, IPicture picture) {
        // Shows the picture's delete and hot-icon states, then makes the cell a square of side
        // itemWidth.
        view.setVisibility(View.VISIBLE);
        view.showDeleteState(picture.isDelete());
        view.showHotPicIcon(picture.showHotIcon());
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.width = params.height = itemWidth;
        // Picasso decodes at exactly the cell size in RGB_565, center-crops to fill the square,
        // and shows the default drawable while loading and on error.
        Picasso.get().load(picture.url())
                .resize(params.width, params.height)
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .error(ImageUtils.getDefaultDrawableRes())
                .placeholder(ImageUtils.getDefaultDrawableRes())
                .into(view);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the constructor, so showPraiseArea and itemMargin already hold their
        // attribute values.
        super.onFinishInflate();

        praiseView0 = (PraiseImageView) findViewById(R.id.iv0);
        praiseView1 = (PraiseImageView) findViewById(R.id.iv1);
        praiseView2 = (PraiseImageView) findViewById(R.id.iv2);
        praiseView3 = (PraiseImageView) findViewById(R.id.iv3);
        praiseView4 = (PraiseImageView) findViewById(R.id.iv4);
        praiseView5 = (PraiseImageView) findViewById(R.id.iv5);
        praiseView6 = (PraiseImageView) findViewById(R.id.iv6);
        praiseView7 = (PraiseImageView) findViewById(R.id.iv7);
        praiseView8 = (PraiseImageView) findViewById(R.id.iv8);

        // If any of the nine ids is missing, the method stops here and no cell gets the praise
        // setting, the click listener or its margins.
        if (praiseView0 == null
                || praiseView1 == null
                || praiseView2 == null
                || praiseView3 == null
                || praiseView4 == null
                || praiseView5 == null
                || praiseView6 == null
                || praiseView7 == null
                || praiseView8 == null) {
            return;
        }

        praiseView0.showPraiseArea(showPraiseArea);
        praiseView1.showPraiseArea(showPraiseArea);
        praiseView2.showPraiseArea(showPraiseArea);
        praiseView3.showPraiseArea(showPraiseArea);
        praiseView4.showPraiseArea(showPraiseArea);
        praiseView5.showPraiseArea(showPraiseArea);
        praiseView6.showPraiseArea(showPraiseArea);
        praiseView7.showPraiseArea(showPraiseArea);
        praiseView8.showPraiseArea(showPraiseArea);

        // Without this listener a cell's taps never reach dispatchClick.
        praiseView0.setOnImageClickListener(imageClickListener);
        praiseView1.setOnImageClickListener(imageClickListener);
        praiseView2.setOnImageClickListener(imageClickListener);
        praiseView3.setOnImageClickListener(imageClickListener);
        praiseView4.setOnImageClickListener(imageClickListener);
        praiseView5.setOnImageClickListener(imageClickListener);
        praiseView6.setOnImageClickListener(imageClickListener);
        praiseView7.setOnImageClickListener(imageClickListener);
        praiseView8.setOnImageClickListener(imageClickListener);

        // Views 1, 4 and 7 get both side margins, which are the two gaps the fit-mode width
        // formula subtracts; views 3 and 6 get a top margin.
        LayoutParams params = null;
        params = (LayoutParams) praiseView1.getLayoutParams();
        params.rightMargin = params.leftMargin = itemMargin;

        params = (LayoutParams) praiseView4.getLayoutParams();
        params.rightMargin = params.leftMargin = itemMargin;

        params = (LayoutParams) praiseView7.getLayoutParams();
        params.rightMargin = params.leftMargin = itemMargin;

        params = (LayoutParams) praiseView3.getLayoutParams();
        params.topMargin = itemMargin;

        params = (LayoutParams) praiseView6.getLayoutParams();
        params.topMargin = itemMargin;
    }

    public void refresh(List<? extends IPicture> pictures) {
        // Example: a 1080 px screen, no padding and a 15 px margin give (1080 - 0 - 30) / 3 = 350
        // px cells.
        if (fitMode) {
            itemWidth = (DeviceTool.getScreenWidth() - getPaddingLeft() - getPaddingRight() - 2 * itemMargin) / 3;
        }

        // Cells are hidden before the list is checked, so a null, empty or over-nine list leaves
        // the grid empty; such a list is rejected whole rather than trimmed, and the internal list
        // keeps its earlier contents.
        hideAllItems();

        if (pictures == null || pictures.size() == 0 || pictures.size() > 9) {
            return;
        }

        // The caller's list is copied, so later changes to it affect neither the cells nor what
        // the click listener receives.
        this.pictures.clear();
        this.pictures.addAll(pictures);
        bindPictures(this.pictures);
    }

    /**
     * Takes dp, not pixels. Only bindItem reads itemWidth, so call this before refresh; in fit
     * mode the next refresh replaces the value.
     */
    public void setItemWidth(int dpWidth) {
        itemWidth = DeviceTool.dp2px(dpWidth);
    }

    /**
     * One listener at a time; setting null stops all click reports.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * position is the cell index 0 to 8 and indexes both pictures and rects; praise is true when
     * the cell reported onImagePraise and false for onImageClick.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ArrayList<IPicture> pictures, ArrayList<Rect> rects, int position, boolean praise);
    }
}

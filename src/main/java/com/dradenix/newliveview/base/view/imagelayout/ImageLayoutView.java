/*
 * Shows up to nine pictures in a fixed set of nine PraiseImageView slots inflated from a layout,
 * and reports taps on them. refresh hides every slot, copies the list into the shared pictures
 * field and binds each picture to a slot, making it visible and loading it with Picasso. A lone
 * picture gets its own aspect-correct size, while other counts use square items of itemWidth. Four
 * pictures use slots 0, 1, 3 and 4 instead of 0 to 3, and the rect and click code use the same
 * mapping. Every slot forwards plain taps and praise taps to one listener, which receives the
 * pictures, their on-screen rects, their width-to-height ratios and the picture index.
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
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class ImageLayoutView extends RelativeLayout {

    /**
     * Nine slots looked up in onFinishInflate; each is null until then, and a slot number does not
     * always equal the picture index (see the four-picture case).
     */
    private PraiseImageView imageView0;
    private PraiseImageView imageView1;
    private PraiseImageView imageView2;
    private PraiseImageView imageView3;
    private PraiseImageView imageView4;
    private PraiseImageView imageView5;
    private PraiseImageView imageView6;
    private PraiseImageView imageView7;
    private PraiseImageView imageView8;

    /**
     * Copy of the last list accepted by refresh; its size picks the slot mapping in every method
     * here, and listeners receive this same list object.
     */
    private ArrayList<IPicture> pictures = new ArrayList<>();
    private Context context;
    /**
     * Side length in pixels of each square item when more than one picture is shown; set from
     * attributes or setItemWidth and read only when a picture is loaded.
     */
    private int itemWidth;
    /**
     * Gap in pixels, applied in onFinishInflate as side margins on slots 1, 4 and 7 and top
     * margins on slots 3 and 6; item_fit also subtracts it twice when it derives itemWidth.
     */
    private int itemMargin;
    /**
     * Read from item_show_praise_area during construction and pushed to every slot once, in
     * onFinishInflate.
     */
    private boolean showPraiseArea;
    private OnItemClickListener onItemClickListener;

    /**
     * One listener is shared by all slots; the view passed back identifies the slot, and the
     * boolean tells dispatchItemClick whether the tap hit the praise area.
     */
    private PraiseImageView.OnImageClickListener imageClickListener = new PraiseImageView.OnImageClickListener() {
        @Override
        public void onImageClick(View v) {
            dispatchItemClick(v, false);
        }

        @Override
        public void onImagePraise(View v) {
            dispatchItemClick(v, true);
        }
    };

    /**
     * Appends the view's bounds in screen coordinates, not coordinates relative to this layout;
     * e.g. a 200x200 view at screen (40, 600) gives Rect(40, 600, 240, 800).
     */
    private void addViewRect(View targetView, ArrayList<Rect> listRet) {
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = location[0] + targetView.getWidth();
        rect.bottom = location[1] + targetView.getHeight();
        listRet.add(rect);
    }

    /**
     * Builds one rect per picture in picture order, so entry i belongs to pictures.get(i) even
     * when slot 2 is skipped; a list that is empty or has more than nine pictures yields an empty
     * result.
     */
    private ArrayList<Rect> getItemRects() {
        ArrayList<Rect> listRet = new ArrayList<Rect>();
        int size = pictures.size();
        if (size == 1) {
            addViewRect(imageView0, listRet);
        } else if (size == 2) {
            addViewRect(imageView0, listRet);
            addViewRect(imageView1, listRet);
        } else if (size == 3) {
            addViewRect(imageView0, listRet);
            addViewRect(imageView1, listRet);
            addViewRect(imageView2, listRet);
        } else if (size == 4) {
            addViewRect(imageView0, listRet);
            addViewRect(imageView1, listRet);
            // Four pictures skip slot 2, so picture 2 sits in slot 3 and picture 3 in slot 4,
            // matching bindPictures.
            addViewRect(imageView3, listRet);
            addViewRect(imageView4, listRet);
        } else if (size == 5) {
            addViewRect(imageView0, listRet);
            addViewRect(imageView1, listRet);
            addViewRect(imageView2, listRet);
            addViewRect(imageView3, listRet);
            addViewRect(imageView4, listRet);
        } else if (size == 6) {
            addViewRect(imageView0, listRet);
            addViewRect(imageView1, listRet);
            addViewRect(imageView2, listRet);
            addViewRect(imageView3, listRet);
            addViewRect(imageView4, listRet);
            addViewRect(imageView5, listRet);
        } else if (size == 7) {
            addViewRect(imageView0, listRet);
            addViewRect(imageView1, listRet);
            addViewRect(imageView2, listRet);
            addViewRect(imageView3, listRet);
            addViewRect(imageView4, listRet);
            addViewRect(imageView5, listRet);
            addViewRect(imageView6, listRet);
        } else if (size == 8) {
            addViewRect(imageView0, listRet);
            addViewRect(imageView1, listRet);
            addViewRect(imageView2, listRet);
            addViewRect(imageView3, listRet);
            addViewRect(imageView4, listRet);
            addViewRect(imageView5, listRet);
            addViewRect(imageView6, listRet);
            addViewRect(imageView7, listRet);
        } else if (size == 9) {
            addViewRect(imageView0, listRet);
            addViewRect(imageView1, listRet);
            addViewRect(imageView2, listRet);
            addViewRect(imageView3, listRet);
            addViewRect(imageView4, listRet);
            addViewRect(imageView5, listRet);
            addViewRect(imageView6, listRet);
            addViewRect(imageView7, listRet);
            addViewRect(imageView8, listRet);
        }
        return listRet;
    }

    /**
     * Width divided by height for each picture, in picture order; because this is float division,
     * a zero height gives Infinity (NaN when width is also zero) rather than an exception.
     */
    private float[] getAspectRatios() {
        int size = pictures.size();
        float[] retValue = new float[size];
        for (int i = 0; i < size; i++) {
            retValue[i] = pictures.get(i).width() * 1f / pictures.get(i).height();
        }
        return retValue;
    }

    /**
     * Loads pics.get(i) into its slot for sizes one to nine; any other size binds nothing. Slots
     * not named here stay hidden from the earlier hideAllViews.
     */
    private void bindPictures(List<IPicture> pics) {
        int size = pics.size();
        if (size == 1) {
            loadPicture(imageView0, pics.get(0));
        } else if (size == 2) {
            loadPicture(imageView0, pics.get(0));
            loadPicture(imageView1, pics.get(1));
        } else if (size == 3) {
            loadPicture(imageView0, pics.get(0));
            loadPicture(imageView1, pics.get(1));
            loadPicture(imageView2, pics.get(2));
        } else if (size == 4) {
            loadPicture(imageView0, pics.get(0));
            loadPicture(imageView1, pics.get(1));
            // Picture 2 goes to slot 3, leaving slot 2 hidden; getItemRects and dispatchItemClick
            // use the same mapping.
            loadPicture(imageView3, pics.get(2));
            loadPicture(imageView4, pics.get(3));
        } else if (size == 5) {
            loadPicture(imageView0, pics.get(0));
            loadPicture(imageView1, pics.get(1));
            loadPicture(imageView2, pics.get(2));
            loadPicture(imageView3, pics.get(3));
            loadPicture(imageView4, pics.get(4));
        } else if (size == 6) {
            loadPicture(imageView0, pics.get(0));
            loadPicture(imageView1, pics.get(1));
            loadPicture(imageView2, pics.get(2));
            loadPicture(imageView3, pics.get(3));
            loadPicture(imageView4, pics.get(4));
            loadPicture(imageView5, pics.get(5));
        } else if (size == 7) {
            loadPicture(imageView0, pics.get(0));
            loadPicture(imageView1, pics.get(1));
            loadPicture(imageView2, pics.get(2));
            loadPicture(imageView3, pics.get(3));
            loadPicture(imageView4, pics.get(4));
            loadPicture(imageView5, pics.get(5));
            loadPicture(imageView6, pics.get(6));
        } else if (size == 8) {
            loadPicture(imageView0, pics.get(0));
            loadPicture(imageView1, pics.get(1));
            loadPicture(imageView2, pics.get(2));
            loadPicture(imageView3, pics.get(3));
            loadPicture(imageView4, pics.get(4));
            loadPicture(imageView5, pics.get(5));
            loadPicture(imageView6, pics.get(6));
            loadPicture(imageView7, pics.get(7));
        } else if (size == 9) {
            loadPicture(imageView0, pics.get(0));
            loadPicture(imageView1, pics.get(1));
            loadPicture(imageView2, pics.get(2));
            loadPicture(imageView3, pics.get(3));
            loadPicture(imageView4, pics.get(4));
            loadPicture(imageView5, pics.get(5));
            loadPicture(imageView6, pics.get(6));
            loadPicture(imageView7, pics.get(7));
            loadPicture(imageView8, pics.get(8));
        }
    }

    /**
     * Turns a slot tap into a picture index. Rects and ratios are rebuilt on every tap, so they
     * reflect the slots' current screen positions; with no listener, nothing is computed.
     */
    private void dispatchItemClick(View v, boolean praised) {
        if (onItemClickListener == null) {
            return;
        }
        ArrayList<Rect> rectList = getItemRects();
        float[] imageRatios = getAspectRatios();
        if (v.equals(imageView0)) {
            onItemClickListener.onItemClick(v, pictures, rectList, imageRatios, 0, praised);
        } else if (v.equals(imageView1)) {
            onItemClickListener.onItemClick(v, pictures, rectList, imageRatios, 1, praised);
        } else if (v.equals(imageView2)) {
            onItemClickListener.onItemClick(v, pictures, rectList, imageRatios, 2, praised);
        } else if (v.equals(imageView3)) {
            // With four pictures slot 3 holds picture 2 (see bindPictures), so it reports index 2,
            // and slot 4 below reports 3; for every other count the slot number equals the picture
            // index.
            if (pictures.size() == 4) {
                onItemClickListener.onItemClick(v, pictures, rectList, imageRatios, 2, praised);
            } else {
                onItemClickListener.onItemClick(v, pictures, rectList, imageRatios, 3, praised);
            }
        } else if (v.equals(imageView4)) {
            if (pictures.size() == 4) {
                onItemClickListener.onItemClick(v, pictures, rectList, imageRatios, 3, praised);
            } else {
                onItemClickListener.onItemClick(v, pictures, rectList, imageRatios, 4, praised);
            }
        } else if (v.equals(imageView5)) {
            onItemClickListener.onItemClick(v, pictures, rectList, imageRatios, 5, praised);
        } else if (v.equals(imageView6)) {
            onItemClickListener.onItemClick(v, pictures, rectList, imageRatios, 6, praised);
        } else if (v.equals(imageView7)) {
            onItemClickListener.onItemClick(v, pictures, rectList, imageRatios, 7, praised);
        } else if (v.equals(imageView8)) {
            onItemClickListener.onItemClick(v, pictures, rectList, imageRatios, 8, praised);
        }
    }

    /**
     * Runs first in refresh, so slots left over from a longer earlier list do not stay visible.
     */
    private void hideAllViews() {
        imageView0.setVisibility(GONE);
        imageView1.setVisibility(GONE);
        imageView2.setVisibility(GONE);
        imageView3.setVisibility(GONE);
        imageView4.setVisibility(GONE);
        imageView5.setVisibility(GONE);
        imageView6.setVisibility(GONE);
        imageView7.setVisibility(GONE);
        imageView8.setVisibility(GONE);
    }

    /**
     * Runs from the constructor, so itemMargin, itemWidth and showPraiseArea are set before
     * onFinishInflate reads them and before any picture is loaded.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        inflate(context, R.layout.view_imagelayout, this);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageLayoutView);

        // init margin of items
        int marginResId = array.getResourceId(R.styleable.ImageLayoutView_item_margin, 0);
        // getResourceId returns the default 0 when item_margin is absent or is not a resource
        // reference, which falls back to 5dp.
        if (marginResId > 0) {
            itemMargin = getResources().getDimensionPixelOffset(marginResId);
        } else {
            itemMargin = DeviceTool.dp2px(5);
        }

        // init width of items
        boolean isFit = array.getBoolean(R.styleable.ImageLayoutView_item_fit, false);
        if (isFit) {
            // item_fit fits three items and two gaps into the screen width minus this view's
            // padding; e.g. a 1080px screen, no padding and a 15px margin give (1080 - 30) / 3 =
            // 350px, and integer division drops any remainder.
            itemWidth = (DeviceTool.getScreenWidth() - getPaddingLeft() - getPaddingRight() - itemMargin * 2) / 3;
        } else {
            int widthResId = array.getResourceId(R.styleable.ImageLayoutView_item_width, 0);
            if (widthResId > 0) {
                itemWidth = getResources().getDimensionPixelOffset(widthResId);
            } else {
                itemWidth = DeviceTool.dp2px(78);
            }
        }

        // whether the items show the praise area
        this.showPraiseArea = array.getBoolean(R.styleable.ImageLayoutView_item_show_praise_area, false);
        // The TypedArray is recycled after its last read and must not be used afterwards.
        array.recycle();
    }

    /**
     * Shows the slot and sizes it before Picasso starts loading. Sizing reads the pictures field
     * rather than pic, so pictures must already hold the list being bound, which refresh ensures.
     */
    private void loadPicture(PraiseImageView imageView, IPicture pic) {
        imageView.setVisibility(VISIBLE);
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        // A lone picture with known dimensions keeps its aspect ratio, with its longer side at
        // 161dp; e.g. a 400x200 picture at 3x density gets width 483px and height 200 * 483 / 400
        // = 241px. A zero dimension sends it to the square case.
        if (pictures.size() == 1 && pictures.get(0).height() != 0 && pictures.get(0).width() != 0) {
            if (pictures.get(0).width() > pictures.get(0).height()) {
                layoutParams.width = DeviceTool.dp2px(161);
                layoutParams.height = (int) ((pictures.get(0).height() * 1.0 * layoutParams.width) / pictures.get(0).width());
            } else {
                layoutParams.height = DeviceTool.dp2px(161);
                layoutParams.width = (int) ((pictures.get(0).width() * 1.0 * layoutParams.height) / pictures.get(0).height());
            }
        } else {
            // These layout params are changed in place, so a slot sized earlier for a single
            // picture is set back to a square here.
            layoutParams.height = itemWidth;
            layoutParams.width = itemWidth;
        }
        RequestCreator creator = null;
        // URLs starting with "http" load without fit and centerCrop, leaving cropping to the
        // slot's own scale type; any other path is first resized by Picasso to the slot's measured
        // size. Both decode as RGB_565 and show the default drawable while loading and on error.
        if (pic.url().startsWith("http")) {
            creator = Picasso.get().load(pic.url())
                    .config(Bitmap.Config.RGB_565)
                    .error(ImageUtils.getDefaultDrawableRes())
                    .placeholder(ImageUtils.getDefaultDrawableRes());
        } else {
            creator = Picasso.get().load(pic.url())
                    .fit().centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .error(ImageUtils.getDefaultDrawableRes())
                    .placeholder(ImageUtils.getDefaultDrawableRes());
        }
        // Picasso ties the request to the slot, so a later load into the same slot supersedes this
        // one.
        creator.into(imageView);

    }

    public ImageLayoutView(Context context) {
        this(context, null);
    }

    public ImageLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so attributes are read and the layout is inflated however the
     * view is created.
     */
    public ImageLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Slot lookup, the praise-area flag, listener wiring and margins happen here rather than in
     * the constructor; every method that touches a slot needs this to have run.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView0 = findViewById(R.id.iv0);
        imageView1 = findViewById(R.id.iv1);
        imageView2 = findViewById(R.id.iv2);
        imageView3 = findViewById(R.id.iv3);
        imageView4 = findViewById(R.id.iv4);
        imageView5 = findViewById(R.id.iv5);
        imageView6 = findViewById(R.id.iv6);
        imageView7 = findViewById(R.id.iv7);
        imageView8 = findViewById(R.id.iv8);

        imageView0.showPraiseArea(showPraiseArea);
        imageView1.showPraiseArea(showPraiseArea);
        imageView2.showPraiseArea(showPraiseArea);
        imageView3.showPraiseArea(showPraiseArea);
        imageView4.showPraiseArea(showPraiseArea);
        imageView5.showPraiseArea(showPraiseArea);
        imageView6.showPraiseArea(showPraiseArea);
        imageView7.showPraiseArea(showPraiseArea);
        imageView8.showPraiseArea(showPraiseArea);

        imageView0.setOnImageClickListener(imageClickListener);
        imageView1.setOnImageClickListener(imageClickListener);
        imageView2.setOnImageClickListener(imageClickListener);
        imageView3.setOnImageClickListener(imageClickListener);
        imageView4.setOnImageClickListener(imageClickListener);
        imageView5.setOnImageClickListener(imageClickListener);
        imageView6.setOnImageClickListener(imageClickListener);
        imageView7.setOnImageClickListener(imageClickListener);
        imageView8.setOnImageClickListener(imageClickListener);

        ((LayoutParams) imageView1.getLayoutParams()).leftMargin = itemMargin;
        ((LayoutParams) imageView1.getLayoutParams()).rightMargin = itemMargin;
        ((LayoutParams) imageView4.getLayoutParams()).leftMargin = itemMargin;
        ((LayoutParams) imageView4.getLayoutParams()).rightMargin = itemMargin;
        ((LayoutParams) imageView7.getLayoutParams()).leftMargin = itemMargin;
        ((LayoutParams) imageView7.getLayoutParams()).rightMargin = itemMargin;
        ((LayoutParams) imageView3.getLayoutParams()).topMargin = itemMargin;
        ((LayoutParams) imageView6.getLayoutParams()).topMargin = itemMargin;
    }

    /**
     * Replaces the displayed pictures. A null, empty or over-nine list hides every slot and
     * returns before pictures is touched, so the field keeps the previous list.
     */
    public void refresh(List<? extends IPicture> pics) {
        hideAllViews();
        if (pics == null || pics.size() == 0 || pics.size() > 9) {
            return;
        }
        // The list is cleared and refilled rather than replaced, so the list object stays the
        // same; it is filled before binding because loadPicture reads its size.
        pictures.clear();
        pictures.addAll(pics);
        bindPictures(pictures);
    }

    /**
     * Takes dp, not pixels, and stores the converted value; slots that are already loaded keep
     * their size until the next refresh.
     */
    public void setItemWidth(int w) {
        this.itemWidth = DeviceTool.dp2px(w);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * position indexes pictures, viewRectList and contentRatios, which share one order; praised is
     * true when the tap came from a slot's praise area.
     */
    public interface OnItemClickListener {
        void onItemClick(View currentView, ArrayList<IPicture> pictures, ArrayList<Rect> viewRectList, float[] contentRatios, int position, boolean praised);
    }

}

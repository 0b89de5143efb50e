/*
 * Shows a scaled postcard preview and lets the user pick a postmark style from a three-column grid
 * and change the postmark city, then returns the postcard and chosen postmark to the caller.
 * onCreate reads the intent extras, binds views, wires clicks, sizes the preview from the screen
 * width, styles it from the background model and selected postmark, fills in the text, and finally
 * requests the postmark list. The adapter reads postmarkList and selectedPostmark from the
 * activity. Grid items report clicks to the activity's onClick, which updates selectedPostmark,
 * refreshes the preview and rebinds the grid. initArgs must run before initEvent, which reads
 * postCard.post_mark.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.base.MJActivity;
import com.dradenix.http.postcard.GetPostmarkListRequest;
import com.dradenix.http.postcard.entity.BgUrlListResult;
import com.dradenix.http.postcard.entity.PostmarkListResult;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.postcard.view.CitySelectDialog;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelectPostmarkActivity extends MJActivity implements View.OnClickListener {

    /**
     * Keys for the incoming postcard, background model and initial postmark; initArgs reads all
     * three as Parcelables.
     */
    public static final String EXTRA_DATA_POSTCARD = "extra_data_postcard";
    public static final String EXTRA_DATA_MODEL = "extra_data_model";
    public static final String EXTRA_DATA_POSTMARK = "extra_data_postmark";

    /**
     * Keys under which the tv_next click returns the postcard and the selected postmark with
     * RESULT_OK.
     */
    public static final String RESULT_DATA_POSTCARD = "result_data_postcard";
    public static final String RESULT_DATA_POSTMARK = "result_data_postmark";

    private MJTitleBar titleBar;
    private View nextButton;
    private RecyclerView postmarkRecycler;
    private TextView changeCityText;

    private ViewGroup backLayout;

    private ImageView backgroundImage;
    private View toNameLayout;
    private TextView toNameLabel;
    private View toNameBackground;
    private TextView toNameText;

    private View postmarkLayout;
    private ImageView postmarkImage;
    private TextView postmarkText;
    private TextView postmarkTimeText;
    private TextView contentText;
    private View fromNameLayout;
    private TextView fromNameLabel;
    private View fromNameBackground;
    private TextView fromNameText;

    private CitySelectDialog cityDialog;

    private PostCardItem postCard;

    /**
     * Only applyBackgroundStyle reads this; when it is null the preview keeps the layout's default
     * look.
     */
    private BgUrlListResult.Model backgroundModel;
    /**
     * Drives the postmark preview and the grid highlight; replaced when a grid item is clicked.
     */
    private PostmarkListResult.Postmark selectedPostmark;
    /**
     * Stays null until the list request succeeds; the adapter reports zero items while it is null.
     */
    private ArrayList<PostmarkListResult.Postmark> postmarkList;

    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mjpostcard_activity_select_postmark);
        // Extras must be read before any step below touches postCard or backgroundModel.
        initArgs();
        initView();

        initEvent();

        // Needs the views from initView, because it rewrites their layout params.
        applyLayoutSizes();

        applyBackgroundStyle();
        // Runs after applyLayoutSizes so the postmark text picks up the scaled sizes and the color
        // set here.
        this.refreshPostmark();

        toNameText.setText(postCard.receive_name);
        contentText.setText(postCard.content);
        fromNameText.setText(postCard.send_name);

        // Started last, so the grid stays empty until the request succeeds.
        loadPostmarkList();
    }

    private void applyBackgroundStyle() {
        if (backgroundModel == null) {
            return;
        }

        // An empty or null url falls back to the bundled template image instead of a network load.
        if (TextUtils.isEmpty(backgroundModel.url)) {
            backgroundImage.setImageResource(R.drawable.mjpostcard_background_template_1);
        } else {
            Picasso.get()
                    .load(backgroundModel.url)
                    .placeholder(R.drawable.mjpostcard_background_default_res)
                    .error(R.drawable.mjpostcard_background_default_res)
                    .into(backgroundImage);
        }

        // Model type 2 maps to daub_2 and 3 to daub_3; type 4 and every other value use daub_1.
        if (backgroundModel.model_type == 2) {
            toNameBackground.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_2);
            fromNameBackground.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_2);
        } else if (backgroundModel.model_type == 3) {
            toNameBackground.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_3);
            fromNameBackground.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_3);
        } else if (backgroundModel.model_type == 4) {
            toNameBackground.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_1);
            fromNameBackground.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_1);
        } else {
            toNameBackground.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_1);
            fromNameBackground.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_1);
        }

        // 0 means "no color": parseColor throws on a null or malformed string. A color that parses
        // to fully transparent black is also 0, so it is ignored the same way.
        int textColor = 0;
        try {
            textColor = Color.parseColor(backgroundModel.color);
        } catch (Exception e) {
            // 使用默认值
        }
        if (textColor != 0) {
            // Halves only the alpha, so names and content are drawn at half opacity while labels
            // keep full color; for example 0xFF336699 has alpha 255, which becomes 127, giving
            // 0x7F336699.
            int alphaTextColor = Color.argb((int) (Color.alpha(textColor) * 0.5f),
                    Color.red(textColor), Color.green(textColor), Color.blue(textColor));
            toNameText.setTextColor(alphaTextColor);
            toNameLabel.setTextColor(textColor);
            fromNameText.setTextColor(alphaTextColor);
            fromNameLabel.setTextColor(textColor);
            contentText.setTextColor(alphaTextColor);
        }
    }

    private void refreshPostmark() {
        // Without a selected postmark nothing is refreshed, so a city picked in the dialog is not
        // shown until a postmark is chosen.
        if (selectedPostmark == null) {
            return;
        }

        int textColor = 0;
        try {
            textColor = Color.parseColor(selectedPostmark.font_color);
        } catch (Exception e) {
            // 使用默认值
        }

        Picasso.get().load(selectedPostmark.url).into(postmarkImage);
        // Shows the city from postCard.post_mark, wrapped by formatPostmark.
        postmarkText.setText(formatPostmark(postCard.post_mark));

        // Always today's device date, shown as a four-digit year, month and day separated by dots;
        // it is not taken from the postcard.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(System.currentTimeMillis());
        String time = dateFormat.format(date);
        postmarkTimeText.setText(time);

        // Keeps the layout's default text color when font_color is missing or does not parse.
        if (textColor != 0) {
            postmarkText.setTextColor(textColor);
            postmarkTimeText.setTextColor(textColor);
        }
    }

    // Splits names longer than 5 characters into two lines, keeping at most 13 characters
    private String formatPostmark(String postmark) {
        // Null and empty both give an empty string.
        if (TextUtils.isEmpty(postmark)) {
            return "";
        }

        int length = postmark.length();

        // Names of up to 5 characters are returned unchanged, on one line.
        if (length <= 5) {
            return postmark;
        }

        String substring;
        if (length > 13) {
            substring = postmark.substring(0, 13);
        } else {
            substring = postmark;
        }

        StringBuilder stringBuilder = new StringBuilder(substring);
        // Switches on the original length, not the truncated one. For example, 6 characters
        // "abcdef" become "abcd\nef"; 8 characters break after 5; 11 characters break after 7. A
        // 20-character name is cut to 13, then broken after 7, giving 7 and 6 characters.
        switch (length) {
            case 6:
                stringBuilder.insert(4, "\n");
                break;
            case 7:
            case 8:
            case 9:
                stringBuilder.insert(5, "\n");
                break;
            case 10:
            case 11:
            case 12:
                stringBuilder.insert(7, "\n");
                break;
            default:
                stringBuilder.insert(7, "\n");
                break;
        }

        return stringBuilder.toString();
    }

    private void loadPostmarkList() {
        new GetPostmarkListRequest().execute(new MJSimpleCallback<PostmarkListResult>() {
            @Override
            protected void onSuccess(PostmarkListResult postmarkListResult) {
                // The list reference is replaced; if postmark_list is null, getItemCount falls
                // back to 0.
                SelectPostmarkActivity.this.postmarkList = postmarkListResult.postmark_list;
                adapter.notifyDataSetChanged();
            }

            // On failure nothing changes, and the grid keeps whatever it showed before.
            @Override
            protected void onFailed(int errorCode, @NonNull String msg) {

            }
        });
    }

    private void applyLayoutSizes() {
        // The preview is 92% of the screen width in pixels.
        int screenWidth = (int) (DeviceTool.getScreenWidth() * 0.92f);
        // The height keeps the 1772:1181 background aspect ratio; a width of 1000 gives 1000 /
        // 1772 * 1181 = 666.48, truncated to 666.
        int screenHeight = (int) (screenWidth / 1772f * 1181f);

        ConstraintLayout.LayoutParams backgroundLayoutParams = (ConstraintLayout.LayoutParams) backgroundImage.getLayoutParams();
        ConstraintLayout.LayoutParams toNameLayoutParams = (ConstraintLayout.LayoutParams) toNameLayout.getLayoutParams();
        ConstraintLayout.LayoutParams postmarkLayoutParams = (ConstraintLayout.LayoutParams) postmarkLayout.getLayoutParams();
        ConstraintLayout.LayoutParams postmarkImageLayoutParams = (ConstraintLayout.LayoutParams) postmarkImage.getLayoutParams();
        ConstraintLayout.LayoutParams postmarkTimeLayoutParams = (ConstraintLayout.LayoutParams) postmarkTimeText.getLayoutParams();
        ConstraintLayout.LayoutParams contentLayoutParams = (ConstraintLayout.LayoutParams) contentText.getLayoutParams();
        ConstraintLayout.LayoutParams fromNameLayoutParams = (ConstraintLayout.LayoutParams) fromNameLayout.getLayoutParams();

        backgroundLayoutParams.width = screenWidth;
        backgroundLayoutParams.height = screenHeight;

        // Margins are fractions of the preview's width or height, so the name, postmark, content
        // and sender blocks keep their relative positions on every screen size.
        toNameLayoutParams.leftMargin = (int) (screenWidth * 0.043988);
        toNameLayoutParams.topMargin = (int) (screenHeight * 0.121739);

        postmarkLayoutParams.rightMargin = 0;
        postmarkLayoutParams.topMargin = (int) (screenHeight * 0.034782);

        postmarkImageLayoutParams.width = (int) (screenWidth * 0.307246);
        postmarkImageLayoutParams.height = (int) (screenHeight * 0.291304);
        postmarkTimeLayoutParams.bottomMargin = (int) (screenHeight * 0.042360);

        contentLayoutParams.width = (int) (screenWidth * 0.395028);
        // The content height is derived from the width, not the height, like its width.
        contentLayoutParams.height = (int) (screenWidth * 0.251610);
        contentLayoutParams.leftMargin = (int) (screenWidth * 0.085313);
        contentLayoutParams.topMargin = (int) (screenHeight * 0.333043);

        fromNameLayoutParams.rightMargin = (int) (screenWidth * 0.073313);
        fromNameLayoutParams.topMargin = (int) (screenHeight * 0.851121);

        // The params are set back explicitly so the changed sizes and margins trigger a new layout
        // pass.
        backgroundImage.setLayoutParams(backgroundLayoutParams);
        toNameLayout.setLayoutParams(toNameLayoutParams);
        postmarkLayout.setLayoutParams(postmarkLayoutParams);
        postmarkImage.setLayoutParams(postmarkImageLayoutParams);
        postmarkTimeText.setLayoutParams(postmarkTimeLayoutParams);
        contentText.setLayoutParams(contentLayoutParams);
        fromNameLayout.setLayoutParams(fromNameLayoutParams);

        // Extra line spacing in pixels scales with the preview height, keeping the content aligned
        // with the background's lines.
        contentText.setLineSpacing(screenHeight * 0.0711040f, 1f);

        // Sizes are in raw pixels scaled from the preview width; a width of 1000 gives names at
        // about 27.7 px and content at about 30.2 px.
        toNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.027677f);
        postmarkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.015097f);
        postmarkTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.015097f);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.030193f);
        fromNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.027677f);
    }

    private void showCityDialog() {
        // The dialog is created once and reused, so its callback is registered only once.
        if (cityDialog == null) {
            cityDialog = new CitySelectDialog(this);
            cityDialog.setOnPositiveCallback(new CitySelectDialog.OnPositiveCallback() {
                @Override
                public void onClick(String province, String city) {
                    // An empty city is ignored; otherwise the postcard's city is overwritten, and
                    // that value is returned on tv_next.
                    if (!TextUtils.isEmpty(city)) {
                        postCard.post_mark = city;
                        refreshPostmark();
                    }
                }
            });
        }
        // Guards against a second show call while the dialog is already open.
        if (!cityDialog.isShowing()) {
            cityDialog.show();
        }
    }

    private void initArgs() {
        Intent intent = this.getIntent();
        // With no intent, all three fields stay null.
        if (intent == null) {
            return;
        }

        postCard = intent.getParcelableExtra(EXTRA_DATA_POSTCARD);
        backgroundModel = intent.getParcelableExtra(EXTRA_DATA_MODEL);
        selectedPostmark = intent.getParcelableExtra(EXTRA_DATA_POSTMARK);

        if (postCard != null && postCard.post_mark != null) {
            // Removes line breaks, such as those from an earlier formatPostmark pass, and trims,
            // so the name is re-wrapped from plain text.
            postCard.post_mark = postCard.post_mark.replaceAll("\n", "").trim();
        }
    }

    private void initEvent() {
        titleBar.setTitleText("选择邮戳");

        nextButton.setBackground(new MJStateDrawable(R.drawable.bg_corner_solid_blue));
        nextButton.setOnClickListener(this);
        postmarkLayout.setOnClickListener(this);

        changeCityText.setBackground(new MJStateDrawable(R.drawable.bg_corner_blue));
        changeCityText.setOnClickListener(this);

        // Compares the city with the R.string.mj_postercard resource; when they match, the button
        // asks the user to choose a city, otherwise it offers to change it.
        boolean b = DeviceTool.getStringById(R.string.mj_postercard).equals(postCard.post_mark);
        changeCityText.setText(b ? "请选择邮戳城市" : "修改邮戳城市");
    }

    private void initView() {
        titleBar = findViewById(R.id.title_layout);
        nextButton = findViewById(R.id.tv_next);
        postmarkRecycler = findViewById(R.id.rv_select_postmark);
        changeCityText = findViewById(R.id.tv_change_city);

        backLayout = findViewById(R.id.cl_back_layout);
        backgroundImage = findViewById(R.id.iv_background);
        toNameLayout = findViewById(R.id.cl_to_name_layout);
        toNameLabel = findViewById(R.id.tv_to_name);
        toNameBackground = findViewById(R.id.v_to_name_background);
        toNameText = findViewById(R.id.et_to_name);
        postmarkLayout = findViewById(R.id.rl_postmark_layout);
        postmarkImage = findViewById(R.id.iv_postmark_background);
        postmarkText = findViewById(R.id.tv_postmark);
        postmarkTimeText = findViewById(R.id.tv_postmark_time);
        contentText = findViewById(R.id.tv_postcard_content);
        fromNameLayout = findViewById(R.id.cl_from_name_layout);
        fromNameLabel = findViewById(R.id.tv_from_name);
        fromNameBackground = findViewById(R.id.v_from_name_background);
        fromNameText = findViewById(R.id.et_from_name);

        // Three columns, scrolling vertically; items size themselves in ItemViewHolder.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
        postmarkRecycler.setLayoutManager(layoutManager);
        adapter = new MyAdapter();
        postmarkRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Every click goes through this check first, including clicks on grid items.
        if (!Utils.canClick()) {
            return;
        }

        int id = v.getId();
        // Grid items land here because onBindViewHolder sets this activity as their listener and
        // stores the Postmark in the item's tag.
        if (id == R.id.item_layout) {
            Object tag = v.getTag();
            if (tag instanceof PostmarkListResult.Postmark) {
                selectedPostmark = (PostmarkListResult.Postmark) tag;
                refreshPostmark();
                // A full rebind moves the highlight from the old item to the new one.
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.tv_change_city) {
            showCityDialog();
        } else if (id == R.id.rl_postmark_layout) {
            showCityDialog();
        } else if (id == R.id.tv_next) {
            // Returns postCard, with any city change, together with the current selectedPostmark,
            // which may still be the one passed in.
            Intent intent = new Intent();
            intent.putExtra(RESULT_DATA_POSTCARD, postCard);
            intent.putExtra(RESULT_DATA_POSTMARK, selectedPostmark);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Uses an untyped adapter, so onBindViewHolder casts to ItemViewHolder; it always gets one,
     * because onCreateViewHolder creates only that type.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private class ItemViewHolder extends RecyclerView.ViewHolder {

            private View itemLayout;
            private ImageView thumbnail;
            private ImageView tagIcon;
            private TextView nameText;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.fl_layout);
                thumbnail = itemView.findViewById(R.id.iv_background);
                tagIcon = itemView.findViewById(R.id.iv_tag);
                nameText = itemView.findViewById(R.id.tv_name);

                // Each cell is a third of the screen width minus 30dp, with height in an 87:59
                // ratio; a 300 px width gives 300 / 87 * 59 = 203.4, truncated to 203.
                int width = (DeviceTool.getScreenWidth() / 3 - DeviceTool.dp2px(30f));
                int height = (int) (width / 87f * 59f);
                ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
            }
        }

        @Override
        public int getItemCount() {
            if (postmarkList == null) {
                return 0;
            } else {
                return postmarkList.size();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            PostmarkListResult.Postmark postmark = postmarkList.get(position);
            // RGB_565 uses 2 bytes per pixel instead of 4, and fit with centerCrop scales the
            // image to the thumbnail's bounds.
            Picasso.get().load(postmark.template_url)
                    .config(Bitmap.Config.RGB_565)
                    .centerCrop().fit().into(viewHolder.thumbnail);
            viewHolder.nameText.setText(postmark.name);

            // Matches by id rather than by reference, so a postmark passed in through the intent
            // still highlights the matching item from the downloaded list.
            if (selectedPostmark != null && selectedPostmark.id == postmark.id) {
                viewHolder.itemLayout.setBackgroundColor(0xFF4294EA);
                viewHolder.tagIcon.setImageResource(R.drawable.mjpostcard_background_indicator_tag);
                viewHolder.nameText.setTextColor(0xFF4294EA);
            } else {
                // Unselected items must be reset explicitly, because recycled holders may still
                // carry the selected styling.
                viewHolder.itemLayout.setBackgroundColor(0x80999999);
                viewHolder.tagIcon.setImageBitmap(null);
                viewHolder.nameText.setTextColor(0xFF323232);
            }

            // The tag is read back in onClick to find which postmark was tapped.
            viewHolder.itemView.setTag(postmark);
            viewHolder.itemView.setOnClickListener(SelectPostmarkActivity.this);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mjpostcard_rv_item_select_postmark, parent, false);
            ItemViewHolder viewHolder = new ItemViewHolder(view);
            return viewHolder;
        }
    }

}

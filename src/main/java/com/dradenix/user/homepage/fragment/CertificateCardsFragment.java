/*
 * Lets the user pick one photo for each of four upload slots and keeps the chosen image path for
 * each document key. The int argument sets the mode. Mode 1 fills the slots with identity card
 * front, identity card back, personal and aptitude placeholders, and it also fetches an
 * explanation link. Any other value uses the company licence, the company aptitude and the two
 * identity card sides. Tapping a slot records which image, add icon and key the next result
 * belongs to, then opens the photo picker with request code 2; onActivityResult draws the picked
 * image and stores its path, which callers read through getPaths().
 */
package com.dradenix.user.homepage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.camera.PhotoFragmentActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.http.snsforum.UserCertificateDetailRequest;
import com.dradenix.http.snsforum.entity.UserCertificateDetailResp;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 认证-证件上传
 */
public class CertificateCardsFragment extends MJFragment implements View.OnClickListener {
    /**
     * Arguments key under which newInstance stores the mode that onCreateView reads back.
     */
    public static final String EXTRA_DATA_TYPE = "extra_data_type";

    //个人认证 身份证
    public static final String KEY_IDENTITYCARD_FRONT = "key_identitycard_front";
    public static final String KEY_IDENTITYCARD_BACK = "key_identitycard_back";
    //个人认证 其他证明
    public static final String KEY_PERSONAL = "key_personal";
    //个人认证 相关资质
    public static final String KEY_APTITUDE = "key_aptitude";

    //企业认证 营业执照
    public static final String KEY_COMPANY_LICENCE = "key_company_licence";
    //企业认证 经营证照
    public static final String KEY_COMPANY_APTITUDE = "key_company_aptitude";

    /**
     * Chosen image path per slot key. Entries are added or overwritten only in onActivityResult,
     * so a slot the user never picked has no entry.
     */
    private HashMap<String, String> paths = new HashMap<>();

    /**
     * Mode taken from the arguments: 1 selects the identity card and personal slot set, any other
     * value the company set. It also decides which key each slot maps to.
     */
    private int dataType;
    private ImageView defaultCover1;
    private ImageView defaultCover2;
    private ImageView defaultCover3;
    private ImageView defaultCover4;
    /**
     * Image view that the next showImage call draws into; onClick sets it before the picker opens,
     * and initData sets it while replaying stored paths.
     */
    private ImageView currentImage;

    private ImageView addIcon1;
    private ImageView addIcon2;
    private ImageView addIcon3;
    private ImageView addIcon4;
    /**
     * Add icon of the same slot as currentImage; showImage shrinks it and swaps it for a watermark
     * once a picture is shown.
     */
    private ImageView currentAddIcon;

    private TextView explainView;
    private TextView tipView;

    /**
     * Key under which the next picker result is stored; onClick sets it together with currentImage
     * and currentAddIcon.
     */
    private String pendingKey;

    /**
     * Does nothing unless a target slot is selected and the path is non-empty.
     */
    private void showImage(String path) {
        if (currentImage != null && !TextUtils.isEmpty(path) && currentAddIcon != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentAddIcon.getLayoutParams();
            // Shrinks the add icon to a square a quarter of the screen width less 23dp. For
            // example, on a 1080px wide screen at density 3 this gives (540 - 138) / 2 = 201px per
            // side.
            layoutParams.width =
                    layoutParams.height = (DeviceTool.getScreenWidth() / 2 - DeviceTool.dp2px(46f)) / 2;
            layoutParams.topMargin = DeviceTool.dp2px(22f);
            currentAddIcon.setImageResource(R.drawable.activity_apply_certificate_watermark);
            // Picasso scales the picture to the view's bounds and crops from the center, replacing
            // the placeholder drawable.
            Picasso.get().load(ImageUtils.getUriByPath(path)).fit().centerCrop().into(currentImage);
        }
    }

    /**
     * With an empty URL the tip is shown as plain text; otherwise a fixed character range of the
     * tip string becomes a tappable link.
     */
    private void setExplainLink(final String url) {
        if (TextUtils.isEmpty(url)) {
            explainView.setText(R.string.upload_certificate_personal_tip);
            return;
        }
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        explainView.setMovementMethod(LinkMovementMethod.getInstance());
        String text = DeviceTool.getStringById(R.string.upload_certificate_personal_tip);
        // Character offsets into the localized tip string, with the end exclusive. They must
        // follow the string's wording, and setSpan throws if the end exceeds the string length.
        final int start = 16;
        int end = 22;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the web page route with the URL from the server response and a fixed
                // title.
                MJRouter.getInstance().build("web/activity")
                        .withString("target_url", url)
                        .withString("title", "示例新闻")
                        .start();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in a fixed color and removes the default underline.
                ds.setColor(0xFF4294EA);
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        explainView.setText(spannableString);
    }

    /**
     * Replays stored paths into their slots, and runs only when the paths map already holds at
     * least four entries. A new fragment starts with an empty map, so this does its work only when
     * a view is rebuilt for an instance that already has picks. Each key goes to the same slot
     * that onClick assigns it in the current mode, then showImage draws it.
     */
    private void initData() {
        if (paths != null && paths.size() >= 4) {
            Set<Map.Entry<String, String>> entries = paths.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String path = entry.getValue();
                String key = entry.getKey();
                switch (key) {
                    case KEY_IDENTITYCARD_FRONT:
                        // Identity card sides sit in slots 1 and 2 in mode 1 and in slots 3 and 4
                        // otherwise.
                        currentImage = (dataType == 1 ? defaultCover1 : defaultCover3);
                        currentAddIcon = (dataType == 1 ? addIcon1 : addIcon3);
                        break;
                    case KEY_IDENTITYCARD_BACK:
                        currentImage = (dataType == 1 ? defaultCover2 : defaultCover4);
                        currentAddIcon = (dataType == 1 ? addIcon2 : addIcon4);
                        break;
                    case KEY_PERSONAL:
                        currentImage = defaultCover3;
                        currentAddIcon = addIcon3;
                        break;
                    case KEY_APTITUDE:
                        currentImage = defaultCover4;
                        currentAddIcon = addIcon4;
                        break;
                    case KEY_COMPANY_LICENCE:
                        currentImage = defaultCover1;
                        currentAddIcon = addIcon1;
                        break;
                    case KEY_COMPANY_APTITUDE:
                        currentImage = defaultCover2;
                        currentAddIcon = addIcon2;
                        break;
                }
                showImage(path);
            }
        }
    }

    /**
     * Needs dataType already read, because both the slot images and texts depend on the mode, and
     * it must run before initData, which reads the view fields set here.
     */
    private void initView(View contentView) {
        defaultCover1 = contentView.findViewById(R.id.iv_default_cover_1);
        defaultCover2 = contentView.findViewById(R.id.iv_default_cover_2);
        defaultCover3 = contentView.findViewById(R.id.iv_default_cover_3);
        defaultCover4 = contentView.findViewById(R.id.iv_default_cover_4);

        addIcon1 = contentView.findViewById(R.id.iv_add_1);
        addIcon2 = contentView.findViewById(R.id.iv_add_2);
        addIcon3 = contentView.findViewById(R.id.iv_add_3);
        addIcon4 = contentView.findViewById(R.id.iv_add_4);

        TextView tipView1 = contentView.findViewById(R.id.tv_default_tip_1);
        TextView tipView2 = contentView.findViewById(R.id.tv_default_tip_2);
        TextView tipView3 = contentView.findViewById(R.id.tv_default_tip_3);
        TextView tipView4 = contentView.findViewById(R.id.tv_default_tip_4);

        TextView desView1 = contentView.findViewById(R.id.tv_default_des_1);
        TextView desView2 = contentView.findViewById(R.id.tv_default_des_2);
        TextView desView3 = contentView.findViewById(R.id.tv_default_des_3);
        TextView desView4 = contentView.findViewById(R.id.tv_default_des_4);

        explainView = contentView.findViewById(R.id.tv_explain);
        tipView = contentView.findViewById(R.id.tv_tip);

        // Highlights three fixed character ranges of the tip text in one color and bold. The
        // offsets are tied to the current wording of the string resource.
        String tipText = DeviceTool.getStringById(R.string.official_certification_tip);
        SpannableString spannableString = new SpannableString(tipText);
        int start = 15;
        int end = 21;
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5f5f")), start, end, 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start2 = 0;
        int end2 = 3;
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5f5f")), start2, end2, 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start3 = 5;
        int end3 = 11;
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5f5f")), start3, end3, 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipView.setText(spannableString);

        // Keeps the content area at least the screen height minus the status bar and 155dp. For
        // example, 2340 - 72 - 465 = 1803px at density 3.
        int minHeight = DeviceTool.getScreenHeight() - DeviceTool.getStatusBarHeight()
                - DeviceTool.dp2px(155f);

        View requestContentView = contentView.findViewById(R.id.view_content);
        requestContentView.setMinimumHeight(minHeight);

        // Only mode 1 requests the explanation link; the other mode sets a static company tip
        // instead.
        if (dataType == 1) {
            defaultCover1.setImageResource(R.drawable.activity_apply_certificate_identitycard_front);
            defaultCover2.setImageResource(R.drawable.activity_apply_certificate_identitycard_back);
            defaultCover3.setImageResource(R.drawable.activity_apply_certificate_personal);
            defaultCover4.setImageResource(R.drawable.activity_apply_certificate_aptitude);

            addIcon1.setImageResource(R.drawable.icon_add_orange);
            addIcon2.setImageResource(R.drawable.icon_add_orange);
            addIcon3.setImageResource(R.drawable.icon_add_orange);
            addIcon4.setImageResource(R.drawable.icon_add_orange);

            tipView1.setText(R.string.upload_identity_card_front);
            tipView2.setText(R.string.upload_identity_card_back);
            tipView3.setText(R.string.upload_identity_personal);
            tipView4.setText(R.string.upload_identity_aptitude);

            // In mode 1 the per-slot descriptions are hidden; the company mode shows and fills
            // them below.
            desView1.setVisibility(View.GONE);
            desView2.setVisibility(View.GONE);
            desView3.setVisibility(View.GONE);
            desView4.setVisibility(View.GONE);

            loadData();
        } else {
            defaultCover1.setImageResource(R.drawable.activity_apply_certificate_company_licence);
            defaultCover2.setImageResource(R.drawable.activity_apply_certificate_company_aptitude);
            defaultCover3.setImageResource(R.drawable.activity_apply_certificate_identitycard_front);
            defaultCover4.setImageResource(R.drawable.activity_apply_certificate_identitycard_back);

            addIcon1.setImageResource(R.drawable.icon_add_blue);
            addIcon2.setImageResource(R.drawable.icon_add_blue);
            addIcon3.setImageResource(R.drawable.icon_add_blue);
            addIcon4.setImageResource(R.drawable.icon_add_blue);

            tipView1.setText(R.string.upload_identity_company_licence);
            tipView2.setText(R.string.upload_identity_company_aptitude);
            tipView3.setText(R.string.upload_identity_card_front);
            tipView4.setText(R.string.upload_identity_card_back);

            desView1.setVisibility(View.VISIBLE);
            desView2.setVisibility(View.VISIBLE);
            desView3.setVisibility(View.VISIBLE);
            desView4.setVisibility(View.VISIBLE);

            desView1.setText(R.string.upload_identity_company_licence_tip);
            desView2.setText(R.string.upload_identity_company_aptitude_tip);
            desView3.setText(R.string.upload_identity_card_front_tip);
            desView4.setText(R.string.upload_identity_card_back_tip);

            explainView.setText(R.string.upload_certificate_company_tip);
        }

        View itemView1 = contentView.findViewById(R.id.rl_item_1);
        View itemView2 = contentView.findViewById(R.id.rl_item_2);
        View itemView3 = contentView.findViewById(R.id.rl_item_3);
        View itemView4 = contentView.findViewById(R.id.rl_item_4);

        itemView1.setBackgroundDrawable(new MJStateDrawable(R.drawable.bg_rectangle_gray));
        itemView2.setBackgroundDrawable(new MJStateDrawable(R.drawable.bg_rectangle_gray));
        itemView3.setBackgroundDrawable(new MJStateDrawable(R.drawable.bg_rectangle_gray));
        itemView4.setBackgroundDrawable(new MJStateDrawable(R.drawable.bg_rectangle_gray));

        // All four slots send their clicks to onClick, which tells them apart by view id.
        itemView1.setOnClickListener(this);
        itemView2.setOnClickListener(this);
        itemView3.setOnClickListener(this);
        itemView4.setOnClickListener(this);

    }

    /**
     * Fetches the certification details and uses personal_certicate_description_url as the
     * explanation link. A null response or detail falls back to the plain tip, and a failure
     * leaves the text as the layout set it.
     */
    private void loadData() {
        UserCertificateDetailRequest request = new UserCertificateDetailRequest();
        request.execute(new MJBaseHttpCallback<UserCertificateDetailResp>() {
            @Override
            protected void onSuccess(UserCertificateDetailResp response) {
                if (response != null && response.offical_qua_detail != null) {
                    UserCertificateDetailResp.QuaDetail qua_detail = response.offical_qua_detail;
                    setExplainLink(qua_detail.personal_certicate_description_url);
                } else {
                    setExplainLink("");
                }
            }

            @Override
            protected void onFailed(MJException e) {

            }
        });
    }

    /**
     * Stores the mode in the arguments. onCreateView reads it through getArguments(), so the
     * fragment must be created here or given the same argument.
     */
    public static CertificateCardsFragment newInstance(int dataType) {
        CertificateCardsFragment fragment = new CertificateCardsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DATA_TYPE, dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns the live map rather than a copy, so callers see later picks, and any change they
     * make affects this fragment.
     */
    public HashMap<String, String> getPaths() {
        return paths;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 matches the request code passed to takePhoto in onClick; cancelled results and
        // other codes are ignored.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            ArrayList<Image> pictures = data.getParcelableArrayListExtra("result_extra_data");
            if (pictures != null && pictures.size() > 0) {
                // Only the first picked image is used, since the picker limit is 1.
                Image image = pictures.get(0);
                // The view shows the file path derived from the URI, while the map stores the
                // scheme form of the same URI. A second pick for the same key overwrites the
                // first.
                showImage(ImageUtils.getImgPathByUri(image.originalUri));
                paths.put(pendingKey, ImageUtils.getSchemeImagePath(image.originalUri));
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Returns early when Utils.canClick() reports false, leaving the pending slot unchanged.
        if (!Utils.canClick()) {
            return;
        }
        // Each slot selects its cover, add icon and key. The key depends on the mode: slot 1 is
        // the identity card front in mode 1 and the company licence otherwise.
        if (v.getId() == R.id.rl_item_1) {
            currentImage = defaultCover1;
            currentAddIcon = addIcon1;
            pendingKey = dataType == 1 ? KEY_IDENTITYCARD_FRONT : KEY_COMPANY_LICENCE;
        } else if (v.getId() == R.id.rl_item_2) {
            currentImage = defaultCover2;
            currentAddIcon = addIcon2;
            pendingKey = dataType == 1 ? KEY_IDENTITYCARD_BACK : KEY_COMPANY_APTITUDE;
        } else if (v.getId() == R.id.rl_item_3) {
            currentImage = defaultCover3;
            currentAddIcon = addIcon3;
            pendingKey = dataType == 1 ? KEY_PERSONAL : KEY_IDENTITYCARD_FRONT;
        } else if (v.getId() == R.id.rl_item_4) {
            currentImage = defaultCover4;
            currentAddIcon = addIcon4;
            pendingKey = dataType == 1 ? KEY_APTITUDE : KEY_IDENTITYCARD_BACK;
        }

        GalleryOptions galleryOptions = new GalleryOptions.Builder()
                .setSingle(false)//是否是单选
                .setLimit(1)//如果是多选,最大选取的数量
                .useGallery(false)//是否使用系统自带相册
                .create();

        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(0)
                .setAspectY(0)
                .setOutputX(0)
                .setOutputY(0)
                .create();

        // Opens the picker for this fragment, so the result comes back to its onActivityResult.
        PhotoFragmentActivity.takePhoto(this, DeviceTool.getStringById(R.string.please_select), galleryOptions, cropOptions, 2);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_certificate_cards, container, false);
        // The mode defaults to 0, the company set, when the argument is missing.
        dataType = getArguments().getInt(EXTRA_DATA_TYPE, 0);

        initView(contentView);
        // initData must follow initView because it reads the cover and add icon fields that
        // initView fills.
        initData();
        // Logs the upload screen event with the mode as a string.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATION_UPLOAD, dataType + "");
        return contentView;
    }
}

/*
 * Shows the current user's certificate review result by fetching its detail from the server and
 * filling a four-slot image layout, a title and a highlighted status message. onCreate binds the
 * views, wires the listeners, then starts the request. The request callback picks the personal
 * (type 1) or company layout and then the message for the status code. Only when status is 2 does
 * it show the re-upload button and attach the detail object to it as a tag. A click on that button
 * reads the tag to reopen the application page with the same type.
 */
package com.dradenix.user.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.snsforum.UserCertificateDetailRequest;
import com.dradenix.http.snsforum.entity.UserCertificateDetailResp;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

/**
 * 展示认证成功， 失败，审核中的页面， 支持认证失败时，重新上传认证信息
 *
 */
public class CertificateResultActivity extends MJActivity implements View.OnClickListener {

    private MJMultipleStatusLayout statusLayout;
    private MJTitleBar titleBar;
    private TextView applyNameText;
    /**
     * Four image slots whose content depends on the certificate type: personal uses ID front, ID
     * back, self portrait and personal certificate; company uses licence, organisation
     * certificate, ID front and ID back.
     */
    private ImageView defaultCover1, defaultCover2, defaultCover3, defaultCover4;
    /**
     * Add icons are hidden in initView, since this page only displays uploaded images.
     */
    private ImageView addIcon1, addIcon2, addIcon3, addIcon4;
    private TextView defaultTip1, defaultTip2, defaultTip3, defaultTip4;
    private TextView defaultDes1, defaultDes2, defaultDes3, defaultDes4;
    /**
     * Hidden after every successful load and shown only for status 2; it then carries the detail
     * object as its tag, which onClick needs.
     */
    private TextView reuploadButton;
    private TextView explainText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initEvent and initData, because both use the view fields it
        // assigns.
        setContentView(R.layout.activity_certificate_result);
        initView();
        initEvent();
        initData();
    }

    /**
     * 构建高亮字符串
     */
    private SpannableStringBuilder buildHighlightedText(String content, int highlightColor, String highlightStr) {
        // Colours one occurrence of highlightStr inside content with a single foreground span.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(highlightColor);
        // Only the first occurrence is coloured; for example content "abcXYZ" with highlightStr
        // "XYZ" gives start 3 and end 6, and the span covers [3, 6).
        int start = content.indexOf(highlightStr);
        int end = start + highlightStr.length();
        spannableStringBuilder.setSpan(foregroundSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 拉取认证详情的数据
     */
    private void initData() {
        // The loading view is shown first, so a retry that calls this method again also replaces
        // the error view while the request runs.
        statusLayout.showLoadingView();
        new UserCertificateDetailRequest()
                .execute(new MJBaseHttpCallback<UserCertificateDetailResp>() {
                    @Override
                    protected void onSuccess(UserCertificateDetailResp userCertificateDetailResp) {
                        // The checks run in order: no response, a response that is not OK, no
                        // detail, then a detail id of 0. Each one shows the error layout, and only
                        // the middle two pass the server description to the toast.
                        if (userCertificateDetailResp == null) {
                            showErrorAndToast(null);
                            return;
                        }
                        if (!userCertificateDetailResp.OK()) {
                            showErrorAndToast(userCertificateDetailResp.getDesc());
                            return;
                        }

                        if (userCertificateDetailResp.offical_qua_detail == null) {
                            showErrorAndToast(userCertificateDetailResp.getDesc());
                            return;
                        }

                        // A detail whose offical_qua_id is 0 is handled as having no usable record
                        // and gets the generic network toast.
                        if (userCertificateDetailResp.offical_qua_detail.offical_qua_id == 0) {
                            showErrorAndToast(null);
                            return;
                        }
                        statusLayout.showContentView();
                        int highlightColor;
                        // Type 1 selects the personal layout with an orange highlight; every other
                        // type, including unknown values, falls into the company layout with a
                        // blue highlight.
                        if (userCertificateDetailResp.offical_qua_detail.type == 1) {
                            highlightColor = 0xffff8e03;
                            titleBar.setTitleText(R.string.personal_certificate);

                            // Personal slots carry no extra description, so the description views
                            // are hidden; the company branch makes them visible again because the
                            // same views are reused.
                            defaultDes1.setVisibility(View.GONE);
                            defaultDes2.setVisibility(View.GONE);
                            defaultDes3.setVisibility(View.GONE);
                            defaultDes4.setVisibility(View.GONE);
                            // loadImage falls back to the default drawable for any empty URL, so
                            // missing images still fill the slot.
                            loadImage(defaultCover1, userCertificateDetailResp.offical_qua_detail.idcard_front_url);
                            loadImage(defaultCover2, userCertificateDetailResp.offical_qua_detail.idcard_back_url);
                            loadImage(defaultCover3, userCertificateDetailResp.offical_qua_detail.self_portrait_url);
                            loadImage(defaultCover4, userCertificateDetailResp.offical_qua_detail.personal_certicate_url);

                            defaultTip1.setText(R.string.upload_identity_card_front);
                            defaultTip2.setText(R.string.upload_identity_card_back);
                            defaultTip3.setText(R.string.upload_identity_personal);
                            defaultTip4.setText(R.string.upload_identity_aptitude);

                            reuploadButton.setBackgroundDrawable(new MJStateDrawable(R.color.d_ff_ff8e03));

                        } else {
                            highlightColor = 0xff4294ea;
                            titleBar.setTitleText(R.string.company_certificate);

                            defaultDes1.setVisibility(View.VISIBLE);
                            defaultDes2.setVisibility(View.VISIBLE);
                            defaultDes3.setVisibility(View.VISIBLE);
                            defaultDes4.setVisibility(View.VISIBLE);

                            loadImage(defaultCover1, userCertificateDetailResp.offical_qua_detail.license_front_url);
                            loadImage(defaultCover2, userCertificateDetailResp.offical_qua_detail.organ_certicate_url);
                            loadImage(defaultCover3, userCertificateDetailResp.offical_qua_detail.idcard_front_url);
                            loadImage(defaultCover4, userCertificateDetailResp.offical_qua_detail.idcard_back_url);


                            defaultTip1.setText(R.string.upload_identity_company_licence);
                            defaultTip2.setText(R.string.upload_identity_company_aptitude);
                            defaultTip3.setText(R.string.upload_identity_card_front);
                            defaultTip4.setText(R.string.upload_identity_card_back);

                            defaultDes1.setText(R.string.upload_identity_company_licence_tip);
                            defaultDes2.setText(R.string.upload_identity_company_aptitude_tip);
                            defaultDes3.setText(R.string.upload_identity_card_front_tip);
                            defaultDes4.setText(R.string.upload_identity_card_back_tip);

                            reuploadButton.setBackgroundDrawable(new MJStateDrawable(R.color.d_ff_4294ea));
                        }

                        // Reset here so that a reload after an earlier status 2 result does not
                        // leave the button showing.
                        reuploadButton.setVisibility(View.GONE);
                        // An empty certificate name is replaced by a single space, so it can still
                        // be formatted into the text and given as the string to highlight.
                        String applyName = TextUtils.isEmpty(userCertificateDetailResp.offical_qua_detail.certificate_name)
                                ? " " : userCertificateDetailResp.offical_qua_detail.certificate_name;

                        // Status 1 uses the success message and status 2 the failure message with
                        // its reason; 0 and any other value use the in-review message.
                        switch (userCertificateDetailResp.offical_qua_detail.status) {
                            case 1: {
                                String content = DeviceTool.getStringById(R.string.certificate_success_tip_1,
                                        applyName);
                                applyNameText.setText(buildHighlightedText(content, highlightColor, applyName));
                            }
                            break;
                            case 2: {
                                reuploadButton.setVisibility(View.VISIBLE);
                                // Only this branch sets the tag, and onClick ignores the button
                                // when no QuaDetail tag is present.
                                reuploadButton.setTag(userCertificateDetailResp.offical_qua_detail);
                                String content = DeviceTool.getStringById(R.string.certificate_fail_tip_1,
                                        applyName);
                                // As with the name, an empty reason becomes a single space.
                                String failReason = TextUtils.isEmpty(userCertificateDetailResp.offical_qua_detail.fail_reason)
                                        ? " " : userCertificateDetailResp.offical_qua_detail.fail_reason;
                                String content2 = DeviceTool.getStringById(R.string.certificate_fail_tip_2,
                                        failReason);
                                // Each part is highlighted separately and then joined, so the name
                                // span and the reason span each stay within their own part.
                                SpannableStringBuilder spannableStringBuilder = buildHighlightedText(content, highlightColor,
                                        applyName);
                                spannableStringBuilder.append(buildHighlightedText(content2, highlightColor,
                                        failReason));
                                applyNameText.setText(spannableStringBuilder);
                            }
                            break;
                            case 0:
                            default: {
                                String content = DeviceTool.getStringById(R.string.certificate_in_review_tip_1,
                                        applyName);
                                applyNameText.setText(buildHighlightedText(content, highlightColor, applyName));
                            }
                            break;
                        }
                        // The explanation text is hidden whenever the detail loads and the status
                        // message has been filled in.
                        explainText.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        // Transport failures always show the generic network-exception toast.
                        showErrorAndToast(null);
                    }

                    // Shows the error layout, which offers the retry action, and toasts the server
                    // description, or the network-exception text when the description is null or
                    // empty.
                    private void showErrorAndToast(String desc) {
                        statusLayout.showErrorView();// 展示出错布局
                        if (TextUtils.isEmpty(desc)) {
                            ToastTool.showToast(R.string.network_exception);
                        } else {
                            ToastTool.showToast(desc);
                        }
                    }
                });
    }

    private void initEvent() {
        reuploadButton.setOnClickListener(this);
        // Retry from the error layout runs the whole fetch again through initData.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void initView() {
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        applyNameText = (TextView) findViewById(R.id.tv_apply_name);
        defaultCover1 = (ImageView) findViewById(R.id.iv_default_cover_1);
        defaultCover2 = (ImageView) findViewById(R.id.iv_default_cover_2);
        defaultCover3 = (ImageView) findViewById(R.id.iv_default_cover_3);
        defaultCover4 = (ImageView) findViewById(R.id.iv_default_cover_4);

        addIcon1 = (ImageView) findViewById(R.id.iv_add_1);
        addIcon2 = (ImageView) findViewById(R.id.iv_add_2);
        addIcon3 = (ImageView) findViewById(R.id.iv_add_3);
        addIcon4 = (ImageView) findViewById(R.id.iv_add_4);

        defaultTip1 = (TextView) findViewById(R.id.tv_default_tip_1);
        defaultTip2 = (TextView) findViewById(R.id.tv_default_tip_2);
        defaultTip3 = (TextView) findViewById(R.id.tv_default_tip_3);
        defaultTip4 = (TextView) findViewById(R.id.tv_default_tip_4);

        defaultDes1 = (TextView) findViewById(R.id.tv_default_des_1);
        defaultDes2 = (TextView) findViewById(R.id.tv_default_des_2);
        defaultDes3 = (TextView) findViewById(R.id.tv_default_des_3);
        defaultDes4 = (TextView) findViewById(R.id.tv_default_des_4);

        explainText = (TextView) findViewById(R.id.tv_explain);

        addIcon1.setVisibility(View.GONE);
        addIcon2.setVisibility(View.GONE);
        addIcon3.setVisibility(View.GONE);
        addIcon4.setVisibility(View.GONE);
        // Looked up here because initEvent attaches the click listener to it right after this
        // method returns.
        reuploadButton = (TextView) findViewById(R.id.tv_re_upload);
    }

    private void loadImage(ImageView imageView, String url) {
        // The same default drawable acts as the empty-URL image, the placeholder and the error
        // image.
        int imageRes = ImageUtils.getDefaultDrawableRes();
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(imageRes);
            return;
        }
        // centerCrop together with fit scales the image to the ImageView bounds and crops the
        // overflow.
        Picasso.get().load(url)
                .centerCrop()
                .fit()
                .placeholder(imageRes)
                .error(imageRes).into(imageView);
    }

    @Override
    public void onClick(View v) {
        // Returns early when Utils.canClick() reports false.
        if (!Utils.canClick()) {
            return;
        }
        if (v.getId() == R.id.tv_re_upload) {
            Object object = v.getTag();
            // The tag is set only for status 2, so the button does nothing unless a QuaDetail has
            // been attached.
            if (null == object || !(object instanceof UserCertificateDetailResp.QuaDetail)) {
                return;
            }
            UserCertificateDetailResp.QuaDetail detail = (UserCertificateDetailResp.QuaDetail) object;
            Intent intent = new Intent(this, ApplyCertificateActivity.class);
            // Passes on the certificate type from the loaded detail, so the application page opens
            // for the same personal or company flow.
            intent.putExtra("extra_data_type", detail.type);
            startActivity(intent);
            // This result page is closed once the application page has been started.
            finish();
            return;
        }
    }

}

/*
 * Binds a user's profile information card: address, constellation, signature, sns id, score,
 * registration date and certification status. An edit entry appears only for the signed-in user's
 * own profile. onBindViewHolder computes isSelf first. Both updateCertificate and onClick depend
 * on it, so a tap reflects the state from the last bind. Taps lead to the settings screen, a
 * certification screen chosen by status, the score page, or the InformationCellClick listener for
 * the id row.
 */
package com.dradenix.user.homepage.cell;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.Information;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.user.R;
import com.dradenix.user.homepage.CertificateInstructionActivity;
import com.dradenix.user.homepage.CertificateResultActivity;
import com.dradenix.user.homepage.ChoiceCertificateActivity;

public class InformationCell extends BaseCell<Information> implements View.OnClickListener {
  /**
   * Constructor-supplied context; every Activity started from onClick uses it.
   */
  private Context context;
  /**
   * True only when logged in and the signed-in sns id equals the profile's. Set on each bind.
   */
  private boolean isSelf;
  /**
   * May be null, in which case taps on the id row do nothing.
   */
  private InformationCellClick clickListener;

  public InformationCell(Context context, Information data,InformationCellClick click) {
    super(data);
    this.context = context;
    clickListener = click;
  }

  /**
   * 认证的更新
   */
  private void updateCertificate(TextView tv, ImageView iv) {
    // Own profile: starts from the apply-for-certification defaults. Status 0 shows in-review and
    // 2 shows failed; other unlisted values keep the defaults.
    if (isSelf) {
      iv.setImageResource(R.drawable.icon_no_certificate);
      tv.setText(R.string.apply_certificate);
      tv.setTextColor(0xff4294ea);
      switch (mData.offical_status) {
        case 0:
          tv.setText(R.string.certificate_in_review);
          break;
        case 1:
          // Certified (status 1): type 1 gets the personal icon in orange, and any other type gets
          // the official icon in blue. Either way the text becomes offical_title.
          if (mData.offical_type == 1) {
            iv.setImageResource(R.drawable.icon_persion_certificate);
            tv.setTextColor(0xffff8e03);
          } else {
            iv.setImageResource(R.drawable.iocn_offical_certificate);
            tv.setTextColor(0xff4294ea);
          }
          tv.setText(mData.offical_title);
          break;
        case 2:
          tv.setText(R.string.certificate_fail);
          break;
      }
    } else {
      // Another user's profile only changes from the grey default when status is 1.
      iv.setImageResource(R.drawable.icon_no_certificate);
      tv.setText(R.string.official_coming_on);
      tv.setTextColor(0xff999999);
      if (mData.offical_status == 1) {
        if (mData.offical_type == 1) {
          iv.setImageResource(R.drawable.icon_persion_certificate);
          tv.setTextColor(0xffff8e03);
        } else {
          iv.setImageResource(R.drawable.iocn_offical_certificate);
          tv.setTextColor(0xff4294ea);
        }
        tv.setText(mData.offical_title);
      }
    }
  }

  /**
   * Clears the view on null or empty text, so a recycled holder does not keep the previous user's
   * value.
   */
  private void setTextOrEmpty(TextView textView,String textViewStr){
    if (TextUtils.isEmpty(textViewStr)) {
      textView.setText("");
    } else {
      textView.setText(textViewStr);
    }
  }

  @Override
  public void onBindViewHolder(CustomViewHolder holder, int position) {
    if(mData == null){
      return;
    }
    // isSelf requires a login; the edit-entry check further down compares ids without it.
    if (AccountProvider.getInstance().isLogin() && AccountProvider.getInstance().getSnsId().equals(String.valueOf(mData.sns_id))) {
      isSelf = true;
    } else {
      isSelf = false;
    }
    TextView tvAddress = (TextView) holder.findViewById(R.id.tv_address);
    setTextOrEmpty(tvAddress,mData.address);
    TextView tvStar = (TextView) holder.findViewById(R.id.constellation);
    setTextOrEmpty(tvStar,mData.constel);
    View officialLayout = holder.findViewById(R.id.ll_official);
    TextView officialTv = (TextView) holder.findViewById(R.id.tv_official);
    ImageView officialIv = (ImageView) holder.findViewById(R.id.tv_icon);
    updateCertificate(officialTv, officialIv);
    officialLayout.setOnClickListener(this);
    TextView tvSign = (TextView) holder.findViewById(R.id.tv_sign);
    // A rebound view may still hold the empty sign's grey, so a sign sets the layout's color again.
    if (TextUtils.isEmpty(mData.sign)) {
      tvSign.setTextColor(0xff999999);
      tvSign.setText(R.string.no_sign);
    } else {
      tvSign.setTextColor(0xff323232);
      tvSign.setText(mData.sign);
    }
    View userIdLayout = holder.findViewById(R.id.tv_user_id_layout);
    userIdLayout.setOnClickListener(this);
    // The id row carries the sns id as a string tag, which the InformationCellClick listener
    // receives through the view.
    userIdLayout.setTag(String.valueOf(mData.sns_id));
    TextView userId = (TextView) holder.findViewById(R.id.tv_user_id);
    setTextOrEmpty(userId, mData.sns_id + "");
    View secoreLayout = holder.findViewById(R.id.ll_user_score);
    secoreLayout.setOnClickListener(this);
    TextView userScore = (TextView) holder.findViewById(R.id.tv_user_score);
    // The score is shown as the raw number followed by the localized suffix.
    userScore.setText(mData.inkrity + DeviceTool.getStringById(R.string.user_score));
    LinearLayout editInformation = (LinearLayout) holder.findViewById(R.id.edit_information);
    if (AccountProvider.getInstance().getSnsId().equals(String.valueOf(mData.sns_id))) {
      editInformation.setVisibility(View.VISIBLE);
    } else {
      editInformation.setVisibility(View.GONE);
    }
    editInformation.setOnClickListener(this);
    TextView registerTime = (TextView) holder.findViewById(R.id.register_time);
    // A register_time of 0 means unknown and leaves the field empty. Any other value is formatted
    // as a Chinese year-month-day date.
    registerTime.setText(
        mData.register_time != 0 ? DateFormatTool.format(mData.register_time, "yyyy年MM月dd日") : ""
    );
  }

  @Override
  public void onClick(View v) {
    if (!Utils.canClick()) {
      return;
    }
    int id = v.getId();
    if (id == R.id.edit_information) {// 编辑
      // Opens the settings activity by class name with a data URI string that selects the
      // personal-info detail page.
      final ComponentName name = new ComponentName(context, "com.dradenix.mjweather.setting.activity.SettingActivity");
      Intent intent = new Intent();
      intent.setData(Uri.parse("setting_person_info_detail"));
      intent.setComponent(name);
      context.startActivity(intent);
    } else if (id == R.id.ll_official) {
      // For one's own profile, statuses 0, 1 and 2 all open the result screen, and anything else
      // opens the choice screen. Other users' profiles open the instruction screen. The
      // certification event is sent in every case.
      if (isSelf) {
        if (mData.offical_status == 1) {
          Intent intent = new Intent(context, CertificateResultActivity.class);
          context.startActivity(intent);
        } else if (mData.offical_status == 0) {
          Intent intent = new Intent(context, CertificateResultActivity.class);
          context.startActivity(intent);
        } else if (mData.offical_status == 2) {
          Intent intent = new Intent(context, CertificateResultActivity.class);
          context.startActivity(intent);
        } else {
          Intent intent = new Intent(context, ChoiceCertificateActivity.class);
          context.startActivity(intent);
        }
      } else {
        Intent intent = new Intent(context, CertificateInstructionActivity.class);
        context.startActivity(intent);
      }
      EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_AUTHENTICATION);
    } else if (id == R.id.tv_user_id_layout) {
      if (clickListener != null){
        clickListener.informationItemClick(v);
      }
    } else if (id == R.id.ll_user_score) {
      MJRouter.getInstance().build("credit/home").start(context);
    }
  }

  @Override
  public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_information, parent, false);
    return new CustomViewHolder(view);
  }

  @Override
  public int getItemType() {
    return 1;
  }

  public interface InformationCellClick {
    void informationItemClick(View view);
  }
}

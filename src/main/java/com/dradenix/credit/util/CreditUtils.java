/*
 * Maps a credit grade (1–10) and a star count (1–5) to drawable, string and color resource ids,
 * and turns those ids into values through DeviceTool. Grade visuals come in four buckets (1–3,
 * 4–6, 7–9 and 10), while grade names are one per grade. Every switch falls back to the lowest
 * bucket or the first entry when the input is out of range. It also pulls a decoded redirect
 * address out of a payment URL, loads remote grade and star icons into two ImageViews with
 * Picasso, and sizes a list item by screen width.
 */
package com.dradenix.credit.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dradenix.credit.R;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CreditUtils {

    /**
     * Throwing here blocks creating an instance, even through reflection, since the class offers
     * only static helpers.
     */
    private CreditUtils() {
        throw new AssertionError("No instance.");
    }

    @DrawableRes
    public static int getGradeBackgroundResource(@IntRange(from = 1, to = 10) int grade) {
        // Grades share backgrounds in threes. For example, grade 5 hits the 4–6 case and gets the
        // 4_5_6 drawable, while 0, 11 or a negative value reaches default and gets the 1–3
        // drawable.
        switch (grade) {
            case 1:
            case 2:
            case 3:
                return R.drawable.credit_grade_bg_1_2_3;
            case 4:
            case 5:
            case 6:
                return R.drawable.credit_grade_bg_4_5_6;
            case 7:
            case 8:
            case 9:
                return R.drawable.credit_grade_bg_7_8_9;
            case 10:
                return R.drawable.credit_grade_bg_10;
            default:
                return R.drawable.credit_grade_bg_1_2_3;
        }
    }

    /**
     * Resolves the id chosen by getGradeNameRes through DeviceTool.getStringById, so an
     * out-of-range grade yields the grade 1 name.
     */
    public static String getGradeName(@IntRange(from = 1, to = 10) final int grade) {
        return DeviceTool.getStringById(getGradeNameRes(grade));
    }

    @StringRes
    public static int getGradeNameRes(@IntRange(from = 1, to = 10) final int grade) {
        // There is one string per grade, unlike the bucketed colors and backgrounds, and any value
        // outside 1–10 maps to the grade 1 name.
        switch (grade) {
            case 1:
                return R.string.credit_grade_name_1;
            case 2:
                return R.string.credit_grade_name_2;
            case 3:
                return R.string.credit_grade_name_3;
            case 4:
                return R.string.credit_grade_name_4;
            case 5:
                return R.string.credit_grade_name_5;
            case 6:
                return R.string.credit_grade_name_6;
            case 7:
                return R.string.credit_grade_name_7;
            case 8:
                return R.string.credit_grade_name_8;
            case 9:
                return R.string.credit_grade_name_9;
            case 10:
                return R.string.credit_grade_name_10;
            default:
                return R.string.credit_grade_name_1;
        }
    }

    @ColorInt
    public static int getGradeTextColor(@IntRange(from = 1, to = 10) int grade) {
        // Converts the bucketed color resource into a color int via DeviceTool.getColorById;
        // callers that need the resource id use getGradeTextColorResource instead.
        return DeviceTool.getColorById(getGradeTextColorResource(grade));
    }

    @ColorRes
    public static int getGradeTextColorResource(@IntRange(from = 1, to = 10) int grade) {
        // Uses the same four buckets as the backgrounds, so the badge text color stays matched to
        // its background for any grade.
        switch (grade) {
            case 1:
            case 2:
            case 3:
                return R.color.credit_grade_badge_text_1_2_3;
            case 4:
            case 5:
            case 6:
                return R.color.credit_grade_badge_text_4_5_6;
            case 7:
            case 8:
            case 9:
                return R.color.credit_grade_badge_text_7_8_9;
            case 10:
                return R.color.credit_grade_badge_text_10;
            default:
                return R.color.credit_grade_badge_text_1_2_3;
        }
    }

    @ColorInt
    public static int getGradeTextShadowColor(@IntRange(from = 1, to = 10) int grade) {
        return DeviceTool.getColorById(getGradeTextShadowColorResource(grade));
    }

    @ColorRes
    public static int getGradeTextShadowColorResource(@IntRange(from = 1, to = 10) int grade) {
        // Shadow colors follow the same buckets as the text color, and default keeps an invalid
        // grade on the 1–3 shadow.
        switch (grade) {
            case 1:
            case 2:
            case 3:
                return R.color.credit_grade_badge_text_shadow_1_2_3;
            case 4:
            case 5:
            case 6:
                return R.color.credit_grade_badge_text_shadow_4_5_6;
            case 7:
            case 8:
            case 9:
                return R.color.credit_grade_badge_text_shadow_7_8_9;
            case 10:
                return R.color.credit_grade_badge_text_shadow_10;
            default:
                return R.color.credit_grade_badge_text_shadow_1_2_3;
        }
    }

    public static String getStarName(@IntRange(from = 1, to = 5) final int star) {
        return DeviceTool.getStringById(getStarNameRes(star));
    }

    @StringRes
    public static int getStarNameRes(@IntRange(from = 1, to = 5) final int star) {
        // Star names are resolved like grade names, and any star outside 1–5 gets the star 1 name.
        switch (star) {
            case 1:
                return R.string.credit_star_name_1;
            case 2:
                return R.string.credit_star_name_2;
            case 3:
                return R.string.credit_star_name_3;
            case 4:
                return R.string.credit_star_name_4;
            case 5:
                return R.string.credit_star_name_5;
            default:
                return R.string.credit_star_name_1;
        }
    }

    /**
     * Compiled once and shared by every call. It looks for the payment host text followed later by
     * "redirect_url=" and captures what comes after it as group 1, accepting either
     * percent-encoded or plain separators.
     */
    private static final Pattern wxPayRedirectPattern = Pattern.compile("wx.tenpay.com.*redirect_url=([http|https]+[%3A%2F%2F|://]+[a-zA-Z.]+[%2F|/]+)");

    @Nullable
    public static String getWxPayRedirectUrl(String url) {
        // find() scans anywhere in the string instead of needing a whole-string match. The
        // captured group is percent-decoded, so an encoded "%3A%2F%2F" becomes "://". When nothing
        // matches, the method returns null.
        Matcher matcher = wxPayRedirectPattern.matcher(url);
        if (matcher.find()) {
            return URLDecoder.decode(matcher.group(1));
        }
        return null;
    }

    public static void loadGradeAndStarIcon(@NonNull final ImageView ivGrade,
                                            @NonNull final ImageView ivGradeStar,
                                            @IntRange(from = 1, to = 10) int grade,
                                            @IntRange(from = 1, to = 5) int star,
                                            final boolean succeed) {
        // The star view starts hidden. It becomes visible only once the grade icon has loaded and
        // succeed is true, so a pending or failed grade image never shows a star.
        ivGradeStar.setVisibility(View.INVISIBLE);
        // The icon file name is the grade number, so grade 7 loads 7.png. The placeholder shows
        // until the download finishes or fails.
        String headUrl = "http://oss.example/2019/04/18/" + grade + ".png";
        Picasso.get().load(headUrl)//
                .placeholder(R.drawable.credit_grade_icon_default)//
                .into(ivGrade, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (succeed) {
                            ivGradeStar.setVisibility(View.VISIBLE);
                        } else {
                            ivGradeStar.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        ivGradeStar.setVisibility(View.INVISIBLE);
                    }
                });
        // The star image is requested only when succeed is true, and independently of the grade
        // image. Its file name joins grade and star, so grade 7 with star 3 loads 7_3.png.
        if (succeed) {
            String starUrl = "http://oss.example/2019/04/18/" + grade + "_" + star + ".png";
            Picasso.get()
                    .load(starUrl)
                    .into(ivGradeStar);
        }
    }

    public static void setupItemViewWidth(View view) {
        // A view without layout params is left untouched. Otherwise the width becomes 90.6% of the
        // screen width, truncated, so 1080 px gives 978.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (null != lp) {
            lp.width = (int) (DeviceTool.getScreenWidth() * 0.906f);
            // Setting the params back is needed so the changed width triggers a new layout pass.
            view.setLayoutParams(lp);
        }
    }
}

/*
 * A holder for constants used by the credit feature: a URL scheme prefix and its return path, a
 * header key, card width and alpha ratios, grade and star bounds, grade score thresholds, and the
 * introduction page URL.
 */
package com.dradenix.credit.util;

import androidx.annotation.NonNull;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class CreditConstant {

    public static final String YY_OVERRIDE_SCHEMA = "yy://";

    // Built on the override scheme prefix above.
    public static final String YY_RETURN_DATA = "yy://return/";

    public static final String KEY_REFERER = "Referer";

    public static final float CARD_WIDTH_RATIO = 0.906f;

    public static final float CREDIT_CARD_MIN_ALPHA = 0.3f;

    // Grades run from 1 to 10, one for each of the ten entries in the score threshold array.
    public static final int MIN_GRADE = 1;

    public static final int MAX_GRADE = 10;

    public static final int MIN_STAR = 1;

    public static final int MAX_STAR = 5;


    /**
     * 信用等级分数区间
     */
    @NonNull
    public static final int[] DEFAULT_CREDIT_GRADE_INKRITY = {
            10, 210, 1700, 4250, 8750, 15200, 26800, 41700, 58500, 79000
    };


    /**
     * 信用等级介绍说明
     */
    public static final String CREDIT_INTRODUCTION_URL = "https://html5.weather.example/tpd/user_instructions/index.html?appshare=0";

    // The private constructor means the class is never instantiated.
    private CreditConstant() {
    }
}

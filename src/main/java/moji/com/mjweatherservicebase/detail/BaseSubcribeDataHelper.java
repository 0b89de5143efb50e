/*
 * Text helpers for the flower card, plus one subscribe request. buildStatText fills the subclass's
 * state string with today's month and day, taken from the stored server timestamp, followed by the
 * spot state, and colours the trailing state part. formatDate turns a "yyyyMMdd" string into a
 * month and day string from the subclass's format. subscribe sends the add request with the client
 * id and a type derived from the VIP flag.
 */
package moji.com.mjweatherservicebase.detail;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.dradenix.http.sakura.SakuraSubscribeAddRequest;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.AppDelegate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class BaseSubcribeDataHelper {


    /**
     * 原样返回传入的文字
     */
    private String identity(String text) {
        return text;
    }

    /**
     * 设置数据对应颜色
     */
    SpannableString buildStatText(String dateStr) {
        identity(dateStr);
        Calendar ctanCa = Calendar.getInstance();
        // Today's date comes from the stored server timestamp, not the device clock. The month
        // gets +1 because Calendar months start at 0.
        long time = new ProcessPrefer().getServerTimestamp();
        ctanCa.setTimeInMillis(time);
        int month = ctanCa.get(Calendar.MONTH) + 1;
        int day = ctanCa.get(Calendar.DAY_OF_MONTH);
        String state = AppDelegate.getAppContext().getString(getCurrentFlowersStat(), month, day, dateStr);
        SpannableString spannableString = new SpannableString(state);
        // The coloured span covers the last dateStr.length() characters, which assumes the
        // formatted string ends with the state text; dateStr must be non-null. For example, a
        // 20-character result with a 4-character state colours characters 16 to 20.
        spannableString.setSpan(new ForegroundColorSpan(getDateTextColor()), state.length() - dateStr.length(), state.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    String formatDate(String dateStr) {
        // SimpleDateFormat is lenient by default, so an out-of-range month such as 13 rolls into
        // the next year instead of failing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date date = simpleDateFormat.parse(dateStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // An input whose MM is 04 and dd is 05 gives month 4 and day 5, which are passed to
            // the subclass's format string.
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            String detail = AppDelegate.getAppContext().getString(getFlowersDetailDate(), month, day);
            return detail;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only text that fails to parse returns the empty string; a null input is not caught here.
        return "";
    }

    public void subscribe(Long spotId, int source, MJBaseHttpCallback<MJBaseRespRc> callback) {
        String cid = new ProcessPrefer().getClientId();
        // The type is 0 for VIP users and 2 for everyone else, read fresh on every call along with
        // the client id.
        int type = new ProcessPrefer().getIsVip() ? 0 : 2;
        new SakuraSubscribeAddRequest(spotId, source, cid, type).execute(callback);
    }



    protected abstract int getDateTextColor();

    protected abstract int getCurrentFlowersStat();

    protected abstract int getFlowersDetailDate();


}

/*
 * Fills the flower card on the detail page. The constructor looks up the views and applies the
 * images, button texts, date titles, colour and button background supplied by the subclass once,
 * and setDate fills the state line and the dates for each response. The button follows a state
 * pattern: setDate picks one BaseBtnState from three subclass factories (not VIP, VIP without a
 * subscription, VIP with a subscription), calls setup on it, and onClick forwards taps to
 * whichever state is current. The state text and date strings come from the subclass's
 * BaseSubcribeDataHelper.
 */
package moji.com.mjweatherservicebase.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dradenix.http.rapeflowers.RapeFlowersDetailResp;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.AppDelegate;
import com.squareup.picasso.Picasso;

import moji.com.mjweatherservicebase.R;

public abstract class BaseFlowersDetailCardPresenter implements View.OnClickListener {

    private TextView statText;
    private BaseBtnState currentState;
    private BaseSubcribeDataHelper dataHelper;
    private TextView blossomDateText;
    private TextView bestDateText;
    private TextView blossomFailDateText;
    private TextView hintText;
    private TextView subscribeText;


    public BaseFlowersDetailCardPresenter(View container) {
        // This overridable method runs inside the base constructor, before the subclass's own
        // field initializers, so an override must not depend on them.
        dataHelper = getBaseSubcribeDataHelper();
        statText = (TextView) container.findViewById(R.id.sakura_current_stat);
        blossomDateText = (TextView) container.findViewById(R.id.sakura_detail_blossom_date);
        bestDateText = (TextView) container.findViewById(R.id.sakura_detail_best_date);
        blossomFailDateText = (TextView) container.findViewById(R.id.sakura_detail_blossom_fail_date);
        subscribeText = (TextView) container.findViewById(R.id.satura_detail_subcribe);
        hintText = (TextView) container.findViewById(R.id.btn_hint);

        // Picasso loads the subclass's drawable resources into the background and icon images.
        Picasso.get().load(getCardBackGround()).into((ImageView) container.findViewById(R.id.flowers_detail_flower));
        Picasso.get().load(getCardFlowersIcon()).into((ImageView) container.findViewById(R.id.flowers_icon));

        String btnText = AppDelegate.getAppContext().getString(getBtnStringId());
        String btnTipText = AppDelegate.getAppContext().getString(getBtnTipStringId());


        subscribeText.setText(btnText);
        hintText.setText(btnTipText);
        // The array must hold at least three string resource ids, which label the three date rows;
        // extra entries are ignored and a shorter array throws.
        int[] titles = getFlowersTitles();
        TextView date1 = (TextView) container.findViewById(R.id.flowers_date_1);
        TextView date2 = (TextView) container.findViewById(R.id.flowers_date_2);
        TextView date3 = (TextView) container.findViewById(R.id.flowers_date_3);
        date1.setText(titles[0]);
        date2.setText(titles[1]);
        date3.setText(titles[2]);

        // A colour int, not a resource id, applied directly to the three date values.
        int color = getFlowersColor();
        blossomDateText.setTextColor(color);
        bestDateText.setTextColor(color);
        blossomFailDateText.setTextColor(color);

        subscribeText.setBackgroundResource(getSubScribeBtnBackground());

    }


    private void setDashes(TextView... dates) {
        for (TextView date: dates) {
            date.setText("-");
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setDate has chosen a state.
        if (currentState != null) {
            currentState.onClick();
        }

    }

    public void setDate(RapeFlowersDetailResp result) {
        statText.setText(dataHelper.buildStatText(result.spot_state));
        // The VIP flag is read from preferences on every call, so a reload after a VIP login picks
        // up the new status.
        boolean isVip = new ProcessPrefer().getIsVip();
        //设置文字
        if (isVip) {
            blossomDateText.setText(dataHelper.formatDate(result.begin_date));
            bestDateText.setText(dataHelper.formatDate(result.best_date));
            blossomFailDateText.setText(dataHelper.formatDate(result.end_date));
            if (result.has_sub) {
                currentState = getBtnSub(subscribeText, hintText);
                currentState.setup();
            } else {
                currentState = getbtnNoSub(subscribeText, hintText);
                currentState.setup();
            }
        } else {
            // Users who are not VIP see "-" in place of every date, and the no-VIP button state.
            setDashes( blossomDateText, bestDateText, blossomFailDateText);
            currentState = getBtnNoVip(subscribeText, hintText);
            currentState.setup();
        }
        // The listener is set on every call, which only replaces the same listener.
        subscribeText.setOnClickListener(this);
    }

    protected abstract BaseSubcribeDataHelper getBaseSubcribeDataHelper();

    @StringRes
    protected abstract int getBtnStringId();

    @StringRes
    protected abstract int getBtnTipStringId();

    @DrawableRes
    protected abstract int getCardBackGround();

    protected abstract int getFlowersColor();

    protected abstract int getSubScribeBtnBackground();

    protected abstract int[] getFlowersTitles();

    protected abstract int getCardFlowersIcon();


    protected abstract BaseBtnState getBtnNoVip(TextView subscribeText, TextView hintText);

    /**
     * 获取未订阅的状态
     */
    protected abstract BaseBtnState getbtnNoSub(TextView subscribeText, TextView hintText);

    /**
     * 订阅过后的状态
     */
    protected abstract BaseBtnState getBtnSub(TextView subscribeText, TextView hintText);

    protected abstract int getRequestCode();

    /**
     * An inner class so state implementations can reach the presenter. mBtn and mHint are the
     * subscribe text and hint views that setDate passes to the factories.
     */
    public abstract class BaseBtnState {
        protected TextView mBtn;
        protected TextView mHint;

        protected BaseBtnState(TextView btn, TextView hint) {
            mBtn = btn;
            mHint = hint;
        }

        /**
         * 当前状态的样式设置
         */
        abstract protected void setup();

        /**
         * 当前状态的点击事件
         */
        abstract protected void onClick();

    }

}

/*
 * Fills the spot description and traffic text on the detail page, hiding each text view together
 * with its divider when its value is null or empty.
 */
package moji.com.mjweatherservicebase.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradenix.http.rapeflowers.RapeFlowersDetailResp;

import moji.com.mjweatherservicebase.R;

public class FlowersDetailSpotPresenter {

    private TextView introduceText;
    private TextView busText;
    private View introduceDivider;
    private View trafficDivider;

    public FlowersDetailSpotPresenter(View spotLayout) {
        introduceText = (TextView) spotLayout.findViewById(R.id.spot_introduce);
        busText = (TextView) spotLayout.findViewById(R.id.sakura_spot_bus);
        introduceDivider = spotLayout.findViewById(R.id.divider_introduce);
        trafficDivider = spotLayout.findViewById(R.id.divider_traffic);
    }

    /**
     * Views are only ever hidden here, never made visible again, so a later response with text
     * does not bring back a section that was hidden earlier.
     */
    public void setData(RapeFlowersDetailResp data) {
        if (!TextUtils.isEmpty(data.spot_desc)) {
            introduceText.setText(data.spot_desc);
        } else {
            introduceText.setVisibility(View.GONE);
            introduceDivider.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.spot_traffic)) {
            busText.setText(data.spot_traffic);
        } else {
            busText.setVisibility(View.GONE);
            trafficDivider.setVisibility(View.GONE);
        }
    }
}

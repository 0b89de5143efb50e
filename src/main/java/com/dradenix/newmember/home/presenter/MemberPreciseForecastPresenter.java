/*
 * Renders one home-list card with four forecast sections (trip, health, sport, travel), each drawn
 * from the matching part of the MemberIndex in mData. The presenter creates a single view holder
 * that looks up every section's views once and wires their click handlers. On each bind, the
 * holder shows or hides each section depending on whether its index is null. It then passes the
 * city name and index to the section's curve layout, fires that section's impression event once
 * per presenter, and sets an overlay that blocks viewing by region, login or VIP status. Taps on
 * child items open routed pages and report a click event.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.home.view.HealthStyleLayout;
import com.dradenix.newmember.home.view.SportStyleLayout;
import com.dradenix.newmember.home.view.TravelStyleLayout;
import com.dradenix.newmember.home.view.TripStyleLayout;
import com.dradenix.newmember.personal.MemberPreciseForecastActivity;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.Utils;

public class MemberPreciseForecastPresenter extends AbsHomePresenter<MJPresenter.ICallback, MemberIndex> {
    /**
     * These flags live on the presenter, not on the holder, so each section's impression event
     * fires at most once per presenter instance, even across rebinds or new holders; nothing here
     * resets them.
     */
    private boolean tripShown = false;
    private boolean healthShown = false;
    private boolean sportShown = false;
    private boolean travelShown = false;
    /**
     * Caches every section's title, "see detail" and curve views, and acts as the click listener
     * for the health, sport and travel layouts; the trip layout gets no item listener.
     */
    private class PreciseForecastViewHolder extends RecyclerView.ViewHolder implements HealthStyleLayout.OnHealthClickListener, SportStyleLayout.OnSportClickListener, TravelStyleLayout.OnTravelClickListener{
        /**
         * Java runs field initializers after super() and before the rest of this body, so the
         * listener fields declared below are already set when they are attached here.
         */
        public PreciseForecastViewHolder(@NonNull View itemView) {
            super(itemView);
            tripTitleLayout = itemView.findViewById(R.id.trip_forcast_title_layout);
            tripSeeDetail = itemView.findViewById(R.id.trip_see_detail);
            tripLayout = itemView.findViewById(R.id.trip_forcast_layout);
            healthTitleLayout = itemView.findViewById(R.id.health_forcast_title_layout);
            healthSeeDetail = itemView.findViewById(R.id.health_see_detail);
            healthLayout = itemView.findViewById(R.id.health_forcast_layout);
            healthLayout.setOnHealthClickListener(this);
            sportTitleLayout = itemView.findViewById(R.id.sport_forcast_title_layout);
            sportSeeDetail = itemView.findViewById(R.id.sport_see_detail);
            sportLayout = itemView.findViewById(R.id.sport_forcast_layout);
            sportLayout.setOnSportClickListener(this);
            travelTitleLayout = itemView.findViewById(R.id.travel_forcast_title_layout);
            travelSeeDetail = itemView.findViewById(R.id.travel_see_detail);
            travelLayout = itemView.findViewById(R.id.travel_forcast_layout);
            travelLayout.setOnTravelClickListener(this);

            // All four "see detail" views share one listener, so every section opens the same
            // forecast activity.
            tripSeeDetail.setOnClickListener(forecastClickListener);
            healthSeeDetail.setOnClickListener(forecastClickListener);
            sportSeeDetail.setOnClickListener(forecastClickListener);
            travelSeeDetail.setOnClickListener(forecastClickListener);
        }

        private View tripTitleLayout;
        private View tripSeeDetail;
        private TripStyleLayout tripLayout;

        private View healthTitleLayout;
        private View healthSeeDetail;
        private HealthStyleLayout healthLayout;

        private View sportTitleLayout;
        private View sportSeeDetail;
        private SportStyleLayout sportLayout;

        private View travelTitleLayout;
        private View travelSeeDetail;
        private TravelStyleLayout travelLayout;

        /**
         * Utils.canClick() acts as a repeat-tap guard; when it returns false the tap is dropped
         * and no activity starts.
         */
        private View.OnClickListener forecastClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.canClick()) {
                    return;
                }
                Intent intent = new Intent(v.getContext(), MemberPreciseForecastActivity.class);
                v.getContext().startActivity(intent);
            }
        };

        /**
         * Attached only to the overlay button of a VIP-gated section; it passes the number 38
         * unchanged to the order screen and reports value "0".
         */
        private View.OnClickListener vipOrderClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberUtils.startMemberOrderActivity(v.getContext(), 38);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_FORECASTINTERCEPT_CK,"0");
            }
        };

        /**
         * Attached only to the overlay button of a login-gated section; it reports value "2" on
         * the same event tag as the VIP button.
         */
        private View.OnClickListener loginClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountProvider.getInstance().openLoginActivity(v.getContext());
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_FORECASTINTERCEPT_CK,"2");
            }
        };

        /**
         * Chooses one of four overlay states, in order: unsupported region, VIP gate, login gate,
         * or hidden. requireVip is checked before requireLogin, so a section that passes both
         * flags depends only on VIP status.
         */
        private void updateShadowLayer(@IdRes int shadowId, boolean requireLogin, boolean requireVip) {
            View shadowLayout = itemView.findViewById(shadowId);
            TextView tvDesc = shadowLayout.findViewById(R.id.tv_shadow_desc);
            TextView tvBtn = shadowLayout.findViewById(R.id.tv_shadow_btn);
            // Region not supported: show notice only, without action button
            boolean unSupport = mData.indexCity == null || mData.indexCity.city_type == 1;
            if (unSupport) {
                shadowLayout.setVisibility(View.VISIBLE);
                // The button listener from an earlier bind may still be set; hiding the button is
                // what stops it being tapped here.
                tvBtn.setVisibility(View.GONE);
                tvDesc.setText("气象提醒现仅支持中国大陆、中国香港、中国澳门、中国台湾噢，更多国家与地区敬请期待");
                // Opaque black covers the curve completely, whereas the gated states below use
                // 0xB2 alpha (about 70%), so the content shows through dimly.
                shadowLayout.setBackgroundColor(0xFF000000);
                return;
            }
            if (requireVip) {
                if (AccountProvider.getInstance().getIsVip()) {
                    shadowLayout.setVisibility(View.GONE);
                } else {
                    shadowLayout.setVisibility(View.VISIBLE);
                    tvBtn.setVisibility(View.VISIBLE);
                    tvDesc.setText("成为会员才能查看哦~");
                    tvBtn.setText("立即开通会员");
                    shadowLayout.setBackgroundColor(0xB2000000);
                    tvBtn.setOnClickListener(vipOrderClickListener);
                }

            } else if (requireLogin) {
                if (AccountProvider.getInstance().isLogin()) {
                    shadowLayout.setVisibility(View.GONE);
                } else {
                    shadowLayout.setVisibility(View.VISIBLE);
                    tvBtn.setVisibility(View.VISIBLE);
                    tvDesc.setText("登录后才能查看噢！");
                    tvBtn.setText("立即登录");
                    shadowLayout.setBackgroundColor(0xB2000000);
                    tvBtn.setOnClickListener(loginClickListener);
                }
            } else {
                shadowLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Reads mData again on each bind, so the holder always reflects the latest data. cityName
         * is null when there is no city, and each section layout receives that null unchanged.
         */
        public void bind() {
            String cityName = mData.indexCity == null ? null : mData.indexCity.cityName;
            bindTripIndex(cityName, mData.tripIndex);
            bindHealthIndex(cityName, mData.healthIndex);
            bindSportIndex(cityName, mData.sportIndex);
            bindTravelIndex(cityName, mData.travelIndex);
        }

        /**
         * A null index hides both the title and the curve; the overlay is updated only when the
         * section is visible.
         */
        private void bindTripIndex(String cityName, MemberIndex.TripIndex index) {
            if (index == null) {
                tripTitleLayout.setVisibility(View.GONE);
                tripLayout.setVisibility(View.GONE);
            } else {
                tripTitleLayout.setVisibility(View.VISIBLE);
                tripLayout.setVisibility(View.VISIBLE);
                tripLayout.setCurveData(cityName, index);
                if (!tripShown) {
                    tripShown = true;
                    // Example: on first display, a non-VIP user sends tag 1 with section value
                    // "0"; a VIP user sends tag 0.
                    int tag = AccountProvider.getInstance().getIsVip() ? 0 : 1;
                    EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_TAB_FORECAST_SW, "0", tag);
                }
                // Passing true for both flags makes this a VIP-only section, because the VIP
                // branch wins.
                updateShadowLayer(R.id.trip_shadow_layout, true, true);
            }
        }

        private void bindHealthIndex(String cityName, MemberIndex.HealthIndex index) {
            if (index == null) {
                healthTitleLayout.setVisibility(View.GONE);
                healthLayout.setVisibility(View.GONE);
            } else {
                healthTitleLayout.setVisibility(View.VISIBLE);
                healthLayout.setVisibility(View.VISIBLE);
                healthLayout.setCurveData(cityName, index);
                if (!healthShown) {
                    healthShown = true;
                    // Health and travel always send tag 0, since neither section is gated.
                    EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_TAB_FORECAST_SW, "1", 0);
                }
                // With both flags false, the overlay appears only for an unsupported region.
                updateShadowLayer(R.id.health_shadow_layout, false, false);
            }
        }

        private void bindSportIndex(String cityName, MemberIndex.SportIndex index) {
            if (index == null) {
                sportTitleLayout.setVisibility(View.GONE);
                sportLayout.setVisibility(View.GONE);
            } else {
                sportTitleLayout.setVisibility(View.VISIBLE);
                sportLayout.setVisibility(View.VISIBLE);
                sportLayout.setCurveData(cityName, index);
                if (!sportShown) {
                    sportShown = true;
                    // Sport's tag follows login state instead of VIP status, in line with its
                    // login-only gate below.
                    int tag = AccountProvider.getInstance().isLogin() ? 0 : 1;
                    EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_TAB_FORECAST_SW, "2", tag);
                }
                // requireLogin only: a logged-in non-VIP user sees the curve with no overlay.
                updateShadowLayer(R.id.sport_shadow_layout, true, false);
            }
        }

        private void bindTravelIndex(String cityName, MemberIndex.TravelIndex index) {
            if (index == null) {
                travelTitleLayout.setVisibility(View.GONE);
                travelLayout.setVisibility(View.GONE);
            } else {
                travelTitleLayout.setVisibility(View.VISIBLE);
                travelLayout.setVisibility(View.VISIBLE);
                travelLayout.setCurveData(cityName, index);
                if (!travelShown) {
                    travelShown = true;
                    EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_TAB_FORECAST_SW, "3", 0);
                }
                updateShadowLayer(R.id.travel_shadow_layout, false, false);
            }
        }

        /**
         * The click callbacks below come from the three style-layout interfaces. Each one starts a
         * router path and reports the child item as a distinct value on
         * MAIN_VIP_TAB_FORECASTCHILD_CK.
         */
        @Override
        public void clickAllergy() {
            // The city id is narrowed from its field type to int, and falls back to 0 when mData
            // has no city.
            int id = mData.indexCity == null ? 0 :(int) mData.indexCity.cityId;
            MJRouter.getInstance().build("allergy/main").withInt("city_id", id)
                    .start();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_FORECASTCHILD_CK,"1");
        }

        @Override
        public void clickSakura() {
            MJRouter.getInstance().build("moji/sakura").start();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_FORECASTCHILD_CK,"5");
        }

        @Override
        public void clickJogging() {
            MJRouter.getInstance().build("index/run").start();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_FORECASTCHILD_CK,"3");
        }

        @Override
        public void clickRapeFlower() {
            MJRouter.getInstance().build("rapeflowers/info").start();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_FORECASTCHILD_CK,"6");
        }

        @Override
        public void clickRedLeaves() {
            int cityId = mData.indexCity == null ? 0 : (int) mData.indexCity.cityId;
            // Unlike bind(), which passes a null city name, this falls back to an empty string
            // when there is no city.
            String cityName = mData.indexCity == null ? "" : mData.indexCity.cityName;
            MJRouter.getInstance().build("redleaves/redLeaves")
                    .withInt("city_id", cityId)
                    .withString("city_name", cityName)
                    .start();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_FORECASTCHILD_CK,"7");
        }

        @Override
        public void clickSunStroke() {
            int cityId = mData.indexCity == null ? 0 : (int) mData.indexCity.cityId;
            String cityName = mData.indexCity == null ? "" : mData.indexCity.cityName;
            // This route uses camelCase keys ("cityId", "cityName") rather than the snake_case
            // keys used above, and adds a fixed "source" extra.
            MJRouter.getInstance().build("sunstroke/main").withInt("cityId", cityId)
                    .withString("cityName", cityName)
                    .withString("source", "vip_hot")
                    .start();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_FORECASTCHILD_CK,"0");
        }

        @Override
        public void clickSki() {
            MJRouter.getInstance().build("ski/info").start();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_FORECASTCHILD_CK,"8");
        }
    }


    /**
     * The cast relies on the holder coming from onCreateViewHolder below; any other holder type
     * would throw ClassCastException.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        ((PreciseForecastViewHolder)holder).bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // With a null root, LayoutInflater ignores the layout params declared on the XML root
        // view.
        View view = mLayoutInflater.inflate(R.layout.view_newmember_home_item_precise_forecast, null);
        return new PreciseForecastViewHolder(view);
    }

    /**
     * All arguments go straight to AbsHomePresenter, which provides mData and mLayoutInflater for
     * the methods above.
     */
    public MemberPreciseForecastPresenter(Context context, MJPresenter.ICallback callback, int commonView) {
        super(context, callback, commonView);
    }

}

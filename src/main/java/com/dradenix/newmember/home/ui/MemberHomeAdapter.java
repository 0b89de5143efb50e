/*
 * Builds the member home list as an ordered list of integer view types, where each type belongs to
 * one presenter that creates and binds its holder. Two setData overloads rebuild that list and
 * push section data into the matching presenters; the caller must then notify the adapter. The
 * MemberHomeResult overload can add types 0–4, and the MemberTabResult overload can add types 0, 2
 * and 5–9. All presenters are created once in the constructor and reused across refreshes, and
 * pause and resume reach only the header presenter.
 */
package com.dradenix.newmember.home.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.member.entity.MemberFunction;
import com.dradenix.http.member.entity.MemberGoods;
import com.dradenix.http.member.entity.MemberHomeResult;
import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.http.member.entity.MemberPlusInfo;
import com.dradenix.http.member.entity.MemberPromotion;
import com.dradenix.http.member.entity.MemberRecommend;
import com.dradenix.http.member.entity.MemberTabResult;
import com.dradenix.http.member.entity.MemberUserInfo;
import com.dradenix.http.member.entity.RightType;
import com.dradenix.newmember.home.presenter.HomeBannerPresenter;
import com.dradenix.newmember.home.presenter.HomeHeaderInfoPresenter;
import com.dradenix.newmember.home.presenter.HomeMemberPlusPresenter;
import com.dradenix.newmember.home.presenter.HomeMemberPrivilegePresenter;
import com.dradenix.newmember.home.presenter.HomeMemberStorePresenter;
import com.dradenix.newmember.home.presenter.HomeMyPrivilegePresenter;
import com.dradenix.newmember.home.presenter.MemberBeltInfoPresenter;
import com.dradenix.newmember.home.presenter.MemberMyFunctionPresenter;
import com.dradenix.newmember.home.presenter.MemberPreciseForecastPresenter;
import com.dradenix.newmember.home.presenter.MemberRecommendPresenter;

import java.util.ArrayList;
import java.util.List;

public class MemberHomeAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The order of entries is the display order. Each setData branch adds its type at most once,
     * so no section repeats within a list.
     */
    private List<Integer> itemTypes;
    /**
     * Taken from AccountProvider during setData, not from the response data.
     */
    private boolean vip;
    /**
     * The latest user info from setData, handed to the header presenter on resume. It is null
     * until the first setData call.
     */
    private MemberUserInfo userInfo;

    private HomeHeaderInfoPresenter headerPresenter;
    private MemberPreciseForecastPresenter preciseForecastPresenter;
    private MemberMyFunctionPresenter myFunctionPresenter;
    private MemberRecommendPresenter recommendPresenter;
    private MemberBeltInfoPresenter beltInfoPresenter;
    private HomeMemberStorePresenter storePresenter;
    private HomeMyPrivilegePresenter myPrivilegePresenter;
    private HomeMemberPrivilegePresenter memberPrivilegePresenter;
    private HomeMemberPlusPresenter plusPresenter;
    private HomeBannerPresenter bannerPresenter;

    public int mSource;
    @Override
    public int getItemCount() {
        // Zero until setData runs, so a new adapter shows no rows.
        return itemTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored integer is the view type itself, so every row of one section type shares that
        // section's presenter.
        return itemTypes.get(position);
    }

    public boolean isVip() {
        return vip;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the same type-to-presenter mapping as onCreateViewHolder. Any other type is
        // skipped, and neither setData overload ever adds one.
        switch (getItemViewType(position)) {
            case 0:
                headerPresenter.onBindViewHolder(holder);
                break;
            case 1:
                myPrivilegePresenter.onBindViewHolder(holder);
                break;
            case 2:
                memberPrivilegePresenter.onBindViewHolder(holder);
                break;
            case 3:
                plusPresenter.onBindViewHolder(holder);
                break;
            case 4:
                bannerPresenter.onBindViewHolder(holder);
                break;
            case 5:
                storePresenter.onBindViewHolder(holder);
                break;
            case 6:
                recommendPresenter.onBindViewHolder(holder);
                break;
            case 7:
                beltInfoPresenter.onBindViewHolder(holder);
                break;
            case 8:
                preciseForecastPresenter.onBindViewHolder(holder);
                break;
            case 9:
                myFunctionPresenter.onBindViewHolder(holder);
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both setData overloads add only types 0–9, so the default branch is never reached by
        // their lists.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = headerPresenter.onCreateViewHolder(parent);
                break;
            case 1:
                holder = myPrivilegePresenter.onCreateViewHolder(parent);
                break;
            case 2:
                holder = memberPrivilegePresenter.onCreateViewHolder(parent);
                break;
            case 3:
                holder = plusPresenter.onCreateViewHolder(parent);
                break;
            case 4:
                holder = bannerPresenter.onCreateViewHolder(parent);
                break;
            case 5:
                holder = storePresenter.onCreateViewHolder(parent);
                break;
            case 6:
                holder = recommendPresenter.onCreateViewHolder(parent);
                break;
            case 7:
                holder = beltInfoPresenter.onCreateViewHolder(parent);
                break;
            case 8:
                holder = preciseForecastPresenter.onCreateViewHolder(parent);
                break;
            case 9:
                holder = myFunctionPresenter.onCreateViewHolder(parent);
                break;
            default:
                break;
        }

        return holder;
    }

    /**
     * Creates every presenter up front with the same context and source, so types 0–9 always have
     * a presenter ready before any setData call.
     */
    public MemberHomeAdapter(Context context, int source) {
        this.context = context;
        this.itemTypes = new ArrayList<>();
        this.mSource = source;

        headerPresenter = new HomeHeaderInfoPresenter(this.context, null, source);
        preciseForecastPresenter = new MemberPreciseForecastPresenter(this.context, null, mSource);
        myFunctionPresenter = new MemberMyFunctionPresenter(this.context, null, mSource);
        recommendPresenter = new MemberRecommendPresenter(this.context, null, mSource);
        beltInfoPresenter = new MemberBeltInfoPresenter(this.context, null, mSource);
        storePresenter = new HomeMemberStorePresenter(this.context, null, mSource);
        myPrivilegePresenter = new HomeMyPrivilegePresenter(this.context, null, mSource);
        memberPrivilegePresenter = new HomeMemberPrivilegePresenter(this.context, null, mSource);
        plusPresenter = new HomeMemberPlusPresenter(this.context, mSource);
        bannerPresenter = new HomeBannerPresenter(this.context, 1, null, mSource);
    }

    /**
     * Passes the reordered function list to its presenter only when the list is non-null.
     */
    public void onMyFunctionMove(@Nullable List<MemberFunction> orderedMyFunctionList) {
        if (orderedMyFunctionList != null && myFunctionPresenter != null) {
            myFunctionPresenter.onMyFunctionMove(orderedMyFunctionList);
        }
    }

    public void onPause(){
        if(headerPresenter != null){
            headerPresenter.onPause();
        }
    }

    /**
     * Hands the header presenter the user info from the most recent setData, or null before the
     * first one.
     */
    public void onResume(){
        if(headerPresenter!=null){
            headerPresenter.onResume(userInfo);
        }
    }

    /**
     * Rebuilds the list from a home result; null data leaves the previous list as it was. The
     * header always comes first, followed by whichever of my-privilege, member privilege, plus and
     * banner have data. For example, a VIP with rights and activities but no plus goods gets [0,
     * 1, 2, 4].
     */
    public void setData(MemberHomeResult data) {
        if (null == data) { return; }
        userInfo = data.user_member_info;
        itemTypes.clear();

        // 基础信息
        itemTypes.add(0);
        headerPresenter.setData(data.user_member_info);
        headerPresenter.setRightTypeList(data.right_type_list);

        // 我的特权
        vip = AccountProvider.getInstance().getIsVip();
        // Requires VIP status and a non-null right list; only null is checked here, so an empty
        // list still adds the section.
        if (vip && null != data.my_right_list) {
            itemTypes.add(1);
            myPrivilegePresenter.setData(data.my_right_list);
        }

        // 会员特权
        List<RightType> rightList = data.right_type_list;
        // The header also receives right_type_list, whether or not this section is shown.
        if (rightList != null && rightList.size() > 0) {
            itemTypes.add(2);
            memberPrivilegePresenter.setData(data.right_type_list);
        }

        // 会员Plus
        MemberPlusInfo memberPlusInfo = data.member_plus_info;
        if (memberPlusInfo != null) {
            List<MemberPlusInfo.MemberPlusGoods> goodsList = memberPlusInfo.goods_list;
            if (goodsList != null && goodsList.size() > 0) { // 有商品时才展示
                itemTypes.add(3);
                plusPresenter.setData(data.member_plus_info);
            }
        }

        // banner
        List<MemberPromotion> promotionList = data.activity_list;
        if (null != promotionList && promotionList.size() > 0) {
            itemTypes.add(4);
            bannerPresenter.setData(data.activity_list);
        }
    }

    /**
     * Rebuilds the list from a tab result in the order header, forecast, functions, recommend,
     * belt, store, member privilege, which differs from numeric type order. For example, a result
     * with an index, recommendations and rights only gives [0, 8, 6, 2]. Null data leaves the
     * previous list as it was.
     */
    public void setData(MemberTabResult data) {

        if (null == data) { return; }
        userInfo = data.user_member_info;
        itemTypes.clear();

        // 基础信息
        itemTypes.add(0);
        headerPresenter.setData(data.user_member_info);
        headerPresenter.setRightTypeList(data.right_type_list);
        // vip is refreshed here but does not decide any section in this overload.
        vip = AccountProvider.getInstance().getIsVip();
        // 精准预报
        MemberIndex memberIndex = data.member_index;
        // Shown when at least one of the four index fields is non-null.
        if (memberIndex != null
                && (memberIndex.tripIndex != null || memberIndex.travelIndex != null || memberIndex.healthIndex != null || memberIndex.sportIndex != null)) {
            itemTypes.add(8);
            preciseForecastPresenter.setData(data.member_index);
        }


        // 我的功能
        List<MemberFunction> entireMyFunctionList = data.facility_list;
        if (entireMyFunctionList != null && entireMyFunctionList.size() > 0) {
            itemTypes.add(9);
            myFunctionPresenter.setData(data.facility_list);
        }

        // 推荐
        List<MemberRecommend> recommendList = data.recommend_list;
        if (recommendList != null && recommendList.size() > 0) {
            itemTypes.add(6);
            recommendPresenter.setData(data.recommend_list);
        }

        // belt信息
        if (data.belt_info != null) {
            itemTypes.add(7);
            beltInfoPresenter.setData(data.belt_info);
        }

        // 商城商品
        List<MemberGoods> goodsList = data.goods_list;
        if (goodsList != null && goodsList.size() > 0) {
            itemTypes.add(5);
            storePresenter.setData(goodsList);
        }

        // 会员特权
        List<RightType> rightList = data.right_type_list;
        if (rightList != null && rightList.size() > 0) {
            itemTypes.add(2);
            memberPrivilegePresenter.setData(data.right_type_list);
        }
    }
}

/*
 * Shows a fixed number of subscription-setting rows for one subscription kind, chosen by `type`,
 * and fills them from the current subscriptions in a MemberSubList. Sunstroke rows use
 * SettingSunstrokeViewHolder, which builds a subscription from three picks (city, people, level).
 * Every other kind uses SettingViewHolder, which has a single spot pick. Each holder owns a
 * presenter that is handed the holder as its callback; the callback methods update the row and
 * dismiss the one loading dialog that the request paths show. Choice maps are cached on the
 * adapter after the first non-empty load, so later dialogs skip the fetch.
 */
package com.dradenix.member.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import com.dradenix.areamanagement.db.LocalCityDBHelper
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogLoadingControl
import com.dradenix.http.msc.entity.MemberSubList
import com.dradenix.http.msc.entity.ScenicListBean.ScenicInfo
import com.dradenix.http.redleaves.entity.Spot
import com.dradenix.http.redleaves.entity.SubscribeEvent
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean.CityInfo
import com.dradenix.member.R
import com.dradenix.member.helper.MemberCommonHelper
import com.dradenix.member.presenter.ScenicPresenter
import com.dradenix.member.presenter.SubCitysPresenter
import com.dradenix.newmember.MemberUtils.SubType
import com.dradenix.requestcore.entity.MJBaseRespRc
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.ToastTool
import org.greenrobot.eventbus.EventBus

/**
 * `type` is compared against SubType ordinals throughout, both for the row count and for which
 * request a row sends. `context` builds the shared loading dialog and is used by
 * SettingViewHolder.onClick to open the choice dialog.
 */
class SubSettingAdapter(private var subList: MemberSubList, private val type: Int, private var context: Context) :
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    // choices cached after the first successful load
    private var scenicMap = LinkedHashMap<String, List<ScenicInfo>>()
    /**
     * Both this map and scenicMap above live on the adapter rather than on a holder. One
     * successful load therefore serves every row, and an empty map is what tells the handlers to
     * fetch again.
     */
    private var cityMap = LinkedHashMap<String, List<CityInfo>>()
    /**
     * One dialog instance is shared by all rows. It is built on first show and reused afterwards,
     * so requests from two rows show a single dialog, and whichever callback returns first
     * dismisses it.
     */
    private var loadingDialog: MJDialog<*>? = null

    /**
     * Does nothing when the dialog was never built or is already hidden, so every callback can
     * call it unconditionally.
     */
    private fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * Builds the dialog with an empty message on first use, then shows it only if it is hidden, so
     * repeated calls never stack shows.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = MJDialogLoadingControl.Builder(context).loadingMsg("").build()
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    /**
     * Sunstroke and allergy get 2 rows and every other type gets 5. Rows past the stored
     * subscriptions bind as empty slots, so these counts set how many subscription slots the
     * screen offers.
     */
    override fun getItemCount(): Int {
        return if (type == SubType.TYPE_SUNSTROKE.ordinal || type == SubType.TYPE_ALLERGY.ordinal) {
            2
        } else {
            5
        }
    }

    /**
     * Dispatches on the holder class. Each holder reads its own entry from subList by position.
     */
    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (holder is SettingViewHolder) {
            holder.bindData(position, subList)
        } else if (holder is SettingSunstrokeViewHolder) {
            holder.bindData(position, subList)
        }
    }

    /**
     * viewType is ignored. The layout depends only on the adapter's type, so all rows of one
     * adapter share one holder class; allergy reuses the normal layout with relabelled text.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return if (type == SubType.TYPE_SUNSTROKE.ordinal) {
            SettingSunstrokeViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_edit_sub_sunstroke, parent, false))
        } else {
            SettingViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_edit_sub_normal, parent, false), type)
        }
    }

    /**
     * A null list is ignored and the old data stays. Otherwise the data is replaced and every row
     * rebinds. For red leaf, one SubscribeEvent(true, spot) is posted per attraction, in list
     * order, with sub_state 0. For example, 3 attractions give 3 events.
     */
    fun updateList(mSubList: MemberSubList?) {
        if (mSubList != null) {
            subList = mSubList
            notifyDataSetChanged()
            // Both mLeafRes and its attractions list are checked because either may be null. An
            // empty list posts nothing.
            if (type == SubType.TYPE_RED_LEAF.ordinal && subList.mLeafRes != null &&
                    subList.mLeafRes.attractions != null) {
                // post a subscribe event for every red leaf attraction
                for (i in 0..(subList.mLeafRes.attractions.size - 1)) {
                    // A new Spot is built for every event, so each posted event carries its own
                    // attraction's id and name.
                    val spot = Spot()
                    spot.sub_state = 0
                    spot.attraction_id = subList.mLeafRes.attractions[i].attraction_id
                    spot.attraction_name = subList.mLeafRes.attractions[i].attraction_name
                    EventBus.getDefault().post(SubscribeEvent(true, spot))
                }
            }
        }
    }

    /**
     * A single-spot row. The spot TextView's text holds the shown name, and its tag holds the
     * subscribed id as an Int, or null when the row has no subscription. That tag is the row's
     * subscription state, and every handler reads it. The toggle starts an add or delete; the spot
     * text and its arrow open the choice dialog.
     */
    inner class SettingViewHolder(itemView: View, private val type: Int)
        : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView), ScenicPresenter.MainCallback,
            CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        /**
         * Each holder gets its own presenter, built with this holder as its MainCallback, so
         * replies are tied to the row that asked.
         */
        private val presenter = ScenicPresenter(this)

        /**
         * Listeners are attached once at creation and survive recycling. Allergy rows swap the
         * placeholder and the title for the city wording.
         */
        init {
            itemView.findViewById<TextView>(R.id.mSubSpot).setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.mNormalArrow).setOnClickListener(this)
            itemView.findViewById<ToggleButton>(R.id.mDetailButton).setOnCheckedChangeListener(this)
            if (type == SubType.TYPE_ALLERGY.ordinal) {
                itemView.findViewById<TextView>(R.id.mSubSpot).text = AppDelegate.getAppContext().getString(R.string.pick_city_please)
                itemView.findViewById<TextView>(R.id.mSetting).text = AppDelegate.getAppContext().getString(R.string.edit_city_title)
            }
        }

        /**
         * Acts only while the spot tag is null, that is, when the row has no saved subscription. A
         * subscribed row keeps its toggle on even after a failed change. Setting isChecked here
         * fires onCheckedChanged, which returns at once because the button is not pressed.
         */
        private fun setSpotChecked(checked: Boolean) {
            if (itemView.findViewById<TextView>(R.id.mSubSpot).tag == null) {
                itemView.findViewById<ToggleButton>(R.id.mDetailButton).isChecked = checked
                itemView.findViewById<TextView>(R.id.mSubSpot).isEnabled = checked
                itemView.findViewById<ImageView>(R.id.mNormalArrow).isEnabled = checked
            }
        }

        /**
         * Handles the result of an add. Code 0 shows a success toast and, when the name is
         * non-empty, writes the pick's name and id into the spot view, marking the row subscribed.
         * Code 13 shows the server's desc; any other code shows the no-data toast. Both of those
         * uncheck the toggle only for an unsubscribed row. A null result ends in a
         * NullPointerException.
         */
        override fun addStubCallback(result: MJBaseRespRc?, mScenic: ScenicInfo) {
            dismissLoadingDialog()
            when (result) {
                null -> throw NullPointerException()
                else -> if (result.code == 0) {
                    ToastTool.showToast(R.string.subscribe_success)
                    if (!TextUtils.isEmpty(mScenic.name)) {
                        itemView.findViewById<TextView>(R.id.mSubSpot).text = mScenic.name
                        itemView.findViewById<TextView>(R.id.mSubSpot).tag = mScenic.id
                    }
                } else if (result.code == 13) {
                    ToastTool.showToast(result.desc)
                    setSpotChecked(false)
                } else {
                    ToastTool.showToast(R.string.sub_no_date)
                    setSpotChecked(false)
                }
            }
        }

        /**
         * Resets the row to the empty, disabled, unchecked placeholder first, because holders are
         * recycled. It then fills the row from the position-th stored item of the matching type.
         * Example: sakura with 2 stored spots across 5 rows binds rows 0 and 1 as checked with
         * name and id, and leaves rows 2 to 4 empty.
         */
        fun bindData(position: Int, subList: MemberSubList) {
            // The title counts rows from 1, so position 0 shows 1.
            itemView.findViewById<TextView>(R.id.mSubTitle).text = "推送条件${position + 1}"
            // The tag must be cleared before setSpotChecked(false) below, since that helper skips
            // rows whose tag is set.
            itemView.findViewById<TextView>(R.id.mSubSpot).tag = null
            itemView.findViewById<TextView>(R.id.mSubSpot).text = AppDelegate.getAppContext().getString(
                    if (type == SubType.TYPE_ALLERGY.ordinal) R.string.pick_city_please else R.string.pick_scene_please)
            setSpotChecked(false)
            when {
                type == SubType.TYPE_RED_LEAF.ordinal -> if (subList.mLeafRes != null &&
                        subList.mLeafRes.attractions != null && subList.mLeafRes.attractions.size > 0) {
                    // Rows at or past the number of attractions keep the empty, unchecked state
                    // set above.
                    if (position < subList.mLeafRes.attractions.size) { // 有订阅
                        setSpotChecked(true)
                        itemView.findViewById<TextView>(R.id.mSubSpot).text = subList.mLeafRes.attractions[position].attraction_name
                        itemView.findViewById<TextView>(R.id.mSubSpot).tag = subList.mLeafRes.attractions[position].attraction_id
                    }
                } else {
                    setSpotChecked(false)
                }
                type == SubType.TYPE_SAKURA.ordinal -> if (subList.mSakuraRes != null &&
                        subList.mSakuraRes.mSpotList != null && subList.mSakuraRes.mSpotList.size > 0) {
                    if (position < subList.mSakuraRes.mSpotList.size) { // 有订阅
                        setSpotChecked(true)
                        itemView.findViewById<TextView>(R.id.mSubSpot).text = subList.mSakuraRes.mSpotList[position].mSpotName
                        // The id is converted to Int because the change and delete paths read this
                        // tag back with `as Int`.
                        itemView.findViewById<TextView>(R.id.mSubSpot).tag = subList.mSakuraRes.mSpotList[position].mSpotId.toInt()
                    }
                } else {
                    setSpotChecked(false)
                }
                type == SubType.TYPE_RAPEFLOWERS.ordinal -> if (subList.mRapeRes != null &&
                        subList.mRapeRes.mSpotList != null && subList.mRapeRes.mSpotList.size > 0) {
                    if (position < subList.mRapeRes.mSpotList.size) { // 有订阅
                        setSpotChecked(true)
                        itemView.findViewById<TextView>(R.id.mSubSpot).text = subList.mRapeRes.mSpotList[position].mSpotName
                        itemView.findViewById<TextView>(R.id.mSubSpot).tag =
                                subList.mRapeRes.mSpotList[position].mSpotId.toInt()
                    }
                } else {
                    setSpotChecked(false)
                }
                type == SubType.TYPE_ALLERGY.ordinal -> if (subList.mAllergyRes != null &&
                        subList.mAllergyRes.list != null && subList.mAllergyRes.list.size > 0) {
                    if (position < subList.mAllergyRes.list.size) { // 有订阅
                        setSpotChecked(true)
                        itemView.findViewById<TextView>(R.id.mSubSpot).text = subList.mAllergyRes.list[position].name
                        itemView.findViewById<TextView>(R.id.mSubSpot).tag =
                                subList.mAllergyRes.list[position].id.toInt()
                    }
                } else {
                    setSpotChecked(false)
                }
            }
        }

        /**
         * The choice dialog closed without a pick. The toggle is turned back off only when the row
         * had no saved subscription.
         */
        override fun cancelDialog() {
            setSpotChecked(false)
        }

        /**
         * Reads the current spot id (0 when the tag is null) and the current name as the values
         * being replaced. If online and the pick's name differs from the shown text, it sends the
         * add request matching `type` with the new id and the old id, then shows the loading
         * dialog. Example: a row showing id 12 "A" picks id 15 "B" and sends redleafAddRequest(15,
         * 12, "A", pick). A fresh row sends an old id of 0.
         */
        override fun changeScenic(mScenic: ScenicInfo?, type: Int) {
            val mScenicId: Int = when (itemView.findViewById<TextView>(R.id.mSubSpot) ?: throw NullPointerException()) {
                null -> throw NullPointerException()
                else -> if (itemView.findViewById<TextView>(R.id.mSubSpot).tag == null) {
                    0
                } else {
                    itemView.findViewById<TextView>(R.id.mSubSpot).tag as Int
                }
            }
            val mScenicName: String = when (itemView.findViewById<TextView>(R.id.mSubSpot)) {
                null -> throw NullPointerException()
                else -> itemView.findViewById<TextView>(R.id.mSubSpot).text.toString()
            }
            // The offline check comes after the old values are read and before any request. It
            // shows no toast and only resets an unsubscribed row.
            if (!MemberCommonHelper.getInstance().isNetEnable()) {
                setSpotChecked(false)
                return
            }
            // Picking the name already shown sends nothing and shows no dialog.
            when (mScenic) {
                null -> throw NullPointerException()
                else -> if (mScenic.name != itemView.findViewById<TextView>(R.id.mSubSpot).text.toString()) {
                    when (type) {
                        SubType.TYPE_RED_LEAF.ordinal -> presenter.redleafAddRequest(mScenic.id, mScenicId,
                                mScenicName, mScenic)
                        SubType.TYPE_SAKURA.ordinal -> presenter.sakuraAddRequest(mScenic.id, mScenicId, mScenic)
                        SubType.TYPE_RAPEFLOWERS.ordinal ->
                            presenter.rflowersAddRequest(mScenic.id, mScenicId, mScenic)
                        SubType.TYPE_ALLERGY.ordinal ->
                            presenter.allergyAddRequest(mScenic.id, mScenicId, mScenic)
                    }
                    // Dismissed by addStubCallback once the add result arrives.
                    showLoadingDialog()
                } else {
                }
            }
        }

        /**
         * After a delete, disables the spot and arrow, restores the placeholder and clears the
         * tag. The row then reads as unsubscribed, and setSpotChecked acts on it again.
         */
        override fun deleteSuccess() {
            dismissLoadingDialog()
            itemView.findViewById<TextView>(R.id.mSubSpot).isEnabled = false
            itemView.findViewById<ImageView>(R.id.mNormalArrow).isEnabled = false
            if (type == SubType.TYPE_ALLERGY.ordinal) {
                itemView.findViewById<TextView>(R.id.mSubSpot).text = AppDelegate.getAppContext().getString(R.string.pick_city_please)
            } else {
                itemView.findViewById<TextView>(R.id.mSubSpot).text = AppDelegate.getAppContext().getString(R.string.pick_scene_please)
            }
            itemView.findViewById<TextView>(R.id.mSubSpot).tag = null
        }

        /**
         * Loading the choices failed: closes the dialog, resets an unsubscribed row and shows the
         * no-data toast.
         */
        override fun getScenicFail() {
            dismissLoadingDialog()
            setSpotChecked(false)
            ToastTool.showToast(R.string.sub_no_date)
        }

        /**
         * A non-empty map is cached in the adapter's scenicMap for every SettingViewHolder and
         * opens the choice dialog. A null or empty map shows a toast and resets the row, leaving
         * the cache empty so the next attempt fetches again.
         */
        override fun getScenicSuccess(linkedHashMap: LinkedHashMap<String, List<ScenicInfo>>?) {
            dismissLoadingDialog()
            when {
                linkedHashMap == null || linkedHashMap.isEmpty() -> {
                    ToastTool.showToast(R.string.sub_no_date)
                    setSpotChecked(false)
                }
                else -> {
                    scenicMap = linkedHashMap
                    presenter.showChooseDialog(itemView.context, linkedHashMap, type)
                }
            }
        }

        /**
         * Reacts only to user taps. Programmatic isChecked changes from binding, setSpotChecked or
         * the offline revert have isPressed false and return at once.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            when (buttonView) {
                null -> throw NullPointerException()
                else -> if (!buttonView.isPressed) {
                    return
                }
            }
            if (!MemberCommonHelper.getInstance().isNetEnable()) {
                // Offline, the tap is undone by flipping the toggle back, and nothing else
                // changes.
                itemView.findViewById<ToggleButton>(R.id.mDetailButton).isChecked = !isChecked
                return
            } else {
                if (isChecked) { // 打开订阅
                    itemView.findViewById<TextView>(R.id.mSubSpot).isEnabled = true
                    itemView.findViewById<ImageView>(R.id.mNormalArrow).isEnabled = true
                    // Switching on enables the spot views, then opens the choice dialog from the
                    // cache, or fetches the choices and waits for getScenicSuccess or
                    // getScenicFail.
                    if (scenicMap.isNotEmpty()) {
                        presenter.showChooseDialog(itemView.context, scenicMap, type)
                    } else {
                        if (type == SubType.TYPE_ALLERGY.ordinal) {
                            // The request argument is the ordinal plus one; for example, ordinal 0
                            // is sent as 1. Allergy uses the optimized city call, and every other
                            // type uses getCitys.
                            presenter.getOptimizeCitys(type + 1)
                        } else {
                            presenter.getCitys(type + 1)
                        }
                        showLoadingDialog()//显示加载框
                    }
                } else { // 关闭订阅
                    when (itemView.findViewById<TextView>(R.id.mSubSpot)) {
                        null -> throw NullPointerException()
                        else -> {
                            when {
                                // A null tag means nothing is saved, so switching off sends no
                                // request, shows no dialog and leaves the spot views enabled.
                                itemView.findViewById<TextView>(R.id.mSubSpot).tag != null -> {
                                    when {
                                        type == SubType.TYPE_RED_LEAF.ordinal -> presenter.redleafDeleteRequest(
                                                itemView.findViewById<TextView>(R.id.mSubSpot).tag as Int, itemView.findViewById<TextView>(R.id.mSubSpot).text.toString())
                                        type == SubType.TYPE_SAKURA.ordinal -> presenter.sakuraDeleteRequest(
                                                itemView.findViewById<TextView>(R.id.mSubSpot).tag as Int)
                                        type == SubType.TYPE_RAPEFLOWERS.ordinal -> presenter.rflowersDeleteRequest(
                                                itemView.findViewById<TextView>(R.id.mSubSpot).tag as Int)
                                        type == SubType.TYPE_ALLERGY.ordinal -> presenter.allergyDeleteRequest(
                                                itemView.findViewById<TextView>(R.id.mSubSpot).tag as Int)
                                    }
                                    // The dialog is shown after whichever delete request ran;
                                    // deleteSuccess dismisses it.
                                    showLoadingDialog()//显示加载框
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Offline, a click does nothing. Otherwise it opens the chooser from the cached scenicMap,
         * or fetches the choices as the toggle path does. Disabled views deliver no clicks, so the
         * spot text and arrow respond only while they are enabled.
         */
        override fun onClick(v: View?) {
            when (MemberCommonHelper.getInstance().isNetEnable()) {
                false -> return
                else -> if (scenicMap.isNotEmpty()) {
                    presenter.showChooseDialog(context, scenicMap, type)
                } else {
                    if (type == SubType.TYPE_ALLERGY.ordinal) {
                        presenter.getOptimizeCitys(type + 1)
                    } else {
                        presenter.getCitys(type + 1)
                    }
                    showLoadingDialog()//显示加载框
                }
            }
        }
    }

    /**
     * A sunstroke row built from three picks made in order: city, then people, then level. Each
     * pick is a TextView whose text shows the choice and whose tag holds its Int id. itemView.tag
     * holds the saved subscription id as a String. For a new subscription, a city pick opens the
     * people dialog, a people pick opens the level dialog, and a level pick sends the add. Once
     * all three tags are set, any further pick edits the saved subscription instead.
     */
    inner class SettingSunstrokeViewHolder(itemView: View) :
            androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView), CompoundButton.OnCheckedChangeListener,
            SubCitysPresenter.MainCallback, View.OnClickListener {
        /**
         * Created on first access, with this holder as its callback. The first access happens in a
         * handler, never in init.
         */
        private val presenter by lazy { SubCitysPresenter(this) }

        /**
         * Clicks on the text fields and their arrows all go to onClick, which tells them apart by
         * view identity.
         */
        init {
            itemView.findViewById<ToggleButton>(R.id.mSubSunStroke).setOnCheckedChangeListener(this)
            itemView.findViewById<ImageView>(R.id.mSettingArrow).setOnClickListener(this)
            itemView.findViewById<TextView>(R.id.mSubLocation).setOnClickListener(this)
            itemView.findViewById<TextView>(R.id.mSettingPeople1).setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.mSettingArrow1).setOnClickListener(this)
            itemView.findViewById<TextView>(R.id.mSettingLevel1).setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.mSettingArrow2).setOnClickListener(this)
        }

        /**
         * A row counts as saved only when all three tags are set. For example, with a city and
         * people picked but no level, this is false, so a level pick adds rather than edits.
         */
        private fun isSunstrokeComplete(): Boolean {
            return (itemView.findViewById<TextView>(R.id.mSubLocation).tag != null && itemView.findViewById<TextView>(R
                    .id.mSettingPeople1).tag != null && itemView.findViewById<TextView>(R.id.mSettingLevel1).tag != null)
        }

        /**
         * Disables the three fields, restores their placeholders and clears their tags. It leaves
         * the toggle and itemView.tag as they are.
         */
        private fun resetSunstrokeViews() {
            itemView.findViewById<TextView>(R.id.mSubLocation).isEnabled = false
            itemView.findViewById<TextView>(R.id.mSettingPeople1).isEnabled = false
            itemView.findViewById<TextView>(R.id.mSettingLevel1).isEnabled = false
            itemView.findViewById<TextView>(R.id.mSubLocation).text = AppDelegate.getAppContext().getString(
                    R.string.pick_city_please)
            itemView.findViewById<TextView>(R.id.mSettingPeople1).text = AppDelegate.getAppContext().getString(
                    R.string.pick_people_please)
            itemView.findViewById<TextView>(R.id.mSettingLevel1).text = AppDelegate.getAppContext().getString(
                    R.string.pick_level_please)
            itemView.findViewById<TextView>(R.id.mSubLocation).tag = null
            itemView.findViewById<TextView>(R.id.mSettingPeople1).tag = null
            itemView.findViewById<TextView>(R.id.mSettingLevel1).tag = null
        }

        /**
         * On code 0, records the level pick and stores the returned subId in itemView.tag, which
         * completes the row so that later picks edit it. Any other code leaves the level unset.
         * The dialog is always dismissed.
         */
        override fun addStubCallBack(result: MemberSubList.SiriasisRes, levelInfo: ScenicInfo) {
            when {
                result.code == 0 -> {
                    setSunstrokeValue(presenter.SUB_LEVEL, levelInfo.id, levelInfo.name)
                    itemView.tag = result.subId
                }
            }
            dismissLoadingDialog()
        }

        /**
         * When the position-th stored subscription exists, this turns the toggle on, enables the
         * fields and fills the subscription id, city, people and level. The level text and tag
         * come from the first entry of levels. Rows past the stored list only have their toggle
         * unchecked.
         */
        fun bindData(position: Int, subList: MemberSubList) {
            itemView.findViewById<TextView>(R.id.mSunstrokeTitle).text = "推送条件${position + 1}"
            if (subList.mSiriasisRes != null && subList.mSiriasisRes.mSubInfoList != null
                    && !subList.mSiriasisRes.mSubInfoList.isEmpty() && position <
                    subList.mSiriasisRes.mSubInfoList.size) {
                itemView.findViewById<ToggleButton>(R.id.mSubSunStroke).isChecked = true
                itemView.findViewById<TextView>(R.id.mSubLocation).isEnabled = true
                itemView.findViewById<TextView>(R.id.mSettingPeople1).isEnabled = true
                itemView.findViewById<TextView>(R.id.mSettingLevel1).isEnabled = true
                itemView.tag = subList.mSiriasisRes.mSubInfoList[position].id
                itemView.findViewById<TextView>(R.id.mSubLocation).text = subList.mSiriasisRes.mSubInfoList[position]
                        .cityName
                itemView.findViewById<TextView>(R.id.mSubLocation).tag = subList.mSiriasisRes.mSubInfoList[position]
                        .cityId
                itemView.findViewById<TextView>(R.id.mSettingPeople1).text = MemberCommonHelper.getInstance()
                        .getTabString(subList.mSiriasisRes.mSubInfoList[position].type)
                itemView.findViewById<TextView>(R.id.mSettingPeople1).tag = subList.mSiriasisRes.mSubInfoList[position]
                        .type
                itemView.findViewById<TextView>(R.id.mSettingLevel1).text = subList.mSiriasisRes.mSubInfoList[position]
                        .levels[0].desc
                itemView.findViewById<TextView>(R.id.mSettingLevel1).tag = subList.mSiriasisRes.mSubInfoList[position]
                        .levels[0].rank
            } else {
                itemView.findViewById<ToggleButton>(R.id.mSubSunStroke).isChecked = false
            }
        }

        /**
         * Builds the location text from the province and the city, using the city name alone when
         * the two are equal. For example, province "X" and city "Y" give "X Y". Picking the
         * location already shown does nothing. For a saved row, an online pick sends an edit, and
         * an offline pick does nothing. For an unsaved row, the city is set locally and the people
         * dialog opens.
         */
        override fun changeCity(city: LocalCityDBHelper.CityInfo?) {
            val location: String = when (city) {
                null -> throw NullPointerException()
                else -> if (city.provinceName == city.cityName) city.cityName else "${city.provinceName} ${city.cityName}"
            }
            if (itemView.findViewById<TextView>(R.id.mSubLocation) != null) {
                if (location == itemView.findViewById<TextView>(R.id.mSubLocation).text.toString()) return
            }
            if (isSunstrokeComplete()) { // 已有订阅，修改
                if (!MemberCommonHelper.getInstance().isNetEnable()) {
                    return
                }
                // The edit carries the new city, the saved subscription id, and the current people
                // and level ids. The trailing marker, id and name line up with editStubCallBack's
                // whichOne, infoId and infoName, which write the field only on code 0, so the
                // shown city does not change before then.
                presenter.editSunstrokeSub(city.cityId,
                        location, itemView.tag as String, itemView.findViewById<TextView>(R.id.mSettingPeople1).tag as Int, itemView.findViewById<TextView>(R.id.mSettingLevel1).tag as Int, presenter.SUB_CITY, city.cityId, location)
                showLoadingDialog()
            } else { // 新增
                setSunstrokeValue(presenter.SUB_CITY, city.cityId, location)
                presenter.showPickPeopleDialog(itemView.context, isSunstrokeComplete())
            }
        }

        /**
         * Returns first when offline, for both add and edit, whereas changeCity and changePeople
         * check only when editing. Picking the level already shown closes the level dialog and
         * returns.
         */
        override fun changeLevel(levelInfo: ScenicInfo?, mLevelDialog: MJDialog<*>?) {
            if (!MemberCommonHelper.getInstance().isNetEnable()) {
                return
            }
            when (levelInfo) {
                null -> throw NullPointerException()
                else -> if (levelInfo.name == itemView.findViewById<TextView>(R.id.mSettingLevel1).text.toString()) {
                    if (mLevelDialog != null && mLevelDialog.isShowing) {
                        mLevelDialog.dismiss()
                    }
                    return
                }
            }
            // A saved row edits its level. An unsaved row adds a subscription from the city and
            // people tags plus this level. The people tag is set by then because the level dialog
            // is opened only after a people pick. Either way, the level is written only by the
            // callback.
            if (isSunstrokeComplete()) { // 已有订阅，修改
                presenter.editSunstrokeSub(itemView.findViewById<TextView>(R.id.mSubLocation).tag as Int,
                        itemView.findViewById<TextView>(R.id.mSubLocation).text.toString(),
                        itemView.tag as String, itemView.findViewById<TextView>(R.id.mSettingPeople1).tag as Int,
                        levelInfo.id, presenter.SUB_LEVEL, levelInfo.id, levelInfo.name)
            } else { // 新增
                presenter.addSunstrokeSub(itemView.findViewById<TextView>(R.id.mSubLocation).tag as Int,
                        itemView.findViewById<TextView>(R.id.mSubLocation).text.toString(),
                        itemView.findViewById<TextView>(R.id.mSettingPeople1).tag as Int, levelInfo)
            }
            showLoadingDialog()
        }

        /**
         * Picking the people value already shown does nothing. For a saved row, an online pick
         * sends an edit with the new people id, and an offline pick returns silently. For an
         * unsaved row, the value is set locally and the level dialog opens.
         */
        override fun changePeople(people: ScenicInfo?) {
            if (people == null) throw NullPointerException()
            val mPeople: String? = people.name
            if (mPeople == itemView.findViewById<TextView>(R.id.mSettingPeople1).text.toString()) return
            if (isSunstrokeComplete()) { // 已有订阅，修改
                if (!MemberCommonHelper.getInstance().isNetEnable()) {
                    return
                }
                presenter.editSunstrokeSub(itemView.findViewById<TextView>(R.id.mSubLocation).tag as Int,
                        itemView.findViewById<TextView>(R.id.mSubLocation).text.toString(),
                        itemView.tag as String, people.id, itemView.findViewById<TextView>(R.id.mSettingLevel1).tag as
                        Int, presenter.SUB_PEOPLE, people.id, people.name)
                showLoadingDialog()
            } else {
                setSunstrokeValue(presenter.SUB_PEOPLE, people.id, people.name)
                presenter.showPickLevelDialog(itemView.context, isSunstrokeComplete())
            }
        }

        /**
         * Cancelling a pick dialog turns the toggle off and clears all three fields, discarding
         * any partial picks.
         */
        override fun chooseCancel() {
            itemView.findViewById<ToggleButton>(R.id.mSubSunStroke).isChecked = false
            resetSunstrokeViews()
        }

        /**
         * Only code 0 clears the fields. Any other code leaves them as they were, while the toggle
         * stays off from the user's tap.
         */
        override fun deleteStub(result: MJBaseRespRc) {
            if (result.code == 0) {
                resetSunstrokeViews()
            }
        }

        /**
         * On code 0, stores the returned subId and writes the one field that whichOne names. Any
         * other code changes nothing, so the row keeps its previous values. The dialog is always
         * dismissed.
         */
        override fun editStubCallBack(result: MemberSubList.SiriasisRes?, whichOne: Int, infoId: Int, infoName: String) {
            when (result) {
                null -> throw NullPointerException()
                else -> when {
                    result.code == 0 -> {
                        itemView.tag = result.subId
                        setSunstrokeValue(whichOne, infoId, infoName)
                    }
                }
            }
            dismissLoadingDialog()
        }

        /**
         * The city load failed: closes the dialog, turns the toggle off and shows the no-data
         * toast.
         */
        override fun getCitysFail() {
            dismissLoadingDialog()
            itemView.findViewById<ToggleButton>(R.id.mSubSunStroke).isChecked = false
            ToastTool.showToast(R.string.sub_no_date)
        }

        /**
         * A non-empty map is cached in the adapter's cityMap for every sunstroke row and opens the
         * city dialog. A null or empty map shows a toast, turns the toggle off and leaves the
         * cache empty.
         */
        override fun getCitysSuccess(linkedHashMap: LinkedHashMap<String, List<CityInfo>>?) {
            dismissLoadingDialog()
            when {
                linkedHashMap == null || linkedHashMap.isEmpty() -> {
                    ToastTool.showToast(R.string.sub_no_date)
                    itemView.findViewById<ToggleButton>(R.id.mSubSunStroke).isChecked = false
                }
                else -> {
                    cityMap = linkedHashMap
                    presenter.showChooseDialog(itemView.context, linkedHashMap, isSunstrokeComplete())
                }
            }
        }

        /**
         * Reacts only to user taps; offline, the tap is undone. Switching on enables the three
         * fields and opens the city dialog from the cache, or fetches the cities. Switching off
         * deletes only a saved row, passing its city id and name, people and level. An unsaved row
         * sends nothing and keeps its fields enabled.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            when {
                buttonView == null -> throw NullPointerException()
                buttonView.isPressed == false -> {
                    return
                }
                else -> {
                    if (!MemberCommonHelper.getInstance().isNetEnable()) {
                        itemView.findViewById<ToggleButton>(R.id.mSubSunStroke).isChecked = !isChecked
                        return
                    } else {
                        if (isChecked) { // 打开订阅
                            itemView.findViewById<TextView>(R.id.mSubLocation).isEnabled = true
                            itemView.findViewById<TextView>(R.id.mSettingPeople1).isEnabled = true
                            itemView.findViewById<TextView>(R.id.mSettingLevel1).isEnabled = true
                            if (cityMap.isNotEmpty()) {
                                presenter.showChooseDialog(itemView.context, cityMap, isSunstrokeComplete())
                            } else {
                                presenter.getCitys()
                                showLoadingDialog()
                            }
                        } else { // 关闭订阅
                            if (isSunstrokeComplete()) { // 存在，删除
                                presenter.deleteSunstrokeSub(itemView.findViewById<TextView>(R.id.mSubLocation).tag
                                as Int, itemView.findViewById<TextView>(R.id.mSubLocation).text.toString(),
                                        itemView.findViewById<TextView>(R.id.mSettingPeople1).tag as Int,
                                        itemView.findViewById<TextView>(R.id.mSettingLevel1).tag as Int)
                            }
                        }
                    }
                }
            }
        }

        /**
         * The city text and its arrow open the city dialog when online. Here the dialog is shown
         * before fetching, the reverse of the toggle path. The people pick opens only once a city
         * tag exists, and the level pick only once a people tag exists, which keeps the picks in
         * order.
         */
        override fun onClick(v: View?) {
            when {
                v == itemView.findViewById<ImageView>(R.id.mSettingArrow) || v == itemView.findViewById<TextView>(R
                        .id.mSubLocation) -> if (MemberCommonHelper.getInstance().isNetEnable()) {
                    if (cityMap.isNotEmpty()) {
                        presenter.showChooseDialog(itemView.context, cityMap, isSunstrokeComplete())
                    } else {
                        showLoadingDialog()
                        presenter.getCitys()
                    }
                }
                v == itemView.findViewById<TextView>(R.id.mSettingPeople1) || v == itemView.findViewById<ImageView>(R
                        .id.mSettingArrow1) -> if (itemView.findViewById<TextView>(R.id.mSubLocation).tag != null) {
                    presenter.showPickPeopleDialog(itemView.context, isSunstrokeComplete())
                }
                v == itemView.findViewById<TextView>(R.id.mSettingLevel1) || v == itemView.findViewById<ImageView>(R
                        .id.mSettingArrow2) -> if (itemView.findViewById<TextView>(R.id.mSettingPeople1).tag != null) {
                    presenter.showPickLevelDialog(itemView.context, isSunstrokeComplete())
                }
            }
        }

        /**
         * Writes the name to the text and the id to the tag of the field that the marker selects.
         * The marker must be one of the presenter's three constants; any other value writes
         * nothing.
         */
        private fun setSunstrokeValue(whichOne: Int, infoId: Int, infoName: String) {
            when (whichOne) {
                presenter.SUB_CITY -> {
                    itemView.findViewById<TextView>(R.id.mSubLocation).text = infoName
                    itemView.findViewById<TextView>(R.id.mSubLocation).tag = infoId
                }
                presenter.SUB_PEOPLE -> {
                    itemView.findViewById<TextView>(R.id.mSettingPeople1).text = infoName
                    itemView.findViewById<TextView>(R.id.mSettingPeople1).tag = infoId
                }
                presenter.SUB_LEVEL -> {
                    itemView.findViewById<TextView>(R.id.mSettingLevel1).text = infoName
                    itemView.findViewById<TextView>(R.id.mSettingLevel1).tag = infoId
                }
            }
        }
    }

}

/*
 * Shows one row per seasonal subscription type and lets the user switch each subscription on or
 * off. The row order comes from `source`, and `onCreateViewHolder` picks one of three holder kinds
 * by the view type, which is the type's ordinal. Each holder reads its own part of the shared
 * `subList` when bound, and it listens to its row's toggle. A toggle the user has pressed calls
 * `saveSubSwitch`, which logs an event and sends `MemberSubSaveRequest` with the city in
 * `areaInfo`. On success it calls back the holder's `SwitchListener`, and on failure it puts the
 * toggle back.
 */
package com.dradenix.member.adapter

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.ToggleButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.msc.entity.MemberSubList
import com.dradenix.http.msc.subscribe.MemberSubSaveRequest
import com.dradenix.member.R
import com.dradenix.member.helper.MemberCommonHelper
import com.dradenix.newmember.MemberUtils
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.statistics.EventParams
import com.dradenix.tool.AppDelegate
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.entity.MJBaseRespRc

/**
 * `subList` is the one object all holders read from on every bind. `source` chooses the row order
 * and is sent as the label of each switch event.
 */
class SubListAdapter(
    private var activity: Activity,
    private var subList: MemberSubList?,
    private var source: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * `mutableSetOf` keeps insertion order, so the order written in `createSubTypes` is the row
     * order, and `elementAt(position)` finds the type for a row. It is built once in `init`, and
     * `updateList` does not rebuild it.
     */
    private var subTypes: MutableSet<MemberUtils.SubType>

    // 埋点标记数据
    private var mVipState: Int = 0

    /**
     * Only read in `saveSubSwitch` to decide whether the event reports the user as VIP.
     */
    private val processPrefer: ProcessPrefer = ProcessPrefer()

    /**
     * Loaded once when the adapter is built. Every switch request from the sunstroke and spot rows
     * sends this city, even if the location changes later.
     */
    private var areaInfo: AreaInfo = loadArea()

    /**
     * Prefers the located area and falls back to the current area only when there is no location.
     */
    private fun loadArea(): AreaInfo {
        var areaInfo = MJAreaManager.getLocationArea()
        if (areaInfo == null) {
            areaInfo = MJAreaManager.getCurrentArea()
        }
        return areaInfo
    }

    /**
     * Runs after the field initializers above, in declaration order. The constructor's `source` is
     * already set at that point.
     */
    init {
        subTypes = createSubTypes()
    }

    /**
     * Every branch returns all six types, and only the first element differs. A `source` equal to
     * a type's ordinal puts that type first, while 0 or any other value puts red leaf first. For
     * example, `source == TYPE_ALLERGY.ordinal` gives allergy, rapeflowers, sunstroke, red leaf,
     * sakura, then star gaze.
     */
    private fun createSubTypes(): MutableSet<MemberUtils.SubType> {
        when (source) {
            0 -> return mutableSetOf(
                MemberUtils.SubType.TYPE_RED_LEAF,
                MemberUtils.SubType.TYPE_SAKURA, MemberUtils.SubType.TYPE_SUNSTROKE,
                MemberUtils.SubType.TYPE_RAPEFLOWERS, MemberUtils.SubType.TYPE_ALLERGY,
                MemberUtils.SubType.TYPE_STAR_GAZE
            )
            MemberUtils.SubType.TYPE_SAKURA.ordinal -> return mutableSetOf(
                MemberUtils.SubType.TYPE_SAKURA,
                MemberUtils.SubType.TYPE_RED_LEAF, MemberUtils.SubType.TYPE_SUNSTROKE,
                MemberUtils.SubType.TYPE_RAPEFLOWERS, MemberUtils.SubType.TYPE_ALLERGY,
                MemberUtils.SubType.TYPE_STAR_GAZE
            )
            MemberUtils.SubType.TYPE_SUNSTROKE.ordinal -> return mutableSetOf(
                MemberUtils.SubType.TYPE_SUNSTROKE,
                MemberUtils.SubType.TYPE_RED_LEAF, MemberUtils.SubType.TYPE_SAKURA,
                MemberUtils.SubType.TYPE_RAPEFLOWERS, MemberUtils.SubType.TYPE_ALLERGY,
                MemberUtils.SubType.TYPE_STAR_GAZE
            )
            MemberUtils.SubType.TYPE_RAPEFLOWERS.ordinal -> return mutableSetOf(
                MemberUtils.SubType.TYPE_RAPEFLOWERS,
                MemberUtils.SubType.TYPE_SUNSTROKE, MemberUtils.SubType.TYPE_RED_LEAF, MemberUtils.SubType.TYPE_SAKURA,
                MemberUtils.SubType.TYPE_ALLERGY, MemberUtils.SubType.TYPE_STAR_GAZE
            )
            MemberUtils.SubType.TYPE_ALLERGY.ordinal -> return mutableSetOf(
                MemberUtils.SubType.TYPE_ALLERGY,
                MemberUtils.SubType.TYPE_RAPEFLOWERS, MemberUtils.SubType.TYPE_SUNSTROKE,
                MemberUtils.SubType.TYPE_RED_LEAF, MemberUtils.SubType.TYPE_SAKURA, MemberUtils.SubType.TYPE_STAR_GAZE
            )
            MemberUtils.SubType.TYPE_STAR_GAZE.ordinal -> return mutableSetOf(
                MemberUtils.SubType.TYPE_STAR_GAZE,
                MemberUtils.SubType.TYPE_RED_LEAF, MemberUtils.SubType.TYPE_SAKURA, MemberUtils.SubType.TYPE_SUNSTROKE,
                MemberUtils.SubType.TYPE_RAPEFLOWERS, MemberUtils.SubType.TYPE_ALLERGY
            )
            else -> return mutableSetOf(
                MemberUtils.SubType.TYPE_RED_LEAF,
                MemberUtils.SubType.TYPE_SAKURA, MemberUtils.SubType.TYPE_SUNSTROKE,
                MemberUtils.SubType.TYPE_RAPEFLOWERS, MemberUtils.SubType.TYPE_ALLERGY,
                MemberUtils.SubType.TYPE_STAR_GAZE
            )
        }
    }

    /**
     * Always six, since every branch of `createSubTypes` adds six distinct types.
     */
    override fun getItemCount(): Int {
        return subTypes.size
    }

    /**
     * The view type is the ordinal of the type shown at this position. `onCreateViewHolder` and
     * `NormalSpotHolder` both depend on this.
     */
    override fun getItemViewType(position: Int): Int {
        return subTypes.elementAt(position).ordinal
    }

    /**
     * Every holder gets the whole list and picks out its own part itself.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NormalSpotHolder) {
            holder.bindData(subList)
        } else if (holder is SunstrokeHolder) {
            holder.bindData(subList)
        } else if (holder is NormalNOtSettingHolder) {
            holder.bindData(subList)
        }
    }


    /**
     * Sunstroke and star gaze each have their own holder. Any other ordinal becomes a
     * `NormalSpotHolder` that keeps `viewType` as its type. Sunstroke and the spot rows share one
     * layout, and star gaze uses a layout of its own.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == MemberUtils.SubType.TYPE_SUNSTROKE.ordinal)
            SunstrokeHolder(inflater.inflate(R.layout.item_one_member_sub, parent, false))
        else if (viewType == MemberUtils.SubType.TYPE_STAR_GAZE.ordinal)
            NormalNOtSettingHolder(inflater.inflate(R.layout.item_member_sub_nosetting, parent, false))
        else NormalSpotHolder(
            inflater.inflate(R.layout.item_one_member_sub, parent, false), viewType
        )
    }

    /**
     * 开关切换
     */
    fun saveSubSwitch(
        isChecked: Boolean,
        type: Int,
        cityId: Int,
        cityName: String,
        context: Context,
        row: View,
        listener: SwitchListener
    ) {
        // The event carries 1 for VIP and 2 otherwise, then 1 for switching on or 2 for off, then
        // the type code the caller passed in.
        mVipState = if (processPrefer.isVip) 1 else 2
        if (isChecked) {
            EventManager.getInstance().notifEvent(
                EVENT_TAG.VIP_SUBSCRIPTIONLIST_SWITCH_CK, source.toString(), EventParams.getProperty(
                    mVipState.toString(),
                    "1",
                    type.toString()
                )
            )
        } else {
            EventManager.getInstance().notifEvent(
                EVENT_TAG.VIP_SUBSCRIPTIONLIST_SWITCH_CK, source.toString(), EventParams.getProperty(
                    mVipState.toString(),
                    "2",
                    type.toString()
                )
            )
        }

        // The request sends 1 for on and 0 for off. On failure the row's toggle and settings
        // entry go back to their state before the tap, and the user is told.
        MemberSubSaveRequest(type, if (isChecked) 1 else 0, cityId, cityName)
            .execute(object : MJBaseHttpCallback<MJBaseRespRc>() {
                // Runs only after the server accepts the change. `SwitchListener` is therefore
                // never called on failure.
                override fun onSuccess(result: MJBaseRespRc?) {
                    if (isChecked) {

                        // When switching on while system notifications are off for the app, this
                        // also asks the user to allow them. The SDK check guards the call to
                        // `isNotificationEnabled`.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                            && !MemberCommonHelper.getInstance().isNotificationEnabled(context)
                        ) {
                            MemberCommonHelper.getInstance().showOpenNotification(context)
                        }
                        MemberCommonHelper.getInstance().showTip(R.string.sub_switch_open)
                    } else {
                        MemberCommonHelper.getInstance().showTip(R.string.sub_switch_close)
                    }
                    listener.saveSubResult()
                }

                override fun onFailed(e: MJException?) {
                    // This assignment fires the row's change listener again, but that listener
                    // returns early because the change did not come from a press.
                    row.findViewById<ToggleButton>(R.id.mSubButton).isChecked = !isChecked
                    // `findViewById` returns null when the row has no `mSetting` view, and the
                    // `?.` then skips it. The toggle lookup above assumes `mSubButton` is present.
                    row.findViewById<TextView>(R.id.mSetting)?.isEnabled = !isChecked
                    MemberCommonHelper.getInstance().showTip(if (isChecked) R.string.sub_fail else R.string.cancel_subscribe_fail)
                }
            })
    }

    /**
     * `notifyDataSetChanged` makes every row bind again from the new list. The row order stays as
     * it was built in `init`, and the new `source` only changes later event labels.
     */
    fun updateList(subList: MemberSubList?, source: Int) {
        this.subList = subList
        this.source = source
        this.notifyDataSetChanged()
    }

    /**
     * Lets each holder update its own nested list once the server has accepted the switch.
     */
    interface SwitchListener {
        fun saveSubResult()
    }

    /**
     * An inner class, so it reads the adapter's current `subList`, `activity` and `areaInfo`, not
     * copies taken at bind time.
     */
    inner class SunstrokeHolder(itemView: View) : RecyclerView.ViewHolder(itemView), CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        /**
         * Assigned only when a bind finds sunstroke sub info. It may be null when `saveSubResult`
         * runs.
         */
        private var subAdapter: SubSunstrokeItemAdapter? = null

        fun getMAdapter(): SubSunstrokeItemAdapter? {
            return subAdapter
        }

        fun bindData(mSubList: MemberSubList?) {
            itemView.findViewById<TextView>(R.id.mSubTitle).text =
                AppDelegate.getAppContext().getString(R.string.sunstroke_type)
            // Status 1 means on. The settings entry is enabled only while the toggle is on.
            itemView.findViewById<ToggleButton>(R.id.mSubButton).isChecked = (mSubList!!.mSiriasisRes.status == 1)
            itemView.findViewById<TextView>(R.id.mSetting).isEnabled = mSubList.mSiriasisRes.status == 1
            itemView.findViewById<TextView>(R.id.mSetting).setOnClickListener(this)

            // A null or empty sub-info list hides both the divider and the nested list.
            if (mSubList.mSiriasisRes.mSubInfoList == null || mSubList.mSiriasisRes.mSubInfoList.isEmpty()) {
                itemView.findViewById<View>(R.id.divide).visibility = View.GONE
                itemView.findViewById<RecyclerView>(R.id.mSubRecycler).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.divide).visibility = View.VISIBLE
                itemView.findViewById<RecyclerView>(R.id.mSubRecycler).visibility = View.VISIBLE

                val res = mSubList.mSiriasisRes
                // A new nested adapter is made on each bind. It starts from the toggle state that
                // was just set above.
                subAdapter = SubSunstrokeItemAdapter(
                    res, itemView.findViewById<ToggleButton>(R.id.mSubButton).isChecked,
                    itemView.context
                )
                itemView.findViewById<RecyclerView>(R.id.mSubRecycler).adapter = subAdapter
            }
        }

        fun setMAdapter(mAdapter: SubSunstrokeItemAdapter?) {
            this.subAdapter = mAdapter
        }

        /**
         * Runs once per holder, not once per bind. The layout manager and the toggle listener
         * therefore survive when the holder is recycled.
         */
        init {

            val layoutManager = LinearLayoutManager(AppDelegate.getAppContext())
            layoutManager.orientation = LinearLayoutManager.VERTICAL

            itemView.findViewById<RecyclerView>(R.id.mSubRecycler).layoutManager = layoutManager

            itemView.findViewById<ToggleButton>(R.id.mSubButton).setOnCheckedChangeListener(this)
        }

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // Bind and the revert paths set `isChecked` from code, which also calls this method.
            // Only a real press goes on to send a request.
            if (!buttonView!!.isPressed) {
                return
            }
            // When offline, the tap is undone and nothing is sent.
            if (!MemberCommonHelper.getInstance().isNetEnable()) {
                buttonView.isChecked = !isChecked
                return
            }

            // The settings entry follows the toggle at once, before the server answers. `onFailed`
            // sets it back if the request fails.
            itemView.findViewById<TextView>(R.id.mSetting).isEnabled = isChecked

            if (isChecked) {
                // Switching on with no sub info yet opens the settings screen, so the user can
                // choose what to follow.
                if (subList!!.mSiriasisRes.mSubInfoList == null || subList!!.mSiriasisRes.mSubInfoList.isEmpty()) {
                    MemberUtils.startSubSettingActivity(activity, subList, MemberUtils.SubType.TYPE_SUNSTROKE.ordinal)
                }

                itemView.findViewById<TextView>(R.id.mSetting).setOnClickListener(this)
            }
            // Sunstroke sends the fixed type code 4, while the other rows work out their code from
            // the ordinal.
            saveSubSwitch(
                isChecked,
                4, areaInfo.cityId, areaInfo.cityName, itemView.context, itemView,
                object : SwitchListener {
                    // On success, the nested list is told the new on or off state. Nothing happens
                    // when no nested list was bound.
                    override fun saveSubResult() {
                        if (getMAdapter() == null)
                            return
                        getMAdapter()!!.updateShowType(isChecked)
                    }
                })

        }

        override fun onClick(v: View?) {
            MemberUtils.startSubSettingActivity(activity, subList, MemberUtils.SubType.TYPE_SUNSTROKE.ordinal)
        }
    }

    /**
     * `type` is the view type, meaning the ordinal of red leaf, sakura, rapeflowers or allergy.
     * `bindData` handles only these four.
     */
    inner class NormalSpotHolder(itemView: View, private val type: Int) : RecyclerView.ViewHolder(itemView), CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        private var subAdapter: SubNormalSpotAdapter? = null
        /**
         * The divider and the nested list are always shown or hidden together.
         */
        private fun setDividerAndListVisible(isVisible: Boolean) {
            itemView.findViewById<View>(R.id.divide).visibility = if (isVisible) View.VISIBLE else View.GONE
            itemView.findViewById<RecyclerView>(R.id.mSubRecycler).visibility =
                if (isVisible) View.VISIBLE else View.GONE
        }

        fun getMAdapter(): SubNormalSpotAdapter? {
            return subAdapter
        }

        fun setMAdapter(mAdapter: SubNormalSpotAdapter?) {
            this.subAdapter = mAdapter
        }

        fun bindData(mSubList: MemberSubList?) {
            // The four branches have the same shape. They differ in which part of `mSubList` they
            // read and which list decides whether the nested list shows: `attractions` for red
            // leaf, `mSpotList` for sakura and rapeflowers, and `list` for allergy. When that part
            // is null, only the nested list is hidden, and the toggle and settings entry are left
            // as they were.
            if (type == MemberUtils.SubType.TYPE_RED_LEAF.ordinal) {
                itemView.findViewById<TextView>(R.id.mSubTitle).text =
                    AppDelegate.getAppContext().getString(R.string.redleaves_type)

                if (mSubList!!.mLeafRes == null) {
                    setDividerAndListVisible(false)
                } else {
                    itemView.findViewById<ToggleButton>(R.id.mSubButton).isChecked = mSubList.mLeafRes.status == 1
                    itemView.findViewById<TextView>(R.id.mSetting).isEnabled = mSubList.mLeafRes.status == 1
                    itemView.findViewById<TextView>(R.id.mSetting).setOnClickListener(this)

                    if (mSubList.mLeafRes.attractions == null || mSubList.mLeafRes.attractions.isEmpty()) {
                        setDividerAndListVisible(false)
                    } else {
                        setDividerAndListVisible(true)

                        // Unlike the sunstroke row, this nested adapter gets the whole list plus
                        // `type`, and it starts from the toggle state set just above.
                        subAdapter = SubNormalSpotAdapter(
                            mSubList, itemView.findViewById<ToggleButton>(R.id.mSubButton).isChecked,
                            itemView.context,
                            type
                        )
                        itemView.findViewById<RecyclerView>(R.id.mSubRecycler).adapter =
                            subAdapter
                    }
                }
            } else if (type == MemberUtils.SubType.TYPE_SAKURA.ordinal) {
                itemView.findViewById<TextView>(R.id.mSubTitle).text =
                    AppDelegate.getAppContext().getString(R.string.sakura_type)
                if (mSubList!!.mSakuraRes == null) {
                    setDividerAndListVisible(false)
                } else {
                    itemView.findViewById<ToggleButton>(R.id.mSubButton).isChecked = mSubList.mSakuraRes.status == 1
                    itemView.findViewById<TextView>(R.id.mSetting).isEnabled = mSubList.mSakuraRes.status == 1
                    itemView.findViewById<TextView>(R.id.mSetting).setOnClickListener(this)

                    if (mSubList.mSakuraRes.mSpotList == null || mSubList.mSakuraRes.mSpotList.isEmpty()) {
                        setDividerAndListVisible(false)
                    } else {
                        setDividerAndListVisible(true)
                        subAdapter = SubNormalSpotAdapter(
                            mSubList, itemView.findViewById<ToggleButton>(R.id.mSubButton).isChecked,
                            itemView.context,
                            type
                        )
                        itemView.findViewById<RecyclerView>(R.id.mSubRecycler).adapter =
                            subAdapter
                    }
                }
            } else if (type == MemberUtils.SubType.TYPE_RAPEFLOWERS.ordinal) {
                itemView.findViewById<TextView>(R.id.mSubTitle).text =
                    AppDelegate.getAppContext().getString(R.string.rapeflowers_type)
                if (mSubList!!.mRapeRes == null) {
                    setDividerAndListVisible(false)
                } else {
                    itemView.findViewById<ToggleButton>(R.id.mSubButton).isChecked = mSubList.mRapeRes.status == 1
                    itemView.findViewById<TextView>(R.id.mSetting).isEnabled = mSubList.mRapeRes.status == 1
                    itemView.findViewById<TextView>(R.id.mSetting).setOnClickListener(this)

                    if (mSubList.mRapeRes.mSpotList == null || mSubList.mRapeRes.mSpotList.isEmpty()) {
                        setDividerAndListVisible(false)
                    } else {
                        setDividerAndListVisible(true)
                        subAdapter = SubNormalSpotAdapter(
                            mSubList, itemView.findViewById<ToggleButton>(R.id.mSubButton).isChecked,
                            itemView.context,
                            type
                        )
                        itemView.findViewById<RecyclerView>(R.id.mSubRecycler).adapter =
                            subAdapter
                    }
                }
            } else if (type == MemberUtils.SubType.TYPE_ALLERGY.ordinal) {
                itemView.findViewById<TextView>(R.id.mSubTitle).text =
                    AppDelegate.getAppContext().getString(R.string.allergy_type)
                if (mSubList!!.mAllergyRes == null) {
                    setDividerAndListVisible(false)
                } else {
                    itemView.findViewById<ToggleButton>(R.id.mSubButton).isChecked = mSubList.mAllergyRes.status == 1
                    itemView.findViewById<TextView>(R.id.mSetting).isEnabled = mSubList.mAllergyRes.status == 1
                    itemView.findViewById<TextView>(R.id.mSetting).setOnClickListener(this)

                    if (mSubList.mAllergyRes.list == null || mSubList.mAllergyRes.list.isEmpty()) {
                        setDividerAndListVisible(false)
                    } else {
                        setDividerAndListVisible(true)
                        subAdapter = SubNormalSpotAdapter(
                            mSubList, itemView.findViewById<ToggleButton>(R.id.mSubButton).isChecked,
                            itemView.context,
                            type
                        )
                        itemView.findViewById<RecyclerView>(R.id.mSubRecycler).adapter =
                            subAdapter
                    }

                }
            }


        }

        init {

            val layoutManager = LinearLayoutManager(AppDelegate.getAppContext())
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            itemView.findViewById<RecyclerView>(R.id.mSubRecycler).layoutManager =
                layoutManager
            itemView.findViewById<ToggleButton>(R.id.mSubButton).setOnCheckedChangeListener(this)
        }

        /**
         * Same guards as the sunstroke toggle. The differences are that switching on always opens
         * the settings screen and that the type code sent is `type + 1`.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (!buttonView!!.isPressed) {
                return
            }
            if (!MemberCommonHelper.getInstance().isNetEnable()) {
                buttonView.isChecked = !isChecked
                return
            }
            itemView.findViewById<TextView>(R.id.mSetting).isEnabled = isChecked
            if (isChecked) {
                MemberUtils.startSubSettingActivity(activity, subList, type)
                itemView.findViewById<TextView>(R.id.mSetting).setOnClickListener(this)
            }

            // For example, a row whose type ordinal is 2 sends type code 3.
            saveSubSwitch(
                isChecked, type + 1, areaInfo.cityId,
                areaInfo.cityName, itemView.context, itemView,
                object : SwitchListener {
                    override fun saveSubResult() {
                        if (getMAdapter() == null)
                            return
                        getMAdapter()!!.updateShowType(isChecked)
                    }
                })
        }

        /**
         * The settings entry opens the settings screen for this row's type.
         */
        override fun onClick(v: View?) {
            MemberUtils.startSubSettingActivity(activity, subList, type)
        }
    }

    /**
     * The star-gaze row has only a title and a toggle, with no settings entry and no nested list.
     */
    inner class NormalNOtSettingHolder(itemView: View) : RecyclerView.ViewHolder(itemView), CompoundButton.OnCheckedChangeListener {

        init {
            itemView.findViewById<ToggleButton>(R.id.mSubButton).setOnCheckedChangeListener(this)
        }

        fun bindData(mSubList: MemberSubList?) {
            itemView.findViewById<TextView>(R.id.mSubTitle).text =
                AppDelegate.getAppContext().getString(R.string.star_sky_type)

            // A null list fails here, after the title has been set.
            if (mSubList == null)
                throw NullPointerException()

            // The toggle shows the starry status. A missing mstarryRes shows the toggle as off.
            if (mSubList.mstarryRes != null)
                itemView.findViewById<ToggleButton>(R.id.mSubButton).isChecked = mSubList.mstarryRes.status == 1

            else
                itemView.findViewById<ToggleButton>(R.id.mSubButton).isChecked = false
        }

        /**
         * The same press and network checks as the other rows, without touching a settings entry.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (buttonView == null)
                throw  NullPointerException()
            if (!buttonView.isPressed) {
                return
            }
            if (!MemberCommonHelper.getInstance().isNetEnable()) {
                buttonView.isChecked = !isChecked
                return
            }

            // This row sends city 0 and an empty city name instead of `areaInfo`.
            saveSubSwitch(
                isChecked, MemberUtils.SubType.TYPE_STAR_GAZE.ordinal + 1,
                0, "", itemView.context, itemView,
                object : SwitchListener {
                    // On success, the new status is written into the shared `subList`, so a later
                    // rebind shows the saved state. A null `mstarryRes` is left alone, and a later
                    // bind then shows the toggle as off.
                    override fun saveSubResult() {
                        when {
                            subList == null -> throw  NullPointerException()
                            subList!!.mstarryRes == null -> {

                            }
                            isChecked -> subList!!.mstarryRes.status = 1
                            else -> subList!!.mstarryRes.status = 0
                        }

                    }
                })

        }

    }
}

/*
 * Shows one card per entry in CreditConstant.DEFAULT_CREDIT_GRADE_INKRITY, and card position p
 * stands for grade p+1. replaceData stores a CreditHomeResp and rebinds every card. Until it is
 * called, onBindViewHolder only sizes the item views and leaves their content unbound. Each
 * CardHolder compares its card's grade with the response grade. Lower grades show as reached with
 * five stars, the equal grade shows the real stars, next-star summary and rank, and higher grades
 * show greyed with that position's upgrade value.
 */
package com.dradenix.credit.adapter

import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.IntRange
import androidx.core.math.MathUtils
import androidx.core.text.inSpans
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.credit.R
import com.dradenix.credit.util.CreditConstant
import com.dradenix.credit.util.CreditUtils
import com.dradenix.http.credit.entity.CreditHomeResp
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.webview.BrowserActivity

class CreditCardAdapter : RecyclerView.Adapter<CreditCardAdapter.CardHolder>() {
    /**
     * The size of this array fixes how many cards exist, and the value at each index is passed to
     * that card as its upgrade value.
     */
    private val gradeUpgradeValues = CreditConstant.DEFAULT_CREDIT_GRADE_INKRITY

    /**
     * Stays null until replaceData runs, and every holder reads it through onBindViewHolder.
     */
    private var homeData: CreditHomeResp? = null

    fun replaceData(data: CreditHomeResp) {
        homeData = data
        // Every card is redrawn because each card's state depends on the response grade, not only
        // on its own entry.
        notifyDataSetChanged()
    }

    override fun getItemCount() = gradeUpgradeValues.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
        var itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_credit_card, parent, false)
        return CardHolder(itemView)
    }

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        CreditUtils.setupItemViewWidth(holder.itemView)
        val data = homeData
        if (data != null) {
            // Binding is skipped while no data has arrived, so a recycled view keeps whatever
            // content it last showed.
            holder.bind(data, position, getGradeByPosition(position), gradeUpgradeValues[position])
        }
    }

    fun getPositionByGrade(grade: Int): Int {
        // Maps a grade back to a card index, clamped to the valid range: with 10 cards, grade 0
        // gives 0, grade 4 gives 3 and grade 15 gives 9.
        return MathUtils.clamp(grade - 1, 0, itemCount - 1)
    }

    fun getGradeByPosition(position: Int): Int {
        // This is the inverse of getPositionByGrade for positions in range.
        return position + 1
    }

    class CardHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * The lookup is lazy, so the five findViewById calls run once per holder, at its first
         * updateStars call.
         */
        private val starIconViews by lazy {
            arrayOf<ImageView>(
                itemView.findViewById<ImageView>(R.id.mStar1View),
                itemView.findViewById(R.id.mStar2View),
                itemView.findViewById(R.id.mStar3View),
                itemView.findViewById(R.id.mStar4View),
                itemView.findViewById(R.id.mStar5View))
        }

        init {
            // Only the introduction icon gets this listener, and onClick matches the clicked view
            // against that same icon.
            itemView.findViewById<ImageView>(R.id.mIntroductionView).setOnClickListener(this)
        }

        fun bind(data: CreditHomeResp, position: Int, positionGrade: Int, nextUpgradeValue: Int) {
            val dataGrade = data.grade
            val mGradeView = itemView.findViewById<TextView>(R.id.mGradeView)
            val grade: Int
            val star: Int
            val showStarBadge: Boolean
            // Cards for grades below the user's grade count as complete: they get full stars and
            // the reached text, and the rank and introduction icon are hidden.
            if (positionGrade < dataGrade) {
                grade = positionGrade
                star = 5

                itemView.findViewById<ImageView>(R.id.mLightView).isVisible = true
                itemView.findViewById<TextView>(R.id.mSummaryView).setTextColor(
                    DeviceTool.getColorById(R.color.c_323232))
                itemView.findViewById<TextView>(R.id.mSummaryView).setText(R.string.credit_card_summary_reached)
                itemView.findViewById<TextView>(R.id.mRankView).isInvisible = true
                itemView.findViewById<ImageView>(R.id.mIntroductionView).isGone = true
                showStarBadge = true
            } else if (positionGrade == dataGrade) {
                grade = positionGrade
                star = data.star

                itemView.findViewById<ImageView>(R.id.mLightView).isVisible = true
                itemView.findViewById<TextView>(R.id.mSummaryView).setTextColor(
                    DeviceTool.getColorById(R.color.c_323232))
                itemView.findViewById<TextView>(R.id.mSummaryView).text = buildSummary(data)
                itemView.findViewById<TextView>(R.id.mRankView).text = buildRank(data)
                itemView.findViewById<TextView>(R.id.mRankView).isVisible = true
                itemView.findViewById<ImageView>(R.id.mIntroductionView).isVisible = true
                showStarBadge = true
            } else {
                grade = positionGrade
                star = 0

                itemView.findViewById<ImageView>(R.id.mLightView).isInvisible = true
                itemView.findViewById<TextView>(R.id.mSummaryView).setTextColor(
                    DeviceTool.getColorById(R.color.c_999999))
                itemView.findViewById<TextView>(R.id.mSummaryView).text = DeviceTool.getStringById(
                    R.string.credit_card_summary_upgrade, nextUpgradeValue)
                itemView.findViewById<TextView>(R.id.mRankView).isInvisible = true
                itemView.findViewById<ImageView>(R.id.mIntroductionView).isGone = true
                showStarBadge = false
            }

            // The star is clamped to 1..5 even when it is 0, so the loader always gets a star in
            // range, and showStarBadge says whether stars apply.
            CreditUtils.loadGradeAndStarIcon(
                itemView.findViewById<ImageView>(R.id.mGradeIconView),
                itemView.findViewById<ImageView>(R.id.mStarIconView),
                grade, star.coerceIn(1, 5), showStarBadge)

            val gradeBuilder = StringBuilder(CreditUtils.getGradeName(grade))
            // The star name is appended only when the card has stars, so a locked card shows just
            // the grade name.
            if (star > 0) gradeBuilder.append(CreditUtils.getStarName(star.coerceIn(1, 5)))
            mGradeView.text = gradeBuilder


            // A count of 0 from the locked branch leaves all five stars in the normal drawable.
            updateStars(star)
        }

        override fun onClick(v: View?) {
            if (v == null) return
            // Matches by equality against a fresh lookup of the introduction icon, which is the
            // only view this holder listens to.
            when (v) {
                itemView.findViewById<ImageView>(R.id.mIntroductionView) -> {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LEVEL_MOQIHOME_QUESTION_CK)
                    val context =  v.context
                    val intent = Intent(context, BrowserActivity::class.java)
                    intent.putExtra("target_url", "https://html5.weather.example/tpd/user_instructions/index.html?appshare=0")
                    intent.putExtra("title", DeviceTool.getStringById(R.string.credit_introduction_title))
                    context.startActivity(intent)
                }
            }
        }

        private fun buildSummary(resp: CreditHomeResp): CharSequence {
            // Uses the next star, not the current one: grade 3 with star 5 becomes grade 4 with
            // star 1.
            val (grade, star) = computeGradeAndStar(resp.grade, resp.star)
            // Beyond grade 10 there is no next level to show.
            if (grade > 10) {
                return DeviceTool.getStringById(R.string.credit_card_summary_full_grade)
            }
            // The prefix names the next level, then upstar_value is appended in the c_4a90e2
            // color, and then the suffix follows.
            val fullText = DeviceTool.getStringById(
                R.string.credit_card_summary_current_prefix,
                CreditUtils.getGradeName(grade), CreditUtils.getStarName(star))
            return SpannableStringBuilder().apply {
                append(fullText)
                inSpans(ForegroundColorSpan(DeviceTool.getColorById(R.color.c_4a90e2))) {
                    append(resp.upstar_value.toString())
                }
                append(DeviceTool.getStringById(R.string.credit_card_summary_current_suffix))
            }
        }

        private fun buildRank(resp: CreditHomeResp): CharSequence {
            return SpannableStringBuilder().apply {
                append(DeviceTool.getStringById(R.string.credit_card_rank_prefix))
                inSpans(StyleSpan(Typeface.BOLD)) {
                    // The rank sits in bold between the prefix and suffix strings.
                    append(resp.rank)
                }
                append(DeviceTool.getStringById(R.string.credit_card_rank_suffix))
            }
        }

        // Grade and star after one more star; six stars roll over to the next grade's first star.
        private fun computeGradeAndStar(grade: Int, star: Int): Pair<Int, Int> {
            var nextGrade: Int = grade
            var nextStar: Int = star
            nextStar += 1
            if (nextStar > 5) {
                nextGrade += 1
                nextStar = 1
            }
            return Pair(nextGrade, nextStar)
        }

        private fun updateStars(@IntRange(from = 1, to = 5) count: Int) {
            // Each index from 0 to 4 is compared with count: a count of 3 selects the first three
            // stars and leaves the last two normal.
            starIconViews.forEachIndexed { index, imageView ->
                imageView.setImageResource(
                    if (index < count) R.drawable.credit_star_selected
                    else R.drawable.credit_star_normal)
            }
        }
    }
}

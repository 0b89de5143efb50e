/*
 * Renders up to four recommended concerns as icon/title/count slots inside one ConstraintLayout
 * and switches that layout between an expanded form (large icons spread across the width, with
 * their texts) and a compact form (small icons in a row, texts GONE). Every layout change is built
 * by cloning the current constraints into a ConstraintSet, editing it and applying it back, so
 * each step starts from whatever the previous step left in place. The chosen form lives in
 * showState and is persisted through PersonalServicePrefer as 0 or 1, so a newly created view
 * reopens in the last form. onBindViewData fills the slots and stores the list, which onClick
 * later reads to log an event and open the tapped concern's link.
 */
package com.dradenix.mjpersonalmodule.cardview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.dradenix.mjpersonalmodule.PersonalServicePrefer;
import com.dradenix.mjpersonalmodule.R;
import com.dradenix.mjpersonalmodule.utils.JumpUtil;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewcontrol.MJViewControl;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Bound data is the concern list. The instance is also the single click listener for the button
 * and all twelve slot views, and onClick tells them apart by view id.
 */
public class RecommendViewControl extends MJViewControl<List<MojiConcern.ConcernInfo.Concern>> implements View.OnClickListener {
    /**
     * Root of the inflated layout; every ConstraintSet here is cloned from it and applied back to
     * it.
     */
    private ConstraintLayout rootLayout;
    private TextView expansionButton;

    /**
     * Slot n is made of recommendIconN, recommendTitleN and recommendCountN, and shows
     * concerns.get(n - 1).
     */
    private ImageView recommendIcon1;
    private ImageView recommendIcon2;
    private ImageView recommendIcon3;
    private ImageView recommendIcon4;
    private TextView recommendTitle1;
    private TextView recommendTitle2;
    private TextView recommendTitle3;
    private TextView recommendTitle4;
    private TextView recommendCount1;
    private TextView recommendCount2;
    private TextView recommendCount3;
    private TextView recommendCount4;

    /**
     * Read by onClick to choose between toggling and opening a link, and by the layout methods;
     * onCreatedView overwrites this default from the stored preference.
     */
    private ShowState showState = ShowState.EXPANSION;
    /**
     * onClick calls it on every tap without a null check, so it has to be set before the first
     * click.
     */
    private OnClearListener clearListener;

    /**
     * EXPANSION shows large chained icons with titles and counts; PICK_UP shows small icons only,
     * with texts GONE.
     */
    enum ShowState {
        PICK_UP,
        EXPANSION,
    }

    /**
     * Pixel sizes, computed once per instance through DeviceTool.dp2px; constrainSquare applies
     * them to both width and height.
     */
    private int collapsedIconSize = DeviceTool.dp2px(24);
    private int expandedIconSize = DeviceTool.dp2px(36);
    /**
     * Last list passed to onBindViewData; it stays null until the first bind, and onClick guards
     * for that.
     */
    private List<MojiConcern.ConcernInfo.Concern> concerns;
    /**
     * Number of bound concerns, 0 for a null or empty list. It can exceed four, but only indexes 0
     * to 3 match a slot.
     */
    private int itemCount;

    public RecommendViewControl(Context context) {
        super(context);
    }

    /**
     * Returns the layout resource; its root must be a ConstraintLayout, because onCreatedView
     * casts the root to one.
     */
    @Override
    protected int getResLayoutId() {
        return R.layout.personal_main_recommend_item;
    }

    @Override
    protected void onCreatedView(View view) {
        // A root of any other type makes this cast throw ClassCastException.
        rootLayout = (ConstraintLayout) view;

        // The button, plus every icon, title and count, is routed to onClick: thirteen views in
        // all.
        expansionButton = view.findViewById(R.id.expansion_button);
        expansionButton.setOnClickListener(this);

        recommendIcon1 = view.findViewById(R.id.iv_recommend_icon_1);
        recommendIcon2 = view.findViewById(R.id.iv_recommend_icon_2);
        recommendIcon3 = view.findViewById(R.id.iv_recommend_icon_3);
        recommendIcon4 = view.findViewById(R.id.iv_recommend_icon_4);
        recommendIcon1.setOnClickListener(this);
        recommendIcon2.setOnClickListener(this);
        recommendIcon3.setOnClickListener(this);
        recommendIcon4.setOnClickListener(this);

        recommendTitle1 = view.findViewById(R.id.tv_recommend_title_1);
        recommendTitle2 = view.findViewById(R.id.tv_recommend_title_2);
        recommendTitle3 = view.findViewById(R.id.tv_recommend_title_3);
        recommendTitle4 = view.findViewById(R.id.tv_recommend_title_4);
        recommendTitle1.setOnClickListener(this);
        recommendTitle2.setOnClickListener(this);
        recommendTitle3.setOnClickListener(this);
        recommendTitle4.setOnClickListener(this);

        recommendCount1 = view.findViewById(R.id.tv_recommend_count_1);
        recommendCount2 = view.findViewById(R.id.tv_recommend_count_2);
        recommendCount3 = view.findViewById(R.id.tv_recommend_count_3);
        recommendCount4 = view.findViewById(R.id.tv_recommend_count_4);
        recommendCount1.setOnClickListener(this);
        recommendCount2.setOnClickListener(this);
        recommendCount3.setOnClickListener(this);
        recommendCount4.setOnClickListener(this);

        // Mode 0 restores EXPANSION and any other value restores PICK_UP, without animation.
        // itemCount is still 0 here, so the expanded branch sets no text visibility; only icon
        // constraints change until data is bound.
        if (PersonalServicePrefer.getInstance().getExpansionMode() == 0) {
            showState = ShowState.EXPANSION;
            applyExpandedLayout(false);
        } else {
            showState = ShowState.PICK_UP;
            applyPickUpLayout(false);
        }

    }

    /**
     * Receives the callback whose clearGuide() runs at the start of every click.
     */
    public void setClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    /**
     * A tap does one of two things. It toggles the form, or it reports MAIN_WEATHER_UPSTAR_PAGE_CK
     * with the slot's concern code and then follows that concern's link. Which one happens depends
     * on the view id and showState.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Runs before the id checks, so even a tap on an empty slot that does nothing else still
        // triggers it.
        clearListener.clearGuide();

        // The button always toggles. Icons toggle only in PICK_UP, where they are the only visible
        // slot views; in EXPANSION an icon falls through to the link branches below.
        if (id == R.id.expansion_button ||
                (showState == ShowState.PICK_UP &&
                        (id == R.id.iv_recommend_icon_1
                                || id == R.id.iv_recommend_icon_2
                                || id == R.id.iv_recommend_icon_3
                                || id == R.id.iv_recommend_icon_4))) {
            // The layout switches with animation, and the new mode is saved: 1 for PICK_UP, 0 for
            // EXPANSION. onCreatedView reads it back, so the next created view starts in the same
            // form.
            if (showState == ShowState.EXPANSION) {
                showState = ShowState.PICK_UP;
                applyPickUpLayout(true);
                PersonalServicePrefer.getInstance().setExpansionMode(1);
            } else {
                showState = ShowState.EXPANSION;
                applyExpandedLayout(true);
                PersonalServicePrefer.getInstance().setExpansionMode(0);
            }
        } else if (id == R.id.tv_recommend_title_1 || id == R.id.tv_recommend_count_1 ||
                (showState == ShowState.EXPANSION && id == R.id.iv_recommend_icon_1)) {
            // Slot 1 needs at least one bound concern; with a null or empty list the tap only
            // clears the guide.
            if (concerns != null && !concerns.isEmpty()) {
                EventManager.getInstance().notifEvent(
                        EVENT_TAG2.MAIN_WEATHER_UPSTAR_PAGE_CK, "" + concerns.get(0).getCode());
                processLink(concerns.get(0).getLink());
            }

        } else if (id == R.id.tv_recommend_title_2 || id == R.id.tv_recommend_count_2 ||
                (showState == ShowState.EXPANSION && id == R.id.iv_recommend_icon_2)) {
            // Slot 2 needs at least two concerns. For example, with a single concern a tap on
            // title 2 does nothing more.
            if (concerns != null && !concerns.isEmpty() && concerns.size() > 1) {
                EventManager.getInstance().notifEvent(
                        EVENT_TAG2.MAIN_WEATHER_UPSTAR_PAGE_CK, "" + concerns.get(1).getCode());
                processLink(concerns.get(1).getLink());
            }

        } else if (id == R.id.tv_recommend_title_3 || id == R.id.tv_recommend_count_3 ||
                (showState == ShowState.EXPANSION && id == R.id.iv_recommend_icon_3)) {
            // Slot 3 needs at least three concerns.
            if (concerns != null && !concerns.isEmpty() && concerns.size() > 2) {
                EventManager.getInstance().notifEvent(
                        EVENT_TAG2.MAIN_WEATHER_UPSTAR_PAGE_CK, "" + concerns.get(2).getCode());
                processLink(concerns.get(2).getLink());
            }

        } else if (id == R.id.tv_recommend_title_4 || id == R.id.tv_recommend_count_4 ||
                (showState == ShowState.EXPANSION && id == R.id.iv_recommend_icon_4)) {
            // Slot 4 needs all four concerns.
            if (concerns != null && !concerns.isEmpty() && concerns.size() > 3) {
                EventManager.getInstance().notifEvent(
                        EVENT_TAG2.MAIN_WEATHER_UPSTAR_PAGE_CK, "" + concerns.get(3).getCode());
                processLink(concerns.get(3).getLink());
            }
        }
    }

    /**
     * Binding runs in this order: hide unused slots, show and fill used ones, apply, then reapply
     * the compact layout if needed. The shown texts follow showState at bind time.
     */
    @Override
    protected void onBindViewData(List<MojiConcern.ConcernInfo.Concern> concerns) {
        itemCount = 0;
        if (concerns != null && !concerns.isEmpty()) {
            itemCount = concerns.size();
        }
        // Cloning keeps the current anchors and sizes, so binding changes visibility only and
        // leaves the current form's geometry as it is.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        // hide the unused trailing slots (cases fall through on purpose)
        switch (4 - itemCount) {
            // With two concerns the switch value is 4 - 2 = 2, so slots 3 and 4 are hidden. Zero
            // concerns enters at case 4 and hides all four slots. Four or more concerns give 0 or
            // less and reach default. INVISIBLE, unlike GONE, keeps each hidden icon's space in
            // the chain, so the filled slots stay where they are.
            case 4:
                constraintSet.setVisibility(R.id.iv_recommend_icon_1, View.INVISIBLE);
                constraintSet.setVisibility(R.id.tv_recommend_title_1, View.INVISIBLE);
                constraintSet.setVisibility(R.id.tv_recommend_count_1, View.INVISIBLE);
            case 3:
                constraintSet.setVisibility(R.id.iv_recommend_icon_2, View.INVISIBLE);
                constraintSet.setVisibility(R.id.tv_recommend_title_2, View.INVISIBLE);
                constraintSet.setVisibility(R.id.tv_recommend_count_2, View.INVISIBLE);
            case 2:
                constraintSet.setVisibility(R.id.iv_recommend_icon_3, View.INVISIBLE);
                constraintSet.setVisibility(R.id.tv_recommend_title_3, View.INVISIBLE);
                constraintSet.setVisibility(R.id.tv_recommend_count_3, View.INVISIBLE);
            case 1:
                constraintSet.setVisibility(R.id.iv_recommend_icon_4, View.INVISIBLE);
                constraintSet.setVisibility(R.id.tv_recommend_title_4, View.INVISIBLE);
                constraintSet.setVisibility(R.id.tv_recommend_count_4, View.INVISIBLE);
            default:
                break;
        }

        // Stored only now, which lets onClick later act on the list being shown.
        this.concerns = concerns;

        // Used slots are made visible again here, which undoes any INVISIBLE left from a previous
        // bind with fewer items.
        for (int index = 0; index < itemCount; index++) {
            if (index == 0) {
                constraintSet.setVisibility(R.id.iv_recommend_icon_1, View.VISIBLE);
                // In PICK_UP the texts are left as they were and still get their text values
                // below, so toggling to EXPANSION only has to change visibility.
                if (showState == ShowState.EXPANSION) {
                    constraintSet.setVisibility(R.id.tv_recommend_title_1, View.VISIBLE);
                    constraintSet.setVisibility(R.id.tv_recommend_count_1, View.VISIBLE);
                }
                // Each slot has its own placeholder drawable, shown until Picasso finishes loading
                // the icon URL.
                Picasso.get()
                        .load(concerns.get(0).getIcon())
                        .placeholder(R.drawable.shape_placeholder_pink)
                        .into(recommendIcon1);
                recommendTitle1.setText(concerns.get(0).getTitle());
                recommendCount1.setText(concerns.get(0).getUsageInfo());
            } else if (index == 1) {
                constraintSet.setVisibility(R.id.iv_recommend_icon_2, View.VISIBLE);
                if (showState == ShowState.EXPANSION) {
                    constraintSet.setVisibility(R.id.tv_recommend_title_2, View.VISIBLE);
                    constraintSet.setVisibility(R.id.tv_recommend_count_2, View.VISIBLE);
                }
                Picasso.get()
                        .load(concerns.get(1).getIcon())
                        .placeholder(R.drawable.shape_placeholder_yellow)
                        .into(recommendIcon2);
                recommendTitle2.setText(concerns.get(1).getTitle());
                recommendCount2.setText(concerns.get(1).getUsageInfo());
            } else if (index == 2) {
                constraintSet.setVisibility(R.id.iv_recommend_icon_3, View.VISIBLE);
                if (showState == ShowState.EXPANSION) {
                    constraintSet.setVisibility(R.id.tv_recommend_title_3, View.VISIBLE);
                    constraintSet.setVisibility(R.id.tv_recommend_count_3, View.VISIBLE);
                }
                Picasso.get()
                        .load(concerns.get(2).getIcon())
                        .placeholder(R.drawable.shape_placeholder_blue)
                        .into(recommendIcon3);
                recommendTitle3.setText(concerns.get(2).getTitle());
                recommendCount3.setText(concerns.get(2).getUsageInfo());
            } else if (index == 3) {
                constraintSet.setVisibility(R.id.iv_recommend_icon_4, View.VISIBLE);
                if (showState == ShowState.EXPANSION) {
                    constraintSet.setVisibility(R.id.tv_recommend_title_4, View.VISIBLE);
                    constraintSet.setVisibility(R.id.tv_recommend_count_4, View.VISIBLE);
                }
                Picasso.get()
                        .load(concerns.get(3).getIcon())
                        .placeholder(R.drawable.shape_placeholder_green)
                        .into(recommendIcon4);
                recommendTitle4.setText(concerns.get(3).getTitle());
                recommendCount4.setText(concerns.get(3).getUsageInfo());
            }
        }

        // Visibility changes from the switch and the loop take effect together in this single
        // apply.
        constraintSet.applyTo(rootLayout);

        // The switch above may have set the titles and counts of unused slots to INVISIBLE.
        // Running the compact layout again sets all of them back to GONE and reanchors the small
        // icons.
        if (showState == ShowState.PICK_UP) {
            applyPickUpLayout(false);
        }
    }

    /**
     * Shows titles and counts for bound slots and lays out all four icons as one spread chain
     * below the divider. With anim true, the change is animated.
     */
    private void applyExpandedLayout(boolean anim) {
        expansionButton.setText(R.string.item_recommend_shouqi_str);

        // The transition is registered before applyTo so that the constraint change below is
        // captured and animated. The android.transition framework exists only from API 19, so
        // older devices switch without animation.
        if (anim && Build.VERSION.SDK_INT >= 19) {
            Transition transition = TransitionInflater.from(rootLayout.getContext())
                    .inflateTransition(R.transition.floor_recommend_tranition);
            TransitionManager.beginDelayedTransition(rootLayout, transition);
        }

        // The clone carries over the PICK_UP anchors. Icon 1 gets all four sides cleared below;
        // for icons 2 to 4, connect replaces the anchor on each side it sets.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);

        // Only the first itemCount slots get visible texts, so slots hidden during bind stay
        // hidden.
        for (int index = 0; index < itemCount; index++) {
            if (index == 0) {
                constraintSet.setVisibility(R.id.tv_recommend_title_1, View.VISIBLE);
                constraintSet.setVisibility(R.id.tv_recommend_count_1, View.VISIBLE);
            } else if (index == 1) {
                constraintSet.setVisibility(R.id.tv_recommend_title_2, View.VISIBLE);
                constraintSet.setVisibility(R.id.tv_recommend_count_2, View.VISIBLE);
            } else if (index == 2) {
                constraintSet.setVisibility(R.id.tv_recommend_title_3, View.VISIBLE);
                constraintSet.setVisibility(R.id.tv_recommend_count_3, View.VISIBLE);
            } else if (index == 3) {
                constraintSet.setVisibility(R.id.tv_recommend_title_4, View.VISIBLE);
                constraintSet.setVisibility(R.id.tv_recommend_count_4, View.VISIBLE);
            }
        }

        // Clearing icon 1 removes its PICK_UP anchors, to the tv_everyone_use view and to the
        // parent top, before it becomes the head of the chain.
        constraintSet.clear(R.id.iv_recommend_icon_1, ConstraintSet.LEFT);
        constraintSet.clear(R.id.iv_recommend_icon_1, ConstraintSet.TOP);
        constraintSet.clear(R.id.iv_recommend_icon_1, ConstraintSet.RIGHT);
        constraintSet.clear(R.id.iv_recommend_icon_1, ConstraintSet.BOTTOM);
        constrainSquare(constraintSet, R.id.iv_recommend_icon_1, expandedIconSize);
        constraintSet.connect(R.id.iv_recommend_icon_1, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(R.id.iv_recommend_icon_1, ConstraintSet.RIGHT, R.id.iv_recommend_icon_2, ConstraintSet.LEFT);
        // The row sits 28dp below R.id.divide. Icons 2 to 4 copy icon 1's top rather than
        // anchoring to the divider themselves.
        constraintSet.connect(R.id.iv_recommend_icon_1, ConstraintSet.TOP, R.id.divide, ConstraintSet.BOTTOM, DeviceTool.dp2px(28));
        // Chain style is read from the head. With all four icons chained from parent left to
        // parent right, CHAIN_SPREAD spaces them evenly across the width.
        constraintSet.setHorizontalChainStyle(R.id.iv_recommend_icon_1, ConstraintLayout.LayoutParams.CHAIN_SPREAD);

        // Icon 2 is linked both ways, to icons 1 and 3, which keeps it a member of the chain.
        constrainSquare(constraintSet, R.id.iv_recommend_icon_2, expandedIconSize);
        constraintSet.connect(R.id.iv_recommend_icon_2, ConstraintSet.LEFT, R.id.iv_recommend_icon_1, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.iv_recommend_icon_2, ConstraintSet.RIGHT, R.id.iv_recommend_icon_3, ConstraintSet.LEFT);
        constraintSet.connect(R.id.iv_recommend_icon_2, ConstraintSet.TOP, R.id.iv_recommend_icon_1, ConstraintSet.TOP);

        constrainSquare(constraintSet, R.id.iv_recommend_icon_3, expandedIconSize);
        constraintSet.connect(R.id.iv_recommend_icon_3, ConstraintSet.LEFT, R.id.iv_recommend_icon_2, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.iv_recommend_icon_3, ConstraintSet.RIGHT, R.id.iv_recommend_icon_4, ConstraintSet.LEFT);
        constraintSet.connect(R.id.iv_recommend_icon_3, ConstraintSet.TOP, R.id.iv_recommend_icon_1, ConstraintSet.TOP);

        constrainSquare(constraintSet, R.id.iv_recommend_icon_4, expandedIconSize);
        constraintSet.connect(R.id.iv_recommend_icon_4, ConstraintSet.LEFT, R.id.iv_recommend_icon_3, ConstraintSet.RIGHT);
        // Icon 4's right edge on the parent closes the chain.
        constraintSet.connect(R.id.iv_recommend_icon_4, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.iv_recommend_icon_4, ConstraintSet.TOP, R.id.iv_recommend_icon_1, ConstraintSet.TOP);

        // When anim is true, the transition started above animates this apply.
        constraintSet.applyTo(rootLayout);
    }

    /**
     * Sets every title and count to GONE and packs the four icons, at the small size, into a row
     * that starts 9dp right of tv_everyone_use and sits at the parent top.
     */
    private void applyPickUpLayout(boolean anim) {
        // Label text comes from R.string.item_recommend_zhankai_str; applyExpandedLayout uses the
        // other string.
        expansionButton.setText(R.string.item_recommend_zhankai_str);
        if (anim && Build.VERSION.SDK_INT >= 19) {
            Transition transition = TransitionInflater.from(rootLayout.getContext())
                    .inflateTransition(R.transition.floor_recommend_tranition);
            TransitionManager.beginDelayedTransition(rootLayout, transition);
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        //hide the title & count items
        constraintSet.setVisibility(R.id.tv_recommend_title_1, View.GONE);
        constraintSet.setVisibility(R.id.tv_recommend_title_2, View.GONE);
        constraintSet.setVisibility(R.id.tv_recommend_title_3, View.GONE);
        constraintSet.setVisibility(R.id.tv_recommend_title_4, View.GONE);

        constraintSet.setVisibility(R.id.tv_recommend_count_1, View.GONE);
        constraintSet.setVisibility(R.id.tv_recommend_count_2, View.GONE);
        constraintSet.setVisibility(R.id.tv_recommend_count_3, View.GONE);
        constraintSet.setVisibility(R.id.tv_recommend_count_4, View.GONE);

        // Each icon is taken out of the expanded chain before its anchors are cleared, so leftover
        // chain links can't pull the row back into spread spacing.
        constraintSet.removeFromHorizontalChain(R.id.iv_recommend_icon_1);
        constraintSet.clear(R.id.iv_recommend_icon_1, ConstraintSet.LEFT);
        constraintSet.clear(R.id.iv_recommend_icon_1, ConstraintSet.TOP);
        constraintSet.clear(R.id.iv_recommend_icon_1, ConstraintSet.RIGHT);
        constraintSet.clear(R.id.iv_recommend_icon_1, ConstraintSet.BOTTOM);
        constrainSquare(constraintSet, R.id.iv_recommend_icon_1, collapsedIconSize);
        // Only icon 1 is tied to a fixed view; each later icon hangs off the one before it, so
        // moving icon 1 moves the whole row.
        constraintSet.connect(R.id.iv_recommend_icon_1, ConstraintSet.LEFT, R.id.tv_everyone_use, ConstraintSet.RIGHT, DeviceTool.dp2px(9));
        constraintSet.connect(R.id.iv_recommend_icon_1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);


        constraintSet.removeFromHorizontalChain(R.id.iv_recommend_icon_2);
        constraintSet.clear(R.id.iv_recommend_icon_2, ConstraintSet.LEFT);
        constraintSet.clear(R.id.iv_recommend_icon_2, ConstraintSet.RIGHT);
        constraintSet.clear(R.id.iv_recommend_icon_2, ConstraintSet.TOP);
        constrainSquare(constraintSet, R.id.iv_recommend_icon_2, collapsedIconSize);
        // A 4dp gap follows each small icon. Icons 2 to 4 keep their vertical position through
        // icon 1's top, not the parent.
        constraintSet.connect(R.id.iv_recommend_icon_2, ConstraintSet.LEFT, R.id.iv_recommend_icon_1, ConstraintSet.RIGHT, DeviceTool.dp2px(4));
        constraintSet.connect(R.id.iv_recommend_icon_2, ConstraintSet.TOP, R.id.iv_recommend_icon_1, ConstraintSet.TOP);

        constraintSet.removeFromHorizontalChain(R.id.iv_recommend_icon_3);
        constraintSet.clear(R.id.iv_recommend_icon_3, ConstraintSet.LEFT);
        constraintSet.clear(R.id.iv_recommend_icon_3, ConstraintSet.RIGHT);
        constraintSet.clear(R.id.iv_recommend_icon_3, ConstraintSet.TOP);
        constrainSquare(constraintSet, R.id.iv_recommend_icon_3, collapsedIconSize);
        constraintSet.connect(R.id.iv_recommend_icon_3, ConstraintSet.LEFT, R.id.iv_recommend_icon_2, ConstraintSet.RIGHT, DeviceTool.dp2px(4));
        constraintSet.connect(R.id.iv_recommend_icon_3, ConstraintSet.TOP, R.id.iv_recommend_icon_1, ConstraintSet.TOP);

        constraintSet.removeFromHorizontalChain(R.id.iv_recommend_icon_4);
        constraintSet.clear(R.id.iv_recommend_icon_4, ConstraintSet.LEFT);
        constraintSet.clear(R.id.iv_recommend_icon_4, ConstraintSet.RIGHT);
        constraintSet.clear(R.id.iv_recommend_icon_4, ConstraintSet.TOP);
        constrainSquare(constraintSet, R.id.iv_recommend_icon_4, collapsedIconSize);
        constraintSet.connect(R.id.iv_recommend_icon_4, ConstraintSet.LEFT, R.id.iv_recommend_icon_3, ConstraintSet.RIGHT, DeviceTool.dp2px(4));
        constraintSet.connect(R.id.iv_recommend_icon_4, ConstraintSet.TOP, R.id.iv_recommend_icon_1, ConstraintSet.TOP);

        // Texts set to GONE stop taking space, so only the icon row remains visible, with unused
        // icons still INVISIBLE.
        constraintSet.applyTo(rootLayout);
    }

    /**
     * Fixes both width and height of viewId to the same pixel size, which makes the view square.
     */
    private void constrainSquare(ConstraintSet constraintSet, int viewId, int size) {
        constraintSet.constrainWidth(viewId, size);
        constraintSet.constrainHeight(viewId, size);
    }

    /**
     * A null link is ignored. For type 1, param is parsed as a Uri, passed through
     * JumpUtil.rebuidUri and turned back into a string; any other type keeps param unchanged.
     */
    private void processLink(MojiConcern.ConcernInfo.LinkInfo linkInfo) {
        if (linkInfo != null) {
            String param = linkInfo.getParam();
            if (1 == linkInfo.getType()) {
                Uri uri = JumpUtil.rebuidUri(Uri.parse(param));
                param = uri.toString();
            }
            // Type and subtype are always passed through unchanged, with param in its possibly
            // rebuilt form.
            EventJumpTool.processJump(linkInfo.getType(), linkInfo.getSubType(), param);
        }
    }
}

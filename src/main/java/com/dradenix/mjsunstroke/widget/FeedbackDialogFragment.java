/*
 * Shows a full-screen, transparent feedback dialog with two single-choice groups: environment (2
 * items) and people (4 items). A click on an item toggles it and clears the rest of its group, and
 * the submit button fades to 0.4 alpha while both groups are empty. Submitting needs a connection
 * and at least one selection; it then passes the chosen codes to the listener and dismisses. Taps
 * on the full-screen root outside the dialog body dismiss it as well.
 */
package com.dradenix.mjsunstroke.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dradenix.helper.MJTipHelper;
import com.dradenix.mjsunstroke.R;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * environment is 1 or 2 (index plus 1), people is 0 to 3 (index), and either one is 10 when
     * its group has no selection.
     */
    public interface ChooseDetailListener {
        void chooseDetail(int environment, int people);
    }

    /**
     * Used with no null check when submit succeeds, so it must be set through setChooseListener
     * before the user submits.
     */
    private ChooseDetailListener listener;
    private TextView submitButton;
    private List<FeedBackItem> environmentItems = new ArrayList<>();
    private List<FeedBackItem> peopleItems = new ArrayList<>();
    /**
     * Paired by index with the items added in onViewCreated, so the order and count must match
     * those lists.
     */
    private int[] environmentTexts = new int[]{
            R.string.in_room,R.string.out_room
    };
    private int[] peopleTexts = new int[]{
            R.string.adult_text,
            R.string.child_text, R.string.outer_text, R.string.pet_text
    };

    private void makeTextBold(View view, @IdRes int textViewId) {
        TextView textView = view.findViewById(textViewId);
        TextPaint paint = textView.getPaint();
        paint.setFakeBoldText(true);
    }

    /**
     * Returns index plus 1: out_room selected gives 2, and no selection gives 10.
     */
    private int getSelectedEnvironment() {
        for (int i = 0; i < environmentItems.size(); i++) {
            View view = environmentItems.get(i);
            if (view.isSelected()){
                return i+1;
            }
        }
        // nothing selected
        return 10;
    }

    /**
     * Unlike the environment code this returns the bare index: oldandchildren selected gives 1,
     * and no selection gives 10.
     */
    private int getSelectedPeople() {
        for (int i = 0; i < peopleItems.size(); i++) {
            View view = peopleItems.get(i);
            if (view.isSelected()){
                return i;
            }
        }
        // nothing selected
        return 10;
    }

    private boolean hasSelection(List<FeedBackItem> items) {
        for (FeedBackItem item : items) {
            if (item.isSelected()){
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clipping is turned off on the decor view so content can draw outside its bounds. The
        // window is made transparent and full-screen so the root view covers the screen and can
        // catch taps outside the body.
        Dialog dialog = getDialog();
        View view = inflater.inflate(R.layout.sunstorke_main_feed_dialog,container,false);
        Window window = dialog.getWindow();
        if (window!=null){
            window.requestFeature(Window.FEATURE_NO_TITLE);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            decorView.setClipChildren(false);
            decorView.setClipToPadding(false);
            // Set transparency
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return view;
    }

    /**
     * Any view not in environmentItems counts as group 1, the people group.
     */
    private int getItemGroup(View child) {
        if (environmentItems.indexOf(child) != -1){
            return 0;
        }
        return 1;
    }

    /**
     * Only changes alpha; the button stays clickable, and its handler checks the selection again
     * and shows a warning toast.
     */
    private void updateSubmitState() {
        if (!hasSelection(environmentItems)&&!hasSelection(peopleItems)){
            submitButton.setAlpha(.4f);
        } else {
            submitButton.setAlpha(1);
        }
    }

    /**
     * Keeps at most one item selected per group. Tapping the selected item clears it, and tapping
     * another selects that one and clears the rest.
     */
    private void toggleSelection(View child,List<FeedBackItem> items) {
        for (FeedBackItem item:items){
            if (item==child){
                child.setSelected(!child.isSelected());
            }else {
                item.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (getItemGroup(v)==0)
            toggleSelection(v, environmentItems);
        else
            toggleSelection(v, peopleItems);
        updateSubmitState();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setChooseListener(ChooseDetailListener l) {
        listener = l;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        makeTextBold(view, R.id.sunstroke_feedback_environment);
        makeTextBold(view, R.id.sunstroke_feedback_people);
        // Starts at 0.4 because nothing is selected when the view is created.
        submitButton = view.findViewById(R.id.btn_sunstork_feed_back);
        submitButton.setAlpha(.4f);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Connectivity is checked first, so an offline tap shows the failure tip even when
                // a selection exists.
                boolean isConnected = DeviceTool.isConnected();
                if (isConnected) {
                    if (hasSelection(environmentItems)||hasSelection(peopleItems)){
                        // Only one group needs a selection; the empty group is reported as 10.
                        listener.chooseDetail(getSelectedEnvironment(), getSelectedPeople());
                        getDialog().dismiss();
                    }else {
                        ToastTool.showToast( R.string.feedback_detail_warn);
                    }
                }else {
                    MJTipHelper.showFailTip(AppDelegate.getAppContext(), R.string.sunstroke_feed_failed);
                }
            }
        });
        // The lists are fields that outlive any one view, so they are cleared before a newly
        // created view's items are added, which keeps entries from doubling.
        environmentItems.clear();
        peopleItems.clear();
        environmentItems.add((FeedBackItem) view.findViewById(R.id.in_room));
        environmentItems.add((FeedBackItem) view.findViewById(R.id.out_room));
        peopleItems.add((FeedBackItem) view.findViewById(R.id.adult_item));
        peopleItems.add((FeedBackItem) view.findViewById(R.id.oldandchildren));
        peopleItems.add((FeedBackItem) view.findViewById(R.id.out_worker));
        peopleItems.add((FeedBackItem) view.findViewById(R.id.pet));
        View close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // Index i reads environmentTexts and peopleTexts, whose lengths of 2 and 4 match the item
        // lists.
        for (int i=0;i<environmentItems.size();i++){
            FeedBackItem childAt = environmentItems.get(i);
            childAt.setOnClickListener(this);
            childAt.setText(environmentTexts[i]);
        }
        for (int i=0;i<peopleItems.size();i++){
            FeedBackItem childAt = peopleItems.get(i);
            childAt.setOnClickListener(this);
            childAt.setText(peopleTexts[i]);
        }
        // The full-screen root dismisses on tap, and the body's empty listener below keeps taps
        // inside it from reaching the root.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // swallow clicks on the dialog body so they don't dismiss it
        view.findViewById(R.id.dialog_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    
}

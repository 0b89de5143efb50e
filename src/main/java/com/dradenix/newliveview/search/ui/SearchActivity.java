/*
 * Keeps the search bar on top and two stacked views below: a history list, visible at start, and a
 * frame holding SearchFriendFragment, hidden until a search runs. Searches come from the keyboard
 * action or a tapped history item. Both go through search, which trims the key, swaps the views
 * and passes the key to the fragment. The frame's generated id is saved and reused on recreation,
 * so the fragment the manager restores can be found again.
 */
package com.dradenix.newliveview.search.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.search.controller.SearchHistoryController;
import com.dradenix.tool.DeviceTool;

/**
 * Search for live-view users: the history of searched keys until a search runs, then the results.
 */
public class SearchActivity extends MJActivity {
    private EditText mInput;
    private RecyclerView mHistoryView;
    private View mResultView;
    private HistoryAdapter mHistoryAdapter;
    private SearchHistoryController mHistoryController;
    private SearchFriendFragment mFriendFragment;
    private static final String KEY_RESULT_ID = "result_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHistoryController = new SearchHistoryController();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = DeviceTool.dp2px(10);
        LinearLayout bar = new LinearLayout(this);
        // Top padding adds the status bar height so the bar is drawn below it.
        bar.setPadding(padding, padding + DeviceTool.getStatusHeight(), padding, padding);
        mInput = new EditText(this);
        mInput.setSingleLine();
        mInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mInput.setHint(R.string.search_friend);
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action, not only search, runs a search and is consumed by returning
                // true.
                search(v.getText().toString());
                return true;
            }
        });
        bar.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView cancel = new TextView(this);
        cancel.setText(R.string.cancel);
        cancel.setPadding(padding, 0, 0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(cancel);
        root.addView(bar);

        FrameLayout content = new FrameLayout(this);
        mHistoryView = new RecyclerView(this);
        mHistoryView.setLayoutManager(new LinearLayoutManager(this));
        mHistoryAdapter = new HistoryAdapter(this);
        mHistoryAdapter.setOnUserHandlerListener(new HistoryAdapter.OnUserHandlerListener() {
            @Override
            public void onClear() {
                mHistoryController.clearHistory();
                // After clearing, the list is reread from the controller so the adapter shows what
                // the controller now holds.
                mHistoryAdapter.refreshData(mHistoryController.getHistoryList());
            }

            @Override
            public void onItemClick(String item) {
                // The tapped key is written into the input first, so getSearchKey returns it for a
                // later retry.
                mInput.setText(item);
                search(item);
            }
        });
        mHistoryView.setAdapter(mHistoryAdapter);
        content.addView(mHistoryView);
        FrameLayout result = new FrameLayout(this);
        // A fresh id on first start; after recreation the saved one, because the restored fragment
        // is still attached to a container with that id.
        result.setId(savedInstanceState == null ? View.generateViewId() : savedInstanceState.getInt(KEY_RESULT_ID));
        result.setVisibility(View.GONE);
        content.addView(result);
        mResultView = result;
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (savedInstanceState == null) {
            mFriendFragment = new SearchFriendFragment();
            getSupportFragmentManager().beginTransaction().add(result.getId(), mFriendFragment).commit();
        } else {
            // On recreation no fragment is added; the one the manager restored into the same id is
            // looked up instead.
            mFriendFragment = (SearchFriendFragment) getSupportFragmentManager().findFragmentById(result.getId());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_RESULT_ID, mResultView.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the history each time the screen comes back, so the list reflects the
        // controller's current state.
        mHistoryAdapter.refreshData(mHistoryController.getHistoryList());
    }

    /**
     * The key last typed, for the result pages' retry.
     */
    public String getSearchKey() {
        return mInput.getText().toString().trim();
    }

    private void search(String key) {
        // Trims first, so "  rain " searches "rain", and a null key or one of only spaces returns
        // without hiding the history.
        key = key == null ? "" : key.trim();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        DeviceTool.hideKeyboard(mInput);
        mHistoryView.setVisibility(View.GONE);
        mResultView.setVisibility(View.VISIBLE);
        mFriendFragment.doSearch(key);
    }
}

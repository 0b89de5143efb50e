/*
 * Search screen that shows search history and hot words in one list, then swaps that list for a
 * result fragment when a search runs. A search can start from the Enter key, the search button, or
 * a tap on a history or hot-word entry. Each of these ends in performSearch, which falls back to
 * the first hot word when the box is empty and hands the query to FeedSearchFragment. Clearing the
 * text, or pressing back while results are shown, brings the history list back. The layout must be
 * set and initView must run before initEvent, because the listeners use the views and the adapter
 * that initView creates.
 */
package com.dradenix.mjweather.feed.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.fdsapi.SearchHotWordsRequest;
import com.dradenix.http.fdsapi.entity.SearchHotWordsResult;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.search.adapter.HistoryHotSearchAdapter;
import com.dradenix.mjweather.feed.search.utils.SearchHistoryController;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.drawable.MJStateColor;
import com.dradenix.tool.drawable.MJStateDrawable;

import java.util.List;

public class FeedSearchActivity extends MJActivity implements View.OnClickListener {

    /**
     * Intent extra read by initArgs; when it is missing, a feed search is used.
     */
    public static final String EXTRA_DATA_SEARCH_TYPE = "extra_data_search_type";
    /**
     * 搜索资讯
     */
    public static final int SEARCH_TYPE_FEED = 1;

    /**
     * 搜索视频
     */
    public static final int SEARCH_TYPE_VIDEO = 2;

    // 搜索的类型
    private int searchType = 1;

    /**
     * First hot word from the server, used as the hint and as the query when the box is empty; it
     * stays null until the hot words have loaded.
     */
    private String defaultKeyword;

    private RecyclerView historyRecycler;
    private HistoryHotSearchAdapter historyAdapter;
    private SearchHistoryController historyController;
    private ImageView backButton;
    private EditText searchEditText;
    private ImageView clearButton;

    private TextView searchButton;

    // 信息流 视频搜索结果
    private FeedSearchFragment searchFragment;
    private FragmentManager fragmentManager;
    /**
     * Holds the result fragment; this frame and historyRecycler are swapped so that only one of
     * them is visible at a time.
     */
    private FrameLayout contentFrame;

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void loadHistory() {
        // 读取历史搜索记录
        List<String> historyList = historyController.getHistoryList();
        // History is shown at once, while the hot words arrive later by request and fill their own
        // part of the same adapter.
        historyAdapter.refreshHistoryData(historyList);
        // 读取热门搜索词
        loadHotWords();
    }

    // 获取热门搜索词
    private void loadHotWords() {
        SearchHotWordsRequest hotWordsRequest = new SearchHotWordsRequest();
        hotWordsRequest.execute(new MJSimpleCallback<SearchHotWordsResult>() {
            @Override
            protected void onSuccess(SearchHotWordsResult result) {
                // Only a non-empty list changes the hint and the default keyword; the adapter
                // still receives the list as it came.
                if (result.keywords != null && !result.keywords.isEmpty()) {
                    defaultKeyword = result.keywords.get(0).name;
                    searchEditText.setHint(defaultKeyword);
                }
                historyAdapter.refreshHotWordData(result.keywords);
            }

            // A failed request leaves the hint and the default keyword unchanged.
            @Override
            protected void onFailed(int code, @NonNull String msg) {
            }
        });
    }

    // 执行搜索
    private void performSearch(String searchWord) {
        // Empty text falls back to the default; for example, with hot words ["a", "b"] loaded, an
        // empty box searches "a".
        if (TextUtils.isEmpty(searchWord)) {
            searchWord = defaultKeyword;
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_SEADETAIL_SEARCH_ST);
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_SEARESULT_PAGE_SW);
        // 切换到搜索结果
        historyRecycler.setVisibility(View.GONE);
        // The results stay in place of the history list until the text is cleared or back is
        // pressed.
        contentFrame.setVisibility(View.VISIBLE);

        // 开始搜索
        searchFragment.startSearch(searchType, searchWord);
    }

    private void initArgs() {
        Intent intent = getIntent();
        // Without an intent, searchType keeps its starting value of 1, which is SEARCH_TYPE_FEED.
        if (intent == null) {
            return;
        }
        searchType = intent.getIntExtra(EXTRA_DATA_SEARCH_TYPE, SEARCH_TYPE_FEED);
    }


    private void initView() {
        backButton = findViewById(R.id.iv_back);
        backButton.setImageDrawable(new MJStateDrawable(R.drawable.activity_imagegrid_back));

        searchEditText = findViewById(R.id.et_edittext);
        clearButton = findViewById(R.id.iv_clear);
        searchButton = findViewById(R.id.tv_search);

        historyController = new SearchHistoryController();
        historyRecycler = findViewById(R.id.rv_history);
        historyAdapter = new HistoryHotSearchAdapter(this);
        historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        historyRecycler.setAdapter(historyAdapter);
        // loadHistory uses historyController and historyAdapter, so it can only run after both
        // have been created.
        loadHistory();

        contentFrame = findViewById(R.id.framelayout_content);
        // The results stay hidden until the first search.
        contentFrame.setVisibility(View.GONE);
        // 搜索结果列表
        fragmentManager = getSupportFragmentManager();
        searchFragment = new FeedSearchFragment();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.framelayout_content, searchFragment);
        // commit is asynchronous, so the fragment builds its views later rather than during this
        // onCreate.
        transaction.commit();
    }

    private void initEvent() {
        backButton.setOnClickListener(this);
        searchButton.setTextColor(MJStateColor.statusColor(0xFF4294EA));
        searchButton.setOnClickListener(this);

        clearButton.setImageDrawable(new MJStateDrawable(R.drawable.activity_upload_photo_search_clear));
        clearButton.setOnClickListener(this);

        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch shows the cursor again after an item tap has hidden it; returning false
                // lets the EditText handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchEditText.setCursorVisible(true);
                }
                return false;
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP means one press of Enter searches once rather than on
                // both down and up; returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_UP) {
                    hideSoftKeyboard();
                    performSearch(searchEditText.getText().toString());
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text only shows the clear button. Once the text is empty, whether by
                // typing, the clear button or back, history is reloaded and the results are
                // hidden.
                String inputString = s != null ? s.toString() : "";
                if (!TextUtils.isEmpty(inputString)) {
                    clearButton.setVisibility(View.VISIBLE);
                    return;
                }
                List<String> historyList = historyController.getHistoryList();
                historyAdapter.refreshHistoryData(historyList);
                historyRecycler.setVisibility(View.VISIBLE);
                contentFrame.setVisibility(View.GONE);
                searchEditText.setHint(defaultKeyword);
                clearButton.setVisibility(View.GONE);
            }
        });

        // History taps and hot-word taps differ only in the event they log; both fill the box,
        // move the cursor to the end, hide the cursor and the keyboard, and then search.
        historyAdapter.setOnUserHandlerListener(new HistoryHotSearchAdapter.OnUserHandlerListener() {
            @Override
            public void onClear() {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_SEADETAIL_DELETE_CK);
                showClearHistoryDialog();
            }

            @Override
            public void onItemClick(String searchWord) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_SEADETAIL_HISTORY_CK);
                // setText fires afterTextChanged with non-empty text here, which only shows the
                // clear button and does not swap the views.
                searchEditText.setText(searchWord);
                searchEditText.setSelection(searchWord.length());
                searchEditText.setCursorVisible(false);
                hideSoftKeyboard();
                performSearch(searchWord);
            }

            @Override
            public void onHotWordsItemClick(String searchWord) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_SEADETAIL_HOT_CK);
                searchEditText.setText(searchWord);
                searchEditText.setSelection(searchWord.length());
                searchEditText.setCursorVisible(false);
                hideSoftKeyboard();
                performSearch(searchWord);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_SEADETAIL_PAGE_SW);

        setContentView(R.layout.activity_search_feed);
        // initArgs sets searchType before any search can run, and initEvent needs the views that
        // initView creates.
        initArgs();
        initView();
        initEvent();
    }

    @Override
    public void onBackPressed() {
        // While results are shown, back returns to the history instead of closing; clearing the
        // text also fires afterTextChanged, which resets the same views.
        if (historyRecycler.getVisibility() == View.GONE) {
            historyRecycler.setVisibility(View.VISIBLE);
            searchEditText.setText("");
            contentFrame.setVisibility(View.GONE);
            return;
        }
        hideSoftKeyboard();
        finish();
    }

    @Override
    protected boolean needTransparentStatusBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            // Reuses the back handling, so the arrow first leaves the results before it closes the
            // screen.
            onBackPressed();
        } else if (viewId == R.id.tv_search) {
            // An empty box falls back to defaultKeyword inside performSearch.
            performSearch(searchEditText.getText().toString());
            hideSoftKeyboard();
        } else if (viewId == R.id.iv_clear) {
            // Fires afterTextChanged with empty text, which brings the history list back.
            searchEditText.setText("");
        }
    }

    /**
     * Asks before clearing; only the positive button clears the stored history and refreshes the
     * list.
     */
    public void showClearHistoryDialog() {
        new MJDialogDefaultControl.Builder(this)
                .negativeText(R.string.crop__cancel)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.crop__done)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                        dialog.dismiss();
                        historyController.clearHistory();
                        historyAdapter.refreshHistoryData(null);
                    }
                })
                .content(R.string.are_you_sure_clear_history)
                .build()
                .show();
    }
}

/*
 * Hosts a comment input screen whose UI is run by FeedCommentInputPresenter. It receives a comment
 * id and a nickname through the intent. On send, it returns RESULT_OK to the caller with that id
 * and the typed text, then closes. Closing the input finishes the screen without setting a result.
 */
package com.dradenix.mjweather.feed.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.details.presenter.FeedCommentInputPresenter;

/**
 * 评论的整个界面
 */
public class FeedDetailCommentInputActivity extends MJActivity {
    private FeedCommentInputPresenter.FeedCommentInputPresenterCallback presenterCallback = new FeedCommentInputPresenter.FeedCommentInputPresenterCallback() {
        @Override
        public void closeInput() {
            finish();
        }

        @Override
        public void send(String commentContent) {
            Intent intent = new Intent();
            // Returns the id this screen was opened with, so the caller can match the text to its
            // target.
            intent.putExtra(KEY_COMMENT_ID, commentId);
            intent.putExtra(KEY_COMMENT_KEY, commentContent);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
    private FeedCommentInputPresenter presenter;
    private String commentNick;
    private long commentId;
    public static final String KEY_COMMENT_ID = "key_comment_id";
    public static final String KEY_COMMENT_KEY = "key_comment_key";
    public static final String KEY_COMMENT_NICK = "key_comment_nick";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds_detail_comment);
        Intent intent = getIntent();
        if (intent != null) {
            // The id falls back to 0 when the extra is absent. The nickname is null in that case.
            commentId = intent.getLongExtra(KEY_COMMENT_ID, 0L);
            commentNick = intent.getStringExtra(KEY_COMMENT_NICK);
        }
        View v_root = findViewById(R.id.v_root);
        presenter = new FeedCommentInputPresenter(presenterCallback, this);
        presenter.init(v_root, commentNick);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Releases the presenter before the activity itself is destroyed.
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the same animation for entering and leaving, replacing the default transition
        // whenever the screen finishes.
        overridePendingTransition(R.anim.empty_instead_time_0, R.anim.empty_instead_time_0);
    }

}

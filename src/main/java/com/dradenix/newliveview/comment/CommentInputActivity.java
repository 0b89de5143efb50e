/*
 * Runs a comment input screen that collects text and optional @ mentions and hands them back to
 * the caller as an activity result. Callers pass extras: the comment being replied to and its id,
 * a hint, a cached draft, quick-reply phrases and a source type. The comment objects come back
 * unchanged in the result intent, together with the typed text. Sending checks that the text is
 * non-blank and at most 500 characters and that the user is logged in, and starts a login screen
 * first if not. Backing out or tapping the background returns RESULT_CANCELED, but the result
 * still carries the text.
 */
package com.dradenix.newliveview.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.http.videotab.entity.AtInfo;
import com.dradenix.newliveview.R;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.io.Serializable;
import java.util.ArrayList;

@Router(path = "message/commentInput2")
public class CommentInputActivity extends MJActivity implements View.OnClickListener {
    /**
     * Intent extra keys shared by callers and the result intent; KEY_AT_SNS_ID and KEY_AT_LIST are
     * written only when the mention button was enabled through KEY_SHOW_AT_FRIEND.
     */
    public static final String KEY_INPUT_COMMENT = "key_input_comment";
    public static final String KEY_INPUT_COMMENT_PARCELABLE = "key_input_comment_parcelable";
    public static final String KEY_ID = "key_id";
    public static final String KEY_INPUT_CONTENT = "key_input_content";
    public static final String KEY_SHOW_AT_FRIEND = "key_show_at_friend";
    public static final String KEY_INPUT_HINT = "key_input_hint";
    public static final String KEY_INPUT_CACHE = "key_input_cache";
    public static final String KEY_AT_SNS_ID = "key_at_sns_id";
    public static final String KEY_AT_LIST = "KEY_AT_List";
    public static final String KEY_FROM = "key_from";
    public static final String KEY_FAST_INPUT = "key_fast_input";

    /**
     * Source types read from KEY_FROM; they choose the source value passed to login and which
     * statistics events are sent.
     */
    public static final int TYPE_FROM_PICTURE_DETAIL = 1000;
    public static final int TYPE_FROM_SMALL_VIDEO = 1001;

    /**
     * Request codes used with startActivityForResult and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_LOGIN = 100;
    public static final int REQUEST_CODE_SELECT_AT = 101;
    public static final int REQUEST_CODE_LOGIN_FOR_AT = 102;

    private CommentInputPresenter2 presenter;
    private FastSelectItemPresenter fastSelectPresenter;
    private Serializable comment;
    private Parcelable commentParcelable;
    private long commentId;
    private TextView sendButton;
    private boolean showAtFriend;
    private int fromType;

    /**
     * Echoes back the comment objects and id received in onCreate, adds the current text, and adds
     * the comma-joined mention ids and the mention list only when showAtFriend is set.
     */
    private Intent buildResultIntent() {
        String text = presenter.getInputText();
        Intent intent = new Intent();
        intent.putExtra(KEY_INPUT_COMMENT, comment);
        intent.putExtra(KEY_INPUT_COMMENT_PARCELABLE, commentParcelable);
        intent.putExtra(KEY_ID, commentId);
        intent.putExtra(KEY_INPUT_CONTENT, text);
        if (showAtFriend) {
            intent.putExtra(KEY_AT_SNS_ID, presenter.getAtSnsId());
            intent.putExtra(KEY_AT_LIST, presenter.getAtInfoList());
        }
        return intent;
    }

    /**
     * Hides the keyboard of the focused view, then posts finish 200 ms later through the send
     * button, so sendButton must already be bound.
     */
    private void close() {
        if (getCurrentFocus() != null) {
            DeviceTool.hideKeyboard(getCurrentFocus());
        }
        sendButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with the empty animation resource for both the
        // entering and the leaving side.
        overridePendingTransition(R.anim.empty_instead_time_0, R.anim.empty_instead_time_0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login started from the send button, the result is returned only if the user is
        // now logged in; a cancelled login leaves the screen open.
        if (requestCode == REQUEST_CODE_LOGIN && AccountProvider.getInstance().isLogin()) {
            setResult(Activity.RESULT_OK, buildResultIntent());
            close();
        } else if (requestCode == REQUEST_CODE_SELECT_AT) {
            presenter.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CODE_LOGIN_FOR_AT) {
            if (presenter != null) {
                presenter.showKeyboard();
            }
            if (AccountProvider.getInstance().isLogin()) {
                presenter.openLoginActivityForSelectAt();
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_CANCELED, yet the intent still holds the typed text and the
        // mentions.
        setResult(Activity.RESULT_CANCELED, buildResultIntent());
        close();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_bg) {
            setResult(Activity.RESULT_CANCELED, buildResultIntent());
            close();
        } else if (id == R.id.tv_send) {
            String text = presenter.getInputText();
            // Blank or whitespace-only text is rejected with a toast; the 500 limit counts the
            // untrimmed text, mention tokens included.
            if (TextUtils.isEmpty(text.trim())) {
                ToastTool.showToast(R.string.input_empty);
            } else if (text.length() > 500) {
                ToastTool.showToast(R.string.max_char_limit);
            } else {
                boolean login = AccountProvider.getInstance().isLogin();
                if (login) {
                    setResult(Activity.RESULT_OK, buildResultIntent());
                    close();
                } else {
                    // When the user is not logged in, a login screen is started for
                    // REQUEST_CODE_LOGIN with a source value chosen by fromType, or the plain
                    // login screen for any other source; the outcome returns through
                    // onActivityResult.
                    if (fromType == TYPE_FROM_PICTURE_DETAIL) {
                        AccountProvider.getInstance().loginForResultWithSource(this, REQUEST_CODE_LOGIN, 3);
                    } else if (fromType == TYPE_FROM_SMALL_VIDEO) {
                        AccountProvider.getInstance().loginForResultWithSource(this, REQUEST_CODE_LOGIN, 22);
                    } else {
                        AccountProvider.getInstance().openLoginActivityForResult(this, REQUEST_CODE_LOGIN);
                    }
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_input);
        View rootView = findViewById(R.id.v_root);
        // The presenter is bound to the root view before any extra is applied, because showAtBtn,
        // setHint and setCommentText act on its views.
        presenter = new CommentInputPresenter2(null, this);
        presenter.bindViews(rootView);
        Intent intent = getIntent();
        String inputHint = null;
        String inputCache = null;
        String[] fastInput = null;
        if (intent != null) {
            comment = intent.getSerializableExtra(KEY_INPUT_COMMENT);
            commentParcelable = intent.getParcelableExtra(KEY_INPUT_COMMENT_PARCELABLE);
            // commentId is 0 when no id was passed.
            commentId = intent.getLongExtra(KEY_ID, 0l);
            showAtFriend = intent.getBooleanExtra(KEY_SHOW_AT_FRIEND, false);
            inputHint = intent.getStringExtra(KEY_INPUT_HINT);
            inputCache = intent.getStringExtra(KEY_INPUT_CACHE);
            presenter.showAtBtn(showAtFriend);
            // An explicit hint wins; otherwise the nick of a LiveViewCommentImpl comment is used,
            // giving the reply string, then the nick, then a full-width colon. With neither, the
            // hint stays as it is.
            if (!TextUtils.isEmpty(inputHint)) {
                presenter.setHint(DeviceTool.getStringById(R.string.reply) + inputHint + "：");
            } else if (comment instanceof LiveViewCommentImpl) {
                LiveViewCommentImpl likeCommentImpl = (LiveViewCommentImpl) comment;
                if (!TextUtils.isEmpty(likeCommentImpl.getNick())) {
                    presenter.setHint(DeviceTool.getStringById(R.string.reply) + likeCommentImpl.getNick() + "：");
                }
            }
            // A cached draft is restored together with its mention list, so its tokens keep
            // mapping to users.
            ArrayList<AtInfo> atInfoList = (ArrayList<AtInfo>) intent.getSerializableExtra(KEY_AT_LIST);
            if (!TextUtils.isEmpty(inputCache)) {
                presenter.setCommentText(inputCache, atInfoList);
            }
            fastInput = intent.getStringArrayExtra(KEY_FAST_INPUT);
            fromType = intent.getIntExtra(KEY_FROM, 0);
        }
        View bgView = findViewById(R.id.v_bg);
        sendButton = (TextView) findViewById(R.id.tv_send);
        bgView.setOnClickListener(CommentInputActivity.this);
        sendButton.setOnClickListener(CommentInputActivity.this);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        // The quick-reply list gets its phrases only when KEY_FAST_INPUT was passed.
        fastSelectPresenter = new FastSelectItemPresenter(fastSelectCallback, this, rv);
        fastSelectPresenter.init();

        if (fastInput != null) {
            fastSelectPresenter.setFastInputData(fastInput);
        }

        // The source type and the quick-reply presenter are handed to the input presenter once
        // both exist.
        presenter.setTypeFrom(fromType);
        presenter.setFastSelectPresenter(fastSelectPresenter);
        //统计
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_COMMENT_QUIK_SHOW);
        if (fromType == TYPE_FROM_PICTURE_DETAIL) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_COMMENT_AT_SHOW);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Lets the presenter release what it holds before the activity goes away.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Choosing a quick-reply phrase sets it as the comment text, with no mention list.
     */
    private FastSelectItemPresenter.FastSelectItemPresenterCallback fastSelectCallback = new FastSelectItemPresenter.FastSelectItemPresenterCallback() {
        @Override
        public void onFastTextSelected(String text) {
            presenter.setCommentText(text, null);
        }
    };

    /**
     * Valid only after onCreate has created fastSelectPresenter.
     */
    public void setFastInputData(String[] fastInput) {
        fastSelectPresenter.setFastInputData(fastInput);
    }
}

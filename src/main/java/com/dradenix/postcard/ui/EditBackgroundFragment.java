/*
 * Edits one postcard: the front image with an "正面 i/n" counter, and a back side where the user
 * types a recipient name, content and sender name over a template background with a postmark. The
 * host EditBackgroundActivity feeds in data through setCard, setModelAndPostmark, updateModel,
 * updatePostmark and setSyncContent. setCard must come before the view is created, because
 * initData reads postCardItem. onCreateView inflates once and caches rootView, running initView,
 * initEvent, adjustLayout and initData in that order. Text watchers limit names to 8 characters
 * and content to 3 lines, and strip emoji. packagePostCardItem gathers the result, reading live
 * fields when the view exists and falling back to the hint text and pending names after clearView.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.base.MJFragment;
import com.dradenix.http.postcard.entity.BgUrlListResult;
import com.dradenix.http.postcard.entity.PostmarkListResult;
import com.dradenix.mjweather.ipc.utils.EmojiUtils;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EditBackgroundFragment extends MJFragment implements View.OnClickListener,
    TextWatcher, View.OnFocusChangeListener {

  /**
   * Total page count read from the arguments in onCreateView and shown after the slash of the
   * counter.
   */
  public static final String EXTRA_DATA_COUNT = "extra_data_count";
  /**
   * Zero-based page index from the arguments; the counter shows index + 1, so index 0 of 3 reads
   * "正面 1/3".
   */
  public static final String EXTRA_DATA_INDEX = "extra_data_index";
  private EditBackgroundActivity activity;
  private View rootView;
  private TextView countIndicator;
  private ImageView frontImage;
  private ViewGroup backLayout;
  private ImageView backgroundImage;
  private View toNameLayout;
  private TextView toNameText;
  private View toNameBackground;
  private EditText toNameInput;
  private View postmarkLayout;
  private ImageView postmarkBackground;
  private TextView postmarkText;
  private TextView postmarkTimeText;
  private EditText contentInput;
  private View fromNameLayout;
  private TextView fromNameText;
  private View fromNameBackground;
  private EditText fromNameInput;
  private int index;
  private int count;

  private PostCardItem postCardItem;
  private BgUrlListResult.Model model;
  private PostmarkListResult.Postmark postmark;
  /**
   * Pending names as [recipient, sender], held when setSyncContent runs before the view exists;
   * onStart applies and clears them, and packagePostCardItem uses them while rootView is null.
   */
  private String[] syncContent;

  /**
   * Does nothing until both a model and the view exist, which is why initData calls it again after
   * view creation. An empty url falls back to a built-in template image. model_type 2 and 3 pick
   * their matching daub background, and every other type, including 4, uses daub 1.
   */
  private void bindModel() {
    if (model != null && rootView != null) {
      if (TextUtils.isEmpty(model.url)) {
        backgroundImage.setImageResource(R.drawable.mjpostcard_background_template_1);
      } else {
        Picasso.get().load(model.url).
            placeholder(R.drawable.mjpostcard_background_default_res)
            .error(R.drawable.mjpostcard_background_default_res)
            .into(backgroundImage);
      }

      if (model.model_type == 2) {
        toNameBackground
            .setBackgroundResource(R.drawable.mjpostcard_background_template_daub_2);
        fromNameBackground
            .setBackgroundResource(R.drawable.mjpostcard_background_template_daub_2);
      } else if (model.model_type == 3) {
        toNameBackground
            .setBackgroundResource(R.drawable.mjpostcard_background_template_daub_3);
        fromNameBackground
            .setBackgroundResource(R.drawable.mjpostcard_background_template_daub_3);
      } else if (model.model_type == 4) {
        toNameBackground.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_1);
        fromNameBackground.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_1);
      } else {
        toNameBackground.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_1);
        fromNameBackground.setBackgroundResource(R.drawable.mjpostcard_background_template_daub_1);
      }
      // 0 serves as "no usable colour": parseColor throws on a malformed or null string, and the
      // exception is swallowed. A colour that truly parses to 0 (fully transparent black) is
      // skipped the same way, leaving the layout's colours.
      int colorInt = 0;
      try {
        colorInt = Color.parseColor(model.color);
      } catch (Exception ignore) {
      }
      if (colorInt != 0) {
        toNameInput.setTextColor(colorInt);
        toNameText.setTextColor(colorInt);
        fromNameInput.setTextColor(colorInt);
        fromNameText.setTextColor(colorInt);
        contentInput.setTextColor(colorInt);
        // The hint keeps the text colour at 70% alpha; for an opaque colour, alpha 255 becomes
        // (int) 178.5 = 178.
        int contentHintColor = Color
            .argb((int) (Color.alpha(colorInt) * 0.7f), Color.red(colorInt),
                Color.green(colorInt), Color.blue(colorInt));
        contentInput.setHintTextColor(contentHintColor);
      }
    }
  }

  /**
   * Needs postCardItem set, since it wraps postCardItem.post_mark for display. The date is
   * today's, formatted as "yyyy.MM.dd" in the default locale, and the font colour applies only
   * when it parses to a non-zero value.
   */
  private void bindPostmark() {
    if (postmark != null && rootView != null) {
      int colorInt = 0;
      try {
        colorInt = Color.parseColor(postmark.font_color);
      } catch (Exception ignore) {
      }
      Picasso.get().load(postmark.url).into(postmarkBackground);
      postmarkText.setText(wrapPostmark(postCardItem.post_mark));
      String postmarkTime = new SimpleDateFormat("yyyy.MM.dd")
          .format(new Date(System.currentTimeMillis()));
      postmarkTimeText.setText(postmarkTime);
      if (colorInt != 0) {
        postmarkText.setTextColor(colorInt);
        postmarkTimeText.setTextColor(colorInt);
      }
    }
  }


  /**
   * Turns the content into text with an explicit newline at each displayed line break, so the
   * visual wrapping survives outside this view. If the field is empty, the hint is copied into it
   * first so the hint becomes the content; with no hint either, it returns "".
   */
  private String readContent() {
    if (TextUtils.isEmpty(contentInput.getText().toString())) {
      CharSequence hint = contentInput.getHint();
      if (TextUtils.isEmpty(hint)) {
        return "";
      } else {
        contentInput.setText(hint);
      }
    }

    // 按显示的行重新拼接内容，行与行之间补上换行符
    StringBuilder contentBuilder = new StringBuilder();
    Layout mountLayout = contentInput.getLayout();
    int lineCount = contentInput.getLineCount();
    String text = contentInput.getText().toString();
    int start = 0;
    int end;
    for (int i = 0; i < lineCount; i++) {
      end = mountLayout.getLineEnd(i);
      contentBuilder.append(text.substring(start, end));
      start = end;

      // Adds a separator only between lines, and only when the line did not already end with a
      // typed newline; for example, "ab\ncd" shown on two lines stays "ab\ncd" rather than
      // "ab\n\ncd".
      if (i < lineCount - 1 && !contentBuilder.toString().endsWith("\n")) {
        contentBuilder.append("\n");
      }
    }
    return contentBuilder.toString();
  }

  /**
   * Hard-wraps every 13 characters. A 30-character string becomes 13 + "\n" + 13 + "\n" + 4. An
   * exact multiple such as 26 ends with a trailing newline, because the loop appends one after the
   * last full chunk.
   */
  private String wrapLines(String origin) {
    if (TextUtils.isEmpty(origin)) {
      return "";
    }
    final int lineCount = 13;
    final StringBuilder builder = new StringBuilder();
    while (origin.length() >= lineCount) {
      builder.append(origin.substring(0, lineCount));
      // Checks the end of the whole builder, so a chunk that already ends in "\n" does not get a
      // second one.
      if (!builder.toString().endsWith("\n")) {
        builder.append("\n");
      }
      origin = origin.substring(lineCount);
    }
    builder.append(origin);
    return builder.toString();
  }

  /**
   * Up to 5 characters stay on one line. Longer text is cut to its first 13 characters and split
   * into two lines at a point set by the original length: after 4 for 6 characters, after 5 for 7
   * to 9, and after 7 for 10 or more. For example, "ABCDEFGH" becomes "ABCDE\nFGH", and a
   * 20-character string becomes 7 characters, "\n", then 6.
   */
  private String wrapPostmark(String origin) {
    if (TextUtils.isEmpty(origin)) {
      return "";
    }
    final int maxLineCount = 13;
    final int originLength = origin.length();
    if (originLength <= 5) {
      return origin;
    }
    final String firstLine;
    if (originLength > maxLineCount) {
      firstLine = origin.substring(0, maxLineCount);
    } else {
      firstLine = origin;
    }
    final StringBuilder postmarkBuilder = new StringBuilder(firstLine);
    switch (originLength) {
      case 6:
        postmarkBuilder.insert(4, "\n");
        break;
      case 7:
      case 8:
      case 9:
        postmarkBuilder.insert(5, "\n");
        break;
      case 10:
      case 11:
      case 12:
      default:
        postmarkBuilder.insert(7, "\n");
        break;
    }
    return postmarkBuilder.toString();
  }

  /**
   * Returns the trimmed sender name, or null when the field has no Editable.
   */
  private String readFromName() {
    Editable nameEditable = fromNameInput.getText();
    if (nameEditable == null) {
      return null;
    }
    return nameEditable.toString().trim();
  }

  /**
   * One watcher is shared by both name fields. It first truncates to 8 characters with a toast,
   * then removes emoji one character at a time; i-- rechecks the character that shifted into the
   * deleted slot. Its own edits retrigger it, and the second pass finds nothing left to remove.
   */
  private TextWatcher createNameWatcher() {
    return new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (s.length() > 8) {
          s.delete(8, s.length());
          ToastTool.showToast("最多输入8个字哦");
        }
        for (int i = 0; i < s.length(); i++) {
          // 过滤掉emoji表情
          if (EmojiUtils.isEmojiCharacter(s.charAt(i))) {
            s.delete(i, i + 1);
            i--;
          }
        }
      }
    };
  }

  /**
   * Returns the trimmed recipient name, or null when the field has no Editable.
   */
  private String readToName() {
    Editable nameEditable = toNameInput.getText();
    if (nameEditable == null) {
      return null;
    }
    return nameEditable.toString().trim();
  }

  /**
   * Binds any model and postmark that were set before the view existed, since those earlier bind
   * calls returned early.
   */
  private void initData() {
    countIndicator.setText("正面 " + (index + 1) + "/" + count);
    int default_res = ImageUtils.getDefaultDrawableRes();
    Picasso.get().load(postCardItem.frontUri).centerCrop().fit().placeholder(default_res)
        .error(default_res).into(frontImage);
    bindModel();
    bindPostmark();
  }

  /**
   * The content field uses this fragment as its TextWatcher for the 3-line limit, while both name
   * fields share createNameWatcher.
   */
  private void initEvent() {
    // 输入框焦点监听
    toNameInput.setOnFocusChangeListener(this);
    fromNameInput.setOnFocusChangeListener(this);
    TextWatcher textWatcher = createNameWatcher();
    toNameInput.addTextChangedListener(textWatcher);
    fromNameInput.addTextChangedListener(textWatcher);
    contentInput.setOnFocusChangeListener(this);
    contentInput.addTextChangedListener(this);

    contentInput.setOnClickListener(this);
    postmarkLayout.setOnClickListener(this);
  }

  private void initView(View view) {
    countIndicator = view.findViewById(R.id.tv_count_indicator);
    frontImage = view.findViewById(R.id.iv_front_image);
    backLayout = view.findViewById(R.id.cl_back_layout);
    backgroundImage = view.findViewById(R.id.iv_background);
    toNameLayout = view.findViewById(R.id.cl_to_name_layout);
    toNameText = view.findViewById(R.id.tv_to_name);
    toNameBackground = view.findViewById(R.id.v_to_name_background);
    toNameInput = view.findViewById(R.id.et_to_name);
    postmarkLayout = view.findViewById(R.id.rl_postmark_layout);
    postmarkBackground = view.findViewById(R.id.iv_postmark_background);
    postmarkText = view.findViewById(R.id.tv_postmark);
    postmarkTimeText = view.findViewById(R.id.tv_postmark_time);
    contentInput = view.findViewById(R.id.et_postcard_content);
    fromNameLayout = view.findViewById(R.id.cl_from_name_layout);
    fromNameText = view.findViewById(R.id.tv_from_name);
    fromNameBackground = view
        .findViewById(R.id.v_from_name_background);
    fromNameInput = view.findViewById(R.id.et_from_name);
  }

  /**
   * Sizes the card to 74.4% of screen width at a 1772:1181 aspect ratio, and every margin, size
   * and text size below is a fraction of that box. For a 1080 px screen: width (int) 803.52 = 803,
   * height (int) (803 / 1772 × 1181) = 535, and content text 803 × 0.037336 ≈ 30 px.
   */
  private void adjustLayout() {

    final int width = (int) (DeviceTool.getScreenWidth() * 0.744f);
    final int height = (int) (width / 1772f * 1181f);
    ConstraintLayout.LayoutParams frontImageLp = (ConstraintLayout.LayoutParams) frontImage
        .getLayoutParams();
    ConstraintLayout.LayoutParams backgroundImageLp = (ConstraintLayout.LayoutParams)
        backgroundImage.getLayoutParams();
    ConstraintLayout.LayoutParams toNameLayoutLp =
        (ConstraintLayout.LayoutParams) toNameLayout
            .getLayoutParams();
    ConstraintLayout.LayoutParams postmarkLayoutLp = (ConstraintLayout.LayoutParams)
        postmarkLayout.getLayoutParams();
    ConstraintLayout.LayoutParams postmarkBackgroundLp = (ConstraintLayout.LayoutParams)
        postmarkBackground.getLayoutParams();
    ConstraintLayout.LayoutParams postmarkTimeTextLp = (ConstraintLayout.LayoutParams)
        postmarkTimeText
            .getLayoutParams();

    ConstraintLayout.LayoutParams contentInputLp = (ConstraintLayout.LayoutParams) contentInput
        .getLayoutParams();
    ConstraintLayout.LayoutParams fromNameLayoutLp = (ConstraintLayout.LayoutParams)
        fromNameLayout.getLayoutParams();

    frontImageLp.width = width;
    frontImageLp.height = height;
    backgroundImageLp.width = width;
    backgroundImageLp.height = height;
    toNameLayoutLp.leftMargin = (int) (width * 0.043988);
    toNameLayoutLp.topMargin = (int) (height * 0.121739);

    postmarkLayoutLp.rightMargin = 0;
    postmarkLayoutLp.topMargin = (int) (height * 0.034782);
    postmarkBackgroundLp.width = (int) (width * 0.307246);
    postmarkBackgroundLp.height = (int) (height * 0.291304);
    // The time text's bottom margin and the content box height are scaled from the width, not the
    // height.
    postmarkTimeTextLp.bottomMargin = (int) (width * 0.031783);
    contentInputLp.width = (int) (width * 0.488476);
    contentInputLp.height = (int) (width * 0.311131);
    contentInputLp.leftMargin = (int) (width * 0.085313);
    contentInputLp.topMargin = (int) (height * 0.333043);
    fromNameLayoutLp.rightMargin = (int) (width * 0.073313);
    fromNameLayoutLp.topMargin = (int) (height * 0.851121);

    frontImage.setLayoutParams(frontImageLp);
    backgroundImage.setLayoutParams(backgroundImageLp);
    toNameLayout.setLayoutParams(toNameLayoutLp);
    postmarkLayout.setLayoutParams(postmarkLayoutLp);
    postmarkBackground.setLayoutParams(postmarkBackgroundLp);
    postmarkTimeText.setLayoutParams(postmarkTimeTextLp);
    contentInput.setLayoutParams(contentInputLp);
    fromNameLayout.setLayoutParams(fromNameLayoutLp);
    // Extra line spacing in pixels scales with card height, with the multiplier left at 1.
    contentInput.setLineSpacing(height * 0.050467f, 1f);

    toNameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.034224f);
    postmarkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.015557f);
    postmarkTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.015557f);
    contentInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.037336f);
    fromNameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.034224f);
  }

  /**
   * Returns early when Utils.canClick() is false. The postmark editor is started from the activity
   * with request code 100, so its result goes to the activity's onActivityResult, not to this
   * fragment's.
   */
  @Override
  public void onClick(View v) {
    if (!Utils.canClick()) {
      return;
    }
    activity.hideEditTopPopup();
    activity.hideEditBottomPopup();
    int vId = v.getId();
    if (vId == R.id.et_postcard_content) {
      activity.scrollContent(false);
      activity.showFastCommentLayout();
    } else if (vId == R.id.rl_postmark_layout) {
      Intent intent = new Intent(activity, SelectPostmarkActivity.class);
      intent.putExtra("extra_data_postcard",
          packagePostCardItem());
      intent.putExtra("extra_data_model", model);
      intent.putExtra("extra_data_postmark", postmark);
      activity.startActivityForResult(intent, 100);
      EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_OPPOSITE_POSTMARK_CK);
    }
  }

  /**
   * Reuses the cached rootView, so recreating the view keeps typed text and listeners; only
   * clearView forces a fresh inflate and setup.
   */
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    if (rootView == null) {
      Bundle bundle = getArguments();
      if (null != bundle) {
        index = bundle.getInt(EXTRA_DATA_INDEX);
        count = bundle.getInt(EXTRA_DATA_COUNT);
      }
      rootView = inflater.inflate(R.layout.mjpostcard_fragment_edit_background, container, false);
      activity = (EditBackgroundActivity) getActivity();
      if (activity == null) {
        return rootView;
      }
      initView(rootView);
      initEvent();
      adjustLayout();
      initData();
    }
    return rootView;
  }

  /**
   * Content focus waits 500 ms before scrolling and showing the quick-comment layout. Losing focus
   * hides both edit popups, and for the content field also hides the quick-comment layout.
   */
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      if (v.getId() == R.id.et_to_name) {
        activity.scrollContent(false);
      } else if (v.getId() == R.id.et_from_name) {
        activity.scrollContent(false);
      } else if (v.getId() == R.id.et_postcard_content) {
        v.postDelayed(new Runnable() {
          @Override
          public void run() {
            activity.scrollContent(false);
            activity.showFastCommentLayout();
          }
        }, 500);
      }
    } else {
      activity.hideEditTopPopup();
      activity.hideEditBottomPopup();

      if (v.getId() == R.id.et_to_name) {
      } else if (v.getId() == R.id.et_from_name) {
      } else if (v.getId() == R.id.et_postcard_content) {
        activity.hideFastCommentLayout();
      }
    }
  }

  /**
   * Applies names left pending by setSyncContent, then clears them so they are not applied again
   * on a later start.
   */
  @Override
  public void onStart() {
    super.onStart();
    if (syncContent != null) {
      if (rootView == null) {
        return;
      }
      toNameInput.setText(syncContent[0]);
      fromNameInput.setText(syncContent[1]);
      syncContent = null;
    }
  }

  /**
   * Drops the cached view. The next onCreateView rebuilds everything, and packagePostCardItem
   * switches to its no-view path.
   */
  public void clearView() {
    rootView = null;
  }

  public EditText getContentInputView() {
    return contentInput;
  }

  public BgUrlListResult.Model getModel() {
    return model;
  }

  public PostmarkListResult.Postmark getPostmark() {
    return postmark;
  }

  /**
   * Returns raw, untrimmed [recipient, sender] text in the same order setSyncContent expects;
   * requires the view to exist.
   */
  public String[] getSyncContent() {
    return new String[]{
        toNameInput.getText().toString(), fromNameInput.getText().toString()
    };
  }

  /**
   * Always copies the front URL, front URI and wrapped postmark text. Template type and name,
   * postmark id and the texts are filled only when both a model and a postmark are set. Without a
   * view, the content is the hint string wrapped every 13 characters, and the names come from
   * pending syncContent if there is any.
   */
  public PostCardItem packagePostCardItem() {
    PostCardItem treated = new PostCardItem();
    treated.postcard_front_url = postCardItem.postcard_front_url;
    treated.frontUri = postCardItem.frontUri;
    treated.post_mark = wrapPostmark(postCardItem.post_mark);
    if (model != null && postmark != null) {
      treated.postcard_template_type = model.model_type;
      treated.postcard_template_name = model.name;
      treated.postmark_id = postmark.id;
      if (rootView == null) {
        treated.content = wrapLines(DeviceTool.
            getStringById(R.string.mj_postcard_content_hint));
        if (syncContent != null) {
          treated.receive_name = syncContent[0];
          treated.send_name = syncContent[1];
        }
      } else {
        treated.receive_name = readToName();
        treated.content = readContent();
        treated.send_name = readFromName();
      }
    }
    return treated;
  }

  /**
   * When the content exceeds 3 lines, it removes the span just inserted, as recorded by
   * onTextChanged; pasting "xyz" at offset 10 deletes 10 to 13. The bounds check skips the delete
   * for stale positions. The deletion retriggers the watcher with an insert count of 0, so the
   * second pass deletes nothing more.
   */
  @Override
  public void afterTextChanged(Editable s) {
    if (contentInput.getLineCount() > 3) {
      int end = mCursorStart + mCursorCount;
      if (mCursorStart >= 0 && mCursorStart <= end && end <= s.length()) {
        s.delete(mCursorStart, end);
      }
    }
    boolean isDeleteEmoji = false;
    for (int i = 0; i < s.length(); i++) {
      // 过滤掉emoji表情
      if (EmojiUtils.isEmojiCharacter(s.charAt(i))) {
        s.delete(i, i + 1);
        isDeleteEmoji = true;
        i--;
      }
    }
    if (isDeleteEmoji) {
      ToastTool.showToast("不支持填写表情哦");
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  /**
   * 记录光标位置
   */
  private int mCursorStart, mCursorCount;

  @Override
  public void onTextChanged(CharSequence s, int start, int before,
      int count) {
    // Records where the latest change started and how many characters it inserted, for the
    // line-limit undo in afterTextChanged.
    mCursorStart = start;
    mCursorCount = count;
  }

  /**
   * Rebinds both immediately; if the view does not exist yet, the bind calls return early and
   * initData binds later.
   */
  public void setModelAndPostmark(BgUrlListResult.Model updateModel,
      PostmarkListResult.Postmark updatePostmark) {
    model = updateModel;
    postmark = updatePostmark;
    bindModel();
    bindPostmark();
  }

  public void setCard(PostCardItem postCardItem) {
    this.postCardItem = postCardItem;
  }

  /**
   * Applies [recipient, sender] immediately when the view exists. Otherwise it keeps them for
   * onStart or packagePostCardItem. The array needs at least two entries.
   */
  public void setSyncContent(String[] syncContent) {
    this.syncContent = syncContent;
    if (rootView == null) {
      return;
    }
    toNameInput.setText(syncContent[0]);
    fromNameInput.setText(syncContent[1]);
    this.syncContent = null;
  }

  /**
   * Only rebinds the background and colours; the postmark display is left unchanged.
   */
  public void updateModel(BgUrlListResult.Model updateModel) {
    model = updateModel;
    bindModel();
  }

  public void updatePostmark(PostmarkListResult.Postmark updatePostmark,
      String postcardContent) {
    postmark = updatePostmark;
    // Writes into the PostCardItem object passed to setCard, so the host's reference sees the new
    // postmark text too.
    postCardItem.post_mark = postcardContent;
    bindPostmark();
  }
}

/*
 * An EditText that keeps emoji and other disallowed characters out in two layers, each showing a
 * toast when it removes something. An InputFilter rejects any insertion that holds a character
 * outside an allowed set, and a TextWatcher then deletes each remaining char that
 * EmojiUtils.isEmojiCharacter flags. When the is_filter_86 attribute is set, gaining focus
 * rewrites the clipboard text without a leading 86 country code and keeps the original text.
 * Losing focus or detaching from the window puts the original back. hasStrippedCode, originalText
 * and clipboardManager carry that state between the calls.
 */
package com.dradenix.filteredittext;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ToastTool;
import com.dradenix.widget.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiFilterEditText extends EditText {

    private boolean    ignoreTextChange;
    private String     lastText;
    private int        lastSelectionEnd;
    private boolean    filterPhoneCode;
    private boolean    restoreClipboard = true;
    private String     originalText;
    private ClipboardManager clipboardManager;
    private boolean    hasStrippedCode;
    /**
     * Runs after every edit, including ones that passed the InputFilter.
     */
    private TextWatcher textWatcher     = new TextWatcher() {

                                            @Override
                                            public void afterTextChanged(Editable s) {
                                                if (!ignoreTextChange) {
                                                    boolean foundEmoji = false;
                                                    // Deleting edits the same Editable, so j--
                                                    // re-examines the char that slid into position j.
                                                    // For "a" followed by two flagged chars, both are
                                                    // removed in turn.
                                                    for (int j = 0; j < s.length(); j++) {
                                                        char c = s.charAt(j);
                                                        if (EmojiUtils.isEmojiCharacter(c)) {
                                                            s.delete(j, j + 1);
                                                            j--;
                                                            foundEmoji = true;
                                                        }
                                                    }

                                                    if (foundEmoji) {
                                                        ToastTool.showToast(R.string.tip_emoji_input);
                                                    }
                                                } else {
                                                    // While the flag is set, one change skips filtering
                                                    // and clears the flag.
                                                    ignoreTextChange = false;
                                                }
                                            }

                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                if (!ignoreTextChange) {
                                                    lastSelectionEnd = getSelectionEnd();
                                                    lastText = s.toString();
                                                }
                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                            }
                                        };

    public EmojiFilterEditText(Context context) {
        super(context);
        init(context, null);
    }

    public EmojiFilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public EmojiFilterEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Checks each UTF-16 char, so an emoji outside the BMP is caught through its surrogate halves;
     * throws NullPointerException on null.
     */
    public static boolean containsEmoji(String content) {
        int len = content.length();
        for (int i = 0; i < len; i++) {
            char codePoint = content.charAt(i);
            if (EmojiUtils.isEmojiCharacter(codePoint)) {
                return true;
            }
        }

        return false;
    }

    private void setupInputFilter() {
        InputFilter filter = new InputFilter() {
            // A negated class: find() succeeds on the first character that is not in the allowed
            // list.
            Pattern     emoji = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;\u2026~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/\u2640\u2642#\u00a5\u00a3\u00a2\u20ac\"^` \uff0c\u3002\uff1f\uff01\uff1a\uff1b\u2026\u2026\uff5e\u201c\u201d\u3001\u201c\uff08\uff09\u201d\u3001\uff08\u2014\u2014\uff09\u2018\u2019\uff20\u2018\u00b7\u2019\uff06\uff0a\uff03\u300a\u300b\uffe5\u300a\u3008\u3009\u300b\u3008\uff04\u3009\uff3b\uff3d\uffe1\uff3b\uff3d\uff5b\uff5d\uff5b\uff5d\uffe0\u3010\u3011\u3010\u3011\uff05\u3016\u3017\u3016\u3017\uff0f\u3014\u3015\u3014\u3015\uff3c\u300e\u300f\u300e\u300f\uff3e\u300c\u300d\u300c\u300d\uff5c\ufe41\ufe42\uff40\uff0e]");

            @Override
            public CharSequence filter(final CharSequence source, final int start, final int end,
                    final Spanned dest, final int dstart, final int dend) {
                // Returning "" drops the whole inserted text, not just the offending chars, and
                // returning null keeps it. A paste of allowed text with one emoji is rejected
                // entirely.
                Matcher matcher = emoji.matcher(source);
                if (matcher.find()) {// contains a character outside the allowed set
                    ToastTool.showToast(R.string.tip_emoji_input);
                    return "";
                }
                return null;
            }
        };
        // Appending keeps filters already set, such as a maxLength from XML.
        InputFilter[] existing = getFilters();
        InputFilter[] filters = new InputFilter[existing.length + 1];
        System.arraycopy(existing, 0, filters, 0, existing.length);
        filters[existing.length] = filter;
        setFilters(filters);
    }

    private void init(Context context, AttributeSet attrs) {
        addTextChangedListener(textWatcher);
        setupInputFilter();
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmojiFilterEditText);
            if (ta != null) {
                // Only gates the clipboard handling in filter_86; the emoji filtering applies
                // either way.
                filterPhoneCode = ta.getBoolean(R.styleable.EmojiFilterEditText_is_filter_86, false);
                ta.recycle();
            }
        }
    }


    /**
     * Applies the +86 clipboard filter using the current focus state.
     */
    public void filter_86() {
        filter_86(isFocused());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching restores the clipboard under the same conditions as the unfocused branch of
        // filter_86.
        if (hasStrippedCode &&!TextUtils.isEmpty(originalText)
                && clipboardManager != null &&restoreClipboard) {
            clipboardManager.setPrimaryClip(ClipData
                    .newPlainText(null, originalText));
            hasStrippedCode = false;
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        filter_86(focused);

    }

    public void filter_86(boolean focused) {
        if (filterPhoneCode) {
            if (focused) {
                if (clipboardManager == null)
                    clipboardManager = (ClipboardManager) AppDelegate.getAppContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                // getPrimaryClip may return null for an empty clipboard; only the first item is
                // read, coerced to text.
                ClipData clip = clipboardManager.getPrimaryClip();
                String clipText = "";
                if (clip != null && clip.getItemCount() > 0) {
                    CharSequence str = clip.getItemAt(0).coerceToText(
                            AppDelegate.getAppContext());
                    clipText = str.toString();
                }
                // Recognised prefixes are +86, 86, (+86), (86), and the last two again in
                // full-width parentheses.
                if (!TextUtils.isEmpty(clipText)
                        && (clipText.startsWith("+86")
                        || clipText.startsWith("86")
                        || (clipText.startsWith("(+86)"))
                        || (clipText.startsWith("\uff08+86\uff09"))
                        || (clipText.startsWith("(86)"))
                        || (clipText.startsWith("\uff0886\uff09")))) {
                    // Saved before stripping so the unfocused branch or onDetachedFromWindow can
                    // restore it.
                    originalText = clipText;
                    // +86 is tested before 86. A plain 86 is cut with substring(2), so "86123"
                    // becomes "123".
                    if (clipText.startsWith("+86"))
                        clipText = clipText.replace("+86", "");
                    else if (clipText.startsWith("86"))
                        clipText = clipText.substring(2);
                    else if (clipText.startsWith("(+86)"))
                        clipText = clipText.replace("(+86)", "");
                    else if (clipText.startsWith("\uff08+86\uff09"))
                        clipText = clipText.replace("\uff08+86\uff09", "");
                    else if (clipText.startsWith("(86)"))
                        clipText = clipText.replace("(86)", "");
                    else if (clipText.startsWith("\uff0886\uff09"))
                        clipText = clipText.replace("\uff0886\uff09", "");
                    ClipData c = ClipData.newPlainText(null, clipText);
                    clipboardManager.setPrimaryClip(c);
                    // Marks that the clipboard holds stripped text; it is cleared on restore so
                    // the original goes back once.
                    hasStrippedCode = true;
                }
            } else {
                // Focus lost: the saved text goes back only if this view stripped the clipboard.
                if (hasStrippedCode &&!TextUtils.isEmpty(originalText)
                        && clipboardManager != null &&restoreClipboard) {
                    clipboardManager.setPrimaryClip(ClipData
                            .newPlainText(null, originalText));
                    hasStrippedCode = false;
                }
            }
        }
    }
}

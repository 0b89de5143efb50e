/*
 * Starts CommentInputActivity for a new comment (request 1088) or for a reply to a comment
 * (request 1089), and handles the result. On RESULT_OK the returned text is checked and passed to
 * the callback along with the returned sns id string. Any other result is kept as a draft, in one
 * slot for new comments and in per-comment maps for replies, and is fed into the next intent of
 * the same kind. The overloads differ only in launching from a Fragment or an Activity and in
 * their defaults: showAtFriend false, typeFrom 0, and no quick-input list.
 */
package com.dradenix.newliveview.comment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.http.ugc.bean.AtInfo;
import com.dradenix.newliveview.R;
import com.dradenix.tool.ToastTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentPresenter extends MJPresenter {
    private Activity activity;

    private CommentPresenterCallback callback;

    /**
     * Draft for the new-comment screen. A single slot serves every id, so opening a different id
     * still receives this text.
     */
    private String inputCache;
    private ArrayList<AtInfo> atInfoList;
    /**
     * Reply drafts are keyed by the comment object, so lookups rely on LiveViewCommentImpl's
     * equals and hashCode. Both maps are created on the first non-OK reply result.
     */
    private Map<LiveViewCommentImpl,String> inputCacheMap;
    private Map<LiveViewCommentImpl,ArrayList<AtInfo>> atInfoMap;

    public CommentPresenter(Activity activity,CommentPresenterCallback callback){
        super(callback);
        this.activity = activity;
        this.callback = callback;
    }

    public void inputComment(Fragment fragment,long id,boolean showAtFriend,int typeFrom){
        fragment.startActivityForResult(createInputIntent(id,showAtFriend,typeFrom), 1088);
    }

    public void inputCommentForReply(Fragment fragment, LiveViewCommentImpl comment,boolean showAtFriend,int typeFrom){
        fragment.startActivityForResult(createReplyIntent(comment,showAtFriend,typeFrom), 1089);
    }

    public void inputComment(Fragment fragment,long id,boolean showAtFriend){
        fragment.startActivityForResult(createInputIntent(id,showAtFriend,0), 1088);
    }

    public void inputCommentForReply(Fragment fragment, LiveViewCommentImpl comment,boolean showAtFriend){
        fragment.startActivityForResult(createReplyIntent(comment,showAtFriend,0), 1089);
    }

    public void inputComment(Fragment fragment,long id,int typeFrom){
        fragment.startActivityForResult(createInputIntent(id,false,typeFrom), 1088);
    }

    public void inputComment(Fragment fragment,long id){
        fragment.startActivityForResult(createInputIntent(id,false,0), 1088);
    }

    public void inputCommentForReply(Fragment fragment, LiveViewCommentImpl comment){
        fragment.startActivityForResult(createReplyIntent(comment,false,0), 1089);
    }

    public void inputComment(Activity activity,long id){
        activity.startActivityForResult(createInputIntent(id,false,0), 1088);
    }

    public void inputCommentForReply(Activity activity, LiveViewCommentImpl comment){
        activity.startActivityForResult(createReplyIntent(comment,false,0), 1089);
    }

    public void inputComment(Activity activity,long id,boolean showAtFriend){
        activity.startActivityForResult(createInputIntent(id,showAtFriend,0), 1088);
    }

    public void inputCommentForReply(Activity activity, LiveViewCommentImpl comment,boolean showAtFriend){
        activity.startActivityForResult(createReplyIntent(comment,showAtFriend,0), 1089);
    }


    /**
     * Quick-input strings travel in the key_fast_input extra; the other arguments behave as in the
     * shorter overloads.
     */
    public void inputComment(Activity activity, long id, String[] fastInputList){
        Intent intent = createInputIntent(id,false,0);
        intent.putExtra("key_fast_input",fastInputList);
        activity.startActivityForResult(intent, 1088);
    }

    public void inputCommentForReply(Activity activity, LiveViewCommentImpl comment, String[] fastInputList, boolean showAtFriend){
        Intent intent = createReplyIntent(comment,showAtFriend,0);
        intent.putExtra("key_fast_input",fastInputList);
        activity.startActivityForResult(intent, 1089);
    }

    public void inputCommentForReply(Fragment fragment, LiveViewCommentImpl comment, String[] fastInputList, boolean showAtFriend){
        Intent intent = createReplyIntent(comment,showAtFriend,0);
        intent.putExtra("key_fast_input",fastInputList);
        fragment.startActivityForResult(intent, 1089);
    }

    public void inputCommentForReply(Activity activity, LiveViewCommentImpl comment, String[] fastInputList, boolean showAtFriend,int typeFrom){
        Intent intent = createReplyIntent(comment,showAtFriend,typeFrom);
        intent.putExtra("key_fast_input",fastInputList);
        activity.startActivityForResult(intent, 1089);
    }

    public void inputComment(Activity activity, long id, String[] fastInputList, boolean showAtFriend,int typeFrom){
        Intent intent = createInputIntent(id,showAtFriend,typeFrom);
        intent.putExtra("key_fast_input",fastInputList);
        activity.startActivityForResult(intent, 1088);
    }

    public void inputComment(Activity activity, long id, String[] fastInputList, boolean showAtFriend){
        Intent intent = createInputIntent(id,showAtFriend,0);
        intent.putExtra("key_fast_input",fastInputList);
        activity.startActivityForResult(intent, 1088);
    }

    /**
     * Clears the new-comment draft text and its mentions; reply drafts are left untouched.
     */
    public void clearCommentCache(){
        inputCache = "";
        if(atInfoList != null){
            atInfoList.clear();
        }
    }

    /**
     * Drops the draft for one reply, and does nothing if no reply draft was ever cached.
     */
    public void clearCommentCache(LiveViewCommentImpl comment){
        if(inputCacheMap != null){
            inputCacheMap.remove(comment);
        }
        if(atInfoMap != null){
            atInfoMap.remove(comment);
        }
    }

    /**
     * The draft text and mention list are always attached, even when null or empty. key_from is
     * added only for a non-zero typeFrom, so 0 means no origin is sent.
     */
    private Intent createInputIntent(long id, boolean showAtFriend, int typeFrom){
        Intent intent = new Intent(activity,CommentInputActivity.class);
        intent.putExtra("key_id",id);
        intent.putExtra("key_input_cache",inputCache);
        intent.putExtra("KEY_AT_List", atInfoList);
        intent.putExtra("key_show_at_friend",showAtFriend);
        if (typeFrom != 0) {
            intent.putExtra("key_from", typeFrom);
        }
        return intent;
    }

    /**
     * Unlike new comments, reply drafts are attached only when non-empty, so an empty cached text
     * or list adds no extra.
     */
    private Intent createReplyIntent(LiveViewCommentImpl comment, boolean showAtFriend,int typeFrom){
        Intent intent = new Intent(activity,CommentInputActivity.class);
        intent.putExtra("key_input_comment",comment);
        intent.putExtra("key_show_at_friend",showAtFriend);
        if(inputCacheMap != null){
            String cache = inputCacheMap.get(comment);
            if(!TextUtils.isEmpty(cache)){
                intent.putExtra("key_input_cache",cache);
            }
        }
        if(atInfoMap != null){
            ArrayList<AtInfo> cachekList = atInfoMap.get(comment);
            if(cachekList != null && !cachekList.isEmpty()){
                intent.putExtra("KEY_AT_List", cachekList);
            }
        }
        if (typeFrom != 0) {
            intent.putExtra("key_from", typeFrom);
        }
        return intent;

    }

    /**
     * Rejects null, empty or whitespace-only text, and text over 500 characters, each with its own
     * toast; three spaces, for example, fail the trim check.
     */
    public boolean checkInputResult(String inputContent){
        if(TextUtils.isEmpty(inputContent)||TextUtils.isEmpty(inputContent.trim())){
            ToastTool.showToast(R.string.input_empty);
            return false;
        }else if(inputContent != null && inputContent.length() > 500){
            ToastTool.showToast(R.string.max_char_limit);
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Without data nothing happens, so neither a send nor a draft is recorded.
        if(data == null){
            return;
        }
        if(requestCode == 1088){
            // The id falls back to 0 when the extra is missing.
            long id = data.getLongExtra("key_id",0);
            String inputContent = data.getStringExtra("key_input_content");
            String atSnsId = data.getStringExtra("key_at_sns_id");
            // Any code other than RESULT_OK, a cancel included, saves the returned text and
            // mentions as the draft. This replaces the previous draft even when the new values are
            // null.
            if(resultCode == Activity.RESULT_OK){
                if(callback != null && checkInputResult(inputContent)){
                    callback.onAddComment(id, inputContent,atSnsId);
                }
            }else {
                inputCache = inputContent;
                atInfoList = (ArrayList<AtInfo>) data.getSerializableExtra("KEY_AT_List");
            }
        }else if(requestCode == 1089){
            // A reply is handled only when the returned extra is still a LiveViewCommentImpl, and
            // this deserialized comment becomes the cache key.
            Serializable serializable = data.getSerializableExtra("key_input_comment");
            if(serializable != null && serializable instanceof LiveViewCommentImpl){
                String inputContent = data.getStringExtra("key_input_content");
                LiveViewCommentImpl comment =(LiveViewCommentImpl) serializable;
                if(resultCode == Activity.RESULT_OK){
                    String atSnsId = data.getStringExtra("key_at_sns_id");
                    if(callback != null && checkInputResult(inputContent)){
                        callback.onAddCommentForReply(comment, inputContent,atSnsId);
                    }
                }else {
                    ArrayList<AtInfo> cachekList = (ArrayList<AtInfo>) data.getSerializableExtra("KEY_AT_List");
                    if(inputCacheMap == null){
                        inputCacheMap = new HashMap<>();
                    }
                    if(atInfoMap == null){
                        atInfoMap = new HashMap<>();
                    }
                    // The text is stored even when empty. Mentions are stored only when not empty;
                    // otherwise any older mention list for the same comment is dropped.
                    inputCacheMap.put(comment,inputContent);
                    if(cachekList != null && !cachekList.isEmpty()){
                        atInfoMap.put(comment,cachekList);
                    }else{
                        atInfoMap.remove(comment);
                    }
                }
            }
        }
    }

    /**
     * Receives only results that passed checkInputResult: onAddComment for request 1088 and
     * onAddCommentForReply for request 1089, each with the key_at_sns_id value from the input
     * screen.
     */
    public interface CommentPresenterCallback extends ICallback {
        void onAddComment(long id, String content,String atSnsId);
        void onAddCommentForReply(LiveViewCommentImpl comment, String content, String atSnsId);
    }



}

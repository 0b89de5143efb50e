/*
 * Callback that receives the tapped view and the comment being replied to.
 */
package com.dradenix.mjweather.ipc.impl;

import android.view.View;

import com.dradenix.http.fdsapi.CommentImpl;

public interface OnReplyCommentListener {
    void onReplyComment(View view, CommentImpl commentImpl);
}

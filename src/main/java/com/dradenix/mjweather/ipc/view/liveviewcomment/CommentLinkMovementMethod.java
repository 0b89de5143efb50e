/*
 * Link movement method for comment text that lets touches on plain text fall through to the
 * enclosing layout; one shared instance is created on the first getInstance call and reused after
 * that.
 */
package com.dradenix.mjweather.ipc.view.liveviewcomment;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class CommentLinkMovementMethod extends LinkMovementMethod{

    private static CommentLinkMovementMethod instance;

    public static CommentLinkMovementMethod getInstance() {
        if (instance==null){
            instance = new CommentLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result=super.onTouchEvent(widget,buffer,event);
        // When no link took the touch, a finger lift becomes a click on the parent, so tapping
        // ordinary text acts like tapping the row.
        if (!result&&event.getAction()==MotionEvent.ACTION_UP){
            ViewParent parent=widget.getParent();
            if (parent instanceof ViewGroup){
                return ((ViewGroup) parent).performClick();
            }
        }
        return result;
    }
}

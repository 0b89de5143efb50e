package com.dradenix.newliveview.home.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.entity.ITextPicture;

/**
 * A tap on one picture cell of a home section.
 */
public interface ITextPictureCallback extends MJPresenter.ICallback {
    void onItemClick(ITextPicture picture);
}

package com.dradenix.mjweather.me.view;

public interface IUpdatePassView extends IBaseAccountInputView {
}

package com.dradenix.tool.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 实例
 * <p>
 * MainAct extends Activity {
 * <p>
 * static class MainHandler extends NoLeakHandler<MainAct> {
 * <p>
 * public MainHandler(MainAct reference) {
 * super(reference);
 * }
 * <p>
 * <p>
 * public void handleMessage(Message msg, MainAct mainAct) {
 * <p>
 * }
 * <p>
 * }
 */
public abstract class NoLeakHandler<T> extends Handler {

  private WeakReference<T> reference;

  public NoLeakHandler(T reference) {

    this.reference = new WeakReference<>(reference);

  }


  @Override
  public void handleMessage(Message msg) {

    // The referent may already be garbage collected, so subclasses can receive null and must check
    // it before use.
    handleMessage(msg, reference.get());

  }

  public abstract void handleMessage(Message msg, T reference);

}

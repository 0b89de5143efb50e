package com.dradenix.mvpframe;

import android.content.Context;

import com.dradenix.base.control.BaseControl;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.AbsBaseEntity;
import com.dradenix.tool.log.MJLogger;

/**MVP 中的P，这里面不能有 javabean*/
public abstract class BasePresenter<A, V extends IMJMvpView> {

  protected  A mApi;// presenter 增加一个 泛型 A，代表着当前 presenter 专属的 api
  protected  V mView;// P 层懂 V 层，V 层不懂 P 层细节

  /**
   * mView is assigned before instanceApi so that method may use the view; subclass fields are not
   * yet initialized when it runs from this constructor.
   */
  public BasePresenter(V view) {
    mView =  view;
    mApi = instanceApi();
    checkApiNotNull();
  }

  /**
   * api is not null
   */
  private void checkApiNotNull() {
    if(mApi ==  null) {
      throw new IllegalStateException("mApi can not be null,please init mApi in instanceApi method,if you don't want to use MJApi ," +
                                      "you can indicate a DefaultApi by default. if you have any question,call me. by Lin Feng");
    }
  }

  //Activity 和 Fragment 初始化时， mApi 这个变量必须不能为null
  //如果没有 mApi，那么可以指定一个默认的 mApi 返回，并在注释中说明原因\（或抛出异常也行）
  protected abstract A instanceApi();

  public void onCreate() {

  }

  public void onResume() {

  }

  public void onPause() {

  }

  public void onStop() {

  }

  public void onDestroy() {

  }

  public void onAttachView() {

  }

  public void onDetachView() {

  }

  /**
   * loading 结束后交给 View 处理结果，始终返回 false
   * @param result 当前请求的对应实体
   * @param toastSuccess false 不弹出成功的Toast
   * @return false
   */
  private boolean dealResultAfterLoading(final AbsBaseEntity result, final boolean toastSuccess) {
    // The view gets the result only after the loading indicator is dismissed, not at once.
    mView.hideLoading(new ILoadingCallback() {
      @Override public void onDialogDismiss() {
        mView.dealResponseResult(result.getResult(),toastSuccess);
      }
    });
    return false;
  }


  /**
   * 当 loading 结束时，服务器返回的数据
   * @param result 当前请求的对应实体，判断 SUCCESS 不成功时，弹出对应的错误 Toast ，并返回 false
   * @return true，代表当前请求返回 ok ;false 请求出错（弹生message）
   */
  public boolean checkResult(AbsBaseEntity result ,boolean toastSuccess) {
    // Returns true on success; on failure hands the result to the view and returns false, so
    // callers skip their success handling.
    BaseControl control = new BaseControl(getContext());
    boolean isSuccess = control.checkResult(result);
    if (isSuccess) {
      //Do nothing
    } else {
      return dealResultAfterLoading(result, toastSuccess);
    }
    return true;
  }

  public void dealWithException(MJException e) {
  }


  /**
   * toastWhenSuccess is ignored; the error reaches the view only from the hide-loading callback.
   */
  public void dealWithException(MJException e,boolean toastWhenSuccess) {
    mView.hideLoading(new ILoadingCallback() {
      @Override public void onDialogDismiss() {
        mView.dealRequestError(e);
      }
    });
  }

  /**
   * Returns null when no view is attached.
   */
  protected Context getContext() {
    if(mView!= null) {
      return mView.getMJContext();
    }else {
      MJLogger.e("BasePresenter","mView is null");
      return null;
    }
  }
}

package com.dradenix.bus.event;

/**
 * 通用事件：account and setting events, each carrying its {@link #data}.
 */
public class BusEventCommon {

    private BusEventCommon() {
    }

    /**
     * An event with the data it carries.
     */
    public static class BusEvent {
        public final IBusEvent data;

        public BusEvent(IBusEvent data) {
            this.data = data;
        }
    }

    /**
     * Text as event data.
     */
    public static class BusEventStringData implements IBusEvent {
        public final String data;

        public BusEventStringData(String data) {
            this.data = data;
        }
    }

    /** 账号登录成功 */
    public static class LoginSuccessEvent extends BusEvent {
        public LoginSuccessEvent(IBusEvent data) {
            super(data);
        }
    }

    /** 账号登出成功 */
    public static class LogoutSuccessEvent extends BusEvent {
        public LogoutSuccessEvent(IBusEvent data) {
            super(data);
        }
    }

    /** 切换语言 */
    public static class LanguageChangeEvent extends BusEvent {
        public LanguageChangeEvent(IBusEvent data) {
            super(data);
        }
    }

    /** 绑定手机成功 */
    public static class BindPhoneSuccessEvent extends BusEvent {
        public BindPhoneSuccessEvent(IBusEvent data) {
            super(data);
        }
    }

    /** 密码重置成功 */
    public static class ResetPassSuccessEvent extends BusEvent {
        public ResetPassSuccessEvent(IBusEvent data) {
            super(data);
        }
    }

    /** 取消找回密码 */
    public static class CancelFindPassByMobile extends BusEvent {
        public CancelFindPassByMobile(IBusEvent data) {
            super(data);
        }
    }
}

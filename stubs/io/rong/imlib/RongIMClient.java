// Stand-in for RongCloud's chat client library (RongIMClient): only its callback and error types.
package io.rong.imlib;

public class RongIMClient {
    /**
     * Empty, unlike the library's; onError can be handed only null.
     */
    public enum ErrorCode {
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Hears the connected user id (a String) through onSuccess. */
    public abstract static class ConnectCallback extends ResultCallback<Object> {
        public abstract void onTokenIncorrect();
    }
}

/*
 * Generic reply envelope in which status holds the code and message and data holds the payload,
 * whose type each concrete subclass fixes so Gson can resolve E.
 */
package com.bridazo.afterwork.network.model;

public abstract class ApiResponse<E> {

    public Status status;
    public E data;

    @SuppressWarnings("unused")
    public static class ObjectResponse extends ApiResponse<Object> {
    }

    /**
     * Success is code "1"; a missing status counts as failure.
     */
    public boolean isOK() {
        return status != null && "1".equals(status.code);
    }

    public static class Status {
        public String code;
        public String msg;
    }
}

/*
 * Pairs a success flag with a message for server interface replies; the two static factories build
 * a ready result for either outcome through the setters, giving the same object as the
 * two-argument constructor.
 */
package com.syvotec.wozhuan3.common.domain;

/**
 *  服务器端接口返回对象
 */
public class IFaceResponse {

    private boolean success;

    private String message;

    /**
     * Leaves success false and message null.
     */
    public IFaceResponse() {
    }

    public IFaceResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public static IFaceResponse failedResponse(String msg) {
        IFaceResponse rst = new IFaceResponse();
        rst.setSuccess(false);
        rst.setMessage(msg);

        return rst;
    }

    public static IFaceResponse successfulResponse(String msg) {
        IFaceResponse rst = new IFaceResponse();
        rst.setSuccess(true);
        rst.setMessage(msg);

        return rst;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

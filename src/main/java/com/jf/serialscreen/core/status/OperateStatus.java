/*
 * Response envelope returned to clients: a status code, a message localized through Language, and
 * optional data. The factories build success results (status 0) or a generic failure (status -1).
 */
package com.jf.serialscreen.core.status;

import com.jf.serialscreen.core.lang.Language;

public class OperateStatus {

    // 0 = success; any other status is a failure
    private int status;
    private String msg;
    private Object data;

    /**
     * Success that carries a payload; the localized message comes from defaultSuccess.
     */
    public static OperateStatus success(Object data) {
        OperateStatus operateStatus = defaultSuccess();
        operateStatus.data = data;
        return operateStatus;
    }

    public static OperateStatus defaultSuccess() {
        // The status field keeps its default 0, which marks success.
        OperateStatus operateStatus = new OperateStatus();
        operateStatus.setMsg(Language.getInstance().OperationSussess);
        return operateStatus;
    }

    public static OperateStatus defaultFailure() {
        OperateStatus operateStatus = new OperateStatus();
        // Generic failure code; more specific failures use other non-zero values set through
        // setStatus.
        operateStatus.setStatus(-1);
        operateStatus.setMsg(Language.getInstance().OperationFailure);
        return operateStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

}

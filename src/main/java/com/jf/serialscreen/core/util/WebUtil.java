/*
 * Servlet helpers that write an OperateStatus as a UTF-8 JSON body and read the caller's session
 * id from a request.
 */
package com.jf.serialscreen.core.util;

import com.alibaba.fastjson.JSON;
import com.jf.serialscreen.core.status.OperateStatus;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public class WebUtil {

    public static void writeAjaxResult(OperateStatus status, HttpServletResponse response) throws IOException {
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json");
        // Any nonzero status becomes HTTP 500; status 0 leaves the response code as it was.
        if (status.getStatus() != 0) {
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }

        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));
        writer.write(JSON.toJSONString(status));
        // Closing flushes the JSON and closes the response stream, so nothing more can be written
        // after this call.
        writer.close();
    }

    public static String getSessionIdByRequest(HttpServletRequest request) {
        String sid = request.getHeader("sid");
        if (StringUtils.isNotBlank(sid)) {
            return sid;
        }

        // A blank or missing header falls back to the sid parameter, which may be null.
        return request.getParameter("sid");
    }

}

/*
 * Handles logout: the configuration closes the open project, the caller's session is dropped from
 * the registry, and a default success result is written. It returns false so SessionFilter ends
 * the request here.
 */
package com.jf.serialscreen.core.filter;

import com.jf.serialscreen.core.session.SessionConfiguration;
import com.jf.serialscreen.core.session.SessionUtil;
import com.jf.serialscreen.core.status.OperateStatus;
import com.jf.serialscreen.core.util.WebUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

@Component
public class LogoutFilter extends OnceRequestFilter {

    @Override
    protected boolean doFilter(HttpServletRequest request, HttpServletResponse response) throws IOException {
        SessionConfiguration.getInstance().closeProject();
        // The session is found through the thread slot or the request's session id; if neither
        // yields one, nothing is removed.
        SessionUtil.removeSession();
        WebUtil.writeAjaxResult(OperateStatus.defaultSuccess(), response);
        return false;
    }
}

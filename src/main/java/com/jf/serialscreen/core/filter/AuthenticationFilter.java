/*
 * Stops any request for which no session can be resolved on the current thread by throwing a
 * CoreException with code -102, which SessionFilter turns into a failure reply; otherwise it
 * returns true so SessionFilter goes on.
 */
package com.jf.serialscreen.core.filter;

import com.jf.serialscreen.core.exception.CoreException;
import com.jf.serialscreen.core.lang.Language;
import com.jf.serialscreen.core.session.SessionUtil;
import com.jf.serialscreen.core.session.WebSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

@Component
public class AuthenticationFilter extends OnceRequestFilter {

    @Override
    protected boolean doFilter(HttpServletRequest request, HttpServletResponse response) {
        //session为空，说明没登录
        WebSession session = SessionUtil.getSession();
        if (session == null) {
            // The message is the ProjectClosed entry of the language bound to the current thread.
            throw new CoreException(-102, Language.getInstance().ProjectClosed);
        }
        return true;
    }

}

/*
 * Handles a login request by opening the project file named in the "project" parameter. It builds
 * a new WebSession, registers it and binds it to the thread, then writes the session id back as an
 * ajax success result. It returns false, so SessionFilter stops and the request never reaches the
 * servlet chain.
 */
package com.jf.serialscreen.core.filter;

import com.jf.serialscreen.core.session.SessionConfiguration;
import com.jf.serialscreen.core.session.SessionUtil;
import com.jf.serialscreen.core.session.WebSession;
import com.jf.serialscreen.core.status.OperateStatus;
import com.jf.serialscreen.core.util.WebUtil;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

@Component
public class LoginFilter extends OnceRequestFilter {

    @Override
    protected boolean doFilter(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // A missing parameter gives null, and new File(null) throws NullPointerException, which
        // SessionFilter's catch turns into a failure reply.
        String projectPath = request.getParameter("project");
        File file = new File(projectPath);

        WebSession session = new WebSession();
        // preLoginProject runs before the session exists and afterLoginProject receives the
        // registered session, so these calls must keep this order around initSession.
        SessionConfiguration.getInstance().preLoginProject(file);
        // For /data/demo/app.prj the path becomes /data/demo and the name app.prj.
        session.setProjectPath(file.getParent());
        session.setProjectName(file.getName());
        SessionUtil.initSession(session);
        SessionConfiguration.getInstance().afterLoginProject(file, session);
        WebUtil.writeAjaxResult(OperateStatus.success(session.getId()), response);
        return false;
    }

}

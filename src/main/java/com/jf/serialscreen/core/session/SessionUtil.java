/*
 * Process-wide registry of logged-in sessions keyed by id, plus two per-thread slots for the
 * current request's session and session id. getSession checks the session slot first, then looks
 * up the thread's id in the registry. SessionFilter sets the id per request and clears both slots
 * at the end; LoginFilter registers a session and binds it to the thread; LogoutFilter removes it
 * from the registry.
 */
package com.jf.serialscreen.core.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionUtil {

    private static Logger logger = LoggerFactory.getLogger(SessionUtil.class);

    // 保存正常用户的session
    private static Map<String, WebSession> sessions = new ConcurrentHashMap<>();

    private static InheritableThreadLocal<String> sessionIdThreadLocal = new InheritableThreadLocal<>();

    public static String getSessionId() {
        return sessionIdThreadLocal.get();
    }

    public static void setSessionId(String sessionId) {
        sessionIdThreadLocal.set(sessionId);
    }

    /**
     * Filled by initSession so that the login request sees its new session before the client has
     * sent any id.
     */
    private static InheritableThreadLocal<WebSession> threadLocal = new InheritableThreadLocal<>();

    /**
     * 从线程本地变量寻找session
     *
     * @return session
     */
    private static WebSession getSessionFromThread() {
        return threadLocal.get();
    }

    public static void setSessionToThread(WebSession session) {
        threadLocal.set(session);
    }

    /**
     * SessionFilter calls this in finally at the end of every request.
     */
    public static void removeLocalThreadSession() {
        threadLocal.remove();
        sessionIdThreadLocal.remove();
    }

    public static WebSession getSession() {
        WebSession session = getSessionFromThread();
        if (session != null) {
            return session;
        }
        String sessionId = getSessionId();
        // A blank id gives null, so AuthenticationFilter rejects the request.
        if (StringUtils.isBlank(sessionId)) {
            logger.error("sessionId为空:" + sessionId);
            return null;
        }
        // An id not in the registry, such as one used after logout, gives null.
        session = sessions.get(sessionId);
        if (session == null) {
            logger.error("session为空:" + sessionId);
        }
        return session;
    }

    public static boolean isExistSession(String sid) {
        return sessions.containsKey(sid);
    }

    public static WebSession initSession(WebSession session) {
        // An existing entry with the same id is replaced.
        sessions.put(session.getId(), session);
        setSessionToThread(session);
        return session;
    }

    public static void removeSession() {
        // The session is resolved through getSession, so removal targets whatever the thread slot
        // or id points to; the thread slot itself stays until removeLocalThreadSession.
        WebSession webSession = SessionUtil.getSession();
        if (webSession != null) {
            sessions.remove(webSession.getId());
        }
    }
}

/*
 * Servlet filter on every path that sets up per-request thread state and applies the URL rules
 * from SessionConfiguration. It binds the session id and language to the current thread, then
 * walks filterUrls in insertion order. For each matching pattern it runs the comma-separated
 * filter keys through SessionConfiguration.filters: "anon" passes the request straight on, and a
 * filter returning false ends it. Any exception becomes an ajax failure result, and the thread's
 * session slots are cleared in finally on every path.
 */
package com.jf.serialscreen.core.filter;

import com.alibaba.fastjson.JSONObject;
import com.jf.serialscreen.core.exception.CoreException;
import com.jf.serialscreen.core.lang.Language;
import com.jf.serialscreen.core.lang.LanguageUtil;
import com.jf.serialscreen.core.session.SessionConfiguration;
import com.jf.serialscreen.core.session.SessionUtil;
import com.jf.serialscreen.core.status.OperateStatus;
import com.jf.serialscreen.core.util.WebUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.util.AntPathMatcher;

@Order(2)
@WebFilter(urlPatterns = {"/*"}, asyncSupported = true)
public class SessionFilter implements Filter {
    private Logger logger = LoggerFactory.getLogger(SessionFilter.class);

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        String path = request.getServletPath();
        try {
            // The id is set only when the request carries a non-blank one, so AuthenticationFilter
            // can later find the stored session through SessionUtil.getSession.
            String sid = WebUtil.getSessionIdByRequest(request);
            if (request.getMethod().equalsIgnoreCase("post")) {
                String params = JSONObject.toJSONString(request.getParameterMap());
                logger.info("url===" + request.getRequestURI() + "=====params==" + params);
            }
            if (StringUtils.isNotBlank(sid)) {
                SessionUtil.setSessionId(sid);
            }

            // The header wins over the parameter; if both are blank, LanguageUtil.getLanguage
            // later falls back to en.
            String lang = request.getHeader("lang");
            if (StringUtils.isBlank(lang)) {
                lang = request.getParameter("lang");
            }
            LanguageUtil.setLanguage(lang);

            AntPathMatcher matcher = new AntPathMatcher();
            boolean filtered = false;
            //逐个过滤
            for (String url : SessionConfiguration.filterUrls.keySet()) {
                if (!matcher.match(url, path)) {
                    continue;
                }
                // The catch-all is skipped once an earlier pattern matched and its filters all
                // returned true, so authc does not also run for that path. Other matching patterns
                // are still processed.
                if (filtered && "/**".equals(url)) {
                    break;
                }
                filtered = true;

                String filterConfig = SessionConfiguration.filterUrls.get(url);
                // Keys are split on bare commas and not trimmed, so each piece must equal a
                // filters key exactly.
                String[] filterKeys = filterConfig.split(",");
                boolean isFilterChain = true;
                for (String filterKey : filterKeys) {
                    //跳过过滤
                    if ("anon".equals(filterKey)) {
                        // anon forwards to the servlet chain at once and leaves the key loop.
                        // Later keys in the same entry are ignored, and the return below stops the
                        // outer loop.
                        filterChain.doFilter(servletRequest, servletResponse);
                        isFilterChain = false;
                        break;
                    }

                    OnceRequestFilter filter = SessionConfiguration.filters.get(filterKey);
                    if (filter == null) {
                        throw new CoreException(-500, LanguageUtil.format(Language.getInstance().InvalidFilter, filterKey));
                    }
                    // Once a filter returns false, the && skips calling later filters. Their
                    // lookup above still runs, though, so an unknown later key still throws; for
                    // example "authc,x" with authc false still fails on x.
                    isFilterChain = isFilterChain && filter.doFilter(request, response);
                }

                // false means a filter wrote the response or anon already forwarded it, so the
                // chain below must not run again.
                if (!isFilterChain) {
                    return;
                }
            }
            //过滤完成
            filterChain.doFilter(servletRequest, servletResponse);
        } catch (Exception e) {
            logger.error("SessionFilter过滤错误", e);
            OperateStatus status = OperateStatus.defaultFailure();
            // A CoreException supplies its own status, for example -102 from AuthenticationFilter.
            // Other exceptions keep the status of defaultFailure, and the reply message is the
            // exception's message either way.
            if (e instanceof CoreException) {
                status.setStatus(((CoreException) e).getErrorCode());
            }
            status.setMsg(e.getMessage());
            WebUtil.writeAjaxResult(status, response);
        } finally {
            // Servlet threads are reused, so the session and id slots are cleared here to keep
            // them out of the next request on this thread.
            SessionUtil.removeLocalThreadSession();
        }
    }

}

/*
 * Contract for the filters SessionFilter runs by key: true lets processing continue, false means
 * the filter has already answered the request.
 */
package com.jf.serialscreen.core.filter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class OnceRequestFilter {

    protected abstract boolean doFilter(HttpServletRequest request, HttpServletResponse response) throws Exception;

}

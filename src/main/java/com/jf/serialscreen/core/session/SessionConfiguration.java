/*
 * Abstract base for session setup. Its constructor makes the instance a static singleton and fills
 * the shared static tables SessionFilter reads: filter keys mapped to filter beans, and URL
 * patterns mapped to comma-separated filter keys. Subclasses implement the project open and close
 * hooks that LoginFilter and LogoutFilter call, and may add filters and URL rules through
 * getCustomFilter and getCustomUrl.
 */
package com.jf.serialscreen.core.session;

import com.jf.serialscreen.core.filter.AuthenticationFilter;
import com.jf.serialscreen.core.filter.LoginFilter;
import com.jf.serialscreen.core.filter.LogoutFilter;
import com.jf.serialscreen.core.filter.OnceRequestFilter;
import com.jf.serialscreen.core.util.ContextUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;

public abstract class SessionConfiguration {

    /**
     * Defaults to true when web.authCheck is not set.
     */
    @Value("${web.authCheck:true}")
    protected boolean authCheck;

    private static SessionConfiguration sessionConfiguration;

    public static SessionConfiguration getInstance() {
        return sessionConfiguration;
    }

    /**
     * Each new instance replaces the singleton and puts its entries into the same static maps
     * again.
     */
    public SessionConfiguration() {
        sessionConfiguration = this;
        // Filters are registered before URL rules. Both steps call overridable methods from the
        // constructor, so subclass fields are not yet initialized when getCustomFilter and
        // getCustomUrl run.
        initFilters();
        initFilterUrls();
    }

    public static final Map<String, String> filterUrls = new LinkedHashMap<>();
    public static final Map<String, OnceRequestFilter> filters = new HashMap<>();

    private void initFilters() {
        // These bean names must match the Spring bean names of the filter components.
        filters.put("login", ContextUtil.getBean("loginFilter", LoginFilter.class));
        filters.put("logout", ContextUtil.getBean("logoutFilter", LogoutFilter.class));
        filters.put("authc", ContextUtil.getBean("authenticationFilter", AuthenticationFilter.class));
        Map<String, OnceRequestFilter> cusFilters = getCustomFilter();
        if (cusFilters != null && !cusFilters.isEmpty()) {
            // A custom filter under "login", "logout" or "authc" replaces the built-in one.
            filters.putAll(cusFilters);
        }
    }

    private void initFilterUrls() {
        filterUrls.put("/login", "login");
        filterUrls.put("/logout", "logout");
        filterUrls.put("/swagger-ui/**", "anon");
        filterUrls.put("/v3/api-docs/**", "anon");

        Map<String, String> cusUrls = getCustomUrl();
        if (cusUrls != null && !cusUrls.isEmpty()) {
            // A custom pattern already present, such as /login, gets its value replaced but keeps
            // its earlier position in the order.
            filterUrls.putAll(cusUrls);
        }

        if (authCheck) {
            SessionConfiguration.filterUrls.put("/**", "authc");
        } else {
            SessionConfiguration.filterUrls.put("/**", "authc");
        }
    }

    /**
     * Called by LoginFilter before the session is created.
     */
    public abstract void preLoginProject(File projectFile) ;

    /**
     * Called by LoginFilter after the session is registered and bound to the thread.
     */
    public abstract void afterLoginProject(File projectFile, WebSession session);


    /**
     * Called by LogoutFilter before the session is removed.
     */
    public abstract void closeProject();

    /**
     * null or an empty map adds nothing; getCustomUrl follows the same rule.
     */
    protected Map<String, OnceRequestFilter> getCustomFilter() {
        return null;
    }

    protected Map<String, String> getCustomUrl() {
        return null;
    }

}

/*
 * Static holders for the Spring environment and context, so code that is not a Spring bean can
 * still look up beans by name and type.
 */
package com.jf.serialscreen.core.util;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;

public class ContextUtil {

    // Both are set by ApplicationRunListener while the application starts.
    public static ConfigurableEnvironment environment;
    public static ConfigurableApplicationContext context;

    /**
     * Throws NullPointerException if called before context has been assigned.
     */
    public static <T> T getBean(String name, Class<T> type) {
        return context.getBean(name, type);
    }

}

/*
 * Keeps the current thread's language code and substitutes numbered placeholders in message text.
 */
package com.jf.serialscreen.core.lang;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LanguageUtil {

    private static Logger logger = LoggerFactory.getLogger(LanguageUtil.class);

    /**
     * Inheritable, so a thread started during a request copies the parent's language at creation
     * time.
     */
    private static InheritableThreadLocal<String> languageThreadLocal = new InheritableThreadLocal<>();

    public static String getLanguage() {
        String lang = languageThreadLocal.get();
        if (StringUtils.isBlank(lang)) {
            lang = "en";
        }
        return lang;
    }

    public static void setLanguage(String lang) {
        languageThreadLocal.set(lang);
    }

    /**
     * Replaces every {i} with args[i].toString(), so format("Bad {0}", "x") gives "Bad x". A null
     * argument throws NullPointerException.
     */
    public static String format(String str, Object... args) {
        for (int i = 0; i < args.length; i++) {
            String replacement = args[i].toString();
            // replaceAll reads $ in the replacement as a group reference, so a leading $ is
            // escaped with a backslash to keep it literal.
            if (replacement.startsWith("$")) {
                replacement = "\\" + replacement;
            }
            str = str.replaceAll("\\{" + i + "\\}", replacement);
        }
        return str;
    }
}

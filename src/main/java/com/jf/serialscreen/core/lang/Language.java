/*
 * Per-language message bundle whose public String fields are filled from
 * /lang/SerialScreen_<lang>.properties, matching each property key to a field name. getInstance
 * takes the language bound to the current thread, loads the bundle once and caches it, and falls
 * back to en when no file exists for that language. The method is synchronized because the cache
 * is a plain HashMap shared by all threads.
 */
package com.jf.serialscreen.core.lang;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Language {

    private static Logger logger = LoggerFactory.getLogger(Language.class);
    private static Map<String, Language> languageMap = new HashMap<>();

    private static final String CODE = "SerialScreen";

    /**
     * Each field name is a property key; a key missing from the file leaves its field null.
     */
    public String InvalidDateStr;
    public String OperationSussess;
    public String OperationFailure;
    public String InvalidFilter;
    public String ProjectClosed;
    public String ProjectInvalid;
    public String ProjectInUse;
    public String ProjectOpenFailed;

    public static synchronized Language getInstance() {
        String lang = LanguageUtil.getLanguage();
        if (languageMap.containsKey(lang)) {
            Language language = languageMap.get(lang);
            if (language == null) {
                logger.error("多语言为空");
            }
            return language;
        } else {
            Properties properties = new Properties();
            // For lang "fr" the resource is /lang/SerialScreen_fr.properties.
            InputStream in = Language.class.getResourceAsStream("/lang/" + CODE + "_" + lang + ".properties");
            // The fallback clears the thread's language so that getLanguage returns en, then
            // retries. The rest of the request therefore also sees en. The en check keeps the
            // retry from recursing when the en file itself is missing.
            if (in == null && !"en".equals(lang)) {
                // 没有该语言的文件时用默认语言
                LanguageUtil.setLanguage(null);
                return getInstance();
            }
            try (InputStreamReader reader = new InputStreamReader(in, "UTF-8")) {
                properties.load(reader);
                Language language = new Language();
                // getFields returns only public fields, so the private static logger, cache and
                // CODE are left alone.
                Field[] fields = Language.class.getFields();
                for (Field field : fields) {
                    String value = properties.getProperty(field.getName());
                    field.set(language, value);
                }
                // Only a fully loaded bundle is cached; on a load failure null is returned and the
                // load is tried again on the next call.
                languageMap.put(lang, language);
                return language;
            } catch (IOException | IllegalAccessException e) {
                logger.error("加载多语言失败", e);
                return null;
            }
        }
    }
}

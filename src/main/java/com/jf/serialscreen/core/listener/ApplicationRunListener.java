/*
 * Spring Boot startup listener that copies the environment and the application context into
 * ContextUtil's static fields as soon as each is prepared. Code outside bean injection, such as
 * SessionConfiguration's constructor calling ContextUtil.getBean, can then reach them through
 * ContextUtil.
 */
package com.jf.serialscreen.core.listener;

import com.jf.serialscreen.core.util.ContextUtil;

import java.time.Duration;

import org.springframework.boot.ConfigurableBootstrapContext;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringApplicationRunListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;

public class ApplicationRunListener implements SpringApplicationRunListener {

    /**
     * Spring Boot creates run listeners reflectively through this (SpringApplication, String[])
     * constructor.
     */
    public ApplicationRunListener(SpringApplication application, String[] args) {
        // Disables Spring's JVM shutdown hook, so the context is not closed automatically when the
        // JVM exits.
        application.setRegisterShutdownHook(false);
    }

    @Override
    public void environmentPrepared(ConfigurableBootstrapContext bootstrapContext, ConfigurableEnvironment environment) {
        ContextUtil.environment = environment;
    }

    @Override
    public void contextPrepared(ConfigurableApplicationContext context) {
        ContextUtil.context = context;
    }

    /**
     * started and failed are left empty and add no behavior.
     */
    @Override
    public void started(ConfigurableApplicationContext context, Duration timeTaken) {
    }

    @Override
    public void failed(ConfigurableApplicationContext context, Throwable exception) {
    }
}

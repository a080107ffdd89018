/*
 * Per-login session record: a random UUID id, fixed when the object is created, plus the project
 * path and name set after login.
 */
package com.jf.serialscreen.core.session;

import java.util.UUID;

public class WebSession {

    private final String id = UUID.randomUUID().toString();
    private String projectPath;
    private String projectName;

    public String getId() {
        return id;
    }

    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

}

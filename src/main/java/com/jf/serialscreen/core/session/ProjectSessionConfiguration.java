/*
 * Keeps at most one project open in this process by holding a file lock on the project file while
 * it is open; opening another project first releases the current lock.
 */
package com.jf.serialscreen.core.session;

import com.jf.serialscreen.core.util.FileLockUtil;

import java.io.File;
import java.nio.channels.FileLock;

import org.springframework.stereotype.Component;

/**
 * 一次只打开一个项目, 打开期间持有项目文件的锁
 */
@Component
public class ProjectSessionConfiguration extends SessionConfiguration {

    /**
     * Lock on the open project's file; null when no project is open.
     */
    private FileLock projectLock;

    @Override
    public synchronized void preLoginProject(File projectFile) {
        // Releases the previous project's lock first, so only one lock is ever held and logging
        // back into an earlier file works.
        closeProject();
        projectLock = FileLockUtil.lock(projectFile);
    }

    @Override
    public void afterLoginProject(File projectFile, WebSession session) {
    }

    @Override
    public synchronized void closeProject() {
        FileLockUtil.unlock(projectLock);
        // Cleared so that a later close passes null to unlock, which it ignores.
        projectLock = null;
    }

}

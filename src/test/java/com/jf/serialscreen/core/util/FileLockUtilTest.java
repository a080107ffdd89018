/*
 * Checks that FileLockUtil.unlock accepts null and an already released lock without throwing, and
 * that unlocking both invalidates the lock and closes its channel.
 */
package com.jf.serialscreen.core.util;

import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;

class FileLockUtilTest {

    @Test
    void unlockIgnoresNullAndReleasedLocks(@TempDir Path dir) throws IOException {
        FileLockUtil.unlock(null);
        FileLock lock = FileLockUtil.lock(Files.createFile(dir.resolve("a.ssp")).toFile());
        FileLockUtil.unlock(lock);
        assertFalse(lock.isValid());
        assertFalse(lock.channel().isOpen());
        // A second unlock of the released lock must not throw.
        FileLockUtil.unlock(lock);
    }

}

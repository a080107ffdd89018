/*
 * Guards a project file with an exclusive, non-blocking OS lock so only one process works on it at
 * a time. lock opens the file read-write, returns the FileLock and keeps its channel open, so the
 * caller must later pass that lock to unlock to free both. A missing path, a directory, a held
 * lock or an I/O error all end in CoreException with code -10.
 */
package com.jf.serialscreen.core.util;

import com.jf.serialscreen.core.exception.CoreException;
import com.jf.serialscreen.core.lang.Language;
import com.jf.serialscreen.core.lang.LanguageUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileLockUtil {

    private static Logger logger = LoggerFactory.getLogger(FileLockUtil.class);

    public static FileLock lock(File file) {
        // A missing path or a directory skips the locking and reaches the ProjectInvalid error
        // below.
        if (file.exists() && !file.isDirectory()) {
            try {
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                FileChannel fc = raf.getChannel();
                try {
                    // Fails at once while another process holds the file.
                    FileLock lock = fc.tryLock();
                    if (lock == null) {
                        throw new IOException(file.getPath());
                    }
                    return lock;
                } catch (IOException ex) {
                    // Closes the file only on failure; on success it stays open until unlock
                    // closes the lock's channel.
                    raf.close();
                    throw ex;
                }
            } catch (IOException ex) {
                // A held lock (message is the file path) and open errors alike become
                // ProjectInUse, with the exception message placed into that text.
                throw new CoreException(-10, LanguageUtil.format(Language.getInstance().ProjectInUse, ex.getMessage()));
            }
        }

        throw new CoreException(-10, Language.getInstance().ProjectInvalid);
    }

    public static void unlock(FileLock lock) {
        // Null or already released locks are ignored; the file is closed too; a failed release is only logged.
        if (lock != null && lock.isValid()) {
            try (FileChannel fc = lock.channel()) {
                lock.release();
            } catch (IOException ex) {
                logger.error("释放文件锁失败", ex);
            }
        }
    }

}

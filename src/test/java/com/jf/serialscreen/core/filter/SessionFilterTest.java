/*
 * Integration tests that start the real server on a random port and call it over HTTP. They check
 * the session filter and login flow: API docs need no session, /login validates and locks the
 * project file, other paths need a session id passed as a sid parameter or header, and logout
 * releases the lock. Bodies are parsed as JSON status envelopes; -10 marks an invalid or busy
 * project and -102 a missing session.
 */
package com.jf.serialscreen.core.filter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 通过真实服务测试 (MockMvc 不执行 @WebFilter)
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SessionFilterTest {

    @Autowired
    private TestRestTemplate rest;

    /**
     * Fresh temporary directory for each test; all project files are created here.
     */
    @TempDir
    Path dir;

    @Test
    void apiDocsNeedNoSession() {
        assertEquals(200, rest.getForEntity("/v3/api-docs", String.class).getStatusCodeValue());
    }

    @Test
    void loginLocksProject() throws IOException {
        Path project = project("a.ssp");
        JSONObject body = call("/login?project=" + project, null);
        assertEquals(0, body.getIntValue("status"));
        // The session id is returned in data and must be non-empty.
        assertTrue(body.getString("data").length() > 0);
        // The server runs in this JVM, so its lock makes isLocked see an overlapping lock.
        assertTrue(isLocked(project));
    }

    @Test
    void loginRejectsMissingPathOrDirectory() {
        // A path that does not exist and a directory are both rejected with -10; without a
        // language the message is English.
        JSONObject missing = call("/login?project=" + dir.resolve("missing"), null);
        assertEquals(-10, missing.getIntValue("status"));
        assertEquals("Invalid project file", missing.getString("msg"));

        // The language comes from the lang query parameter or a lang header; an unknown language
        // such as fr falls back to English.
        assertEquals("无效的项目文件", call("/login?lang=zh&project=" + dir, null).getString("msg"));
        HttpHeaders zh = new HttpHeaders();
        zh.set("lang", "zh");
        assertEquals("无效的项目文件", call("/login?project=" + dir, zh).getString("msg"));
        assertEquals("Invalid project file", call("/login?lang=fr&project=" + dir, null).getString("msg"));
    }

    @Test
    void loginFailsWhileAnotherProcessHoldsProject() throws Exception {
        Path project = project("a.ssp");
        // Runs Holder in a second JVM with the same java binary and classpath, so the lock is held
        // by another process rather than by the server's own JVM.
        Process holder = new ProcessBuilder(ProcessHandle.current().info().command().get(),
                "-cp", System.getProperty("java.class.path"), Holder.class.getName(), project.toString()).start();
        try {
            // Blocks until Holder prints its line, which happens only after it owns the lock.
            holder.getInputStream().read();
            // The timeout makes the test fail if login waits for the lock instead of returning an
            // error.
            JSONObject body = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> call("/login?project=" + project, null));
            assertEquals(-10, body.getIntValue("status"));
            assertEquals("The project is in use: " + project, body.getString("msg"));
        } finally {
            holder.destroy();
        }
    }

    /**
     * 另一个进程: 锁住文件, 直到被结束
     */
    static class Holder {
        public static void main(String[] args) throws IOException, InterruptedException {
            // A WRITE channel is needed for an exclusive lock; it is never released and lasts
            // until the process is destroyed.
            FileChannel.open(Path.of(args[0]), StandardOpenOption.WRITE).lock();
            // Signals the parent that the lock is held.
            System.out.println();
            Thread.sleep(Long.MAX_VALUE);
        }
    }

    @Test
    void otherPathsNeedSession() throws IOException {
        // -102 is returned both without a sid and with an unknown one.
        assertEquals(-102, call("/anything", null).getIntValue("status"));
        assertEquals(-102, call("/anything?sid=unknown", null).getIntValue("status"));

        String sid = call("/login?project=" + project("a.ssp"), null).getString("data");
        // A valid sid lets the request through the filter; the 404 only means no handler maps
        // /anything.
        assertEquals(404, rest.getForEntity("/anything?sid=" + sid, String.class).getStatusCodeValue());
        HttpHeaders headers = new HttpHeaders();
        headers.set("sid", sid);
        ResponseEntity<String> response = rest.exchange("/anything", HttpMethod.GET, new HttpEntity<>(headers), String.class);
        assertEquals(404, response.getStatusCodeValue());
    }

    @Test
    void logoutReleasesProject() throws IOException {
        Path project = project("a.ssp");
        HttpHeaders headers = new HttpHeaders();
        headers.set("sid", call("/login?project=" + project, null).getString("data"));

        assertEquals(0, call("/logout", headers).getIntValue("status"));
        assertFalse(isLocked(project));
        // Logout ends the session, so the same sid is rejected again.
        assertEquals(-102, call("/anything", headers).getIntValue("status"));
    }

    @Test
    void loginClosesOpenProject() throws IOException {
        Path a = project("a.ssp");
        Path b = project("b.ssp");
        assertEquals(0, call("/login?project=" + a, null).getIntValue("status"));
        assertEquals(0, call("/login?project=" + b, null).getIntValue("status"));
        // Logging into b released a; logging back into a then releases b.
        assertFalse(isLocked(a));
        assertEquals(0, call("/login?project=" + a, null).getIntValue("status"));
        assertFalse(isLocked(b));
    }

    private JSONObject call(String url, HttpHeaders headers) {
        // GET with optional headers and no body; the response text is parsed as JSON.
        return JSON.parseObject(rest.exchange(url, HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody());
    }

    private Path project(String name) throws IOException {
        // One byte of content so the file exists and is writable.
        return Files.write(dir.resolve(name), new byte[]{1});
    }

    private static boolean isLocked(Path file) throws IOException {
        // tryLock throws OverlappingFileLockException when this JVM, where the server runs,
        // already locks the file; otherwise the new lock is released at once.
        try (FileChannel channel = FileChannel.open(file, StandardOpenOption.WRITE)) {
            channel.tryLock().release();
            return false;
        } catch (OverlappingFileLockException ex) {
            return true;
        }
    }

}

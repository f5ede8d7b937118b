/*
 * Tests that Logger always passes entries to the Android log, and appends them to its file only
 * while the static WRITE_LOG_TO_FILE flag is true. The file is removed first, so the exists check
 * and the startsWith check see only this test's output.
 */
package com.jalvetor.sahakari.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.jalvetor.sahakari.library.utils.Logger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @After
    public void stopWritingToFile() {
        // The flag is static, so it is reset after each test to keep other tests from writing the
        // file.
        Logger.WRITE_LOG_TO_FILE = false;
    }

    @Test
    public void logsAlwaysAndWritesToItsFileOnlyWhenAsked() throws Exception {
        File file = new File(Logger.LOG_FILE_PATH, Logger.LOG_FILE_NAME);
        file.delete();

        Logger.WRITE_LOG_TO_FILE = false;
        Logger.d("==> Test", "not in the file");
        assertFalse(file.exists());
        // Even with file writing off, the debug entry reaches the log at DEBUG level.
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("==> Test").get(0).type);

        Logger.WRITE_LOG_TO_FILE = true;
        Logger.i("==> Test", "first");
        Logger.e("==> Test", "failed", new IllegalStateException("broken"));
        String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);

        // Each file line has the form level letter, slash, tag, colon, message. The exception's
        // class name and message appear after the error line.
        assertTrue(written.startsWith("I/==> Test: first\nE/==> Test: failed\n"));
        assertTrue(written.contains("IllegalStateException: broken"));
        assertFalse(written.contains("not in the file"));
        // Index 2 is the error entry, since the debug and info entries for the same tag were
        // logged first; the shadow keeps the throwable itself.
        ShadowLog.LogItem error = ShadowLog.getLogsForTag("==> Test").get(2);
        assertEquals(Log.ERROR, error.type);
        assertEquals("broken", error.throwable.getMessage());
    }
}

package com.melnotia.log;

import static org.junit.Assert.assertTrue;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.testing.Idle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K1: the start-up points the Logger at its log file; info lines land there with tag and thread. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    private static String read(File file) throws Exception {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void infoLinesGoToTheAppLogFile() throws Exception {
        Idle.until(() -> Logger.config.file.getPath().startsWith(AppState.storageDir), 5000);
        File file = Logger.config.file;

        Logger.withTag("K1").info("joined room %d", 7);
        // A pattern that does not fit its arguments keeps the text and appends them.
        Logger.info("rate %d", "high");
        Idle.until(() -> read(file).contains("rate %d high"), 5000);

        String text = read(file);
        assertTrue(text, text.matches("(?s).*3/K1 \\[Thread/[^]]+] joined room 7\n.*"));
        // The tag applied to one call only.
        assertTrue(text, text.contains("3/null "));
    }
}

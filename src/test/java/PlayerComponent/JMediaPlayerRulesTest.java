/*
 * Checks three JMediaPlayer and DisplayManager rules with no player process: how answers are
 * matched to queries, which video library jar is chosen, and where the mplayer config files are
 * written.
 */
package PlayerComponent;

import Bralalia.DisplayManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

/** The rules the mplayer jobs rest on, without a player. */
public class JMediaPlayerRulesTest {

    @Test
    public void aLineWithoutTheAwaitedKeyClearsTheAwaitedAnswer() {
        JMediaPlayer player = new JMediaPlayer();
        player.getTimeLength();
        // Any line between the query and its answer, here one from the error stream, clears the
        // awaited key, so the ANS_LENGTH that follows is ignored and the length stays 0; asked
        // again, the very next line is the answer and sets 8.
        player.responseContent("Starting playback...", true);
        player.responseContent("ANS_LENGTH=8.00", false);
        assertEquals(0, player.movieTimeLength, 0);
        player.getTimeLength();
        player.responseContent("ANS_LENGTH=8.00", false);
        assertEquals(8, player.movieTimeLength, 0);
    }

    @Test
    public void theVideoLibraryJarFollowsOsArch() throws Exception {
        String arch = System.getProperty("os.arch");
        try {
            // amd64 picks the 64-bit jar; i386 and an unset os.arch both pick the 32-bit one.
            System.setProperty("os.arch", "amd64");
            assertTrue(DisplayManager.getResourceLibraryWithArch().getFile().endsWith("/JVideo2SWT_64.jar"));
            System.setProperty("os.arch", "i386");
            assertTrue(DisplayManager.getResourceLibraryWithArch().getFile().endsWith("/JVideo2SWT_32.jar"));
            System.clearProperty("os.arch");
            assertTrue(DisplayManager.getResourceLibraryWithArch().getFile().endsWith("/JVideo2SWT_32.jar"));
        } finally {
            System.setProperty("os.arch", arch);
        }
    }

    @Test
    public void writePlayerConfigsWritesUnderTheUsersHome() throws Exception {
        String home = System.getProperty("user.home");
        File temp = Files.createTempDirectory("home").toFile();
        try {
            // user.home points at a temp directory only for this call, and the finally puts it
            // back even if writing fails.
            System.setProperty("user.home", temp.getPath());
            new JMediaPlayer().writePlayerConfigs();
        } finally {
            System.setProperty("user.home", home);
        }
        assertEquals("zoom=yes", Files.readAllLines(new File(temp, ".mplayer/conf").toPath()).get(0));
        List<String> config = Files.readAllLines(new File(temp, ".mplayer/config").toPath(), StandardCharsets.UTF_8);
        assertEquals(32, config.size());
        assertTrue(config.contains("vo=xv  #视频驱动选择"));
    }
}

/*
 * Runs PlayerFrame.main on a 20 s ffmpeg movie and checks the live mplayer panel on screen, so it
 * needs a display, ffmpeg and mplayer. Setup waits for a frame whose player has a current play and
 * for colourful pixels in the panel. The checks read the printed report lines, watch the video
 * window, or ask mplayer for values through ask and timePos. Each test ends with stopPlay and
 * dispose on the event dispatch thread.
 */
package PlayerComponent;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static PlayerComponent.TestSupport.*;
import static org.junit.Assert.*;

/** The mplayer panel, started as PlayerFrame.main starts it. */
public class PlayerFrameTest {

    private PlayerFrame frame;
    private JMediaPlayer player;

    @Before
    public void start() throws Exception {
        String movie = movie();
        clearPrinted();
        PlayerFrame.main(new String[]{movie});
        waitUntil("the frame plays", () -> {
            for (Frame shown : Frame.getFrames()) {
                // Only a displayable frame whose player has a current play counts, so a frame
                // disposed by an earlier test, or one still starting, is skipped.
                if (shown instanceof PlayerFrame && shown.isDisplayable() && ((PlayerFrame) shown).mediaPlayer.currentPlay != null) {
                    frame = (PlayerFrame) shown;
                }
            }
            return frame != null;
        }, 10000);
        player = frame.mediaPlayer;
        // More than 5000 strongly coloured pixels shows that the test picture, not the black video
        // window, is in the panel.
        waitUntil("mplayer draws in the panel", () -> colourfulPixels(panelOnScreen()) > 5000, 10000);
    }

    @After
    public void stop() throws Exception {
        onEdt(() -> {
            player.stopPlay();
            frame.dispose();
        });
    }

    private Rectangle panelOnScreen() {
        return new Rectangle(player.getLocationOnScreen(), player.getSize());
    }

    private static Window videoWindow() {
        for (Window window : Window.getWindows()) {
            // The video window is a plain java.awt.Window, so exact class matching skips frames
            // and dialogs, and a disposed window no longer counts.
            if (window.getClass() == Window.class && window.isDisplayable()) return window;
        }
        return null;
    }

    /** Repeats the query until mplayer's answer lands, since a line meanwhile (the 3 s poll's) clears it. */
    private void ask(Runnable query, Callable<Boolean> answered) throws Exception {
        // At most 20 rounds, each sending the query and then waiting up to 500 ms, about 10 s in
        // all.
        for (int k = 0; k < 20 && !answered.call(); k++) {
            onEdt(query);
            for (int w = 0; w < 5 && !answered.call(); w++) Thread.sleep(100);
        }
        assertTrue("mplayer answered", answered.call());
    }

    private double timePos() throws Exception {
        // -1 marks no answer yet, since 0 is a valid position.
        player.movieTimePos = -1;
        ask(player::getTimePos, () -> player.movieTimePos >= 0);
        return player.movieTimePos;
    }

    @Test
    public void playsInThePanelAndTheVideoWindowFollowsTheFrame() throws Exception {
        assertTrue(player.currentPlay.playerProcess.isAlive());
        assertTrue(printed().contains("PlayAction:play"));
        try {
            // The test's own class loader must not be able to see the library class.
            Class.forName("JVideo2SWT.JVideoWindowControl");
            fail("the video library is reached only through DisplayManager's loader");
        } catch (ClassNotFoundException expected) {
        }
        // Moving and resizing the frame must carry the video window onto the panel's new screen
        // rectangle.
        onEdt(() -> frame.setBounds(150, 100, 800, 560));
        waitUntil("the picture moved and resized with the panel",
                () -> videoWindow().getBounds().equals(panelOnScreen()) && colourfulPixels(panelOnScreen()) > 5000, 5000);
        onEdt(() -> frame.setVisible(false));
        waitUntil("hidden with the frame", () -> !videoWindow().isVisible(), 5000);
        onEdt(() -> frame.setVisible(true));
        waitUntil("shown with the frame", () -> videoWindow().isVisible(), 5000);
    }

    @Test
    public void stopEndsMplayerAndClosesTheVideoWindow() throws Exception {
        Process mplayer = player.currentPlay.playerProcess;
        stop();
        assertTrue(mplayer.waitFor(5, TimeUnit.SECONDS));
        assertNull(videoWindow());
        assertTrue(printed().contains("PlayAction:stop"));
    }

    @Test
    public void pauseHoldsThePositionAndMuteKeepsItPaused() throws Exception {
        double before = timePos();
        onEdt(() -> {
            player.pausePlay();
            player.mutePlay();
        });
        Thread.sleep(2000);
        onEdt(player::pausePlay);
        double resumed = timePos();
        // After 2 s paused, with mute sent in the meantime, the position may have advanced by less
        // than 1 s, which shows that mute did not resume play.
        assertTrue("paused at " + before + ", resumed at " + resumed, resumed - before < 1);
        Thread.sleep(1500);
        assertTrue("plays again", timePos() > resumed + 1);
        assertTrue(printed().contains("PlayAction:mute"));
    }

    @Test
    public void timeLengthAndSeekToPercentWithProgressReports() throws Exception {
        ask(player::getTimeLength, () -> player.movieTimeLength > 0);
        assertEquals(20, player.movieTimeLength, 0.1);
        assertTrue(printed().contains("PlayAction:ShowTimeLength"));
        onEdt(() -> player.seekPlay(50));
        double pos = timePos();
        // Seeking to 50% of 20 s lands at 10 s; the range of 9.5 to 13 s allows for play between
        // the seek and the answer.
        assertTrue("at " + pos, pos >= 9.5 && pos < 13);
        assertTrue(printed().contains("PlayAction:ShowTimePos"));
        // Matches a report of 50 to 99 percent: exactly two digits after PlayProgress, the first
        // from 5 to 9, then whitespace.
        waitUntil("progress past the seek reported", () -> printed().matches("(?s).*PlayProgress:[5-9][0-9]\\s.*"), 10000);
    }

    @Test
    public void theEndOfTheMoviePausesAndHidesTheVideo() throws Exception {
        player.getPlayPercent();
        // Feeds in a made-up 100 percent answer right after the query, as if mplayer had reached
        // the end.
        player.responseContent("ANS_PERCENT_POSITION=100", false);
        waitUntil("paused and hidden at 100%", () -> printed().contains("PlayAction:pause") && !videoWindow().isVisible(), 5000);
    }

    @Test
    public void soundChanelTakesMplayersAnswer() throws Exception {
        ask(player::getSoundChanel, () -> !player.soundChanel.isEmpty());
        // mplayer answers ANS_AUDIO_SAMPLES='44100 Hz, 2 ch.', or '' with no sound card
        assertTrue(player.soundChanel, player.soundChanel.matches("'.*'"));
    }

    @Test
    public void volumeCommandsReachMplayer() throws Exception {
        onEdt(() -> {
            player.moveVolumeToUp();
            player.moveVolumeToDown();
            player.jumpVolumeToUp(3);
            player.jumpVolumeToDown(2);
        });
        String sent = printed();
        // One up step plus a jump of 3 gives 4 'volume 10' commands; one down step plus a jump of
        // 2 gives 3 'volume -10' commands.
        assertEquals(4, sent.split("PlayerCmd:volume 10 ").length - 1);
        assertEquals(3, sent.split("PlayerCmd:volume -10 ").length - 1);
        assertTrue(sent.contains("PlayAction:volume+") && sent.contains("PlayAction:volume-")
                && sent.contains("PlayAction:volume ++") && sent.contains("PlayAction:volume--"));
        assertTrue(player.currentPlay.playerProcess.isAlive());
    }
}

/*
 * Starts VLCFrame or VLCTitleFrame on the ffmpeg movie by calling its main through reflection,
 * then checks playback through libvlc on a display. start waits until a showing frame of exactly
 * that class has a playing vlcj player, then keeps the panel and the libvlc player in fields.
 * close stops, releases and disposes every displayable VLCFrame, including the full-screen one.
 * The last test needs no window.
 */
package TalsaLor;

import PlayerComponent.JPlayerReport;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;
import uk.co.caprica.vlcj.player.MediaPlayer;

import static PlayerComponent.TestSupport.*;
import static org.junit.Assert.*;

/** The libvlc panel, started as VLCFrame.main and VLCTitleFrame.main start it. */
public class VLCFrameTest {

    private VLCFrame frame;
    private VLCMediaPlayer player;
    private MediaPlayer vlc;

    private void start(Class<? extends VLCFrame> kind) throws Exception {
        String movie = movie();
        clearPrinted();
        // main is static, so invoke takes null; the array is cast to Object so that it is passed
        // as the single argument rather than spread as varargs.
        kind.getMethod("main", String[].class).invoke(null, (Object) new String[]{movie});
        waitUntil("the frame plays", () -> (frame = shown(kind)) != null && frame.mediaPlayerComponent.getMediaPlayer().isPlaying(), 10000);
        player = frame.mediaPlayer;
        vlc = frame.mediaPlayerComponent.getMediaPlayer();
    }

    private static VLCFrame shown(Class<? extends VLCFrame> kind) {
        VLCFrame found = null;
        for (Frame shown : Frame.getFrames()) {
            // Exact class, not instanceof, so a VLCFullScreenFrame is not taken for a VLCFrame;
            // the last showing match wins.
            if (shown.getClass() == kind && shown.isShowing()) found = (VLCFrame) shown;
        }
        return found;
    }

    @After
    public void close() throws Exception {
        onEdt(() -> {
            for (Frame shown : Frame.getFrames()) {
                // Each displayable VLCFrame is stopped and its native libvlc player released
                // before the window is disposed.
                if (shown instanceof VLCFrame && shown.isDisplayable()) {
                    ((VLCFrame) shown).mediaPlayer.stopPlay();
                    ((VLCFrame) shown).mediaPlayerComponent.release();
                    shown.dispose();
                }
            }
        });
    }

    private void drawsInTheWindow() throws Exception {
        waitUntil("the picture is in the window", () -> colourfulPixels(new Rectangle(frame.getLocationOnScreen(), frame.getSize())) > 5000, 10000);
    }

    private static boolean welcomeShown(VLCMediaPlayer panel) {
        // The welcome state means the panel's first child, the label, is visible and its second
        // child is hidden.
        return panel.getComponent(0).isVisible() && !panel.getComponent(1).isVisible();
    }

    @Test
    public void playsInTheFrame() throws Exception {
        start(VLCFrame.class);
        assertTrue(frame.isUndecorated());
        assertFalse(welcomeShown(player));
        drawsInTheWindow();
    }

    @Test
    public void playsInTheTitledFrame() throws Exception {
        start(VLCTitleFrame.class);
        assertFalse(frame.isUndecorated());
        drawsInTheWindow();
    }

    @Test
    public void stopGoesBackToTheWelcome() throws Exception {
        start(VLCFrame.class);
        onEdt(() -> {
            player.setWelcomeText("Welcome");
            player.stopPlay();
        });
        assertTrue(welcomeShown(player));
        // setWelcomeText goes straight to the label that is shown after stopPlay.
        assertEquals("Welcome", ((JLabel) player.getComponent(0)).getText());
        assertFalse(vlc.isPlaying());
    }

    @Test
    public void pauseResumeAndMute() throws Exception {
        start(VLCFrame.class);
        onEdt(player::pausePlay);
        waitUntil("paused", () -> !vlc.isPlaying(), 5000);
        onEdt(() -> {
            player.pausePlay();
            player.mutePlay();
        });
        waitUntil("playing again, muted", () -> vlc.isPlaying() && vlc.isMute(), 5000);
    }

    @Test
    public void timesAndSeekWithProgressFromPositionEvents() throws Exception {
        start(VLCFrame.class);
        onEdt(() -> {
            player.getTimeLength();
            player.seekPlay(50);
        });
        // Read right after the call with no wait, so getTimeLength must fill movieTimeLength
        // before it returns.
        assertEquals(20, player.movieTimeLength, 0.1);
        waitUntil("progress from the seek point reported", () -> printed().matches("(?s).*PlayProgress:[5-9][0-9]\\s.*"), 5000);
        onEdt(player::getTimePos);
        // 50% of 20 s is 10 s; the 15 s bound allows for play while waiting for the progress
        // report.
        assertTrue("at " + player.movieTimePos, player.movieTimePos >= 10 && player.movieTimePos < 15);
        assertTrue(printed().contains("PlayAction:ShowTimeLength") && printed().contains("PlayAction:ShowTimePos"));
    }

    @Test
    public void singleVolumeStepsStayWithin0To200AndJumpsDoNot() throws Exception {
        start(VLCFrame.class);
        onEdt(() -> {
            // Six single steps up are enough to reach the 200 ceiling, and eleven down to reach 0,
            // and neither goes past its bound. Jumps move 20 per step and are not held to that
            // range: 0 − 2×20 = −40, then −40 + 13×20 = 220.
            for (int k = 0; k < 6; k++) player.moveVolumeToUp();
            assertEquals(200, player.currentVolume);
            for (int k = 0; k < 11; k++) player.moveVolumeToDown();
            assertEquals(0, player.currentVolume);
            player.jumpVolumeToDown(2);
            assertEquals(-40, player.currentVolume);
            player.jumpVolumeToUp(13);
            assertEquals(220, player.currentVolume);
        });
        assertTrue(printed().contains("PlayAction:volume--") && printed().contains("PlayAction:volume ++"));
    }

    @Test
    public void fullScreenPlayStartsAtTheLastSeekNotTheLivePosition() throws Exception {
        start(VLCFrame.class);
        onEdt(() -> player.seekPlay(20));
        Thread.sleep(3000);
        // Seeking to 20% and then playing 3 s more puts the live position past 0.3: 20% of 20 s is
        // 4 s, plus about 3 s.
        assertTrue(vlc.getPosition() > 0.3);
        onEdt(player::fullScreenPlay);
        assertTrue(welcomeShown(player));
        VLCFrame full = shown(VLCFullScreenFrame.class);
        assertTrue(full.isUndecorated());
        assertEquals(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()), full.getBounds());
        MediaPlayer fullVlc = full.mediaPlayerComponent.getMediaPlayer();
        waitUntil("plays full screen", () -> fullVlc.isPlaying() && fullVlc.getTime() > 0, 10000);
        // Between 0.2 and 0.3, so the full-screen player started from the 20% seek, not from the
        // live position above 0.3.
        assertTrue("at " + fullVlc.getPosition(), fullVlc.getPosition() >= 0.2 && fullVlc.getPosition() < 0.3);
    }

    @Test
    public void callsWithNoMoviePlayingDoNothing() {
        VLCMediaPlayer idle = new VLCMediaPlayer();
        idle.playerEvents = new JPlayerReport() {
            public void reportPlayProgress(Object player, int playProgress) {
                fail("progress " + playProgress);
            }

            public void reportPlayAction(Object player, String ActionName) {
                fail(ActionName);
            }
        };
        // Every call made with no movie started must send no report, since either report fails the
        // test, and must leave the position at 0 and the volume at 100.
        idle.stopPlay();
        idle.pausePlay();
        idle.mutePlay();
        idle.seekPlay(40);
        idle.getPlayPercent();
        idle.getTimeLength();
        idle.getTimePos();
        idle.fullScreenPlay();
        idle.moveVolumeToUp();
        idle.jumpVolumeToDown(3);
        assertEquals(0, idle.currentPosition);
        assertEquals(100, idle.currentVolume);
    }
}

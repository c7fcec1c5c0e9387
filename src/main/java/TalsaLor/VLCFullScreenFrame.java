package TalsaLor;

import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Frameless window covering the screen, shown with its player ready to play.
 */
public class VLCFullScreenFrame extends VLCFrame {

    public VLCFullScreenFrame() {
        // Replaces the size from pack() with the whole screen. The player is initialised only
        // after the window is shown.
        setBounds(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
        setVisible(true);
        mediaPlayer.initPlayer();
    }

    public VLCMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}

package TalsaLor;

/**
 * The VLCFrame window with a title bar, played through the WithTitle calls.
 */
public class VLCTitleFrame extends VLCFrame {

    public VLCTitleFrame() {
        // pack() in VLCFrame already made the frame displayable, and setUndecorated throws on a
        // displayable frame. setVisible in main builds the window again, this time with a title
        // bar.
        dispose(); // 释放本地窗口,才能加上标题栏
        setUndecorated(false);
        setTitle("VLC Media Player");
    }

    /**
     * 程序入口:播放参数给出的影音文件
     * @param args 影音文件路径
     */
    public static void main(final String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                VLCTitleFrame frame = new VLCTitleFrame();
                frame.setVisible(true);
                // The titled frame uses the WithTitle variants of init and play.
                frame.mediaPlayer.initPlayerWithTitle();
                frame.mediaPlayer.playMovieWithTitle(args[0]);
            }
        });
    }
}

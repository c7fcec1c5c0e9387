/*
 * Frameless Swing window around a VLCMediaPlayer, which reports progress and actions back to the
 * frame; both kinds of report are printed to standard output. main shows the frame on the event
 * dispatch thread, then calls initPlayer before playMovie with the first argument.
 */
package TalsaLor;

import PlayerComponent.JPlayerReport;

/**
 * Frameless window that hosts a VLCMediaPlayer and the vlcj component it plays in.
 */
public class VLCFrame extends javax.swing.JFrame implements JPlayerReport {

    /**
     * Creates new form VLCFrame
     */
    public VLCFrame() {
        initComponents();
        // Needs mediaPlayer from initComponents; the player's reports arrive in the two methods
        // below.
        mediaPlayer.playerEvents = this;
    }

    @Override
    public void reportPlayProgress(Object player, int playProgress) {
        System.out.println("PlayProgress:" + playProgress);
    }

    @Override
    public void reportPlayAction(Object player, String ActionName) {
        System.out.println("PlayAction:" + ActionName);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        mediaPlayerComponent = new uk.co.caprica.vlcj.component.EmbeddedMediaPlayerComponent();
        mediaPlayer = new TalsaLor.VLCMediaPlayer();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // Allowed only while the frame is not displayable, so it comes before pack creates the
        // native window.
        setUndecorated(true);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The player fills the window: pack sizes it to 880 by 490, and it may grow without limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mediaPlayer, javax.swing.GroupLayout.DEFAULT_SIZE, 880, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mediaPlayer, javax.swing.GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE)
        );

        pack();
    }

    /**
     * 程序入口:播放参数给出的影音文件
     * @param args 影音文件路径
     */
    public static void main(final String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                VLCFrame frame = new VLCFrame();
                frame.setVisible(true);
                // No try here, so a missing argument throws on the event dispatch thread after the
                // frame is already shown.
                frame.mediaPlayer.initPlayer();
                frame.mediaPlayer.playMovie(args[0]);
            }
        });
    }

    // Variables declaration - do not modify
    public uk.co.caprica.vlcj.component.EmbeddedMediaPlayerComponent mediaPlayerComponent;
    public TalsaLor.VLCMediaPlayer mediaPlayer;
    // End of variables declaration
}

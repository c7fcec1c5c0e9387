/*
 * Shows a JMediaPlayer in a Swing window and keeps the video library's separate video window over
 * the player's panel. The constructor builds the layout and makes the frame the player's report
 * target, and both report methods print to standard output. A caller sets videoDevice and
 * videoLocalComponent, then calls bindVideoComponent, so that moves, resizes, hides and shows of
 * the frame or panel are passed to DisplayManager. removeVideoComponentListener undoes that
 * binding. main sets the library path and plays the file named by its first argument.
 */
package PlayerComponent;

import Bralalia.DeviceRecord;
import Bralalia.DisplayManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

/**
 * Window that hosts a JMediaPlayer and keeps the library video window on the panel.
 */
public class PlayerFrame extends javax.swing.JFrame implements JPlayerReport {

    /**
     * Null until a caller sets it; bindVideoComponent stores the panel and the listener in it, so
     * this field and videoLocalComponent must both be set before binding.
     */
    public DeviceRecord videoDevice = null; // 当前视频显示设备
    public Component videoLocalComponent = null; // 视频所在的本地组件

    /**
     * Creates new form PlayerFrame
     */
    public PlayerFrame() {
        initComponents();
        // Must follow initComponents, which creates mediaPlayer; from here on the player's reports
        // arrive in the two report methods below.
        mediaPlayer.playerEvents = this;
    }

    /**
     * 绑定视频窗口:面板或窗口移动、缩放、隐藏、显示时视频窗口随之变化
     */
    public void bindVideoComponent() {
        videoDevice.localComponent = videoLocalComponent;
        videoDevice.eventListener = new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent evt) {
                moveVideoToLocalComponent();
            }

            @Override
            public void componentResized(ComponentEvent evt) {
                moveVideoToLocalComponent();
            }

            @Override
            public void componentHidden(ComponentEvent evt) {
                DisplayManager.hideCurrentDevice();
            }

            @Override
            public void componentShown(ComponentEvent evt) {
                DisplayManager.showCurrentDevice();
            }
        };
        // Registered on both the panel and the frame, because moving the frame changes the panel's
        // place on screen without a componentMoved event on the panel, which only sees moves
        // relative to its parent.
        videoLocalComponent.addComponentListener(videoDevice.eventListener);
        this.addComponentListener(videoDevice.eventListener);
    }

    /**
     * 解除视频窗口的绑定
     */
    public void removeVideoComponentListener() {
        // Removes the same instance that bindVideoComponent stored, since a new listener object
        // would match nothing.
        videoLocalComponent.removeComponentListener(videoDevice.eventListener);
        this.removeComponentListener(videoDevice.eventListener);
    }

    private void moveVideoToLocalComponent() {
        // getLocationOnScreen throws when the component is not showing, so a hidden panel leaves
        // the video window where it is.
        if (videoLocalComponent.isShowing()) {
            Point location = videoLocalComponent.getLocationOnScreen();
            DisplayManager.moveCurrentDevicePanelTo(location.x, location.y, videoLocalComponent.getWidth(), videoLocalComponent.getHeight());
        }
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

        mediaPlayer = new PlayerComponent.JMediaPlayer();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("MPlayer");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mediaPlayer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mediaPlayer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }

    /**
     * 程序入口:播放参数给出的影音文件
     * @param args 影音文件路径
     */
    public static void main(final String args[]) {
        // 视频库所在的路径,默认为构建输出的目录
        DisplayManager.videoLibraryClassPath = System.getProperty("videoLibraryClassPath", new File("target/videolib").getAbsolutePath());
        // The frame is built and shown on the event dispatch thread; a missing argument makes
        // args[0] throw inside the try, so only a stack trace is printed and the frame stays open.
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                PlayerFrame frame = new PlayerFrame();
                frame.setVisible(true);
                try {
                    frame.mediaPlayer.playMovie(frame, args[0]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    // Variables declaration - do not modify
    public PlayerComponent.JMediaPlayer mediaPlayer;
    // End of variables declaration
}

/*
 * Shows either a centred welcome label or a desktop pane holding a borderless internal frame that
 * carries a vlcj embedded player, and drives that player. playerEvents must be set before
 * initPlayer or initPlayerWithTitle and before playing, because those methods cast it to VLCFrame
 * or VLCTitleFrame and take the player component from it. Control methods act only while
 * currentPlayers is non-null, which the play methods set and stopPlay clears. The panel listens to
 * its own player: position events become percent reports sent back through playerEvents, and most
 * other events only print to the console.
 */
package TalsaLor;

import uk.co.caprica.vlcj.binding.internal.libvlc_media_t;
import uk.co.caprica.vlcj.player.MediaPlayer;

public final class VLCMediaPlayer extends javax.swing.JPanel implements uk.co.caprica.vlcj.player.MediaPlayerEventListener {
    /**
     * Receives progress and action reports; when null, the report helpers drop them. The init and
     * play methods also cast it to a concrete frame type, so it must be one of those before they
     * run.
     */
    public PlayerComponent.JPlayerReport playerEvents=null;
    /**
     * The active player, or null when nothing is playing; every control method checks it first and
     * does nothing when it is null.
     */
    public uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer currentPlayers;
    /**
     * Pause state kept by this class alone: pausePlay flips it and the play methods reset it, but
     * player events never change it.
     */
    private Boolean paused = false;
    /**
     * Holds the last percentage passed to seekPlay, not a time or the live position;
     * fullScreenPlay reuses it.
     */
    public long currentPosition = 0;
    private Boolean fullscreened = false;
    /**
     * Mirrors the volume last sent to the player; the play methods reset it to 100, and the step
     * methods move it by 20.
     */
    public int currentVolume=100;
    protected VLCPlayerInternalFrame currentInternalFrame=null;
    public String currentMediaUrl="";
    /**
     * Set by getTimeLength from the player's millisecond length divided by 1000.0; for example,
     * 90500 ms gives 90.5.
     */
    public double movieTimeLength =0; //当前播放影音文件的时间长度(秒)
    public double movieTimePos =0;    //当前播放影音文件的时间位置(秒)
    
    private javax.swing.JLabel lblWelcome;
    /**
     * Hosts the internal frame; its resize listener keeps that frame filling the pane.
     */
    private javax.swing.JDesktopPane dpPlayerContainer;
    
    public void setWelcomeText(String weltext){
        this.lblWelcome.setText(weltext);
    }
    
    public VLCMediaPlayer() {
        initComponents();
    }
    
    /**
     * Hides the player pane and stretches the label over the panel's current size; stopPlay calls
     * this after stopping.
     */
    public void showWelcome(){
        dpPlayerContainer.setVisible(false);
        lblWelcome.setLocation(0, 0);
        lblWelcome.setSize(this.getWidth(),this.getHeight());
        lblWelcome.setVisible(true);
        lblWelcome.setLocation(0, 0);
        lblWelcome.setSize(this.getWidth(),this.getHeight());
    }
    
    /**
     * The reverse of showWelcome: resizing the pane to the whole panel fires its resize listener,
     * which also resizes the internal frame.
     */
    public void showPlayer(){
        lblWelcome.setVisible(false);
        dpPlayerContainer.setLocation(0, 0);
        dpPlayerContainer.setSize(this.getWidth(),this.getHeight());
        dpPlayerContainer.setVisible(true);
        dpPlayerContainer.setLocation(0, 0);
        dpPlayerContainer.setSize(this.getWidth(),this.getHeight());
    }
    
    /**
     * Each call creates and adds a new internal frame, and currentInternalFrame then refers only
     * to the newest one. Its content pane becomes the host VLCFrame's mediaPlayerComponent, which
     * playMovie later takes the player from.
     */
    public void initPlayer(){
        currentInternalFrame=new VLCPlayerInternalFrame();
        dpPlayerContainer.add(currentInternalFrame);
        currentInternalFrame.setLocation(0, 0);
        currentInternalFrame.setSize(dpPlayerContainer.getWidth(),dpPlayerContainer.getHeight());
        currentInternalFrame.setMaximizable(true);
        currentInternalFrame.setContentPane(((VLCFrame)playerEvents).mediaPlayerComponent);
        currentInternalFrame.setVisible(true);
    }
    
    /**
     * Same steps as initPlayer, but for a VLCTitleFrame host; pair it with playMovieWithTitle,
     * which casts to the same type.
     */
    public void initPlayerWithTitle(){
        currentInternalFrame=new VLCPlayerInternalFrame();
        dpPlayerContainer.add(currentInternalFrame);
        currentInternalFrame.setLocation(0, 0);
        currentInternalFrame.setSize(dpPlayerContainer.getWidth(),dpPlayerContainer.getHeight());
        currentInternalFrame.setMaximizable(true);
        currentInternalFrame.setContentPane(((VLCTitleFrame)playerEvents).mediaPlayerComponent);
        currentInternalFrame.setVisible(true);
    }
    
    /**
     * Stops any current playback first; the listener is added to the player once however many
     * movies start, and the volume is reset to 100 for each new movie.
     */
    public void playMovie(String moviepath) {
        // Stopping first halts any earlier media and clears currentPlayers before the player is
        // fetched again and the pane is shown.
        stopPlay();
        showPlayer();
        paused = false;
        fullscreened = false;
        currentMediaUrl = moviepath;
        currentPlayers = ((VLCFrame)playerEvents).mediaPlayerComponent.getMediaPlayer();
        currentPlayers.playMedia(moviepath, new String[0]);
        currentPlayers.removeMediaPlayerEventListener(this);
        currentPlayers.addMediaPlayerEventListener(this);
        currentVolume=100;
        currentPlayers.setVolume(currentVolume);
    }
    
    /**
     * Same sequence as playMovie, except that the player comes from a VLCTitleFrame host.
     */
    public void playMovieWithTitle(String moviepath) {
        stopPlay();
        showPlayer();
        paused = false;
        fullscreened = false;
        currentMediaUrl = moviepath;
        currentPlayers = ((VLCTitleFrame)playerEvents).mediaPlayerComponent.getMediaPlayer();
        currentPlayers.playMedia(moviepath, new String[0]);
        currentPlayers.removeMediaPlayerEventListener(this);
        currentPlayers.addMediaPlayerEventListener(this);
        currentVolume=100;
        currentPlayers.setVolume(currentVolume);
    }

    /**
     * Does nothing when nothing is playing. Otherwise it stops, drops the reference so later
     * control calls do nothing, and shows the welcome label. paused and fullscreened are left as
     * they are; the play methods reset them.
     */
    public void stopPlay() {
        if (currentPlayers != null) {
            currentPlayers.stop();
            currentPlayers=null;
            showWelcome();
        }
    }

    /**
     * Toggles: the first call pauses and sets paused to true, and the next call resumes with
     * play() and sets it back to false.
     */
    public void pausePlay() {
        if (currentPlayers != null) {
            if (paused) {
                currentPlayers.play();
            } else {
                currentPlayers.pause();
            }
            paused = !paused;
        }
    }

    public void mutePlay() {
        if (currentPlayers != null) {
            currentPlayers.mute();
        }
    }

    /**
     * Converts a percent to the fraction setPosition expects: 25 gives 25 / 100 = 0.25f. The cast
     * to float comes before the division so that values below 100 do not become 0.
     */
    public void seekPlay(int playPosPercent) {
        if (currentPlayers != null) {
            currentPosition = playPosPercent;
            currentPlayers.setPosition((float)currentPosition / 100);
        }
    }

    /**
     * Returns nothing. It reads the 0 to 1 position, scales it to a truncated int percent (0.427
     * becomes 42) and reports it. positionChanged calls it on every position event.
     */
    public void getPlayPercent() {
        if (currentPlayers != null) {
            reportPlayProgress((int)(currentPlayers.getPosition()*100));
        }
    }

    /**
     * The action name tells the receiver to read movieTimeLength from this panel, since no value
     * is passed with the report.
     */
    public void getTimeLength() {
        if (currentPlayers != null) {
            movieTimeLength = currentPlayers.getLength() / 1000.0;
            reportPlayAction("ShowTimeLength");
        }
    }

    /**
     * Same pattern as getTimeLength, using the current play time in milliseconds; the receiver
     * reads movieTimePos after "ShowTimePos".
     */
    public void getTimePos() {
        if (currentPlayers != null) {
            movieTimePos = currentPlayers.getTime() / 1000.0;
            reportPlayAction("ShowTimePos");
        }
    }

    /**
     * Flips fullscreened, then stops here (clearing currentPlayers and showing the welcome label).
     * A new VLCFullScreenFrame then plays the same URL and seeks to the last seekPlay percent, or
     * 0 if seekPlay was never called.
     */
    public void fullScreenPlay() {
        if (currentPlayers != null) {
            fullscreened = !fullscreened;
            // Playback moves to a separate full-screen frame
            this.stopPlay();
            VLCFullScreenFrame fullscreen=new VLCFullScreenFrame();
            fullscreen.getMediaPlayer().playMovie(this.currentMediaUrl);
            fullscreen.getMediaPlayer().seekPlay((int)currentPosition);
        }
    }

    public void moveVolumeToUp() {
        // Keeps the volume within 0 to 200 in steps of 20: from 100, five calls reach 200 and a
        // sixth does nothing.
        if ((currentPlayers != null)&&(currentVolume+20<=200)) {
            currentVolume += 20;
            currentPlayers.setVolume(currentVolume);
        }
    }

    public void moveVolumeToDown() {
        if ((currentPlayers != null)&&(currentVolume-20>=0)) {
            currentVolume -= 20;
            currentPlayers.setVolume(currentVolume);
        }
    }

    /**
     * Adds 20 for each step without the range check used by moveVolumeToUp; for example, step 3
     * from 100 sets 160. A zero or negative step leaves the volume as it is, but the value is
     * still sent and reported.
     */
    public void jumpVolumeToUp(int step) {
        if (currentPlayers != null) {
            for (int k = 0; k < step; k++) {
                currentVolume += 20;
            }
            currentPlayers.setVolume(currentVolume);
            reportPlayAction("volume ++");
        }
    }

    /**
     * Subtracts 20 for each step without the 0 floor used by moveVolumeToDown; for example, step 2
     * from 100 sets 60. The change is then reported as "volume--".
     */
    public void jumpVolumeToDown(int step) {
        if (currentPlayers != null) {
            for (int k = 0; k < step; k++) {
                currentVolume -= 20;
            }
            currentPlayers.setVolume(currentVolume);
            reportPlayAction("volume--");
        }
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        lblWelcome = new javax.swing.JLabel();
        dpPlayerContainer = new javax.swing.JDesktopPane();

        setBackground(java.awt.Color.black);
        // With no layout manager, children keep only the bounds set here and in showWelcome and
        // showPlayer.
        setLayout(null);

        lblWelcome.setBackground(new java.awt.Color(0, 0, 0));
        lblWelcome.setFont(new java.awt.Font("DejaVu Sans YuanTi", 0, 48)); // NOI18N
        lblWelcome.setForeground(new java.awt.Color(255, 255, 255));
        lblWelcome.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblWelcome.setText("Media Player");
        add(lblWelcome);
        lblWelcome.setBounds(0, 0, 880, 490);

        dpPlayerContainer.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                dpPlayerContainerComponentResized(evt);
            }
        });
        add(dpPlayerContainer);
        // The pane starts with zero size; showPlayer gives it the panel's full size.
        dpPlayerContainer.setBounds(849, 459, 0, 0);
    }

    /**
     * Keeps the internal frame filling the pane whenever the pane is resized, for example by
     * showPlayer.
     */
    private void dpPlayerContainerComponentResized(java.awt.event.ComponentEvent evt) {
        if(currentInternalFrame!=null){
            currentInternalFrame.setLocation(0, 0);
            currentInternalFrame.setSize(dpPlayerContainer.getWidth(),dpPlayerContainer.getHeight());
        }
    }

    /**
     * Reports go through this null-guarded helper, so a panel with no listener can still be
     * driven.
     */
    protected void reportPlayProgress(int percent){
        if(playerEvents!=null)playerEvents.reportPlayProgress(this, percent);
    }
    
    protected void reportPlayAction(String action){
        if(playerEvents!=null)playerEvents.reportPlayAction(this, action);
    }
    /**
     * This and the lifecycle callbacks that follow only print status text to standard output and
     * change no state.
     */
    @Override
    public void mediaChanged(MediaPlayer mediaPlayer, libvlc_media_t media, String mediaPath) {
        System.out.println("准备播放电影，路径：" + mediaPath);
    }

    @Override
    public void opening(MediaPlayer mediaPlayer) {
        System.out.println("正在打开......");
    }

    @Override
    public void buffering(MediaPlayer mediaPlayer, float bufferPercent) {
        System.out.println("正在缓冲......");
    }

    @Override
    public void playing(MediaPlayer mediaPlayer) {
        System.out.println("正在播放......");
    }

    @Override
    public void paused(MediaPlayer mediaPlayer) {
        System.out.println("已经暂停......");
    }

    @Override
    public void stopped(MediaPlayer mediaPlayer) {
        System.out.println("已经停止......");
    }

    @Override
    public void forward(MediaPlayer mediaPlayer) {
        System.out.println("前进......");
    }

    @Override
    public void backward(MediaPlayer mediaPlayer) {
        System.out.println("后退......");
    }

    @Override
    public void finished(MediaPlayer mediaPlayer) {
        System.out.println("播放完成......");
    }

    /**
     * Left empty: time values are refreshed only when getTimePos is called explicitly.
     */
    @Override
    public void timeChanged(MediaPlayer mediaPlayer, long newTime) {
    }

    /**
     * The only listener callback that feeds data back to the host, by way of getPlayPercent and
     * reportPlayProgress.
     */
    @Override
    public void positionChanged(MediaPlayer mediaPlayer, float newPosition) {
        this.getPlayPercent();
    }

    @Override
    public void seekableChanged(MediaPlayer mediaPlayer, int seekable) {
    }

    @Override
    public void pausableChanged(MediaPlayer mediaPlayer, int pausable) {
    }

    @Override
    public void titleChanged(MediaPlayer mediaPlayer, int title) {
        System.out.println("标题改变......");
    }

    @Override
    public void snapshotTaken(MediaPlayer mediaPlayer, String filename) {
        System.out.println("已经暂停......");
    }

    @Override
    public void lengthChanged(MediaPlayer mediaPlayer, long length) {
        System.out.println("长度改变......");
    }

    @Override
    public void videoOutput(MediaPlayer mediaPlayer, int count) {
        System.out.println("视频输出......");
    }

    @Override
    public void error(MediaPlayer mediaPlayer) {
        System.out.println("出错......");
    }

    @Override
    public void mediaMetaChanged(MediaPlayer mediaPlayer, int metaType) {
        System.out.println("已经暂停......");
    }

    @Override
    public void mediaSubItemAdded(MediaPlayer mediaPlayer, libvlc_media_t subItem) {
        System.out.println("已经暂停......");
    }

    @Override
    public void mediaDurationChanged(MediaPlayer mediaPlayer, long duration) {
        System.out.println("已经暂停......");
    }

    @Override
    public void mediaParsedChanged(MediaPlayer mediaPlayer, int parsedStatus) {
        System.out.println("已经暂停......");
    }

    @Override
    public void mediaFreed(MediaPlayer mediaPlayer) {
        System.out.println("已经暂停......");
    }

    @Override
    public void mediaStateChanged(MediaPlayer mediaPlayer, int state) {
        System.out.println("已经暂停......");
    }

    @Override
    public void newMedia(MediaPlayer mediaPlayer) {
        System.out.println("新的媒体......");
    }

    @Override
    public void subItemPlayed(MediaPlayer mediaPlayer, int subItemIndex) {
        System.out.println("已经暂停......");
    }

    @Override
    public void subItemFinished(MediaPlayer mediaPlayer, int subItemIndex) {
        System.out.println("已经暂停......");
    }

    @Override
    public void endOfSubItems(MediaPlayer mediaPlayer) {
        System.out.println("已经暂停......");
    }
    
}

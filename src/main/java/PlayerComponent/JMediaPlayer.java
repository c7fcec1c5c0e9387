/*
 * Swing panel that runs an external player process inside a native video window and controls it
 * with newline-terminated text commands. playMovie creates the window through DisplayManager at
 * the panel's screen bounds and starts the process with the window handle. It then registers this
 * object to receive the process output through responseContent and starts a daemon thread whose
 * run loop reports progress and sends get_percent_pos every 3 seconds. Query methods raise a
 * one-shot flag, and responseContent clears the first raised flag and parses the answer into the
 * matching public field. stopPlay tears down the process, the windows and the thread, and control
 * methods report named actions to the optional JPlayerReport.
 */
package PlayerComponent;

import Bralalia.DeviceRecord;
import Bralalia.DisplayManager;

import JAppToolKit.JDataHelper;
import JAppToolKit.JRunHelper;

import PlayerShell.JMplayerLoader;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class JMediaPlayer extends javax.swing.JPanel implements JPlayerResponse,Runnable{

    /**
     * Non-null while a movie is open; stopPlay resets it to null and sendPlayerCmd ignores
     * commands while it is null.
     */
    public DeviceRecord currentPlay =null ;
    /**
     * The frame passed to playMovie; it receives the device and this panel for binding, and
     * stopPlay removes its listener.
     */
    protected PlayerFrame  parentForm =null;
    /**
     * Flipped on every pausePlay call, so it mirrors the player only if all pauses go through
     * pausePlay; the run loop skips polling while it is true.
     */
    private boolean paused=false;

    //  跟踪状态进度,是否需要对跟踪状态进行响应，跟踪当前播放进度
    private Boolean wantGetProgress=false;
    /**
     * Parsed from ANS_PERCENT_POSITION replies; the run loop treats 100 or more as the end of
     * playback.
     */
    public int currentPlayProgress=0; // 当前播放进度(0-100)

    /**
     * Optional listener; null turns off all reporting.
     */
    public JPlayerReport playerEvents=null; //事件接口

    /**
     * Loop condition for run; stopPlay clears it so the loop ends at its next check.
     */
    private Boolean isRunListener=false;
    /**
     * The current listener thread; run also exits once this field points to a different thread.
     */
    private Thread playThread=null;

    // 进度回溯相关
    private Boolean isSeeking=false; // 是否处于回溯状态
    /**
     * Set by seekPlay and compared against currentPlayProgress to set isSeekingBefore.
     */
    private int seekingvalue=0; // 回溯操作的目标值(对应currentPlayProgress)

    //  获取声道状态
    private Boolean wantGetSoundChanel=false; //是否需要对声音状态进行响应
    /**
     * Raw text that follows ANS_AUDIO_SAMPLES= in the reply.
     */
    public String soundChanel ="";   //当前播放声道

    //  回溯模式
    private Boolean isSeekingBefore=false;//是回溯还是快进--操作选项

    //  获取影音文件时长和位置
    private Boolean wantGetTimeLength =false; //是否需要对时长状态进行响应
    private Boolean wantGetTimePos =false; //是否需要对位置状态进行响应
    /**
     * Both values are in seconds, as parsed from the player's replies.
     */
    public double movieTimeLength =0; //当前播放影音文件的时间长度
    public double movieTimePos =0;    //当前播放影音文件的时间位置

    // 命令发送管道流
    private PrintStream playerCmdStream=null;

    // 当前影音文件路径
    public String currentMovieFile="";

    /**
     * Creates new form JMediaPlayer
     */
    public JMediaPlayer() {
        initComponents();
    }

    /**
     * 发送 视频播放命令
     * @param playcmd 视频播放命令，注意包含换行符号
     */
    public void sendPlayerCmd(String playcmd){
        // Commands are dropped while no movie is open; the caller must include the trailing
        // newline.
        if(currentPlay !=null){
            try {
                // The stream is created lazily over the process's standard input and reused;
                // playMovie resets it to null so a new process gets a new stream.
                if(playerCmdStream ==null) playerCmdStream=new PrintStream(currentPlay.playerProcess.getOutputStream());
                playerCmdStream.print(playcmd);
                playerCmdStream.flush();
                System.out.println("PlayerCmd:"+playcmd);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 写出运行配置
     */
    public void writePlayerConfigs(){
        try {
            // Writes the player's configuration into the .mplayer folder under the user home
            // directory that JRunHelper returns.
            String workDir=JRunHelper.getUserHomeDirPath()+"/.mplayer";
            // 创建mplayer的配置目录
            File master = new File(workDir);
            if (master.exists()) {
                System.out.println("MPlayer 配置目录已存在！");
            } else {
                master.mkdirs();
            }

            // mplayer创建固定配置语言
            ArrayList<String> confs = new ArrayList<String>();
            confs.add("zoom=yes");
            // conf receives one line only, while config below receives the full option set.
            JDataHelper.writeAllLines(workDir+"/conf", confs);

            // 创建配置的语言
            ArrayList<String> configs = new ArrayList<String>();
            configs.add("# Write your default config options here!");
            // Text after # is written as part of each line; the player reads it as a comment in
            // its config file.
            configs.add("autosync=0 #解决FLV播放同步问题");
            configs.add("mc=0 #解决FLV播放同步问题");
            configs.add("ao=alsa #音频驱动选择");
            configs.add("vo=xv  #视频驱动选择");
            configs.add("stop-xscreensaver=yes #不允许播放视频时出现屏保");
            configs.add("monitoraspect=1024:768 #识别桌面分辨率为1024×768");
            configs.add("zoom=yes  #允许视频缩放");
            configs.add("subfont-autoscale=1 #设置按什么方法来进行自动缩放字幕，0－不自动缩放，1－按>    电影高度缩放，2－按电影宽度缩放，3－按电影对角线缩放(默认值)");
            configs.add("subfont-text-scale=5 #设置字幕文本的自动缩放系数(屏幕尺寸的百分比)，值范围为 0～100，默认值为5");
            configs.add("subfont-osd-scale=8 #OSD字幕的自动缩放系统(屏幕尺寸的百分比)，值范围为0～100，默认值为6");
            configs.add("font=/usr/share/fonts/truetype/wqy/wqy-microhei.ttc #设置字幕使用字体为宋体");
            configs.add("overlapsub=1 #支持多语言字幕");
            configs.add("framedrop=yes #允许掉帧<可以解决RMVB快进后声音字幕不同步的问题>");
            configs.add("sub-fuzziness=1 #设定字幕自动加载的识别，播放时可以通过j键切换");
            configs.add("cache = 8192 #此选项指定用多少内存(以kBytes为单位)作为播放文件或URL的预 缓冲");
            configs.add("fs=no");
            configs.add("quiet=no");
            configs.add("autoq=6");
            // The escaped quotes put the vf filter chain in quotes inside the file.
            configs.add("vf=\"pp=hb:y/vb:y/ha:y:128:7/va:y/dr:y/al/,expand=0:-50:0:0\"");
            configs.add("#上面一行里面, PP是postprocess的意思,如果你的CPU足够好,那就打开这个功能,据说能提高画质.不过我没怎么看出来. Expand是在画面的下面搞出来黑条,用来放字幕,这样字幕就不会挡在画面里面了");
            configs.add("priority=abovenormal");
            configs.add("#设置MPlayer的CPU优先级,高一点的话能保证不卡");
            configs.add("#really-quiet=y");
            configs.add("benchmark=y");
            configs.add("ass=y");
            configs.add("ass-font-scale=2");
            configs.add("ass-use-margins=y");
            configs.add("ffactor=1");
            configs.add("#osdlevel=0");
            configs.add("spuaa=3");
            configs.add("dr=y");
            JDataHelper.writeAllLines(workDir+"/config", configs);
        } catch (Exception ex) {
            Logger.getLogger(JMediaPlayer.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * 播放影音
     * @param parents 容器窗口对象
     * @param moviepath 影音文件路径
     * @throws Exception
     */
    public void playMovie(PlayerFrame parents , String moviepath) throws Exception{
        // Stored first because stopPlay and the binding steps below use it.
        parentForm =parents;
        // Stopping a running play first leaves currentPlay null, so the branch below runs.
        if(currentPlay !=null)stopPlay();
        // Cleared so the next command wraps the new process's input stream instead of the old one.
        playerCmdStream=null;
        this.currentMovieFile=moviepath;
        if(currentPlay ==null){
            // The native window is placed at the panel's on-screen position and size;
            // getLocationOnScreen requires the panel to be showing.
            currentPlay =DisplayManager.makeVideoDevicePanel((int)this.getLocationOnScreen().getX(), (int)this.getLocationOnScreen().getY(), this.getWidth(), this.getHeight());
            // 嵌入上一个Videolibrary的窗口
            DisplayManager.showVideoWindow();
            // 绑定视频窗口状态
            parentForm.videoDevice = currentPlay;
            // The frame receives the device and this panel before bindVideoComponent runs.
            parentForm.videoLocalComponent = this;
            parentForm.bindVideoComponent();
            // 打开影音文件
            currentPlay.playerProcess = JMplayerLoader.openPlayer(new File(moviepath),currentPlay.embeddedHandle, this.getWidth());
            // Output from the process is delivered to responseContent on this object.
            JMplayerLoader.readPlayerResponse(currentPlay.playerProcess, this);
            // 启动进度跟踪
            isRunListener=true;
            // A new thread is created for each play; as a daemon it does not keep the JVM alive.
            playThread=new Thread(this);
            playThread.setDaemon(true);
            playThread.start();
            // 记录播放事件
            reportPlayAction("play");
        }else{
            throw new Exception("stop current play,please!");
        }
    }
    public void stopPlay(){
        // 注意空指针异常
        if(currentPlay !=null){
            // Each teardown step has its own try, so a failure in one does not skip the rest.
            try{currentPlay.playerProcess.destroy();}catch (Exception ex){ex.printStackTrace();}
            try{DisplayManager.closeAll();}catch (Exception ex){ex.printStackTrace();}
        }
        // 初始化播放缓存
        currentPlayProgress=0;
        isRunListener=false;
        currentPlay =null;
        // 销毁现有监听
        if(parentForm !=null){
            // Removes the frame's window-tracking listener so it stops acting on the destroyed
            // window.
            parentForm.removeVideoComponentListener();
        }

        // 记录播放事件
        reportPlayAction("stop");
        // The thread is also stopped directly, in addition to clearing isRunListener; any
        // exception here is only printed.
        try{playThread.stop();}catch (Exception ex){ex.printStackTrace();}
    }
    public void pausePlay(){
        // The pause command toggles the player, so paused is flipped to stay in step with it.
        sendPlayerCmd("pause\n");
        paused =!paused;
        // 记录播放事件
        reportPlayAction("pause");
    }
    public void mutePlay(){
        // The pausing prefix lets the player apply mute while staying paused.
        if(paused)sendPlayerCmd("pausing mute\n");
        else sendPlayerCmd("mute\n");
        // 记录播放事件
        reportPlayAction("mute");
    }

    /**
     * 回溯或快进操作
     * @param playPosPercent 回溯目标百分比
     */
    public void seekPlay(int playPosPercent){
        if(currentPlay !=null){
            // For example, at progress 40 seekPlay(70) sets isSeekingBefore to false and sends
            // "seek 70 1", which is an absolute percentage seek in the player's slave command
            // syntax.
            seekingvalue=playPosPercent;
            // Makes the next run iteration skip one progress report so the old percentage is not
            // reported right after the seek.
            isSeeking=true;
            if (seekingvalue>currentPlayProgress)
                isSeekingBefore =false;
            else
                isSeekingBefore =true;
            String command="seek "+playPosPercent+" 1\n";
            System.out.print(command);
            sendPlayerCmd(command);
            // 记录播放事件
            reportPlayAction("seek");
            System.out.println("seeking "+seekingvalue);
        }
    }
    /**
     * 获得播放百分比
     */
    public void getPlayPercent(){
        // The raised flag makes responseContent parse the next output line as a percent reply.
        sendPlayerCmd("get_percent_pos\n");
        wantGetProgress=true;
    }
    /**
     * 获取文件总经历时长
     */
    public void getTimeLength(){
        // The flag is raised before the command is sent, so the reply is expected next.
        wantGetTimeLength=true;
        sendPlayerCmd("get_time_length\n");
        // 记录播放事件
        reportPlayAction("get_time_length");
    }

    public void getTimePos(){
        wantGetTimePos=true;
        sendPlayerCmd("get_time_pos\n");
        // 记录播放事件
        reportPlayAction("get_time_pos");
    }
    /**
     * 获得当前影音文件声道
     */
    public void getSoundChanel(){
        wantGetSoundChanel=true;
        sendPlayerCmd("get_audio_samples\n");
        // 记录播放事件
        reportPlayAction("getSoundChanel");
    }
    /**
     * 提高音量
     */
    public void moveVolumeToUp(){
        // Each command changes the volume by a relative step of 10.
        sendPlayerCmd("volume 10 \n"); // 增加音量
        // 记录播放事件
        reportPlayAction("volume+");
    }
    /**
     * 降低音量
     */
    public void moveVolumeToDown(){
        sendPlayerCmd("volume -10 \n"); // 降低音量
        // 记录播放事件
        reportPlayAction("volume-");
    }
    /**
     * 跃变音量
     */
    public void jumpVolumeToUp(int step) {
        // A step of zero or less sends nothing, but the action is still reported.
        for (int k = 0; k <step ; k++) {
            sendPlayerCmd("volume 10 \n"); // 增加音量 step  次
        }
        // 记录播放事件
        reportPlayAction("volume ++");
    }
    /**
     * 跃变音量
     */
    public void jumpVolumeToDown(int step) {
        for (int k = 0; k <step ; k++) {
            sendPlayerCmd("volume -10 \n"); // 降低音量 step  次
        }
        // 记录播放事件
        reportPlayAction("volume--");
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
     @SuppressWarnings("unchecked")
        private void initComponents() {

        jLabel1 = new javax.swing.JLabel();

        // A black background sits behind the native video window.
        this.setBackground(java.awt.Color.black);

        jLabel1.setFont(new java.awt.Font("DejaVu Sans YuanTi", 0, 48)); // NOI18N
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("MPlayer for Java Swing");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(38, 38, 38)
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 596, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(41, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(54, 54, 54)
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 361, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(50, Short.MAX_VALUE))
        );
    }
    /**
     * Both reporters forward to playerEvents only when a listener is set.
     */
    protected void reportPlayProgress(int percent){
       if(playerEvents!=null)playerEvents.reportPlayProgress(this, percent);
    }
    protected void reportPlayAction(String action){
        if(playerEvents!=null)playerEvents.reportPlayAction(this, action);
    }
    // Variables declaration - do not modify
    private javax.swing.JLabel jLabel1;
    // End of variables declaration

    /**
     * 处理视频播放命令反应内容
     * @param content
     * @param isErrorText
     */
    @Override
    public void responseContent(String content, Boolean isErrorText) {
       // Flags are checked in a fixed order and only the first raised one is handled per line. It
       // is cleared even when the line lacks the expected prefix, so unrelated output consumes the
       // request. For example, "ANS_PERCENT_POSITION=42" gives 42, while text around the number
       // makes parseInt throw.
       if(wantGetProgress){
           wantGetProgress=false;
           if (content.contains("ANS_PERCENT_POSITION=")){
               currentPlayProgress=Integer.parseInt(content.replace("ANS_PERCENT_POSITION=", ""));
               System.out.println("播放进度："+currentPlayProgress+"%");
          }
       //处理获取时长的反馈
       }else if (wantGetTimeLength){
            wantGetTimeLength=false;
            if (content.contains("ANS_LENGTH=")){
               // For example, "ANS_LENGTH=93.50" sets movieTimeLength to 93.5.
               movieTimeLength= Double.parseDouble(content.replace("ANS_LENGTH=", ""));
               System.out.println("影片长度："+movieTimeLength+"秒");
               // 记录播放事件
               reportPlayAction("ShowTimeLength");
            }
       //处理获取位置的反馈
       }else if (wantGetTimePos){
            wantGetTimePos=false;
            if (content.contains("ANS_TIME_POSITION=")){
                movieTimePos= Double.parseDouble(content.replace("ANS_TIME_POSITION=", ""));
                System.out.println("影片位置："+movieTimePos+"秒");
                // 记录播放事件
                reportPlayAction("ShowTimePos");
            }
       //处理获取声道的反馈
       }else if (wantGetSoundChanel){
            wantGetSoundChanel=false;
            if (content.contains("ANS_AUDIO_SAMPLES=")){
                // The value is stored as text, with no parsing.
                soundChanel= content.replace("ANS_AUDIO_SAMPLES=", "");
                System.out.println("影片声道："+soundChanel);
                // 记录播放事件
                reportPlayAction("ShowSoundChanel");
            }
       }
    }

    /**
     * 播放的监听线程
     */
    @Override
    public void run() {
       // The loop ends when isRunListener is cleared or when playThread is replaced by a newer
       // thread.
       while (isRunListener && playThread==Thread.currentThread()){
          try {
               //如果处于播放中的线程处理
                if(!paused){
                    // While paused, the loop only sleeps and neither reports nor polls.
                    System.out.println("running");
                   // 判断是否正处于回溯状态
                   if (isSeeking){
                        // Consumes the seek marker and skips exactly one progress report.
                        isSeeking=false;
                   }else reportPlayProgress(currentPlayProgress);

                   // 对播放完成进行处理
                   if(currentPlayProgress >=100) {
                       // At 100% playback is paused and the window hidden on the event thread;
                       // pausePlay sets paused, so later iterations stop polling.
                       SwingUtilities.invokeLater(new Runnable() {
                           @Override
                           public void run() {
                               pausePlay();
                               DisplayManager.hideCurrentDevice();
                           }
                       });
                   }
                   // 获取播放进度
                   getPlayPercent();
                }
                //线程每隔3秒处理获取状态
                Thread.sleep(3000);
          } catch (InterruptedException ex) {
          // Interruption is logged and the loop keeps running while its condition holds.
          Logger.getLogger(JMediaPlayer.class.getName()).log(Level.SEVERE, null, ex);
          }
       }
    }
}

/*
 * Starts mplayer as a child process and passes what it prints to a JPlayerResponse. openPlayer
 * returns the process, which the caller then gives to readPlayerResponse. That method reads each
 * output stream on its own daemon thread and hands on every line, flagged as error text when it
 * comes from the error stream.
 */
package PlayerShell;

import PlayerComponent.JPlayerResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Starts mplayer in slave mode, drawing into a given native window, and hands its output lines on.
 */
public class JMplayerLoader {

    /**
     * 启动mplayer,从标准输入读取播放命令
     * @param movie 影音文件
     * @param windowHandle 嵌入窗口的句柄
     * @param width 视频宽度
     */
    public static Process openPlayer(File movie, long windowHandle, int width) throws IOException {
        // -slave makes mplayer take commands on its standard input, and -wid makes it draw into
        // the native window with that handle instead of opening its own.
        return new ProcessBuilder("mplayer", "-slave", "-quiet", "-wid", String.valueOf(windowHandle),
                "-xy", String.valueOf(width), movie.getAbsolutePath()).start();
    }

    /**
     * 把播放器的标准输出和错误输出逐行交给响应接口(两者都要读空,否则播放器会阻塞)
     */
    public static void readPlayerResponse(Process player, JPlayerResponse response) {
        readLines(player.getInputStream(), response, false);
        readLines(player.getErrorStream(), response, true);
    }

    private static void readLines(final InputStream stream, final JPlayerResponse response, final boolean isErrorText) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader lines = new BufferedReader(new InputStreamReader(stream));
                    String line;
                    while ((line = lines.readLine()) != null) response.responseContent(line, isErrorText);
                } catch (IOException ex) {
                    // 播放器已退出
                }
            }
        });
        // Daemon threads, so readers blocked on a running player do not keep the JVM alive after
        // the window closes.
        reader.setDaemon(true);
        reader.start();
    }
}

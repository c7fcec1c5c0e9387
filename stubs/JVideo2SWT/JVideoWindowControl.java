/*
 * Plain stand-in for the maker's JVideo2SWT video-window library (no registry serves it). The build
 * packs it alone as JVideo2SWT_64.jar, which Bralalia.DisplayManager opens; it keeps an undecorated
 * black window on a screen rectangle, whose native id a player draws into.
 */
package JVideo2SWT;

import com.sun.jna.Native;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

public class JVideoWindowControl {

    private static final List<Window> windows = new ArrayList<Window>();
    private static Window current = null;

    public static void initVideoWindow(String name, int x, int y, int width, int height, boolean flag) {
        current = new Window((Frame) null);
        current.setName(name);
        current.setBackground(Color.black);
        current.setBounds(x, y, width, height);
        current.addNotify(); // 创建本地窗口,使句柄可用
        windows.add(current);
    }

    public static long getVideoHandle() {
        return Native.getComponentID(current);
    }

    public static void setVideoLocationAndSize(int x, int y, int width, int height) {
        current.setBounds(x, y, width, height);
        current.repaint(); // 清除播放器留下的旧画面
    }

    public static void showVideoWindow() {
        showCurrentVideoWindow();
    }

    public static void showCurrentVideoWindow() {
        current.setVisible(true);
    }

    public static void hideCurrentVideoWindow() {
        current.setVisible(false);
    }

    public static void disposeAll() {
        for (Window window : windows) window.dispose();
        windows.clear();
        current = null;
    }
}

package Bralalia;

import java.awt.Component;
import java.awt.event.ComponentListener;

/**
 * Holds one video output: the library window handle, the player process fed with it, and optional
 * local component and listener.
 */
public class DeviceRecord {

    // <editor-fold defaultstate="collapsed" desc="显示设备处理">
    public Component localComponent; // 本地显示组件
    public ComponentListener eventListener; // 显示事件监听接口
    public long embeddedHandle; // 嵌入式设备句柄(由外传入定义的方法获得)
    public Process playerProcess; // 完整的播放器进程（内建或命令）
    // </editor-fold>
}

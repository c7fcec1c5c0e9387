/*
 * Loads a video-window library and its SWT dependency through two JLibraryLoader instances picked
 * by JVM architecture, then drives the static methods of JVideo2SWT.JVideoWindowControl by
 * reflection. readyClassLoaders builds the SWT loader first and passes it as parent of the video
 * library loader, so classes in the video jar resolve SWT types through it. Both loaders are
 * cached in static fields, so videoLibraryClassPath must be set before the first call. Every
 * public operation calls readyClassLoaders and then invokes one control method, logging any
 * exception from the reflective call.
 */
package Bralalia;

import JAppToolKit.JLibraryLoader;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DisplayManager {

   /**
    * Loader for the video library jar, created once with parentloader as its parent; null until
    * readyClassLoaders first runs.
    */
   public static JLibraryLoader tool = null;
   /**
    * Loader for the SWT jar; it must exist before tool is built so it can serve as tool's parent.
    */
   private static JLibraryLoader parentloader=null;

    /**
     * 视频库所在的路径
     */
    public static String videoLibraryClassPath="";

    public DisplayManager() {
    }
    /**
     * <p>Get the current system arch and the version of Video Library</p>
     * @return
     */
    public static URL getResourceLibraryWithArch() throws MalformedURLException
    {
        // Any os.arch value containing "64", such as "amd64", selects the 64-bit jar; "x86" or a
        // missing property falls back to the 32-bit jar.
        String archs=System.getProperties().getProperty("os.arch"); // 获取当前系统的bit数
        System.out.println("Arch:"+archs);
        if(archs!=null){
            if(archs.contains("64")){
                return new URL("file:"+videoLibraryClassPath+"/JVideo2SWT_64.jar");
            }else return new URL("file:"+videoLibraryClassPath+"/JVideo2SWT_32.jar");
        }else return new URL("file:"+videoLibraryClassPath+"/JVideo2SWT_32.jar"); // 默认使用32bit的库
    }
    /**
     * 准备库的访问类加载器
     */
    public static void readyClassLoaders(){
        // Uses the same architecture rule as getResourceLibraryWithArch, so the SWT jar and the
        // video jar always have matching bitness.
        if(parentloader==null ){
           String archs=System.getProperties().getProperty("os.arch");
            if(archs!=null){
               if(archs.contains("64")){
                   try {
                       parentloader=new JLibraryLoader(new URL("file:"+videoLibraryClassPath+"/swt_64.jar"));
                   } catch (MalformedURLException ex) {
                       Logger.getLogger(DisplayManager.class.getName()).log(Level.SEVERE, null, ex);
                   }
               }else {
                    try {
                        parentloader = new JLibraryLoader(new URL("file:" + videoLibraryClassPath + "/swt_32.jar"));
                    } catch (MalformedURLException ex) {
                        Logger.getLogger(DisplayManager.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            }else {
                try {
                    parentloader = new JLibraryLoader(new URL("file:" + videoLibraryClassPath + "/swt_32.jar"));
                } catch (MalformedURLException ex) {
                    Logger.getLogger(DisplayManager.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        }
        // 初始化动态库的内存类加载器
        if(tool==null){
            try {
                // Built after the SWT loader so that it delegates to it.
                tool=new JLibraryLoader(DisplayManager.getResourceLibraryWithArch(),parentloader);
            } catch (MalformedURLException ex) {
                Logger.getLogger(DisplayManager.class.getName()).log(Level.SEVERE, null, ex);
            }
            System.out.println("VideoLibrary:"+ tool.getURLs()[0].getFile());
            System.out.println("SWTLibrary:"+ parentloader.getURLs()[0].getFile());
        }
    }

    /**
     * 创建视频显示设备
     * @return
     */
    public static DeviceRecord makeVideoDevicePanel(int x,int y,int width,int height) throws MalformedURLException {

        // 尝试加载SWT库
        readyClassLoaders();

        DeviceRecord panel = new DeviceRecord();
        // 通过视频库初始化视频窗口
        try {
            // Loaded through tool so the class links against the SWT classes that parentloader
            // provides.
            Class cc = tool.loadClass("JVideo2SWT.JVideoWindowControl");

            // Takes the first method named initVideoWindow; the arguments below (a name, x, y,
            // width, height and a boolean) must match its parameter list.
            Method me = (Method)  tool.getMethodWithSameName(cc, "initVideoWindow").get(0);

            // Null receiver because the method is static.
            tool.invokeMethod(me, null, new Object[]{"one", x, y, width, height, true});
            // 获取videohandle
            panel.embeddedHandle = Long.parseLong( tool.invokeMethod(null, "JVideo2SWT.JVideoWindowControl", "getVideoHandle").toString());
            System.out.println("embeddedHandle:" + panel.embeddedHandle);
        } catch (Exception ex) {
            Logger.getLogger(DisplayManager.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Returned even after a failure, so callers can receive a record with embeddedHandle 0 and
        // no player process.
        return panel;
    }

    /**
     * 移动当前显示设备位置
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public static void moveCurrentDevicePanelTo(int x,int y,int width,int height){
        readyClassLoaders();
        try {
            Class cc = tool.loadClass("JVideo2SWT.JVideoWindowControl");
            // Same first-match lookup; the arguments are passed in the order x, y, width, height.
            Method me = (Method)  tool.getMethodWithSameName(cc, "setVideoLocationAndSize").get(0);
            tool.invokeMethod(me, null, new Object[]{x,y, width, height});
        } catch (Exception ex) {
            Logger.getLogger(DisplayManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * 隐藏当前设备
     */
    public static void hideCurrentDevice(){
        readyClassLoaders();
        try {
            // Invoked by class and method name with no arguments; any exception is logged rather
            // than thrown.
            tool.invokeMethod(null, "JVideo2SWT.JVideoWindowControl", "hideCurrentVideoWindow");
        } catch (Exception ex) {
            Logger.getLogger(DisplayManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * 显示当前设备
     */
    public static void showCurrentDevice(){
        readyClassLoaders();
        try {
            tool.invokeMethod(null, "JVideo2SWT.JVideoWindowControl", "showCurrentVideoWindow");
        } catch (Exception ex) {
            Logger.getLogger(DisplayManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

   /**
    * Differs from showCurrentDevice only in which library method it invokes; JMediaPlayer calls it
    * right after creating the window.
    */
   public static void showVideoWindow(){
       readyClassLoaders();
       try {
           tool.invokeMethod(null, "JVideo2SWT.JVideoWindowControl", "showVideoWindow");
       } catch (Exception ex) {
           Logger.getLogger(DisplayManager.class.getName()).log(Level.SEVERE, null, ex);
       }
   }

    /**
     * 关闭所有设备
     * @throws Exception
     */
    public static void closeAll() throws Exception {
       // 尝试加载SWT库
           readyClassLoaders();
           try {
               // JMediaPlayer.stopPlay calls this after destroying the player process.
               tool.invokeMethod(null, "JVideo2SWT.JVideoWindowControl", "disposeAll");
           } catch (Exception ex) {
               Logger.getLogger(DisplayManager.class.getName()).log(Level.SEVERE, null, ex);
           }

    }

}

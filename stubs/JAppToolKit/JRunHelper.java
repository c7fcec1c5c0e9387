/*
 * Stand-in for the maker's JAppToolKit (no registry serves it): facts about the running program
 * for PlayerComponent.JMediaPlayer.
 */
package JAppToolKit;

public class JRunHelper {

    public static String getUserHomeDirPath() {
        return System.getProperty("user.home");
    }
}

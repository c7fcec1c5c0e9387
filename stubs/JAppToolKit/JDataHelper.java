/*
 * Stand-in for the maker's JAppToolKit (no registry serves it): writes text files for
 * PlayerComponent.JMediaPlayer.
 */
package JAppToolKit;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class JDataHelper {

    /**
     * 按UTF-8逐行写出文件
     */
    public static void writeAllLines(String path, List<String> lines) throws IOException {
        Files.write(Paths.get(path), lines, StandardCharsets.UTF_8);
    }
}

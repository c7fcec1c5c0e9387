package PlayerComponent;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;

/** What the player tests share: a movie made by ffmpeg, a copy of standard output, waiting. */
public class TestSupport {

    private static File movie;
    private static ByteArrayOutputStream printed;

    /** 20 s of ffmpeg's test picture with a tone, mpeg4 and mp2 in .avi, made once. */
    public static synchronized String movie() throws Exception {
        if (movie == null) {
            // nanoTime keeps runs from sharing one file. The null check under synchronized makes
            // the movie once per JVM.
            File made = new File(System.getProperty("java.io.tmpdir"), "player-test-" + System.nanoTime() + ".avi");
            made.deleteOnExit();
            // Needs ffmpeg on the PATH. inheritIO shows ffmpeg's errors in the test output, and -y
            // overwrites any existing file.
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=20:size=320x240:rate=25",
                    "-f", "lavfi", "-i", "sine=duration=20", "-c:v", "mpeg4", "-c:a", "mp2", made.getPath()).inheritIO().start();
            assertTrue("ffmpeg made the movie", ffmpeg.waitFor() == 0);
            movie = made;
        }
        return movie.getPath();
    }

    /** Copies standard output, where the frames print each report, from now on. */
    public static synchronized void clearPrinted() {
        // System.out is wrapped only once, so later calls just empty the copy and never stack
        // wrappers. Calling printed() before this throws NullPointerException.
        if (printed == null) {
            printed = new ByteArrayOutputStream();
            final PrintStream console = System.out;
            System.setOut(new PrintStream(new FilterOutputStream(console) {
                @Override
                public void write(int b) throws IOException {
                    // Every byte goes both to the real console and to the copy.
                    console.write(b);
                    printed.write(b);
                }
            }, true));
        }
        printed.reset();
    }

    public static String printed() {
        // Decoded with the platform's default charset.
        return printed.toString();
    }

    public static void waitUntil(String what, Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call() && System.currentTimeMillis() < end) Thread.sleep(100);
        // The condition is checked once more after the deadline, so one met just at the end still
        // passes.
        assertTrue(what, condition.call());
    }

    public static void onEdt(Runnable action) throws Exception {
        // Waits for the action to finish. invokeAndWait throws an Error if called from the event
        // thread itself.
        SwingUtilities.invokeAndWait(action);
    }

    /** Pixels of strong colour on the screen rectangle: the test picture has many, a black panel none. */
    public static int colourfulPixels(Rectangle area) throws Exception {
        BufferedImage shot = new Robot().createScreenCapture(area);
        int count = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                int rgb = shot.getRGB(x, y), r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
                // A pixel counts when its channel spread exceeds 100: (200,50,50) has a spread of
                // 150 and counts, while black, white and grey (128,128,128) have 0.
                if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 100) count++;
            }
        }
        return count;
    }
}

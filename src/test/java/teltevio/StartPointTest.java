/*
 * Runs StartPoint_JNLP.main end to end against an HTTP server on localhost that serves files from
 * stubs/demo-data. user.dir points at a temporary folder so the downloaded data lands there. The
 * server counts the files it serves, which lets the tests tell whether a start downloaded
 * anything. Helpers poll the open windows for the genome window or a dialog.
 */
package teltevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// StartPoint_JNLP.main in an empty working folder, with the demo data of stubs/demo-data served
// on localhost.
public class StartPointTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    HttpServer server;
    /**
     * Incremented only after the file was read, so a request for a missing file is not counted.
     */
    AtomicInteger downloads = new AtomicInteger();
    String user_dir = System.getProperty("user.dir");

    @Before
    public void serve() throws Exception {
        Path demo = Paths.get("stubs/demo-data").toAbsolutePath();
        // Port 0 lets the system pick a free port, which is read back when the URL property is
        // set.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            Path file = demo.resolve(exchange.getRequestURI().getPath().substring(1));
            byte[] body = Files.readAllBytes(file);
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("teltevio.data_url", "http://localhost:" + server.getAddress().getPort() + "/");
        // Points user.dir at the temporary folder; the first test expects the data under its
        // .JCircos_data/Data.
        System.setProperty("user.dir", folder.getRoot().getPath());
    }

    @After
    public void stop() {
        server.stop(0);
        System.setProperty("user.dir", user_dir);
        // Disposes every window, dialogs included, so later tests do not find a stale genome
        // window or dialog.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    static Teltevio genomeWindow() {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof Teltevio && f.isVisible()) {
                return (Teltevio) f;
            }
        }
        return null;
    }

    /**
     * Calls found every 50 ms, up to 300 times (about 15 seconds), and returns the first non-null
     * result; otherwise it fails the test.
     */
    static <T> T waitFor(java.util.function.Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            T t = found.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static JOptionPane dialog() throws InterruptedException {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isVisible()) {
                    // Takes the first visible dialog and assumes its first content component is
                    // the option pane; any other kind of dialog would throw ClassCastException.
                    return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                }
            }
            return null;
        });
    }

    void firstStart() throws Exception {
        StartPoint_JNLP.main(new String[0]);
        Teltevio window = waitFor(StartPointTest::genomeWindow);
        // The demo sizes file has 24 chromosomes.
        assertEquals(24, Teltevio.chromosomeSize.size());
        window.dispose();
    }

    @Test
    public void firstStartDownloadsTheDemoDataAndOpensTheGenomeWindow() throws Exception {
        firstStart();
        // Twelve files were served on the first start.
        assertEquals(12, downloads.get());
        File data = new File(folder.getRoot(), ".JCircos_data/Data");
        assertTrue(new File(data, "cytogenetic_hg19/value.txt").isFile());
        assertEquals(new File("stubs/demo-data/demo_UCSC_wiggle.plus.bw").length(), new File(data, "demo_UCSC_wiggle.plus.bw").length());
    }

    @Test
    public void secondStartAsksAndSkipsTheDownload() throws Exception {
        firstStart();
        // main runs on its own thread because it waits for the answer to the question, which this
        // thread gives.
        Thread start = new Thread(() -> StartPoint_JNLP.main(new String[0]));
        start.start();
        JOptionPane question = dialog();
        assertTrue(question.getMessage().toString().startsWith("The initial files have been downloaded"));
        // Setting the value answers Yes and closes the option pane's dialog, letting main go on.
        question.setValue(JOptionPane.YES_OPTION);
        start.join(5000);
        assertTrue(genomeWindow().isShowing());
        // Still 12, so the second start downloaded nothing.
        assertEquals(12, downloads.get());
    }

    @Test
    public void aHostThatDoesNotAnswerGivesDownloadFailed() throws Exception {
        int port;
        // The socket is closed again at once, leaving a port with nothing listening on it.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("teltevio.data_url", "http://localhost:" + port + "/");
        StartPoint_JNLP.main(new String[0]);
        JOptionPane message = dialog();
        assertEquals("download failed", message.getMessage());
        assertNull(genomeWindow());
    }
}

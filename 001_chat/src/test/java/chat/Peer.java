package chat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.l2fprod.common.swing.JTaskPaneGroup;

import gt.docking.ViewManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A second chat client that speaks the server's protocol directly, and the helpers the tests share.
 */
public class Peer implements Closeable {

    final Socket socket;
    final BufferedReader in;
    final PrintWriter out;

    private Peer(Socket socket) throws IOException {
        this.socket = socket;
        socket.setSoTimeout(10000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        out = new PrintWriter(socket.getOutputStream(), true);
    }

    /** Connects once the server listens, and joins under the name. */
    public static Peer join(int port, String name) throws Exception {
        Peer peer = new Peer(await(() -> {
            try {
                return new Socket("localhost", port);
            } catch (IOException ex) {
                return null;
            }
        }));
        peer.send("USER " + name);
        peer.expect("USER " + name);
        return peer;
    }

    public void send(String line) {
        out.println(line);
    }

    /** Reads the next line and checks it after its time. */
    public void expect(String line) throws IOException {
        assertEquals(line, in.readLine().substring("HH:mm:ss ".length()));
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Waits up to ten seconds for a value that is neither null nor false. */
    public static <T> T await(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            T value = found.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Clicks the item and answers its dialogs in turn: a String is typed and confirmed, an Integer is the
     * button chosen, a File[] is chosen in a file chooser.
     */
    public static void choose(AbstractButton item, Object... answers) throws Exception {
        SwingUtilities.invokeLater(item::doClick);
        for (Object answer : answers) {
            if (answer instanceof File[]) {
                File[] files = (File[]) answer;
                JFileChooser chooser = await(() -> showing(JFileChooser.class));
                // the chooser lists a folder on a thread of its own, and a listing that ends late clears the selection
                SwingUtilities.invokeAndWait(() -> chooser.setCurrentDirectory(files[0].getParentFile()));
                await(() -> ((BasicFileChooserUI) chooser.getUI()).getModel().contains(files[0]));
                SwingUtilities.invokeAndWait(() -> {
                    chooser.setSelectedFiles(files);
                    chooser.approveSelection();
                });
            } else {
                JOptionPane pane = await(() -> showing(JOptionPane.class));
                SwingUtilities.invokeAndWait(() -> {
                    if (answer instanceof String) {
                        pane.setInputValue(answer);
                    }
                    pane.setValue(answer instanceof String ? JOptionPane.OK_OPTION : answer);
                });
            }
        }
        SwingUtilities.invokeAndWait(() -> {
        });
    }

    private static <T> T showing(Class<T> type) {
        for (Window window : Window.getWindows()) {
            List<T> found = window instanceof JDialog && window.isShowing() ? find((JDialog) window, type) : List.of();
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    public static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /** The task group of the main window with that title, or null. */
    public static JTaskPaneGroup group(String title) {
        for (JTaskPaneGroup group : find(ViewManager.getInstance().getMainFrame(), JTaskPaneGroup.class)) {
            if (title.equals(group.getTitle())) {
                return group;
            }
        }
        return null;
    }

    /** The text that the pane shows. */
    public static String text(JEditorPane pane) {
        Document doc = pane.getDocument();
        try {
            return doc.getText(0, doc.getLength());
        } catch (BadLocationException ex) {
            return "";
        }
    }
}

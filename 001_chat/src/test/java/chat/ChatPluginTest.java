package chat;

import static chat.Peer.await;
import static chat.Peer.choose;
import static chat.Peer.find;
import static chat.Peer.freePort;
import static chat.Peer.group;
import static chat.Peer.join;
import static chat.Peer.text;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gt.Script;
import gt.docking.ViewManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChatPluginTest {

    final ChatPlugin chat = new ChatPlugin();
    int port;
    Peer pl;

    @BeforeEach
    void start() throws Exception {
        Script.bind("chat", chat);
        port = freePort();
        chat.openServer(port);
        pl = join(port, "PL");
    }

    @AfterEach
    void stop() throws IOException {
        chat.disconnect();
        chat.closeServer();
        pl.close();
    }

    static boolean logShows(String line) {
        return text(ChatClient.log).contains(line);
    }

    /** A closed server socket may still take a connection while its accepting thread wakes up. */
    static boolean refused(int port) {
        try {
            new Socket("localhost", port).close();
            return false;
        } catch (IOException ex) {
            return true;
        }
    }

    @Test
    void closeServerStopsAccepting() throws Exception {
        chat.closeServer();
        await(() -> refused(port));
    }

    @Test
    void openServerFailsOnABusyPortAndCanBeClosedAtOnce() throws Exception {
        chat.closeServer();
        try (ServerSocket busy = new ServerSocket(0)) {
            assertThrows(UncheckedIOException.class, () -> chat.openServer(busy.getLocalPort()));
        }
        chat.openServer(port = freePort());
        chat.closeServer();
        chat.openServer(port = freePort());
        join(port, "Y").close();
    }

    @Test
    void aClientThatDropsFreesItsName() throws Exception {
        join(port, "X").close();
        await(() -> {
            try (Peer x = join(port, "X")) {
                return true;
            } catch (Exception | AssertionError ex) {
                return false;
            }
        });
    }

    @Test
    void connectShowsTheJoinAndTheServersErrorAndCanBeRetried() throws Exception {
        int none = freePort();
        assertThrows(UncheckedIOException.class, () -> chat.connect("localhost", none, "PL"));
        chat.connect("localhost", port, "PL");
        assertTrue(SwingUtilities.isDescendingFrom(ChatClient.log, ViewManager.getInstance().getMainFrame()));
        await(() -> logShows("ERROR USER_ALREADY_USED ユーザー名「PL」は既に使用されています。"));
        chat.send("USER ゲスト");
        pl.expect("USER ゲスト");
        await(() -> logShows("USER ゲスト"));
    }

    @Test
    void sentLinesReachTheClientsTheyAreFor() throws Exception {
        chat.connect("localhost", port, "GM");
        pl.expect("USER GM");
        chat.send("NOTICE こんにちは<BR>&lt;皆&gt;");
        pl.expect("NOTICE GM こんにちは<BR>&lt;皆&gt;");
        chat.send("FREETALK 雑談");
        pl.expect("FREETALK GM 雑談");
        chat.send("CHARACTER 勇者");
        pl.expect("CHARACTER GM 勇者");
        chat.send("VOICE いくぞ");
        pl.expect("VOICE GM 勇者 いくぞ");
        pl.send("GM_VOICE 門番 止まれ");
        pl.expect("VOICE PL 門番 止まれ");
        chat.send("USER ゲムマス");
        pl.expect("RENAME GM ゲムマス");
        chat.send("TO PL NOTICE 内緒");
        pl.expect("NOTICE ゲムマス 内緒");
        // the script goes to ゲムマス alone, whose client runs it
        pl.send("TO ゲムマス,だれか SCRIPT chat.send('NOTICE 実行')");
        pl.expect("NOTICE ゲムマス 実行");
        await(() -> logShows("ゲムマス：実行"));
        for (String line : new String[] { "GM：こんにちは <皆>", "GM：雑談", "勇者：いくぞ", "門番：止まれ", "RENAME GM ゲムマス" }) {
            assertTrue(logShows(line), line);
        }
        assertFalse(logShows("内緒"));
        assertFalse(logShows("SCRIPT"));
    }

    @Test
    void disconnectTellsTheOthers() throws Exception {
        chat.connect("localhost", port, "GM");
        pl.expect("USER GM");
        chat.disconnect();
        pl.expect("PART GM 退室します。");
    }

    @Test
    void filterChangesLinesWhileAdded() throws Exception {
        Script.eval("var f = function(m){ return m.replace('2d6','7'); }; chat.addMessageFilter(f)");
        pl.send("NOTICE 2d6");
        pl.expect("NOTICE PL 7");
        Script.eval("chat.removeMessageFilter(f)");
        pl.send("NOTICE 2d6");
        pl.expect("NOTICE PL 2d6");
    }

    @Test
    void chatMenuDoesItThroughItsDialogs() throws Exception {
        ChatMenu menu = new ChatMenu();
        choose(menu.getItem(4));
        await(() -> refused(port));
        int other = freePort();
        choose(menu.getItem(0), String.valueOf(other));
        try (Peer x = join(other, "X")) {
            choose(menu.getItem(1), "localhost", JOptionPane.CANCEL_OPTION);
            choose(menu.getItem(1), "localhost", String.valueOf(other), "GM");
            x.expect("USER GM");
            choose(menu.getItem(2), JOptionPane.CANCEL_OPTION);
            chat.send("NOTICE まだ");
            x.expect("NOTICE GM まだ");
            choose(menu.getItem(2), JOptionPane.OK_OPTION);
            x.expect("PART GM 退室します。");
        }
    }

    @Test
    void manualOpensFromItsTask() throws Exception {
        JEditorPane manual = find(group("シンプルちゃっと簡易マニュアル"), JEditorPane.class).get(0);
        await(() -> text(manual).contains("chat.connect('localhost',6666,'とり')"));
    }
}

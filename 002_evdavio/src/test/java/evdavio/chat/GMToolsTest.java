package evdavio.chat;

import static chat.Peer.await;
import static chat.Peer.choose;
import static chat.Peer.find;
import static chat.Peer.freePort;
import static chat.Peer.group;
import static chat.Peer.join;
import static chat.Peer.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import chat.ChatPlugin;
import chat.Peer;
import evdavio.EvdaVioPlugin;
import evdavio.GMMenu;
import evdavio.scenario.ScenarioManager;

import gt.Script;
import gt.docking.JDockingFrame;
import gt.docking.ViewManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class GMToolsTest {

    final ChatPlugin chat = new ChatPlugin();
    final JDockingFrame frame = ViewManager.getInstance().getMainFrame();
    GMMenu menu;
    Peer pl;

    @BeforeEach
    void start() throws Exception {
        Script.bind("chat", chat);
        Script.bind("evdavio", new EvdaVioPlugin());
        menu = new GMMenu();
        int port = freePort();
        chat.openServer(port);
        pl = join(port, "PL");
        chat.connect("localhost", port, "GM");
        pl.expect("USER GM");
    }

    @AfterEach
    void stop() throws IOException {
        chat.disconnect();
        chat.closeServer();
        pl.close();
    }

    @Test
    void npcVoicePanelSpeaksAsTheNpc() throws Exception {
        menu.getItem(0).doClick();
        menu.getItem(0).doClick();
        assertEquals(1, find(frame, NPCVoicePanel.class).size());
        NPCVoicePanel panel = find(frame, NPCVoicePanel.class).get(0);
        GMChatPanel row = panel.gMChatPanel1;
        row.nameField.setText("門番");
        row.messageField.setText("止まれ & 'あ'");
        row.sendButton.doClick();
        pl.expect("VOICE GM 門番 止まれ &amp; &#39;あ&#39;");
        row.messageField.setText("通れ");
        row.messageField.postActionEvent();
        pl.expect("VOICE GM 門番 通れ");
        panel.gMChatPanel2.messageField.setText("名無し");
        panel.gMChatPanel2.sendButton.doClick();
        assertEquals("", panel.gMChatPanel2.messageField.getText());
        row.messageField.setText("次");
        row.sendButton.doClick();
        pl.expect("VOICE GM 門番 次");
    }

    @Test
    void multiLinePanelSendsLines() throws Exception {
        menu.getItem(1).doClick();
        MultiLineChatPanel panel = find(frame, MultiLineChatPanel.class).get(0);
        panel.messagePane.setText("一行目\n二行目");
        panel.sendButton.doClick();
        pl.expect("NOTICE GM <BR><BR>一行目<BR>二行目<BR>");
        panel.sendButton.doClick();
        panel.commandComboBox.setSelectedIndex(1);
        panel.messagePane.setText("雑談");
        panel.sendButton.doClick();
        pl.expect("FREETALK GM <BR><BR>雑談<BR>");
    }

    @Test
    void scenarioFilesBecomeGroups(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("intro.txt"), "始まり");
        Files.writeString(dir.resolve("boss.html"), "<p><b>竜</b></p>");
        Path again = Files.writeString(Files.createDirectory(dir.resolve("again")).resolve("intro.html"), "<p>上書き</p>");
        choose(menu.getItem(3), (Object) new File[] { dir.toFile() });
        assertEquals("text/plain", find(group("intro"), JEditorPane.class).get(0).getContentType());
        assertEquals("text/html", find(group("boss"), JEditorPane.class).get(0).getContentType());
        choose(menu.getItem(3), new File[] { again.toFile() }, JOptionPane.YES_OPTION);
        JEditorPane intro = find(group("intro"), JEditorPane.class).get(0);
        await(() -> text(intro).contains("上書き"));
        ScenarioManager.getInstance().removeTask("boss");
        assertNull(group("boss"));
    }

    @Test
    void disconnectItemAsksFirst() throws Exception {
        choose(menu.getItem(5), JOptionPane.CANCEL_OPTION);
        chat.send("NOTICE まだ");
        pl.expect("NOTICE GM まだ");
        choose(menu.getItem(5), JOptionPane.OK_OPTION);
        pl.expect("PART GM 退室します。");
    }

    @Test
    void manualOpensFromItsTask() throws Exception {
        JEditorPane manual = find(group("GMツール簡易マニュアル"), JEditorPane.class).get(0);
        await(() -> text(manual).contains("NPC発言パネルを使用"));
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void menuItemPrintsThePluginAsTheProgramLoadsIt() throws Exception {
        Process program = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfile.encoding=UTF-8", "-cp", "../stubs/target/*" + File.pathSeparator + "../stubs/target/lib/*",
                "gt.Main", "target/evdavio.jar").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (PrintWriter in = new PrintWriter(program.getOutputStream(), true);
                BufferedReader out = new BufferedReader(new InputStreamReader(program.getInputStream()))) {
            in.println("Packages.gt.docking.ViewManager.getInstance().getMainFrame().getJMenuBar().getMenu(0).getItem(1).doClick()");
            assertEquals("evdavio evdavio.jar", out.readLine());
        } finally {
            program.destroy();
        }
    }
}

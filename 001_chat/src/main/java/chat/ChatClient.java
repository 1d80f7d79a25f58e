package chat;

import gt.Script;
import gt.docking.ViewManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * チャットクライアントです。サーバに接続し、受信した行をチャットログに表示します。
 */
public class ChatClient implements Runnable {

    /**
     * 時刻 VOICE ユーザ キャラ セリフ | 時刻 (NOTICE|FREETALK|SCRIPT) ユーザ セリフ
     */
    private static final Pattern MESSAGE = Pattern.compile("(\\S+ )(" + ChatPlugin.VOICE + " \\S+|" + ChatPlugin.NOTICE + "|"
            + ChatPlugin.FREETALK + "|" + ChatPlugin.SCRIPT + ") (\\S+) (.*)");
    /**
     * チャットログ。最初の接続で登録し、以後の接続でも使います。
     */
    static JEditorPane log;
    private static final StringBuilder html = new StringBuilder();

    Socket socket;
    BufferedReader in;
    PrintWriter out;

    public ChatClient(String server, int port, String username) {
        try {
            socket = new Socket(server, port);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            out = new PrintWriter(socket.getOutputStream(), true);
        } catch (IOException ex) {
            throw new UncheckedIOException("[蔵]" + server + ":" + port + "に接続できません。", ex);
        }
        if (log == null) {
            log = new JEditorPane("text/html", "");
            log.setEditable(false);
            ViewManager.getInstance().addView("chatlog", "チャット", "comments", new JScrollPane(log), "chat", "CENTER", 0.0);
        }
        new Thread(this).start();
        send(ChatPlugin.USER + " " + username);
    }

    @Override
    public void run() {
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                Matcher m = MESSAGE.matcher(line);
                if (!m.matches()) {
                    show(line);
                } else if (m.group(2).equals(ChatPlugin.SCRIPT)) {
                    // スクリプトは表示せずに実行します。
                    SwingUtilities.invokeLater(() -> Script.eval(m.group(4)));
                } else {
                    // 時刻 キャラ(VOICE)またはユーザ：セリフ
                    show(m.group(1) + m.group(3) + "：" + m.group(4));
                }
            }
        } catch (IOException ex) {
            // 切断されました。
        }
    }

    private static void show(String text) {
        SwingUtilities.invokeLater(() -> {
            html.append(text).append("<br>");
            log.setText(html.toString());
            log.setCaretPosition(log.getDocument().getLength());
        });
    }

    public void send(String message) {
        out.println(message);
    }

    public void close() {
        send(ChatPlugin.PART + " 退室します。");
        try {
            socket.close();
        } catch (IOException ex) {
        }
    }
}

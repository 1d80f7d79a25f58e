/*
 * Manages a single chat client and a single chat server for scripts, each created on demand and
 * held until closed. The constructor registers a manual task and a menu with the view manager.
 * Message filters live in a copy-on-write list that is handed by reference to any server opened
 * later, so filters added or removed afterwards still apply to that running server. connect, send
 * and disconnect act on the client, openServer and closeServer on the server, and send does
 * nothing before connect.
 */
package chat;

import gt.docking.ViewManager;
import gt.navigate.Notice;
import gt.plugin.MessageFilter;
import gt.plugin.Plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatPlugin implements Plugin {

    // コマンド
    @Notice(outline = "キャラクター発言用チャットコマンド定数。",
    sample = "chat.VOICE")
    public static final String VOICE = "VOICE";
    @Notice(outline = "通常発言用チャットコマンド定数。",
    sample = "chat.NOTICE")
    public static final String NOTICE = "NOTICE";
    @Notice(outline = "雑談用チャットコマンド定数。",
    sample = "chat.FREETALK")
    public static final String FREETALK = "FREETALK";
    @Notice(outline = "キャラクター名変更用チャットコマンド定数。",
    sample = "chat.CHARACTER")
    public static final String CHARACTER = "CHARACTER";
    @Notice(outline = "ユーザー名変更用チャットコマンド定数。",
    sample = "chat.USER")
    public static final String USER = "USER";
    @Notice(outline = "スクリプト転送用チャットコマンド定数。",
    sample = "chat.VOICE")
    public static final String SCRIPT = "SCRIPT";
    @Notice(outline = "エラー用チャットコマンド定数。",
    sample = "chat.VOICE")
    public static final String ERROR = "ERROR";
    @Notice(outline = "ユーザー名が変更された際のリプライ用コマンド定数。",
    sample = "chat.RENAME")
    public static final String RENAME = "RENAME";
    @Notice(outline = "ユーザーが切断した際のリプライ用コマンド定数。",
    sample = "chat.PART")
    public static final String PART = "PART";
    @Notice(outline = "送信先の指定がある場合のチャットコマンド拡張用定数。",
    sample = "chat.TO")
    public static final String TO = "TO";
    @Notice(outline = "GM用のチャットコマンド拡張用定数。",
    sample = "chat.GM")
    public static final String GM = "GM_";
    // エラーコード
    @Notice(outline = "ユーザー名が既に使用されていた場合のエラーコード定数。",
    sample = "chat.TO")
    public static final String USER_ALREADY_USED = "USER_ALREADY_USED";

    /**
     * 関連
     */
    private ChatServer server;
    private ChatClient client;
    /**
     * The server's connection threads iterate this list while scripts may change it, and the
     * copy-on-write list avoids ConcurrentModificationException in that case.
     */
    private final List<MessageFilter> listeners = new CopyOnWriteArrayList<MessageFilter>();

    /**
     * コンストラクトです。
     */
    public ChatPlugin() {
        ViewManager.getInstance().addTask("シンプルちゃっと簡易マニュアル", "comments", ChatPlugin.class.getResource("UserManual.html"), false);
        ViewManager.getInstance().addMenuItem(new ChatMenu());
    }

    @Notice(outline = "サーバに接続します。",
    sample = "chat.addMessageFilter(dice.listener)")
    public void addMessageFilter(MessageFilter listener) {
        // A duplicate is ignored, so each filter runs once per message.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Notice(outline = "メッセージフィルタを追加します。",
    sample = "chat.removeMessageFilter(dice.listener)')")
    public void removeMessageFilter(MessageFilter listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Notice(outline = "メッセージフィルタを削除します。",
    sample = "chat.connect('localhost',6666,'とり')')")
    public void connect(String server, int port, String username) {
        // A second connect while connected is ignored even with other arguments, so call
        // disconnect first to change host or name.
        if (client == null) {
            client = new ChatClient(server, port, username);
        }
    }

    @Notice(outline = "メッセージを送信します。",
    sample = "chat.send('送信のテストです。')")
    public void send(String message) {
        if (client != null) {
            client.send(message);
        }
    }

    @Notice(outline = "クライアントをサーバから切断します。",
    sample = "chat.disconnect()")
    public void disconnect() {
        if (client != null) {
            client.close();
            // Clearing the field lets a later connect build a new client.
            client = null;
        }
    }

    @Notice(outline = "指定したポートを開いてサーバを起動します。。",
    sample = "chat.openServer(6666)")
    public void openServer(int port) {
        if (server == null) {
            // If the port cannot be bound, the ChatServer constructor throws UncheckedIOException
            // and the field stays null, so openServer can be retried.
            server = new ChatServer(port, listeners);
        }
    }

    @Notice(outline = "サーバを終了します。",
    sample = "chat.closeServer()")
    public void closeServer() {
        if (server != null) {
            server.close();
            // Clearing the field allows openServer to start a fresh server later.
            server = null;
        }
    }
}

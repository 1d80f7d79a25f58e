/*
 * Runs a TCP chat server. The constructor binds the port and starts a thread that accepts sockets,
 * and each socket is served by a Connection on its own thread. A Connection reads lines, removes
 * an optional TO recipient prefix, passes the line through the shared message filters in order,
 * then builds a reply that starts with the time and the command, sending it to every registered
 * user or only to the listed ones. The synchronized map user links usernames to connections, and a
 * connection receives broadcasts only after it registers a name with USER. close shuts the
 * listening socket and every registered socket, which ends the accept loop and the reader loops.
 */
package chat;

import gt.navigate.NavigateLogger;
import gt.plugin.MessageFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * チャットサーバです。起動してクライアントからの接続を待ちます。
 */
public class ChatServer implements Runnable {

    ServerSocket server;
    int port;
    boolean exit = false;
    /**
     * IDと実体の対応
     */
    Map<String, Connection> user = Collections.synchronizedMap(new HashMap<String, Connection>());
    /**
     * The trailing space lets the command follow directly, for example "12:34:56 VOICE ...".
     */
    DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("HH:mm:ss ");
    private List<MessageFilter> listeners;

    public ChatServer(int port, List<MessageFilter> listeners) {
        this.port = port;
        this.listeners = listeners;
        try {
            NavigateLogger.getInstance().info("[鯖]起動します。");
            // If binding fails the constructor throws before any thread is started.
            server = new ServerSocket(port);
        } catch (IOException ex) {
            throw new UncheckedIOException("[鯖]ポート番号" + port + "で起動できません。", ex);
        }
        // The accept thread is started only after server is assigned, so run never sees a null
        // socket.
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            NavigateLogger.getInstance().info("[鯖]起動しました。ポート番号" + port + "で接続待機します。");
            while (true) {
                // This call blocks. When close shuts the socket, accept throws, the empty catch
                // swallows it, and the finally block logs the shutdown.
                Socket socket = server.accept();
                NavigateLogger.getInstance().info("[鯖]接続を受け付けました。" + port + "で接続待機を継続します。");
                // A new Connection is not in user yet and gets no broadcasts until it sends USER.
                new Thread(new Connection(socket)).start();
            }
        } catch (IOException ex) {
        } finally {
            NavigateLogger.getInstance().info("[鯖]終了しました。");
        }
    }

    public void close() {
        exit = true;
        try {
            if (!server.isClosed()) {
                server.close();
            }
            // Iterating a synchronized map's values requires holding the map's lock.
            synchronized (user) {
                for (Connection c : user.values()) {
                    c.socket.close();
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(ChatServer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * アカウントごとの接続を保持します。
     */
    public class Connection implements Runnable {

        String username;
        String charactername;

        Socket socket;
        BufferedReader in;
        PrintWriter out;

        private Connection(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Autoflush sends each println to the client immediately.
                out = new PrintWriter(socket.getOutputStream(), true);

                // The inner loop ends when readLine returns null because the peer closed, then the
                // socket is closed, so this outer loop normally runs once.
                while (!socket.isClosed()) {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        NavigateLogger.getInstance().detail("[鯖]受信：" + line);

                        String date = timeFormat.format(LocalTime.now());

                        // TO ユーザ コマンド... クライアント側でフィルタされる場合
                        String[] users = null;
                        // For "TO alice,bob VOICE hi", users becomes [alice, bob] and line becomes
                        // "VOICE hi". For "TO alice" with no text, line becomes "".
                        if (line.startsWith(ChatPlugin.TO + " ")) {
                            String[] token = line.split(" ", 3);
                            users = token[1].split(",");
                            line = token.length > 2 ? token[2] : "";
                        }
                        // フィルタ
                        for (MessageFilter filter : listeners) {
                            // Each filter receives the previous filter's output and only ever sees
                            // the text after the TO prefix has been removed.
                            line = filter.messageReceived(line);
                        }
                        // parts[0] is the command and parts[1] the rest. A line without a space
                        // gets "" as the rest.
                        String[] parts = line.split(" ", 2);
                        if (parts.length < 2) {
                            parts = new String[]{line, ""};
                        }
                        StringBuilder reply = new StringBuilder(date);
                        // This is a prefix match, so any line beginning with USER takes this
                        // branch.
                        if (line.startsWith(ChatPlugin.USER)) {
                            // ユーザ 名前
                            // - > RENAME ユーザ 名前 | USER 名前
                            if (user.containsKey(parts[1])) {
                                reply.append(ChatPlugin.ERROR).append(" ").
                                        append(ChatPlugin.USER_ALREADY_USED).
                                        append(" ユーザー名「").append(parts[1]).
                                        append("」は既に使用されています。");
                                send(reply.toString());
                                continue;
                            } else if (user.containsValue(this)) {
                                user.remove(username);
                                user.put(parts[1], this);
                                reply.append(ChatPlugin.RENAME).append(" ").append(username).append(" ").append(parts[1]);
                                // ユーザ名が変更されました。
                                NavigateLogger.getInstance().detail("[鯖]ユーザー名変更：" + username + "→" + parts[1]);
                                username = parts[1];
                                if (charactername == null) {
                                    charactername = parts[1];
                                }
                            } else {
                                // On first registration "USER name" is broadcast, and the sender
                                // receives it too because it is already in the map.
                                user.put(parts[1], this);
                                reply.append(ChatPlugin.USER).append(" ").append(parts[1]);
                                NavigateLogger.getInstance().detail("[鯖]新規ユーザー：" + parts[1]);
                                username = parts[1];
                                if (charactername == null) {
                                    charactername = parts[1];
                                }
                            }
                        } else if (line.startsWith(ChatPlugin.VOICE)) {
                            // VOICE ユーザ キャラ セリフ ＜ーーキャラクター発言
                            reply.append(parts[0]).append(" ").append(username).append(" ").append(charactername).append(" ").append(parts[1]);
                        } else if (line.startsWith(ChatPlugin.CHARACTER)) {
                            // CHARACTER ユーザ キャラ ＜ーー＞キャラクター変更
                            charactername = parts[1];
                            // Only this connection's character changes, and the change is
                            // announced as "CHARACTER user character".
                            reply.append(parts[0]).append(" ").append(username).append(" ").append(charactername);
                        } else {
                            if (parts[0].equals(ChatPlugin.PART)) {
                                // The sender is removed before the broadcast, so it does not
                                // receive its own PART reply.
                                user.remove(username);
                            } else if (parts[0].startsWith(ChatPlugin.GM)) {
                                // For example, "GM_NOTICE hi" from alice becomes "NOTICE alice
                                // hi".
                                parts[0] = parts[0].substring(ChatPlugin.GM.length());
                            }

                            // コマンド ユーザ セリフ <ーー>セリフなどの発言
                            reply.append(parts[0]).append(" ").append(username).append(" ").append(parts[1]);
                        }

                        NavigateLogger.getInstance().detail("[鯖]送信：" + reply.toString());
                        // すべてに対して発言
                        if (users == null) {
                            // A sender that has not registered yet does not receive its own
                            // message, and its name appears as null.
                            synchronized (user) {
                                for (Connection c : user.values()) {
                                    c.send(reply.toString());
                                }
                            }
                        } else {
                            // 指定したユーザに対して発言
                            for (String usr : users) {
                                // Unknown names are skipped silently, and the sender gets a copy
                                // only if it is listed.
                                Connection c = user.get(usr);
                                if (c != null) {
                                    c.send(reply.toString());
                                }
                            }
                        }
                    }
                    // 相手が接続を閉じました。
                    socket.close();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                // On a read error a registered user's departure is announced as "HH:mm:ss PART
                // name 回線切断" to every connection.
                synchronized (user) {
                    if (user.containsKey(username)) {
                        for (Connection c : user.values()) {
                            c.send(timeFormat.format(LocalTime.now()) + ChatPlugin.PART + " " + username + " 回線切断");
                        }
                    }
                }
            } finally {
                in = null;
                out = null;
                // The mapping is removed in every case, so a closed connection never receives
                // later broadcasts.
                user.remove(username);
                try {
                    socket.close();
                } catch (IOException ex) {
                }
            }

        }

        public void send(String message) {
            // A message sent before run opens the stream, or after finally clears it, is logged
            // and dropped.
            if (out == null) {
                NavigateLogger.getInstance().error("[鯖]クライアントが接続していません。");
                return;
            }
            out.println(message);
        }
    }
}

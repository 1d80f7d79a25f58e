package chat;

import gt.Script;
import gt.docking.JDockingFrame;
import gt.docking.ViewManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * チャットのメニューです。各項目のアクションコマンドで処理を振り分けます。
 */
public class ChatMenu extends JMenu implements ActionListener {

    public ChatMenu() {
        super("チャット");
        setIcon((Icon) Script.eval("icon.get('comments')"));

        addMenuItem("サーバを起動", "OPEN");
        addMenuItem("サーバに接続", "CONNECT");
        addMenuItem("切断", "DISCONNECT");
        addSeparator();
        addMenuItem("サーバを終了", "CLOSE");
    }

    // メニュー項目を追加する。
    private void addMenuItem(String text, String cmd) {
        JMenuItem item = new JMenuItem(text);
        item.setActionCommand(cmd);
        item.addActionListener(this);
        this.add(item);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        JDockingFrame mainFrame = ViewManager.getInstance().getMainFrame();

        if ("OPEN".equals(cmd)) {
            String port = JOptionPane.showInputDialog(mainFrame, "ポート番号", "6666");
            if (port != null) {
                Script.eval("chat.openServer(" + port + ")");
            }
        } else if ("CONNECT".equals(cmd)) {
            // キャンセルされたら以降は尋ねません。
            String server = JOptionPane.showInputDialog(mainFrame, "サーバ", "localhost");
            String port = server == null ? null : JOptionPane.showInputDialog(mainFrame, "ポート番号", "6666");
            String name = port == null ? null : JOptionPane.showInputDialog(mainFrame, "ユーザー名", "");
            if (name != null) {
                Script.eval("chat.connect('" + Script.escape(server) + "'," + port + ",'" + Script.escape(name) + "')");
            }
        } else if ("DISCONNECT".equals(cmd)) {
            int dialogResult = JOptionPane.showConfirmDialog(mainFrame, "本当にシンプルちゃっとを終了しますか？", "シンプルちゃっと：チャット終了", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (dialogResult == JOptionPane.OK_OPTION) {
                Script.eval("chat.disconnect()");
            }
        } else if ("CLOSE".equals(cmd)) {
            Script.eval("chat.closeServer()");
        }
    }
}

/*
 * Builds the GM tool menu and turns each item's action command into a script call. Every item uses
 * this menu as its listener, so actionPerformed branches on the command string set in addMenuItem.
 * Three commands evaluate calls on the evdavio script object, and DISCONNECT runs
 * chat.disconnect() only after an OK confirmation.
 */
package evdavio;

import gt.Script;
import gt.docking.JDockingFrame;
import gt.docking.ViewManager;
import gt.plugin.PluginClassLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class GMMenu extends JMenu implements ActionListener {
	// コンストラクタ。
	public GMMenu() {
		super();
		
		setText("GMツール");
		setIcon((Icon) Script.eval("icon.get('briefcase')"));
		
		addMenuItem("NPC発言パネルを使用", "NPCVOICE");
		addMenuItem("複数行発言パネルを使用", "MULTILINE");
		addSeparator();
		addMenuItem("シナリオを読み込む", "SCENARIO");
		addSeparator();
		addMenuItem("シンプルちゃっとを終了", "DISCONNECT");
	}
	
	// メニュー項目を追加する。
	private void addMenuItem(String text, String cmd) {
		JMenuItem item = new JMenuItem(text);
		item.setActionCommand(cmd);
		item.addActionListener(this);
		this.add(item);
	}

	public void actionPerformed(ActionEvent e) {
		// Diagnostic output only: prints the plugin id and name when this class was loaded by a
		// PluginClassLoader, and has no effect on which command runs.
		ClassLoader loader = this.getClass().getClassLoader();
		if (loader instanceof PluginClassLoader) {
			PluginClassLoader pcl = (PluginClassLoader) loader;
			System.out.println(pcl.getId() + " " + pcl.getName());
		}
		
		String cmd = e.getActionCommand();
		JDockingFrame mainFrame = ViewManager.getInstance().getMainFrame();
		
		if ("NPCVOICE".equals(cmd)) {
			Script.eval("evdavio.npcVoice()");
		} else if ("MULTILINE".equals(cmd)) {
			Script.eval("evdavio.multiline()");
		} else if ("SCENARIO".equals(cmd)) {
			Script.eval("evdavio.loadScenario()");
		} else if ("DISCONNECT".equals(cmd)) {
			// Cancel, or closing the dialog, returns something other than OK_OPTION, so the chat
			// stays connected.
			int dialogResult = JOptionPane.showConfirmDialog(mainFrame, "本当にシンプルちゃっとを終了しますか？", "シンプルちゃっと：チャット終了", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (dialogResult == JOptionPane.OK_OPTION)
				Script.eval("chat.disconnect()");
		}
	}
}

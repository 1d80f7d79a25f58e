/*
 * Plugin entry point: the constructor registers a manual task and the GM menu. The menu's commands
 * reach the methods here, which open each chat panel at most once and pass scenario loading to the
 * shared ScenarioManager.
 */
package evdavio;

import evdavio.chat.MultiLineChatPanel;
import evdavio.chat.NPCVoicePanel;
import evdavio.scenario.ScenarioManager;

import gt.docking.ViewManager;
import gt.plugin.Plugin;

// GMツールプラグイン
public class EvdaVioPlugin implements Plugin {
	// コンストラクタ。
	public EvdaVioPlugin() {
		ViewManager.getInstance().addTask("GMツール簡易マニュアル", "briefcase", EvdaVioPlugin.class.getResource("UserManual.html"), false);
		ViewManager.getInstance().addMenuItem(new GMMenu());
	}
	
	// NPC発言パネル表示
	private NPCVoicePanel npcvoice;
	public void npcVoice() {
		// The null check turns repeat menu clicks into a no-op, so the view is added only on the
		// first call.
		if (npcvoice == null) {
			npcvoice = new NPCVoicePanel();
			ViewManager.getInstance().addView("npcvoice", "NPC発言入力", "comments", npcvoice, "chat", "CENTER", 0.0);
		}
	}
	
	// 複数行発言パネル表示
	private MultiLineChatPanel multiline;
	public void multiline() {
		if (multiline == null) {
			multiline = new MultiLineChatPanel();
			ViewManager.getInstance().addView("multiline", "複数行入力", "comments", multiline, "chat", "CENTER", 0.0);
		}
	}
	
	// シナリオ・ファイル読み込み
	public void loadScenario() {
		ScenarioManager.getInstance().loadScenario();
	}
}

/*
 * Loads scenario text and HTML files into collapsible groups of a single task view. loadScenario
 * shows a shared file chooser, creates the view on the first accepted file, expands chosen folders
 * one level, and passes each file to addTask. addTask builds a viewer and registers it under a
 * title derived from the file name. The tasks map, keyed by that title, is the only record of
 * groups, and removeTask relies on it.
 */
package evdavio.scenario;

import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;

import gt.Script;
import gt.docking.TaskViewPane;
import gt.docking.ViewManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

// シナリオ・ファイル読み込み・マネージャ。
public class ScenarioManager {
	// Singleton。
	private static ScenarioManager instance;
	
	// タスク・グループ・リスト。
	private HashMap<String, JTaskPaneGroup> tasks;
	
	// タスク・ビュー。
	private TaskViewPane taskView;
	
	// ファイル選択ダイアログ。
	private JFileChooser fileChooser;
	
	// Singletonインスタンスの取得。
	public static ScenarioManager getInstance() {
		// Created lazily on first use; later calls return the same manager, so the chooser's last
		// folder and the task map persist across loads.
		if (instance == null) {
			instance = new ScenarioManager();
		}
		return instance;
	}
	
	// 非公開コンストラクタ。
	private ScenarioManager() {
		fileChooser = new JFileChooser(System.getProperty("user.dir"));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.addChoosableFileFilter(new FileFilter() {
			public boolean accept(File pathname) {
				if (pathname.isDirectory() && pathname.canRead()) return true;
				// The regex must match the whole name and is case-sensitive, so "a.txt" passes
				// while "a.TXT" and "a.txt.bak" do not.
				if (pathname.getName().matches(".*\\.(txt|html|htm)")) return true;
				return false;
			}
			
			public String getDescription() {
				return "テキスト/HTML/フォルダ";
			}
		});
		tasks = new HashMap<String, JTaskPaneGroup>();
	}
	
	// シナリオの読み込み。
	public void loadScenario() {
		int state = fileChooser.showOpenDialog(ViewManager.getInstance().getMainFrame());
		if (state == JFileChooser.APPROVE_OPTION) {
			File[] files = fileChooser.getSelectedFiles();
			for (File file : files) {
				// Created inside the loop, so cancelling or an empty selection opens no view; once
				// set, the view is reused for every later load.
				if (taskView == null) {
					taskView = new TaskViewPane();
					ViewManager.getInstance().addView("scenario", "シナリオ", "book_open", taskView, "task", "CENTER", 0.0);
				}
				if (file.isDirectory()) {
					// Only direct entries are read, so subfolders are not searched. Hidden,
					// unreadable or non-matching files are dropped, and a null listing is treated
					// as empty on the next line.
					File[] folderFiles = file.listFiles(new java.io.FileFilter() {
						public boolean accept(File pathname) {
							if (!pathname.getName().matches(".*\\.(txt|html|htm)")) return false;
							return pathname.isFile() && pathname.canRead() && !pathname.isHidden();
						}
					});
					for (File f : folderFiles == null ? new File[0] : folderFiles) {
						addTask(f);
					}
				} else if (file.isFile()) {
					addTask(file);
				}
			}
		}
	}
	
	// JEditorPaneのHTML用スタイル設定。
	private void initHTMLStyle(JEditorPane ep) {
		HTMLDocument doc = (HTMLDocument) ep.getDocument();
		StyleSheet ss = doc.getStyleSheet();
		StyleSheet[] sss = ss.getStyleSheets();
		// Walks every linked stylesheet from last to first and sets the body font to Dialog 11pt
		// wherever a body rule exists, so the font applies whichever sheet defines body.
		for (int i = sss.length - 1; i >= 0; i--) {
			Style body = sss[i].getStyle("body");
			if (body != null) {
				body.addAttribute(StyleConstants.FontFamily, "Dialog");
				body.addAttribute(StyleConstants.FontSize, "11pt");
			}
		}
	}

	// ファイル読み込み・タスク登録。
	private void addTask(File file) {
		String iconName = "page_white_text";
		if (file.getName().matches(".*\\.(html|htm)")) {
			iconName = "page";
		}
		Icon icon = (Icon) Script.eval("icon.get('" + iconName + "')");
		JEditorPane tp = new JEditorPane();
		if (file.getName().matches(".*\\.(html|htm)")) {
			tp.setContentType("text/html");
			// The base URL is the file's folder, so relative links and images in the page resolve
			// next to the file.
			try {
				((HTMLDocument) tp.getDocument()).setBase(file.getParentFile().toURI().toURL());
			} catch (MalformedURLException ex) {
			}
			initHTMLStyle(tp);
		} else {
			tp.setContentType("text/plain");
		}
		tp.setDragEnabled(true);
		try {
			tp.setPage(file.toURI().toURL());
		} catch (IOException e) {
		}
		// The title strips the extension, e.g. "intro.html" becomes "intro". Files with the same
		// name in different folders therefore map to the same title and hit the overwrite prompt.
		addTask(file.getName().replaceAll("\\.(txt|html|htm)", ""), icon, tp, false);
	}
	
	// タスク登録。
	private void addTask(String title, Icon icon, JComponent comp, boolean special) {
		JTaskPane taskpane = taskView.getJTaskPane();
		taskpane.setOpaque(false);
		comp.setOpaque(false);
		
		// A duplicate title asks before overwriting. Yes swaps the new content, icon and special
		// flag into the existing group; No leaves that group untouched and drops the new viewer.
		if (tasks.containsKey(title)) {
			int dialogResult = JOptionPane.showConfirmDialog(ViewManager.getInstance().getMainFrame(), "指定されたタスクはすでに存在します。タスクを上書きしますか？", "タスクの挿入", JOptionPane.YES_NO_OPTION);
			if (dialogResult == JOptionPane.YES_OPTION) {
				JTaskPaneGroup task = tasks.get(title);
				Container c = task.getContentPane();
				c.removeAll();
				c.add(comp);
				task.setSpecial(special);
				task.setIcon(icon);
			}
		} else {
			// A new group uses BorderLayout so the viewer fills its content area, is not animated,
			// and is registered in the map before being added to the pane.
			JTaskPaneGroup task = new JTaskPaneGroup();
			task.setTitle(title);
			task.setSpecial(special);
			task.setIcon(icon);
			task.setScrollOnExpand(true);
			task.setAnimated(false);
			JComponent c = (JComponent) task.getContentPane();
			c.setLayout(new BorderLayout());
			System.out.println(c.getBorder());
			c.add(comp, BorderLayout.CENTER);
			
			tasks.put(title, task);
			taskpane.add(task);
		}
		
		taskpane.revalidate();
	}
	
	// タスク削除。
	public void removeTask(String title) {
		// Unknown titles are ignored. A known title implies that taskView exists, because groups
		// are only added after the view is created.
		if (tasks.containsKey(title)) {
			JTaskPane taskpane = taskView.getJTaskPane();
			JTaskPaneGroup task = tasks.get(title);
			tasks.remove(title);
			taskpane.remove(task);
			taskpane.revalidate();
			taskpane.repaint();
		}
	}
}

// Stand-in for the host program's API: the main window's menu bar, and one tabbed pane an area, side by side.
package gt.docking;

import com.l2fprod.common.swing.JTaskPaneGroup;

import gt.Script;
import gt.navigate.NavigateLogger;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ViewManager {
    private static ViewManager instance;
    private final JDockingFrame mainFrame = new JDockingFrame();
    private final JPanel areas = new JPanel(new GridLayout(1, 0));
    private final Map<String, JTabbedPane> tabs = new HashMap<>();
    private TaskViewPane taskView;

    public static synchronized ViewManager getInstance() {
        if (instance == null) {
            instance = new ViewManager();
        }
        return instance;
    }

    private ViewManager() {
        mainFrame.setJMenuBar(new JMenuBar());
        mainFrame.add(areas);
    }

    public JDockingFrame getMainFrame() {
        return mainFrame;
    }

    public void addMenuItem(JMenu menu) {
        mainFrame.getJMenuBar().add(menu);
        mainFrame.getJMenuBar().revalidate();
    }

    /** Shows the view as a tab of its area; position and ratio are ignored. */
    public void addView(String id, String title, String iconName, Component view, String area, String position, double ratio) {
        JTabbedPane pane = tabs.get(area);
        if (pane == null) {
            pane = new JTabbedPane();
            tabs.put(area, pane);
            areas.add(pane);
            areas.revalidate();
        }
        pane.addTab(title, icon(iconName), view);
        pane.setSelectedComponent(view);
    }

    /** Adds a group showing the page to the host's own task view. */
    public void addTask(String title, String iconName, URL page, boolean special) {
        if (taskView == null) {
            taskView = new TaskViewPane();
            addView("task", "タスク", "book_open", taskView, "task", "CENTER", 0.0);
        }
        JTaskPaneGroup group = new JTaskPaneGroup();
        group.setTitle(title);
        group.setIcon(icon(iconName));
        group.setSpecial(special);
        JEditorPane pane = new JEditorPane();
        pane.setEditable(false);
        try {
            pane.setPage(page);
        } catch (IOException ex) {
            NavigateLogger.getInstance().error(title + " : " + ex);
        }
        group.add(pane);
        taskView.getJTaskPane().add(group);
    }

    private static Icon icon(String name) {
        return (Icon) Script.eval("icon.get('" + name + "')");
    }
}

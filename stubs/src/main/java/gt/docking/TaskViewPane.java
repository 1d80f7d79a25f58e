// Stand-in for the host program's API: a scrollable view holding a task pane.
package gt.docking;

import com.l2fprod.common.swing.JTaskPane;

import javax.swing.JScrollPane;

public class TaskViewPane extends JScrollPane {
    private final JTaskPane taskPane = new JTaskPane();

    public TaskViewPane() {
        setViewportView(taskPane);
    }

    public JTaskPane getJTaskPane() {
        return taskPane;
    }
}

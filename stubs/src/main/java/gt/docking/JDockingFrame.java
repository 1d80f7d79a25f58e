// Stand-in for the host program's API: the main window.
package gt.docking;

import javax.swing.JFrame;

public class JDockingFrame extends JFrame {
    public JDockingFrame() {
        super("gt");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(1000, 700);
    }
}

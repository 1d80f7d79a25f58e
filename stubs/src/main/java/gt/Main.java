// Stand-in for the host program's start: loads the plug-in jars in the order given, binds each plug-in
// in Script under its id, shows the main window, then evaluates each line read from standard input.
package gt;

import gt.docking.ViewManager;
import gt.navigate.NavigateLogger;
import gt.plugin.Plugin;
import gt.plugin.PluginClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.swing.SwingUtilities;

public class Main {
    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (String jar : args) {
                try {
                    PluginClassLoader loader = new PluginClassLoader(new File(jar), Main.class.getClassLoader());
                    Plugin plugin = loader.createPlugin();
                    Script.bind(loader.getId(), plugin);
                } catch (Exception ex) {
                    NavigateLogger.getInstance().error(jar + " : " + ex);
                }
            }
            ViewManager.getInstance().getMainFrame().setVisible(true);
        });
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String script = line;
            Object[] result = new Object[1];
            SwingUtilities.invokeAndWait(() -> result[0] = Script.eval(script));
            if (result[0] != null) {
                System.out.println(result[0]);
            }
        }
    }
}

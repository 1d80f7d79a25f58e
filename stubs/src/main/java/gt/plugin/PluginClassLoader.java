// Stand-in for the host program's API: loads one plug-in's jar.
package gt.plugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PluginClassLoader extends URLClassLoader {
    private final File jar;
    private String id;

    public PluginClassLoader(File jar, ClassLoader parent) throws IOException {
        super(jar.getName(), new URL[] { jar.toURI().toURL() }, parent);
        this.jar = jar;
    }

    /** The package of the jar's class that implements Plugin, known once createPlugin has found it. */
    public String getId() {
        return id;
    }

    /** Finds the class in the jar that implements Plugin and creates it. */
    public Plugin createPlugin() throws Exception {
        try (JarFile file = new JarFile(jar)) {
            for (JarEntry entry : Collections.list(file.entries())) {
                String name = entry.getName();
                if (name.endsWith(".class")) {
                    Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, this);
                    if (Plugin.class.isAssignableFrom(c) && !c.isInterface()) {
                        id = c.getPackageName();
                        return (Plugin) c.getConstructor().newInstance();
                    }
                }
            }
        }
        throw new ClassNotFoundException("No class implements Plugin in " + jar);
    }
}

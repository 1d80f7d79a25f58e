// Stand-in for the host program's API: the marker interface of a plug-in's main class.
package gt.plugin;

public interface Plugin {
}

// Stand-in for the host program's API: one shared JavaScript engine in which each plug-in is bound under its id.
package gt;

import gt.navigate.NavigateLogger;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class Script {
    private static final ScriptEngine engine = new ScriptEngineManager(Script.class.getClassLoader()).getEngineByName("JavaScript");

    public static void bind(String id, Object plugin) {
        engine.put(id, plugin);
    }

    /** Runs the script and returns its result; an error is logged and gives null. */
    public static Object eval(String script) {
        try {
            return engine.eval(script);
        } catch (Exception ex) {
            NavigateLogger.getInstance().error(script + " : " + ex.getMessage());
            return null;
        }
    }

    /** Makes text safe inside a single-quoted script string and ready to show as HTML. */
    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;").replace("\\", "&#92;").replace("\r\n", "<BR>").replace("\r", "<BR>").replace("\n", "<BR>");
    }

    public static String unescape(String text) {
        return text.replace("<BR>", "\n").replace("&#92;", "\\").replace("&#39;", "'").replace("&quot;", "\"")
                .replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&");
    }
}

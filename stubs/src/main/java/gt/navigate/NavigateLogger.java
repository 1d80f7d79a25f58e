// Stand-in for the host program's API: the log, printed to standard output and, for errors, standard error.
package gt.navigate;

public class NavigateLogger {
    private static final NavigateLogger instance = new NavigateLogger();

    public static NavigateLogger getInstance() {
        return instance;
    }

    public void info(String message) {
        System.out.println(message);
    }

    public void detail(String message) {
        System.out.println(message);
    }

    public void error(String message) {
        System.err.println(message);
    }
}

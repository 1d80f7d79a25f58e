// Stand-in for the host program's API: a filter that the chat server passes each received line through.
package gt.plugin;

public interface MessageFilter {
    String messageReceived(String message);
}

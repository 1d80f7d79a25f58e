/*
 * Prints a script string, its Script.escape form and that form unescaped, to compare the round
 * trip.
 */
package chat;

import gt.Script;

public class Test {
    public static void main(String[] args) {
        String str = "chat.get(\"user\")";
        String esc = Script.escape(str);
        String unesc = Script.unescape(esc);
        System.out.println(str + " >> " + esc + " >> " + unesc);
    }
}

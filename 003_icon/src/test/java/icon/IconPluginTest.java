package icon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import gt.Script;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class IconPluginTest {

    @Test
    void iconsAreReadOnceAndUnknownNamesGiveNull() {
        Script.bind("icon", new IconPlugin());
        for (String name : new String[] { "comments", "book_open", "page", "page_white_text", "infomation" }) {
            assertNotNull(Script.eval("icon.getImage('" + name + "')"), name);
        }
        Icon icon = (Icon) Script.eval("icon.get('briefcase')");
        assertEquals(16, icon.getIconWidth());
        assertSame(icon, Script.eval("icon.get('briefcase')"));
        assertSame(((ImageIcon) icon).getImage(), Script.eval("icon.getImage('briefcase')"));
        assertNull(Script.eval("icon.get('nothing')"));
        assertNull(Script.eval("icon.getImage('nothing')"));
    }
}

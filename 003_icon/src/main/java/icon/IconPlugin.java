package icon;

import gt.navigate.Notice;
import gt.plugin.Plugin;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/** 標準アイコンを取得するプラグインです。 */
public class IconPlugin implements Plugin
{
  /**
   * Cache keyed by name and shared by get and getImage, so each image file is read once.
   */
  private final Map<String, Icon> icons = new HashMap<>();

  @Notice(outline="標準アイコンを取得します。", sample="icon.get('infomation')")
  public Icon get(String name)
  {
    if(!icons.containsKey(name)) {
      try {
        // Resolves "icons/<name>.png" relative to this class's package.
        Image img = ImageIO.read(IconPlugin.class.getResource("icons/"+name+".png"));
        icons.put(name, new ImageIcon(img));
      } catch(Exception e) {
        // A failed load caches nothing, so later calls retry and return null.
        e.printStackTrace();
      }
    }
    return icons.get(name);
  }

  @Notice(outline="標準アイコン用の画像を取得します。", sample="icon.getImage('infomation')")
  public Image getImage(String name)
  {
    Image img = null;
    if(!icons.containsKey(name)) {
      try {
        img = ImageIO.read(IconPlugin.class.getResource("icons/"+name+".png"));
        icons.put(name, new ImageIcon(img));
      } catch(Exception e) {
        e.printStackTrace();
      }
    } else {
      // 読み込み済みのアイコンから画像を取り出す
      Icon icon = icons.get(name);
      // Only ImageIcon entries hold an image; other Icons yield null.
      if(icon instanceof ImageIcon) {
        img = ((ImageIcon)icon).getImage();
      }
    }
    return img;
  }
}

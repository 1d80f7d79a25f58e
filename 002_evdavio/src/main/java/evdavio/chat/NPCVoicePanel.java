/*
 * Stacks six GMChatPanel rows vertically in a BoxLayout, so several speakers can each keep their
 * own name and send lines independently.
 */
package evdavio.chat;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class NPCVoicePanel extends JPanel {
	public NPCVoicePanel() {
		initComponents();
	}

	private void initComponents() {
		gMChatPanel1 = new GMChatPanel();
		gMChatPanel2 = new GMChatPanel();
		gMChatPanel3 = new GMChatPanel();
		gMChatPanel4 = new GMChatPanel();
		gMChatPanel5 = new GMChatPanel();
		gMChatPanel6 = new GMChatPanel();

		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		gMChatPanel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
		// Each of the first five rows gets a 3-pixel bottom gap, so its height cap is raised to 26
		// to keep 23 for the row itself. The sixth row keeps GMChatPanel's own cap of 23 and has
		// no gap.
		gMChatPanel1.setMaximumSize(new Dimension(Integer.MAX_VALUE, 26));
		add(gMChatPanel1);
		gMChatPanel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
		gMChatPanel2.setMaximumSize(new Dimension(Integer.MAX_VALUE, 26));
		add(gMChatPanel2);
		gMChatPanel3.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
		gMChatPanel3.setMaximumSize(new Dimension(Integer.MAX_VALUE, 26));
		add(gMChatPanel3);
		gMChatPanel4.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
		gMChatPanel4.setMaximumSize(new Dimension(Integer.MAX_VALUE, 26));
		add(gMChatPanel4);
		gMChatPanel5.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
		gMChatPanel5.setMaximumSize(new Dimension(Integer.MAX_VALUE, 26));
		add(gMChatPanel5);
		add(gMChatPanel6);
	}

	GMChatPanel gMChatPanel1;
	GMChatPanel gMChatPanel2;
	GMChatPanel gMChatPanel3;
	GMChatPanel gMChatPanel4;
	GMChatPanel gMChatPanel5;
	GMChatPanel gMChatPanel6;
}

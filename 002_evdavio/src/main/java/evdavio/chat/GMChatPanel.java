package evdavio.chat;

import gt.Script;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GMChatPanel extends JPanel {
	// GMチャット・パネル。
	public GMChatPanel() {
		initComponents();
	}

	private void initComponents() {
		jButton1 = new JButton();
		jTextField1 = new JTextField();
		jTextField2 = new JTextField();
		FormListener formListener = new FormListener();

		// Height is capped at 23 so a vertical BoxLayout parent doesn't stretch the row. Width is
		// unbounded.
		this.setMaximumSize(new Dimension(Integer.MAX_VALUE, 23));
		this.setLayout(new BorderLayout());
		jButton1.setText("送信");
		jButton1.addActionListener(formListener);
		add(jButton1, BorderLayout.LINE_END);
		jTextField1.addActionListener(formListener);
		add(jTextField1, BorderLayout.CENTER);
		jTextField2.setForeground(new Color(0, 0, 128));
		jTextField2.setPreferredSize(new Dimension(100, 19));
		add(jTextField2, BorderLayout.LINE_START);
	}

	private class FormListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Both a button click and Enter in the message field send.
			if (evt.getSource() == jButton1) {
				GMChatPanel.this.sendActionPerformed(evt);
			} else if (evt.getSource() == jTextField1) {
				GMChatPanel.this.sendActionPerformed(evt);
			}
		}
	}

	private void sendActionPerformed(ActionEvent evt) {
		String gm = (String) Script.eval("chat.GM");
		String voice = (String) Script.eval("chat.VOICE");
		// The name field comes first, then a space, then the message. Example: "Guard" and "Halt"
		// give "Guard Halt".
		String msg = jTextField2.getText() + " " + jTextField1.getText();
		// Sends only if both the name and the message are non-empty. The message field is cleared
		// either way, while the name stays for the next line.
		if (jTextField2.getText().length() > 0 && jTextField1.getText().length() > 0)
			Script.eval("chat.send('" + gm + voice + " " + Script.escape(msg) + "')");
		jTextField1.setText("");
	}

	JButton jButton1;
	JTextField jTextField1;
	JTextField jTextField2;
}

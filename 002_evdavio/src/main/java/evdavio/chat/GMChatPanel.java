/*
 * One row for sending a line as a named speaker: a name field, a message field and a send button.
 * Pressing Enter in the message field and clicking the button both go through FormListener to
 * sendActionPerformed, which builds the chat command from script values.
 */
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
		sendButton = new JButton();
		messageField = new JTextField();
		nameField = new JTextField();
		FormListener formListener = new FormListener();

		// Caps the height at 23 so stacked rows do not stretch vertically, while the width may
		// grow freely.
		this.setMaximumSize(new Dimension(Integer.MAX_VALUE, 23));
		this.setLayout(new BorderLayout());
		sendButton.setText("送信");
		sendButton.addActionListener(formListener);
		add(sendButton, BorderLayout.LINE_END);
		messageField.addActionListener(formListener);
		add(messageField, BorderLayout.CENTER);
		nameField.setForeground(new Color(0, 0, 128));
		nameField.setPreferredSize(new Dimension(100, 19));
		add(nameField, BorderLayout.LINE_START);
	}

	private class FormListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			if (evt.getSource() == sendButton) {
				GMChatPanel.this.sendActionPerformed(evt);
			} else if (evt.getSource() == messageField) {
				GMChatPanel.this.sendActionPerformed(evt);
			}
		}
	}

	private void sendActionPerformed(ActionEvent evt) {
		String gm = (String) Script.eval("chat.GM");
		String voice = (String) Script.eval("chat.VOICE");
		String msg = nameField.getText() + " " + messageField.getText();
		// Sends only when both fields are non-empty. For example, name "Guard" and message "Halt"
		// give "Guard Halt", prefixed by the GM and VOICE values. The message field is cleared
		// either way, while the name is kept for the next line.
		if (nameField.getText().length() > 0 && messageField.getText().length() > 0)
			Script.eval("chat.send('" + gm + voice + " " + Script.escape(msg) + "')");
		messageField.setText("");
	}

	JButton sendButton;
	JTextField messageField;
	JTextField nameField;
}

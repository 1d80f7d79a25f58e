/*
 * Panel for sending multi-line text: a text pane above, with a message-type combo box and a send
 * button below. Only the send button triggers sendMessage, which maps the combo selection to a
 * chat command, wraps the escaped text in <BR> markers and sends it through the chat script
 * object.
 */
package evdavio.chat;

import gt.Script;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class MultiLineChatPanel extends JPanel {
	public MultiLineChatPanel() {
		initComponents();
	}

	private void initComponents() {
		sendPanel = new JPanel();
		sendButton = new JButton();
		commandComboBox = new JComboBox<String>();
		messageScrollPane = new JScrollPane();
		messagePane = new JTextPane();
		FormListener formListener = new FormListener();

		this.setLayout(new BorderLayout());
		sendPanel.setLayout(new BorderLayout());
		sendButton.setText("送信");
		sendButton.addActionListener(formListener);
		sendPanel.add(sendButton, BorderLayout.LINE_END);
		commandComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "通常発言", "雑談" }));
		commandComboBox.setPreferredSize(new Dimension(120, 21));
		sendPanel.add(commandComboBox, BorderLayout.LINE_START);
		add(sendPanel, BorderLayout.SOUTH);
		messageScrollPane.setViewportView(messagePane);
		add(messageScrollPane, BorderLayout.CENTER);
	}

	private class FormListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			if (evt.getSource() == sendButton) {
				MultiLineChatPanel.this.sendMessage(evt);
			}
		}
	}

	private void sendMessage(ActionEvent evt) {
		String msg = messagePane.getText();
		String cmd = null;
		// Index 0 (通常発言) maps to NOTICE and index 1 (雑談) to FREETALK, matching the order of the
		// combo model set in initComponents.
		switch (commandComboBox.getSelectedIndex()) {
		case 0:
			cmd = "NOTICE";
			break;
		case 1:
			cmd = "FREETALK";
			break;
		}
		if (msg.length() > 0) {
			msg = Script.escape(msg);
			// The marker checks run on the escaped text, so an escaped "hi" becomes "<BR>hi<BR>"
			// and the sent string is "NOTICE <BR><BR>hi<BR>". Text that already starts or ends
			// with <BR> gets no second marker at that end.
			if (!msg.endsWith("<BR>")) msg = msg + "<BR>";
			if (!msg.startsWith("<BR>")) msg = "<BR>" + msg;
			Script.eval("chat.send('" + cmd + " <BR>" + msg + "')");
		}
		messagePane.setText("");
		// Each call inserts the text at index 0, so the buffer runs newest-first, and the
		// selection index is reset to -1.
		messageBuffer.add(0, msg);
		selectedMessageBuffer = -1;
	}

	int selectedMessageBuffer = -1;
	List<String> messageBuffer = new ArrayList<>();
	JButton sendButton;
	JComboBox<String> commandComboBox;
	JPanel sendPanel;
	JScrollPane messageScrollPane;
	JTextPane messagePane;
}

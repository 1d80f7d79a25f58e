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
		jPanel1 = new JPanel();
		jButton1 = new JButton();
		jComboBox1 = new JComboBox<String>();
		jScrollPane1 = new JScrollPane();
		jTextPane1 = new JTextPane();
		FormListener formListener = new FormListener();

		this.setLayout(new BorderLayout());
		jPanel1.setLayout(new BorderLayout());
		jButton1.setText("送信");
		jButton1.addActionListener(formListener);
		jPanel1.add(jButton1, BorderLayout.LINE_END);
		jComboBox1.setModel(new DefaultComboBoxModel<String>(new String[] { "通常発言", "雑談" }));
		jComboBox1.setPreferredSize(new Dimension(120, 21));
		jPanel1.add(jComboBox1, BorderLayout.LINE_START);
		add(jPanel1, BorderLayout.SOUTH);
		jScrollPane1.setViewportView(jTextPane1);
		add(jScrollPane1, BorderLayout.CENTER);
	}

	private class FormListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			if (evt.getSource() == jButton1) {
				MultiLineChatPanel.this.sendMessage(evt);
			}
		}
	}

	private void sendMessage(ActionEvent evt) {
		String msg = jTextPane1.getText();
		String cmd = null;
		// Index 0 maps to NOTICE and 1 to FREETALK. This must follow the combo box item order.
		switch (jComboBox1.getSelectedIndex()) {
		case 0:
			cmd = "NOTICE";
			break;
		case 1:
			cmd = "FREETALK";
			break;
		}
		// Empty text sends nothing, but it is still cleared and recorded in the buffer.
		if (msg.length() > 0) {
			// Escape before adding the <BR> tags so the tags themselves are not escaped.
			msg = Script.escape(msg);
			// The text is wrapped in <BR> at both ends. Example: "a" becomes "<BR>a<BR>", which is
			// sent as "NOTICE <BR><BR>a<BR>".
			if (!msg.endsWith("<BR>")) msg = msg + "<BR>";
			if (!msg.startsWith("<BR>")) msg = "<BR>" + msg;
			Script.eval("chat.send('" + cmd + " <BR>" + msg + "')");
		}
		jTextPane1.setText("");
		// Newest entry goes at index 0, and the selection is reset to -1.
		messageBuffer.add(0, msg);
		selectedMessageBuffer = -1;
	}

	int selectedMessageBuffer = -1;
	List<String> messageBuffer = new ArrayList<>();
	JButton jButton1;
	JComboBox jComboBox1;
	JPanel jPanel1;
	JScrollPane jScrollPane1;
	JTextPane jTextPane1;
}

/*
 * Shows a modal message dialog with the text as centered lines above an OK button. The constructor
 * itself shows it, so it returns only once OK or the window's close button disposes it.
 */
package com.bc.amviewxbeans;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// The message box: the text and an OK button, shown modal until OK closes it
public class AlertBox extends Dialog implements ActionListener
{
public String m_strText = null;

public AlertBox(Window parent, String strCaption, String strText)
{
super(parent, strCaption, Dialog.ModalityType.APPLICATION_MODAL);
m_strText = strText;
System.out.println("AlertBox " + strCaption + ": " + strText);

// Each newline-separated piece gets its own grid row, so "a\nb" gives two rows and text without a
// newline gives one.
String[] arrLines = strText.split("\n");
Panel pnlText = new Panel(new GridLayout(arrLines.length, 1));
for (int i = 0; i < arrLines.length; i++)
	pnlText.add(new Label(arrLines[i], Label.CENTER));
Panel pnlButton = new Panel(new FlowLayout(FlowLayout.CENTER));
Button btnOK = new Button("OK");
btnOK.addActionListener(this);
pnlButton.add(btnOK);
add(pnlText, "Center");
add(pnlButton, "South");

// An AWT Dialog does nothing on its close button unless a listener like this disposes it.
addWindowListener(new WindowAdapter()
	{
	@Override
	public void windowClosing(WindowEvent e)
	{
	dispose();
	}
	});
pack();
setLocationRelativeTo(parent);
setVisible(true);
}

public void actionPerformed(ActionEvent e)
{
dispose();
}
}//AlertBox

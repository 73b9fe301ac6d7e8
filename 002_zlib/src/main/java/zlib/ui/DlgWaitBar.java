/*
 * Dialog showing a text label above an indeterminate progress bar, built in jbInit and packed in
 * the constructor. The close button is ignored and the size is fixed, so only code can close it.
 */
package zlib.ui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * 待ち画面を表示するためのダイアログ
 */
class DlgWaitBar extends JDialog{

	JPanel panel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JProgressBar jProgressBar1 = new JProgressBar();
	JLabel jLabel1 = new JLabel();

	public DlgWaitBar(Frame frm,String title,String labelName,boolean modal){
		super(frm,title,modal);
		try{
			jbInit(labelName);
			// pack runs after the components are added, so the dialog takes their preferred size.
			// An exception while building is only printed.
			pack();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void jbInit(String labelName) throws Exception{
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.setResizable(false);

		jProgressBar1.setIndeterminate(true);
		panel1.setLayout(gridBagLayout1);
		jLabel1.setText(labelName);
		
		this.getContentPane().add(
			panel1,
			"Center"
		);
		// The label in row 0 takes all spare space; the bar in row 1 only stretches horizontally,
		// with wider insets.
		panel1.add(
			jLabel1, 
			new GridBagConstraints(
				0, 0, 
				1, 1, 
				1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(5,5,5,5), 
				0, 0)
		);
		panel1.add(
			jProgressBar1, 
			new GridBagConstraints(
				0, 1, 
				1, 1, 
				0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
				new Insets(20,10,20,10), 
				0, 0)
		);
	}
}

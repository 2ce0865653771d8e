/*
 * Builds the installer's single column of controls: a title, an editable folder path field and
 * four buttons, placed in rows 0 to 5 of a GridBagLayout. Each button gets its own ActionHandler,
 * all given the same default directory. The components are kept in static fields so that
 * ActionHandler can tell which button fired and can read the chosen path.
 */
package installer.worldhandler;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 
 * The panel that contains all buttons and labels
 *
 */
public class ButtonPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * These statics are set anew by each ButtonPanel constructor, so they are null until a panel
	 * is built, and a second panel would replace the first one's.
	 */
	static JButton install;
	static JButton directory;
	static JButton changelog;
	static JButton cancel;
	static JLabel title;
	static JTextField path;
	
	/**
	 * 
	 * @param defaultDir - The default directory
	 */
	public ButtonPanel(File defaultDir)
	{
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        
        install = new JButton("Install");
        install.addActionListener(new ActionHandler(defaultDir));
        install.requestFocusInWindow();
        
        directory = new JButton("Change Installation Folder");
        directory.addActionListener(new ActionHandler(defaultDir));
        
	    changelog = new JButton("View Changelog");
	    changelog.addActionListener(new ActionHandler(defaultDir));
	    
	    cancel = new JButton("Exit");
        cancel.addActionListener(new ActionHandler(defaultDir));
        
        // The field starts with the absolute default path and stays editable, so a typed folder
        // works the same as one picked in the chooser.
        path = new JTextField(defaultDir.getAbsolutePath());
        path.setEditable(true);
        path.setCaretPosition(0);
        
        title = new JLabel("Welcome to " + Util.TITLE);
	    
	    addElement(title, 1, 0, GridBagConstraints.CENTER, gbc);
	    addElement(path, 1, 1, GridBagConstraints.CENTER, gbc);
	    addElement(directory, 1, 2, GridBagConstraints.CENTER, gbc);
	    addElement(changelog, 1, 3, GridBagConstraints.CENTER, gbc);
	    addElement(install, 1, 4, GridBagConstraints.CENTER, gbc);
	    addElement(cancel, 1, 5, GridBagConstraints.CENTER, gbc);
	}

	/**
	 * One constraints object is reused for every call, and GridBagLayout stores a copy of it on
	 * add, so later changes do not move earlier components.
	 */
	private void addElement(Component comp, int x, int y, int anchor, GridBagConstraints gbc)
	{
		gbc.gridx = x;
        gbc.gridy = y;
        gbc.anchor = anchor;
        // Horizontal fill stretches every row to the width of the widest one.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(comp, gbc);
	}
}

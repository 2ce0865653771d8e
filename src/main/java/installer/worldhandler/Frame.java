/*
 * Opens the installer's fixed-size window, titled with Util.TITLE, with a ButtonPanel in its
 * bottom area. The window is kept in a static field so that ActionHandler can call close() once
 * installing ends or the user exits. close() depends on this constructor having run first.
 */
package installer.worldhandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * The main Frame of the application
 */
public class Frame extends JFrame
{
    private static final long serialVersionUID = 1L;

    private static JFrame frame;
    private static JPanel panel;
    private static ArrayList<Image> icons;
    
    /**
     * 
     * @param defaultDir - The default directory
     */
    public Frame(final File defaultDir)
    {
    	frame = new JFrame(Util.TITLE);
    	panel = new ButtonPanel(defaultDir);
    	
    	icons = new ArrayList<Image>();
        icons.add(new ImageIcon(getClass().getResource("assets/img/icon/icon16.png")).getImage());
        icons.add(new ImageIcon(getClass().getResource("assets/img/icon/icon32.png")).getImage());
        icons.add(new ImageIcon(getClass().getResource("assets/img/icon/icon64.png")).getImage());
        icons.add(new ImageIcon(getClass().getResource("assets/img/icon/icon128.png")).getImage());
        icons.add(new ImageIcon(getClass().getResource("assets/img/icon/icon256.png")).getImage());
        
        // Minimum, maximum and preferred size are all 150*3 by 81*3 pixels, that is 450 by 243,
        // which pins the window size along with setResizable(false).
        frame.setMinimumSize(new Dimension(Util.WIDTH * Util.SCALE, Util.HEIGHT * Util.SCALE));
        frame.setMaximumSize(new Dimension(Util.WIDTH * Util.SCALE, Util.HEIGHT * Util.SCALE));
    	frame.setPreferredSize(new Dimension(Util.WIDTH * Util.SCALE, Util.HEIGHT * Util.SCALE));
        frame.setResizable(false);
        frame.setLocationRelativeTo(null);
        // Closing the window by hand ends the program, while close() only disposes the window.
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setIconImages(icons);
        frame.add(panel, BorderLayout.SOUTH);
		// Pressing Enter runs the install button, which exists because the panel was built above.
		frame.getRootPane().setDefaultButton(ButtonPanel.install);
		frame.setVisible(true);
    }
    
    /**
     *  Disposes the current JFrame instance
     */
    public static void close()
    {
    	frame.dispose();
    }
    
    
}

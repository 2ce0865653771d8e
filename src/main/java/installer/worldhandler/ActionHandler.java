package installer.worldhandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This class checks for events made by the user
 */
public class ActionHandler implements ActionListener
{
	File dir;
	
	/**
	 * Set up the default folder for the JFileChooser
	 * @param defaultDir - The default directory
	 */
	public ActionHandler(File defaultDir)
	{
		dir = defaultDir;
	}
	
	/**
	 * One handler instance per button; the branch is picked by comparing the event source with the
	 * static buttons of ButtonPanel.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource().equals(ButtonPanel.directory))
		{
			System.out.println("Changing directory...");
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setCurrentDirectory(dir);
			fileChooser.showOpenDialog(null);
			File file = fileChooser.getSelectedFile();
			// Nothing is selected when the dialog is cancelled
			if(file != null)
			{
				ButtonPanel.path.setText(file.getPath());
				System.out.println("Minecraft directory: \"" + file.getPath() + "\"");
			}
		}
		else if(e.getSource().equals(ButtonPanel.changelog))
		{
			JOptionPane.showMessageDialog(null, "Changelog 1.9-3.2:\n"
					+ "- Added Gamerule spawnRadius\n"
					+ "- Added Gamerule doEntityDrops\n"
					+ "- Added Support for Gamerules from mods\n"
					+ "- Added Proper Command Tag Generation\n"
					+ "- Changed Potion Icon\n"
					+ "- Changed Some Layout Sizes\n"
					+ "- Changed Event Handling\n"
					+ "- Changed Headlines\n"
					+ "- Changed /worldhandler Command\n"
					+ "- Fixed Sign Editor Command\n"
					+ "- Fixed Render Layers of Splash Texts\n"
					+ "- Fixed /worldhandler Command\n"
					+ "- Fixed /wh Command\n"
					+ "- Fixed Butcher Config\n"
					+ "- Fixed lots of deprecated tags", Util.TITLE, JOptionPane.INFORMATION_MESSAGE);
		}
		else if(e.getSource().equals(ButtonPanel.install))
		{
			System.out.println("Installation...");
			String mcDir = ButtonPanel.path.getText();
			
			System.out.println("Searching for Minecraft Forge...");
			// Forge counts as installed when any entry under versions has both the Minecraft
			// version and "Forge" in its name. Paths are joined with forward slashes, which
			// java.io.File takes on every system.
			if(getIsFileInFolder(mcDir + "/versions/", new String[] {Util.VERSION_MC, "Forge"}))
			{
				System.out.println("Minecraft Forge installed.");
				
				System.out.println("Searching for previous version(s)...");
				if(getIsFileInFolder(mcDir + "/mods/", new String[] {"World", "Handler"}))
				{
					System.out.println("Previous version(s) installed.");
					JOptionPane.showMessageDialog(null, "Another version of the World Handler has already been installed." + 
							"\nThe Installer will update the World Handler to the current version.", Util.TITLE, JOptionPane.WARNING_MESSAGE);
					
					System.out.println("Removing previous version(s)...");
					// Old jars are removed before install() runs, because the new jar's name also
					// contains World and Handler and would be deleted too.
					delete(ButtonPanel.path.getText() + "/mods");
					System.out.println("Core file removed.");
					
					int keepSettings = JOptionPane.showConfirmDialog(null, "Do you wish to keep your previous settings ?" +
							"\nWARNING: This may cause problems.\n", Util.TITLE, JOptionPane.YES_NO_OPTION);
					
					// Answering No to keeping settings removes the config folder.
					if(keepSettings == JOptionPane.NO_OPTION)
					{
						if (deleteDirectory(new File(ButtonPanel.path.getText() + "/config/WorldHandler")))
							System.out.println("Config removed.");
						else
						{
							JOptionPane.showMessageDialog(null, "Your setting could not be reset.", Util.TITLE, JOptionPane.ERROR_MESSAGE);
							System.out.println("Config could not be removed.");
						}
					}
					
					install();
				}
				else
				{
					System.out.println("Previous version(s) not found.");
					install();
				}
			}
			else 
			{
				System.out.println("Minecraft Forge not found.");
				JOptionPane.showMessageDialog(null, "Please install Mineceaft Forge and try again\n" + 
						"Visit http://www.minecraftforge.net", Util.TITLE, JOptionPane.WARNING_MESSAGE);
			}
		}
		else if(e.getSource().equals(ButtonPanel.cancel))
		{
			System.out.println("Aborting...");
			Frame.close();
		}
	}
	
	/**
	 * Deletes a folder and it's contents
	 */
	private boolean deleteDirectory(File dir)
	{
		// Children go first because File.delete fails on a non-empty directory. The result is that
		// of the top folder only, so any leftover child makes it false. A missing folder gives
		// true, as there is nothing to remove.
		if (dir.exists() && dir.isDirectory()) 
		{
	        String[] files = dir.list();
	        for (String file : files) 
	        {
	            File f = new File(dir, file);
	            if (f.isDirectory()) 
		        	deleteDirectory(f);
	            else
	            	f.delete();
	        }
	        return dir.delete();
	    } 
		else 
			return !dir.exists();
	}
	
	/**
	 * Starts the installation process
	 */
	private void install()
	{
		// Any failure is reported, and the window closes either way.
		try 
		{
			System.out.println("Extracting...");
			export("WorldHandler-1.9-3.2.jar", ButtonPanel.path.getText());
			System.out.println("Installation successful.");
			JOptionPane.showMessageDialog(null, "World Handler " + Util.VERSION + " has been installed successfully", Util.TITLE, JOptionPane.INFORMATION_MESSAGE);
			Frame.close();
		} 
		catch (Exception e) 
		{
			System.out.println("Could not extract file.");
			JOptionPane.showMessageDialog(null, "Error Occured", Util.TITLE, JOptionPane.ERROR_MESSAGE);
			System.out.println("Aborting...");
			Frame.close();
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes previous installed version(s) of the mod.
	 */
	private void delete(String modsDir)
	{
		// This matches on name parts only, so any file whose name holds both World and Handler is
		// deleted.
		File[] mods = new File(modsDir).listFiles();
        for (File file : mods)
			if(file.getName().contains("World") && file.getName().contains("Handler"))
				file.delete();
	}
	
	
	/**
	 * Copies a resource from the jar into the mods folder.
	 */
	private void export(String resourceName, String outputPath) throws Exception 
	{
		InputStream stream = null;
		OutputStream resStreamOut = null;
		int readBytes;

		try 
		{
			// A name without a leading slash resolves relative to this class's package.
			stream = ActionHandler.class.getResourceAsStream(resourceName);
			if (stream == null) 
				throw new Exception("Cannot get resource \"" + resourceName + "\" from Jar file.");

			byte[] buffer = new byte[4096];
			File dir = new File(outputPath + "/mods");
			// mkdir creates only the last level and does nothing when mods already exists.
			dir.mkdir();
			// The output file takes the resource's name and overwrites a file of that name.
			resStreamOut = new FileOutputStream(outputPath + "/mods/" + resourceName);
			// Copies in chunks of up to 4096 bytes until read reports the end of the stream.
			while ((readBytes = stream.read(buffer)) > 0) 
			{
				resStreamOut.write(buffer, 0, readBytes);
			}
		} 
		catch (Exception ex) 
		{
			throw ex;
		} 
		finally 
		{
			if (stream != null)
				stream.close();
			if (resStreamOut != null)
				resStreamOut.close();
		}
	}
	
	/**
	 * 
	 * Checks if any File in @param folder contains all of the elements in @param nameParts
	 * 
	 */
	private boolean getIsFileInFolder(String folder, String[] nameParts)
	{
		int contains = 0;
		
		File[] files = new File(folder).listFiles();
		// The folder does not exist
		if(files == null)
			return false;
        for (File file : files)
        {
        	// The count restarts for each file, so all parts must appear in one name. An empty
        	// nameParts never matches.
        	contains = 0;
        	for(String part : nameParts)
	        	if(file.getName().contains(part))
	        	{
	        		contains++;
	        		if(contains == nameParts.length)
	        			return true;
	        	}
        }
        return false;
	}
}

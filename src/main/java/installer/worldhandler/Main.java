package installer.worldhandler;

import java.io.File;

/**
 * Starts the installer
 */
public class Main
{
	/**
	 * Opens the installer on the Minecraft folder: under APPDATA where it is set (Windows), else under the home folder
	 */
	public static void main(String[] args)
	{
		String appData = System.getenv("APPDATA");
		new Frame(new File(appData != null ? appData : System.getProperty("user.home"), ".minecraft"));
	}
}

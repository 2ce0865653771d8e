/*
 * Holds the version strings and window sizes used across the installer. VERSION gives "1.9-3.2".
 */
package installer.worldhandler;

public class Util
{
	public static final String VERSION_MOD = "3.2";
	public static final String VERSION_MC = "1.9";
	public static final String VERSION = VERSION_MC + "-" + VERSION_MOD;
	public static final String TITLE = "World Handler Installer " + VERSION;
	
	public static final int WIDTH = 150;
	public static final int HEIGHT = 81;
	public static final int SCALE = 3;
}

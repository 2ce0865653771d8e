/*
 * Tests that drive the installer window from the test thread, using a temporary folder as the
 * Minecraft folder. Each test opens the window through Main, finds the showing frame, and then
 * queues clicks on the shared static ButtonPanel fields. Because modal dialogs would block a click
 * made directly, press only queues the click. The test then polls with dialog until the expected
 * dialog shows, and answer closes an option pane by setting its value. Calls to settle flush the
 * event queue before any checks, and closeAll disposes every window so the next test finds only
 * its own frame.
 */
package installer.worldhandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each job through the buttons of the window that Main opens, answering its dialogs from here
 */
public class InstallerTest
{
	/**
	 * A new, empty folder for each test, deleted afterwards; it stands in for the Minecraft
	 * folder.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	
	/**
	 * The last showing frame found by start; it stays null if none is showing.
	 */
	private JFrame window;
	
	@Before
	public void start() throws Exception
	{
		Main.main(new String[0]);
		// Lets work already queued on the event thread finish before the frames are searched.
		settle();
		for (java.awt.Frame frame : java.awt.Frame.getFrames())
			if (frame.isShowing())
				window = (JFrame) frame;
	}
	
	@After
	public void closeAll() throws Exception
	{
		// Runs on the event thread and disposes every window, including dialogs left open by a
		// failed test.
		SwingUtilities.invokeAndWait(() ->
		{
			for (Window open : Window.getWindows())
				open.dispose();
		});
	}
	
	@Test
	public void startOpensWindowOnMinecraftFolder()
	{
		assertEquals("World Handler Installer 1.9-3.2", window.getTitle());
		// Expects the absolute home-folder path, which is what Main picks when APPDATA is unset.
		assertEquals(new File(System.getProperty("user.home"), ".minecraft").getAbsolutePath(), ButtonPanel.path.getText());
		// With Install as the default button, Enter in the window installs.
		assertSame(ButtonPanel.install, window.getRootPane().getDefaultButton());
	}
	
	@Test
	public void changeFolderTakesChosenFolderAndCancelKeepsField() throws Exception
	{
		File chosen = temp.newFolder("chosen");
		press(ButtonPanel.directory);
		JFileChooser chooser = dialog(JFileChooser.class);
		SwingUtilities.invokeAndWait(() ->
		{
			chooser.setSelectedFile(chosen);
			chooser.approveSelection();
		});
		// Waits for the approval to reach the path field before the field is read.
		settle();
		assertEquals(chosen.getPath(), ButtonPanel.path.getText());
		
		press(ButtonPanel.directory);
		// The method reference waits for the chooser on the test thread, so only cancelSelection
		// runs on the event thread.
		SwingUtilities.invokeAndWait(dialog(JFileChooser.class)::cancelSelection);
		settle();
		assertEquals(chosen.getPath(), ButtonPanel.path.getText());
	}
	
	@Test
	public void changelogShowsChanges() throws Exception
	{
		press(ButtonPanel.changelog);
		String message = answer(JOptionPane.OK_OPTION);
		assertTrue(message.startsWith("Changelog 1.9-3.2:\n- Added Gamerule spawnRadius\n"));
		assertTrue(message.endsWith("- Fixed lots of deprecated tags"));
	}
	
	@Test
	public void exitClosesWindow() throws Exception
	{
		press(ButtonPanel.cancel);
		settle();
		assertFalse(window.isDisplayable());
	}
	
	@Test
	public void installCopiesJarIntoNewModsFolder() throws Exception
	{
		pressInstall();
		assertEquals("World Handler 1.9-3.2 has been installed successfully", answer(JOptionPane.OK_OPTION));
		settle();
		// Compares the written jar byte for byte with the resource stored next to ActionHandler.
		assertArrayEquals(Files.readAllBytes(Paths.get(ActionHandler.class.getResource("WorldHandler-1.9-3.2.jar").toURI())),
				Files.readAllBytes(new File(temp.getRoot(), "mods/WorldHandler-1.9-3.2.jar").toPath()));
		// A successful install also closes the window.
		assertFalse(window.isDisplayable());
	}
	
	@Test
	public void updateAnsweringNoReplacesOldJarAndResetsSettings() throws Exception
	{
		// Only the older World Handler jar should go; OtherMod.jar must survive the update.
		File old = make("mods/WorldHandler-1.8.9-3.1.jar");
		File other = make("mods/OtherMod.jar");
		make("config/WorldHandler/sub/settings.cfg");
		pressInstall();
		// The update path shows three dialogs in order: a notice, the keep-settings question, then
		// the success message.
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Another version of the World Handler"));
		assertTrue(answer(JOptionPane.NO_OPTION).startsWith("Do you wish to keep your previous settings"));
		assertTrue(answer(JOptionPane.OK_OPTION).endsWith("installed successfully"));
		settle();
		assertFalse(old.exists());
		assertTrue(other.exists());
		// Answering No removes the whole settings folder, including its nested subfolder.
		assertFalse(new File(temp.getRoot(), "config/WorldHandler").exists());
		assertTrue(new File(temp.getRoot(), "mods/WorldHandler-1.9-3.2.jar").exists());
	}
	
	@Test
	public void updateAnsweringYesKeepsSettings() throws Exception
	{
		make("mods/WorldHandler-1.8.9-3.1.jar");
		File settings = make("config/WorldHandler/settings.cfg");
		pressInstall();
		answer(JOptionPane.OK_OPTION);
		answer(JOptionPane.YES_OPTION);
		assertTrue(answer(JOptionPane.OK_OPTION).endsWith("installed successfully"));
		assertTrue(settings.exists());
	}
	
	@Test
	public void resetWithoutSettingsFolderInstallsWithoutError() throws Exception
	{
		// No config folder exists, so a reset must pass quietly with no error dialog.
		make("mods/WorldHandler-1.8.9-3.1.jar");
		pressInstall();
		answer(JOptionPane.OK_OPTION);
		answer(JOptionPane.NO_OPTION);
		assertTrue(answer(JOptionPane.OK_OPTION).endsWith("installed successfully"));
	}
	
	@Test
	public void resetFailureReportsErrorAndStillInstalls() throws Exception
	{
		make("mods/WorldHandler-1.8.9-3.1.jar");
		// A file in place of the settings folder is not removed
		make("config/WorldHandler");
		pressInstall();
		answer(JOptionPane.OK_OPTION);
		answer(JOptionPane.NO_OPTION);
		// The reset error shows as its own dialog before the success message.
		assertEquals("Your setting could not be reset.", answer(JOptionPane.OK_OPTION));
		assertTrue(answer(JOptionPane.OK_OPTION).endsWith("installed successfully"));
	}
	
	@Test
	public void installFailureReportsErrorAndCloses() throws Exception
	{
		// A file named mods stops the jar from being written
		make("mods");
		PrintStream err = System.err;
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		// Captures the stack trace printed on failure so its first line can be checked.
		System.setErr(new PrintStream(trace, true));
		try
		{
			pressInstall();
			assertEquals("Error Occured", answer(JOptionPane.OK_OPTION));
			settle();
		}
		finally
		{
			// Restored in finally so that later tests print to the real error stream.
			System.setErr(err);
		}
		assertFalse(window.isDisplayable());
		// The trace names the file that could not be written
		assertTrue(trace.toString().startsWith("java.io.FileNotFoundException: " + new File(temp.getRoot(), "mods/WorldHandler-1.9-3.2.jar")));
	}
	
	@Test
	public void installWithoutForgeWarnsAndWritesNothing() throws Exception
	{
		// The folder has no versions entries yet, so the first press must warn.
		ButtonPanel.path.setText(temp.getRoot().getPath());
		press(ButtonPanel.install);
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Please install Mineceaft Forge"));
		// The version and Forge must stand in one name
		temp.newFolder("versions", "1.9");
		// A Forge entry for another version does not count either.
		temp.newFolder("versions", "1.8.9-Forge11.15.1.1722");
		press(ButtonPanel.install);
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Please install Mineceaft Forge"));
		settle();
		assertFalse(new File(temp.getRoot(), "mods").exists());
		// After a refusal, nothing is written and the window stays open.
		assertTrue(window.isDisplayable());
	}
	
	/**
	 * Makes the Forge 1.9 entry, types the temporary folder into the path field and presses Install
	 */
	private void pressInstall() throws Exception
	{
		temp.newFolder("versions", "1.9-Forge12.16.0.1865");
		ButtonPanel.path.setText(temp.getRoot().getPath());
		press(ButtonPanel.install);
	}
	
	/**
	 * Makes an empty file, with its folders, under the temporary folder
	 */
	private File make(String name) throws Exception
	{
		File file = new File(temp.getRoot(), name);
		// The parent is never null because the file lies under the root; an existing file is left
		// as it is.
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}
	
	/**
	 * Clicks a button on the event thread without waiting for the dialogs it opens
	 */
	private static void press(AbstractButton button)
	{
		// Clicking inside invokeAndWait would block until the modal dialog closed, so the click is
		// only queued.
		SwingUtilities.invokeLater(button::doClick);
	}
	
	/**
	 * Waits until the event thread has handled everything queued so far
	 */
	private static void settle() throws Exception
	{
		// The empty task runs only after every event queued before it.
		SwingUtilities.invokeAndWait(() -> {});
	}
	
	/**
	 * Waits for a showing dialog that holds a component of the given type
	 */
	private static <T extends Component> T dialog(Class<T> type) throws Exception
	{
		// Up to 100 passes with a 100 ms sleep after each, which is about 10 seconds before the
		// test fails.
		for (int tries = 0; tries < 100; tries++, Thread.sleep(100))
			for (Window open : Window.getWindows())
				if (open instanceof JDialog && open.isShowing())
				{
					// The dialogs opened for a chooser or an option pane hold that component first
					// in their content pane.
					Component content = ((JDialog) open).getContentPane().getComponent(0);
					if (type.isInstance(content))
						return type.cast(content);
				}
		throw new AssertionError("No dialog with a " + type.getSimpleName() + " showed");
	}
	
	/**
	 * Answers the showing option pane with the given value and gives its message
	 */
	private static String answer(int value) throws Exception
	{
		JOptionPane pane = dialog(JOptionPane.class);
		// Setting the value closes the pane's dialog and hands the value back to the code that
		// showed it.
		SwingUtilities.invokeAndWait(() -> pane.setValue(value));
		return pane.getMessage().toString();
	}
}

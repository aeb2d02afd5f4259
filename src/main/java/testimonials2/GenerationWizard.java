/*
 * Modal dialog that connects to a chosen publish server through a Plugin, lets the user pick a
 * remote folder in a tree, and creates an empty database file there (in edit mode, a folder). It
 * then writes the shown path into the caller's field and settings. The connect button runs
 * toggleConnection, which opens the plugin, moves into the profile's base directory and loads the
 * tree. Selecting a folder sets currentFolder and the path, and the create button runs
 * createDatabase. The plugin, currentFolder, fileName, baseDir and scriptsDir are shared by all
 * listeners, and createDbButton is enabled only after a connect succeeds.
 */
package testimonials2;

import com.almenix.io.FileInfo;
import com.almenix.io.Plugin;
import com.almenix.io.PluginException;
import com.almenix.io.PluginFactory;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfc.api.DPublishServer;
import com.almenix.nfc.api.DSite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public final class GenerationWizard extends JDialog {
	private static final long serialVersionUID = 1;
	private GeneralSettings settings;
	private JTextField targetField;
	private FileTree folderTree;
	private JPanel mainPanel;
	private String currentFolder;
	/**
	 * Name of the database file without folders; kept in step with fileNameField and joined to the
	 * selected folder whenever the path is rebuilt.
	 */
	private String fileName;
	/**
	 * The plugin's directory after connecting, plus a trailing separator; createDatabase strips it
	 * from the selected folder to get the part to create.
	 */
	private String baseDir;
	/**
	 * baseDir plus "scripts", the base from which displayed paths are built.
	 */
	private String scriptsDir;
	/**
	 * Separator for remote paths, used when splitting the initial path, inserting random folders
	 * and building paths.
	 */
	private String separator = "/";
	private JTextField dbPathField;
	private JButton connectButton;
	private JButton createDbButton;
	private JButton autoGenerateButton;
	private JComboBox publishProfileCombo;
	private JTextField fileNameField;
	private JPopupMenu popupMenu;
	/**
	 * Every profile by name, including local ones kept out of the combo box, so toggleConnection
	 * can look up the selected one.
	 */
	private HashMap serverMap = new HashMap();
	private Plugin plugin;
	/**
	 * When true, the path field starts at the upload folder, the name starts empty, and creating
	 * makes a folder named after fileNameField instead of an empty file.
	 */
	private boolean editMode;

	/**
	 * Opens the wizard in its normal mode, which creates a database file rather than a folder.
	 */
	public GenerationWizard(JDialog parentDialog, GeneralSettings settings, JTextField nameTextField) {
		this(parentDialog, settings, nameTextField, false);
	}

	public GenerationWizard(JDialog parentDialog, GeneralSettings settings, JTextField targetField, boolean editMode) throws HeadlessException {
		super(parentDialog, true);
		
		this.settings = settings;
		this.targetField = targetField;
		this.editMode = editMode;

		setModal(true);
		setTitle(Resources.messages.getString("generationwizard.title"));
		setResizable(false);
		getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
		getRootPane().setMinimumSize(new Dimension(430, 400));
		getRootPane().setPreferredSize(new Dimension(430, 400));
		buildUi();
	}

	/**
	 * Lays out three rows (profile, path, name) on a grid, the folder tree in the centre, and the
	 * tip and buttons at the bottom. One GridBagConstraints is reused, so each fill or weight
	 * change carries over to later cells until it is set again.
	 */
	public final void buildUi() {
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		JPanel wizardPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);

		gridBagConstraints.gridy = 0;
		JLabel publishProfileLabel = new JLabel(Resources.messages.getString("generationwizard.label.publishprofile") + ":");
		gridBagConstraints.gridx = 0;
		wizardPanel.add(publishProfileLabel, gridBagConstraints);

		DSite site = new DSite();
		Vector publishServerNames = new Vector();
		String[] catNames = site.getPublishServerNames();
		DPublishServer server;
		// Local profiles are registered in serverMap but not offered, so only remote servers can
		// be picked.
		for (int i = 0; i < catNames.length; i++) {
			server = new DPublishServer(catNames[i]);
			if (!server.getUseLocal()) {
				publishServerNames.add(catNames[i]);
			}
			serverMap.put(catNames[i], server);
		}
		publishProfileCombo = new JComboBox(publishServerNames);

		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 1;
		wizardPanel.add(publishProfileCombo, gridBagConstraints);
		publishProfileCombo.setMinimumSize(new Dimension(100, 20));

		connectButton = new JButton(Resources.messages.getString("generationwizard.button.connect"));
		connectButton.setMinimumSize(new Dimension(138, 22));
		connectButton.setPreferredSize(new Dimension(138, 22));
		connectButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				toggleConnection();
			}
		});
		// With no remote profile there is nothing to connect to.
		connectButton.setEnabled(publishProfileCombo.getItemCount() > 0);
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.gridx = 2;
		wizardPanel.add(connectButton);

		gridBagConstraints.gridy = 1;

		JLabel pathLabel = new JLabel(Resources.messages.getString("generationwizard.label.pathtodb") + ":");
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.gridx = 0;
		wizardPanel.add(pathLabel, gridBagConstraints);

		// Never editable; it shows the path that is finally stored.
		dbPathField = new JTextField(20);
		dbPathField.setEditable(false);
		if (editMode == false) {
			dbPathField.setText(settings.dbPath);
		} else {
			dbPathField.setText(settings.dbFileUploadDir);
		}

		// Example: a dbPath of "../db/app.db" gives fileName "app.db"; a path without "/" is used
		// whole.
		if (editMode == false) {
			if (settings.dbPath.indexOf(separator) != -1) {
				fileName = settings.dbPath.substring((settings.dbPath.lastIndexOf(separator) + 1));
			} else {
				fileName = settings.dbPath;
			}
		} else {
			fileName = "";
		}

		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 1;
		wizardPanel.add(dbPathField, gridBagConstraints);

		autoGenerateButton = new JButton(Resources.messages.getString("generationwizard.button.autogenerate"));
		autoGenerateButton.setMinimumSize(new Dimension(138, 22));
		autoGenerateButton.setPreferredSize(new Dimension(138, 22));
		autoGenerateButton.setEnabled(false);
		autoGenerateButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				// plugin stays null until a connection has been attempted; the button itself is
				// enabled only after a folder is selected in the tree.
				if (null != plugin) {
					String dbPath = dbPathField.getText();
					// Builds "/X/Y", where X and Y each come from RandomStringGenerator.randomAlphanumeric(6). This
					// is inserted just before the last "/" of the current path. For example
					// "../db/app.db" becomes "../db/X/Y/app.db". The current folder gets the same
					// suffix, so creation happens in the new subfolder.
					String name = separator + RandomStringGenerator.randomAlphanumeric(6) + separator + RandomStringGenerator.randomAlphanumeric(6);
					String newDbPath = dbPath.substring(0, dbPath.lastIndexOf(separator)) + name + dbPath.substring(dbPath.lastIndexOf(separator));
					dbPathField.setText(newDbPath);
					currentFolder = currentFolder + name;
					// Runs createDatabase right away against the new path and folder.
					createDbButton.doClick();
				}
			}
		});

		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.gridx = 2;
		wizardPanel.add(autoGenerateButton, gridBagConstraints);

		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridy = 2;
		JLabel fileNameLabel = new JLabel(Resources.messages.getString("generationwizard.label.fileName") + ":");
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.gridx = 0;
		wizardPanel.add(fileNameLabel, gridBagConstraints);

		fileNameField = new JTextField(20);
		// Read-only until a folder is selected, so the name is only edited when there is a folder
		// to build the path from.
		fileNameField.setEditable(false);
		fileNameField.setText(fileName);
		fileNameField.addKeyListener(new KeyListener() {
			public final void keyPressed(KeyEvent evt) {
				// empty
			}

			// Rebuilds the path after each key, so the path field follows the typed name.
			public final void keyReleased(KeyEvent evt) {
				updateFileName();
			}

			public final void keyTyped(KeyEvent evt) {
				// empty
			}

			private final void updateFileName() {
				fileName = fileNameField.getText();
				dbPathField.setText(currentFolder == null ? fileName : RelativePathBuilder.relativePath(scriptsDir, currentFolder, fileName, separator));
			}
		});

		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 1;
		wizardPanel.add(fileNameField, gridBagConstraints);

		mainPanel.add(wizardPanel, BorderLayout.NORTH);

		try {
			FileTree tree = new FileTree();
			this.folderTree = tree;

			tree.setBorder(BorderFactory.createTitledBorder(""));
			// The same check runs on press, click and release because which of these is the popup
			// trigger differs between platforms. The menu shows only while createDbButton is
			// enabled, which happens after a successful connect.
			tree.addMouseListener(new MouseAdapter() {
				public final void mousePressed(MouseEvent event) {
					showPopup(event);
				}

				public final void mouseClicked(MouseEvent event) {
					showPopup(event);
				}

				public final void mouseReleased(MouseEvent event) {
					showPopup(event);
				}

				private final void showPopup(MouseEvent evt) {
					if (evt.isPopupTrigger() && createDbButton.isEnabled()) {
						popupMenu.show(folderTree, evt.getX(), evt.getY());
					}
				}
			});

			popupMenu = new JPopupMenu();
			// Menu action that creates a folder inside currentFolder through the plugin.
			JMenuItem addRow = new JMenuItem("New folder");
			popupMenu.add(addRow);
			addRow.setActionCommand("insert_row");
			addRow.addActionListener(new ActionListener() {
				public final void actionPerformed(ActionEvent evt) {
					if (evt.getActionCommand().equals("insert_row")) {
						String newFolder = JOptionPane.showInputDialog(Resources.messages.getStringOrDefault("generationwizard.label.newfolder", "Enter the name for the new folder"));
						// With no folder selected, the new folder is created under the empty path.
						String currFolder = (currentFolder == null) ? "" : currentFolder;
						if (newFolder != null && !newFolder.equals("")) {
							FileInfo fi = new FileInfo();
							fi.setFileName(newFolder);
							fi.setFilePath(currFolder);

							fi.setType(1);
							try {
								plugin.create(fi);
							} catch (PluginException e) {
								new DMessageBox().Warning("Error creating directory!");
							}

							// After the attempt, whether it worked or not, the connection is
							// dropped and the tree and controls reset to disconnected.
							// toggleConnection then reconnects, because the button shows the
							// connect label again, so the reloaded tree shows the new folder.
							if (plugin != null) {
								plugin.release();
							}
							FileTree tree = folderTree;
							((DefaultTreeModel) tree.getModel()).setRoot(null);
							connectButton.setEnabled(true);
							connectButton.setText(Resources.messages.getString("generationwizard.button.connect"));
							createDbButton.setEnabled(false);
							autoGenerateButton.setEnabled(false);
							fileNameField.setEditable(false);
							toggleConnection();
						}
					}
				}
			});
			popupMenu.setBorder(new BevelBorder(BevelBorder.RAISED));

			DefaultTreeCellRenderer treeRenderer = new DefaultTreeCellRenderer() {
				private static final long serialVersionUID = 1;

				// Selected rows get white text; otherwise rows that are highlighted and not dimmed
				// are black and bold, and the rest are grey and plain. Every node in the model is
				// cast to FileTreeNode.
				public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
					Component component = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

					if (selected) {
						component.setForeground(Color.WHITE);
					} else {
						if (((FileTreeNode) value).highlighted && !((FileTreeNode) value).dimmed) {
							component.setForeground(Color.BLACK);
						} else {
							component.setForeground(Color.GRAY);
						}
					}

					Font f;
					if (((FileTreeNode) value).highlighted && !((FileTreeNode) value).dimmed) {
						f = new Font(component.getFont().getFamily(), Font.BOLD, component.getFont().getSize());
					} else {
						f = new Font(component.getFont().getFamily(), Font.PLAIN, component.getFont().getSize());
					}
					component.setFont(f);
					return component;
				}
			};
			treeRenderer.setBorderSelectionColor(Color.GRAY);
			tree.setCellRenderer(treeRenderer);
			tree.addTreeSelectionListener(new TreeSelectionListener() {
				// Choosing a folder makes it currentFolder, rebuilds the path from it and the
				// current file name, and unlocks auto-generate and name editing.
				public final void valueChanged(TreeSelectionEvent evt) {
					TreePath path = evt.getPath();
					FileTree filet = folderTree;
					FileInfo fileInfo = filet.getFileInfo(path);
					currentFolder = fileInfo.getFileFullName();
					dbPathField.setText(RelativePathBuilder.relativePath(scriptsDir, fileInfo.getFileFullName(), fileName, separator));
					autoGenerateButton.setEnabled(true);
					fileNameField.setEditable(true);
				}
			});
			JScrollPane jsp = new JScrollPane(tree);
			jsp.setBorder(BorderFactory.createEmptyBorder(3, 10, 0, 10));
			if (null != tree) {
				mainPanel.add(jsp, BorderLayout.CENTER);
			}
		} catch (SecurityException e2) {
			e2.printStackTrace();
		}

		JPanel linkButtonPanel = new JPanel(new BorderLayout());
		JLabel tipLabel = new JLabel(Resources.messages.getString("generationwizard.label.tip"));
		tipLabel.setBorder(BorderFactory.createEmptyBorder(2, 12, 0, 12));
		linkButtonPanel.add(tipLabel, BorderLayout.NORTH);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 10));

		createDbButton = new JButton(Resources.messages.getString("generationwizard.button.createdb"));
		createDbButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				createDatabase();
			}
		});
		createDbButton.setPreferredSize(new Dimension(100, 22));
		createDbButton.setEnabled(false);
		buttonPanel.add(createDbButton);

		JButton cancelButton = new JButton(Resources.messages.getString("generationwizard.button.cancel"));
		cancelButton.setPreferredSize(new Dimension(100, 22));
		cancelButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				closeDialog();
			}

		});
		buttonPanel.add(cancelButton);

		linkButtonPanel.add(buttonPanel, BorderLayout.CENTER);
		mainPanel.add(linkButtonPanel, BorderLayout.SOUTH);

		getContentPane().add(mainPanel, BorderLayout.CENTER);

		FontUtils.setPlainFonts(this);
		pack();
	}

	/**
	 * Switches between connected and disconnected, choosing by the connect button's label: the
	 * disconnect label means a connection is open.
	 */
	private final void toggleConnection() {
		if (publishProfileCombo.getItemCount() == 0) {
			return;
		}
		if (Resources.messages.getString("generationwizard.button.disconnect") == connectButton.getText()) {
			// Disconnect: release the plugin, empty the tree and lock every control that needs a
			// connection.
			if (plugin != null) {
				plugin.release();
			}
			FileTree tree = folderTree;
			((DefaultTreeModel) tree.getModel()).setRoot(null);
			connectButton.setEnabled(true);
			connectButton.setText(Resources.messages.getString("generationwizard.button.connect"));
			createDbButton.setEnabled(false);
			autoGenerateButton.setEnabled(false);
			fileNameField.setEditable(false);
		} else {
			try {
				String profileName = (String) publishProfileCombo.getSelectedItem();
				DPublishServer profile = (DPublishServer) serverMap.get(profileName);
				// Settings for PluginFactory under the keys protocol, server, userid, password and
				// advSettings, all taken from the selected profile.
				HashMap advSettingsMap = new HashMap();
				advSettingsMap.put("protocol", profile.getServerType());
				advSettingsMap.put("server", profile.getURL());
				advSettingsMap.put("userid", profile.getUserName());
				advSettingsMap.put("password", profile.getPassword());
				advSettingsMap.put("advSettings", profile.getAdvancedSettings());
				// Shows the connecting label and disables the button before the blocking connect,
				// so it cannot be pressed again while the plugin is created.
				connectButton.setText(Resources.messages.getString("generationwizard.button.connecting"));
				connectButton.setEnabled(false);
				connectButton.repaint();
				mainPanel.repaint();
				plugin = PluginFactory.create(advSettingsMap);
				// If the profile names a base directory, move into it; if that fails, create it
				// inside the current directory and move in again. A failure there falls through to
				// the outer catch.
				if (profile.getBaseDir() != null && !"".equals(profile.getBaseDir())) {
					try {
						plugin.changeDirectory(profile.getBaseDir());
					} catch (Exception e) {
						FileInfo fi = new FileInfo(plugin.getCurrentDirectory(), profile.getBaseDir(), 1);
						plugin.create(fi);
						plugin.changeDirectory(profile.getBaseDir());
					}
				}
				// Example: a current directory of "/www" gives baseDir "/www/" and scriptsDir
				// "/www/scripts".
				baseDir = plugin.getCurrentDirectory() + separator;
				scriptsDir = baseDir + "scripts";
				// The tree is loaded from the root, not from baseDir.
				folderTree.load("/", plugin, mainPanel);
				connectButton.setEnabled(true);
				connectButton.setText(Resources.messages.getString("generationwizard.button.disconnect"));
				createDbButton.setEnabled(true);
			} catch (Exception e) {
				new DMessageBox().Warning(Resources.messages.getString("generationwizard.messages.err_conn").replaceFirst("%s", (String) publishProfileCombo.getSelectedItem()));
				if (plugin != null) {
					plugin.release();
				}
				connectButton.setText(Resources.messages.getString("generationwizard.button.connect"));

				connectButton.setEnabled(true);
				createDbButton.setEnabled(false);
				autoGenerateButton.setEnabled(false);
				fileNameField.setEditable(false);
			}
		}
	}

	/**
	 * Creates the file (or, in edit mode, the folder) in the selected folder and sets its
	 * permissions. On success, or on a failure to set permissions, it stores dbPathField's text in
	 * targetField and settings.dbPath and closes. Every other outcome returns with the dialog
	 * still open.
	 */
	private final void createDatabase() {
		// In edit mode the file name field gives the folder name, so an empty one does nothing.
		if (editMode && fileNameField.getText().equals("")) {
			return;
		}

		try {
			// A lost connection re-enables connect and disables create, without a message.
			plugin.checkConnected();
		} catch (Exception exception) {
			connectButton.setEnabled(true);
			createDbButton.setEnabled(false);
			return;
		}

		String folder = (currentFolder == null) ? "" : currentFolder;
		String name = fileName;
		boolean fileExist = false;
		String fileMode = "rw-rw-rw-";

		try {

			// Scans the folder for an entry of type 2 (the type used here for the database file)
			// with the same name.
			Collection c = plugin.listFiles(folder);
			Iterator i = c.iterator();
			while (i.hasNext()) {
				FileInfo fi = (FileInfo) i.next();
				if (fi.getFileName().equals(name) && fi.getType() == 2) {
					fileExist = true;
					break;
				}
			}
			// An existing file is kept; only its permissions are reset
			if (fileExist) {
				new DMessageBox().Warning(Resources.messages.getString("generationwizard.messages.err_exists").replaceFirst("%s", name));
				// Permissions are set to rw-rw-rw- on the existing file, and the caller's field
				// and settings are left unchanged.
				plugin.changeDirectory(currentFolder);
				FileInfo fi = new FileInfo();
				fi.setDescription(fileMode);
				fi.setFileName(name);
				fi.setFilePath(plugin.getCurrentDirectory());
				fi.setType(2);
				plugin.setProperties(fi);
				return;
			}
		} catch (PluginException e) {
			// A folder that is not there yet, as auto-generate names, holds no file to keep; one
			// that is there but can't be listed is not written to.
			try {
				// If the folder can be entered, it exists but could not be listed, so warn and
				// stop; if it cannot be entered, fall through and create it.
				plugin.changeDirectory(folder);
				new DMessageBox().Warning(Resources.messages.getString("generationwizard.messages.err_creat"));
				return;
			} catch (PluginException missing) {
			}
		}
		try {
			// The part of the folder after baseDir. Example: baseDir "/www/" and folder
			// "/www/db/X" give indexOf 0 plus length 5, so dirPath is "db/X".
			String dirPath = (folder.equals("")) ? "" : folder.substring(folder.indexOf(baseDir) + baseDir.length());
			if (!dirPath.equals("")) {
				FileInfo fi = new FileInfo();
				// Normal mode creates dirPath under the plugin's current directory; edit mode
				// creates a folder named after the file name inside the selected folder. Type 1 is
				// the type this code uses for folders.
				if (editMode == false) {
					fi.setFileName(dirPath);
					fi.setFilePath(plugin.getCurrentDirectory());
				} else {
					fi.setFileName(name);
					fi.setFilePath(folder);
				}
				fi.setType(1);
				plugin.create(fi);
			}
			// Normal mode then writes an empty file of that name in the selected folder; edit mode
			// writes no file.
			if (editMode == false) {
				byte b[] = new byte[0];
				if (!folder.equals("")) {
					plugin.changeDirectory(folder);
				}
				plugin.putData(name, b);
			}
		} catch (PluginException e) {
			new DMessageBox().Warning(Resources.messages.getString("generationwizard.messages.err_creat"));
			return;
		}
		try {
			FileInfo fi = new FileInfo();
			// In normal mode the plugin's current directory is where putData wrote; edit mode
			// targets the new folder inside the selected one with rwxrwxrwx.
			if (editMode == false) {
				fi.setFilePath(plugin.getCurrentDirectory());
			} else {
				fileMode = "rwxrwxrwx";
				fi.setFilePath(folder);
			}
			fi.setDescription(fileMode);
			fi.setFileName(name);
			fi.setType(2);
			plugin.setProperties(fi);
		} catch (PluginException e) {
			// The file already exists at this point, so a permission failure still stores the path
			// and closes, after a warning.
			new DMessageBox().Warning(Resources.messages.getString("generationwizard.messages.err_perm"));
			targetField.setText(dbPathField.getText());
			settings.dbPath = dbPathField.getText();
			closeDialog();
			return;
		}
		new DMessageBox().Warning(Resources.messages.getString("generationwizard.messages.succes"));
		// The caller gets the path exactly as shown in dbPathField.
		targetField.setText(dbPathField.getText());
		settings.dbPath = dbPathField.getText();
		closeDialog();
		return;
	}

	/**
	 * Releases the connection, if one was made, before disposing the dialog.
	 */
	private final void closeDialog() {
		if (plugin != null) {
			plugin.release();
		}
		dispose();
	}
}

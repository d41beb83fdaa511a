package com.zalvavan.korny.vcf.galaxymap;

import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.VoyagerObject;
import com.pegacat.vcf.utility.PluginResource;
import com.zalvavan.korny.vcf.searching.FilterEvent;
import com.zalvavan.korny.vcf.searching.FilterList;
import com.zalvavan.korny.vcf.searching.FilterListCaller;
import com.zalvavan.korny.vcf.searching.FilterListener;
import com.zalvavan.korny.vcf.searching.FilterManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Frame showing the galaxy map with a toolbar, a table of active filters and an info panel. It
 * listens to the filter manager and writes the active filters to FILTERFILE whenever a filter
 * event arrives.
 */
public class GalaxyMap extends JFrame implements FilterListener, FilterListCaller {
    /**
     * Saved filter files carry this number first. The high byte is the major version and the low
     * byte the minor one, so 256 reads as major 1, minor 0.
     */
    public static final int filterVersion = 256;
    protected DataLayer data;            // access to Voyager data

    protected GalaxyPanel map;   // Main panel with stellar map

    protected JToolBar toolBar;            //Buttons for manipulating the viewport

    protected FilterManager filterManager; // Manages object filters

    // viewers to display, indexed by z coord (z - MIN_Z)

    protected Collection[] viewedThings = new Collection[GalaxyMap.MAX_Z - MIN_Z + 1];

    public static final int MIN_Z = -6;  // minimum z coord

    public static final int MAX_Z = +6;  // maximum z coord

    protected java.util.List activeFilters = null; // a list of colors/filter names for filters that are currently active

    /**
     * A relative path, so it resolves against the working directory, which is also where the file
     * choosers open.
     */
    public static final String FILTERFILE = "Default.activefilters"; // file the active filters are saved to and loaded from at startup

    protected ActiveFilterTableModel activeFilterTableModel = null; // table model that manages currently active filters
    protected JTable activeFilterTable = null;  // table that displays the active filters

    protected boolean highQuality = false; // true => high quality rendering

    protected boolean showingText = true; // true => show text - false => don't show text

    protected JCheckBox qualchk;
    protected JCheckBox txtchk;

    protected JPanel infoPanel;     // shows information for the 'selected' object

    /**
     * A shared formatter with exactly two fraction digits and at least one integer digit: 3.14159
     * shows as 3.14 and .5 as 0.50. Separators follow the default locale.
     */
    public static NumberFormat nf = NumberFormat.getInstance();  // used when displaying values

    /**
     * Some colors we use.
     */

    public static final Color BACKCLR = Color.white;

    public static final Color FORECLR = Color.black;

    //***************************************************************************
    // initialization

    static {
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        nf.setMinimumIntegerDigits(1);

    }


    public GalaxyMap(DataLayer data) {
        super("Galaxy Map");
        this.data = data;

        // DISPOSE_ON_CLOSE makes closing go through dispose(), which detaches this frame from the
        // filter manager.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // One list per z level from MIN_Z to MAX_Z gives 13 slots: z = -6 at index 0, z = 0 at
        // index 6, z = 6 at index 12.
        for (int zi = MIN_Z; zi <= MAX_Z; zi++) {
            this.viewedThings[zi - MIN_Z] = new ArrayList();
        }

        //
        // Initialize the galaxy map itself.  Need an initial center point for it, and the home
        // system is the logical one for this
        //

        map = new GalaxyPanel(this.data, this);

        // Centering needs the home star, so the data layer must resolve getHomeStar() to a star.
        VoyagerObject star = this.data.getStar(this.data.getHomeStar());

        this.map.setCenter(star.getLocation().getX(), star.getLocation().getY());


        //
        // Initialize the toolbar
        //

        final JToggleButton selectButton = new JToggleButton("Select", true);
        selectButton.setToolTipText("Selection mode");

        final JToggleButton panButton = new JToggleButton("Pan", false);
        panButton.setToolTipText("Pan mode");

        final JButton rotLeftButton = new JButton("Rot L");
        rotLeftButton.setToolTipText("Rotate Left");

        final JButton rotRightButton = new JButton("Rot R");
        rotRightButton.setToolTipText("Rotate Right");

        final JButton rotDownButton = new JButton("Rot Dn");
        rotDownButton.setToolTipText("Rotate Down");

        final JButton rotUpButton = new JButton("Rot Up");
        rotUpButton.setToolTipText("Rotate Up");

        final JButton zoomInButton = new JButton("Zoom In");
        zoomInButton.setToolTipText("Zoom In");

        final JButton zoomOutButton = new JButton("Zoom Out");
        zoomOutButton.setToolTipText("Zoom Out");

        final JButton gridButton = new JButton("Grid");
        gridButton.setToolTipText("Toggle Grid");

        final JButton resetButton = new JButton("Reset");
        resetButton.setToolTipText("Reset to default view");

        // Use icons from the plugin jar when it is present
        try {
            // Without the jar, or if it can't be read as a zip, the buttons keep their text
            // labels. Only ZipException is caught here.
            String gmPluginFileName = new StringBuffer("plugins").append(File.separator)
                    .append("GalaxyMapPlugin.jar").toString();
            if (new File(gmPluginFileName).exists()) {
                PluginResource res = new PluginResource(gmPluginFileName);
                Image selectImg = res.getImage("select.gif", getToolkit());
                selectButton.setIcon(new ImageIcon(selectImg));
                selectButton.setText("");

                Image panImg = res.getImage("pan.gif", getToolkit());
                panButton.setIcon(new ImageIcon(panImg));
                panButton.setText("");

                Image rl = res.getImage("RotCCRight.gif", getToolkit());
                rotLeftButton.setIcon(new ImageIcon(rl));
                rotLeftButton.setText("");

                Image rr = res.getImage("RotCWLeft.gif", getToolkit());
                rotRightButton.setIcon(new ImageIcon(rr));
                rotRightButton.setText("");

                Image rd = res.getImage("RotCWDown.gif", getToolkit());
                rotDownButton.setIcon(new ImageIcon(rd));
                rotDownButton.setText("");

                Image ru = res.getImage("RotCCUp.gif", getToolkit());
                rotUpButton.setIcon(new ImageIcon(ru));
                rotUpButton.setText("");

                Image zi = res.getImage("zoomin.gif", getToolkit());
                zoomInButton.setIcon(new ImageIcon(zi));
                zoomInButton.setText("");

                Image zout = res.getImage("zoomout.gif", getToolkit());
                zoomOutButton.setIcon(new ImageIcon(zout));
                zoomOutButton.setText("");

                Image g = res.getImage("grid.gif", getToolkit());
                gridButton.setIcon(new ImageIcon(g));
                gridButton.setText("");

                Image r = res.getImage("reset.gif", getToolkit());
                resetButton.setIcon(new ImageIcon(r));
                resetButton.setText("");
            }
        } catch (ZipException e) {
        }

        toolBar = new JToolBar();

        final ButtonGroup modeButtonGroup = new ButtonGroup();

        modeButtonGroup.add(selectButton);
        toolBar.add(selectButton);

        selectButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        map.setMouseState(GalaxyPanel.ST_NORMAL);
                    }
                });

        modeButtonGroup.add(panButton);
        toolBar.add(panButton);

        panButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        map.setMouseState(GalaxyPanel.ST_PAN);
                    }
                });

        toolBar.addSeparator();

        toolBar.add(zoomInButton);
        zoomInButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Zoom in and zoom out use the same factor of 1.2, so one of each returns
                        // to the starting scale, up to floating-point rounding.
                        map.setScale(map.getScale() * 1.2d);
                    }
                });

        toolBar.add(zoomOutButton);
        zoomOutButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        map.setScale(map.getScale() / 1.2d);
                    }
                });

        toolBar.addSeparator();

        toolBar.add(rotLeftButton);
        rotLeftButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        // Each click turns π/16 (11.25°), so 32 clicks make a full turn. The loops
                        // wrap the angle into 0..2π, so 0 − π/16 becomes 31π/16.
                        double newangle = map.getHorizAngle() - Math.PI / 16d;

                        while (newangle < 0.0d) newangle = newangle + Math.PI * 2d;

                        while (newangle > Math.PI * 2d) newangle = newangle - Math.PI * 2d;

                        map.setHorizAngle(newangle);
                    }
                });

        toolBar.add(rotRightButton);
        rotRightButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        // Same step and wrap as rotating left, in the other direction.
                        double newangle = map.getHorizAngle() + Math.PI / 16d;

                        while (newangle < 0.0d) newangle = newangle + Math.PI * 2d;

                        while (newangle > Math.PI * 2d) newangle = newangle - Math.PI * 2d;

                        map.setHorizAngle(newangle);
                    }
                });

        toolBar.add(rotDownButton);
        rotDownButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The vertical angle is clamped to 0..π. Only an exact π/2 is nudged;
                        // values merely near it pass unchanged.
                        double newangle = map.getVertAngle() + Math.PI / 16d;

                        if (newangle > Math.PI) newangle = Math.PI;

                        if (newangle < 0.0d) newangle = 0.0d;

                        if (newangle == Math.PI / 2.0d) newangle += 0.00001d; // fudge factor to avoid cosine 0.0 problem

                        map.setVertAngle(newangle);
                    }
                });

        toolBar.add(rotUpButton);
        rotUpButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Clamped to the same 0..π range as rotating down.
                        double newangle = map.getVertAngle() - Math.PI / 16d;

                        if (newangle > Math.PI) newangle = Math.PI;

                        if (newangle < 0.0d) newangle = 0.0d;

                        map.setVertAngle(newangle);
                    }
                });

        toolBar.add(resetButton);
        resetButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Only the angles are reset; scale, center and grid state stay as they
                        // are.
                        map.setHorizAngle(0.0);
                        map.setVertAngle(0.0);
                    }
                });

        toolBar.addSeparator();

        toolBar.add(gridButton);
        gridButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        map.setGridVisible(!map.isGridVisible());
                    }
                });


        //
        // Load the filters (this also sets up the filter manager)
        //

        loadDefaultFilters();
        // loadDefaultFilters must have run first so that activeFilters is non-null.
        activeFilterTableModel = new ActiveFilterTableModel(this, activeFilters);


        // Show the table of active filters

        activeFilterTable = new JTable(activeFilterTableModel);
        activeFilterTable.setCellSelectionEnabled(false);
        activeFilterTable.setRowSelectionAllowed(true);

        // Any change in the table, such as a colour or priority edit, redraws every viewer and the
        // map.
        activeFilterTableModel.addTableModelListener
                (new TableModelListener() {
                    public void tableChanged(TableModelEvent e) {
                        refresh();
                    }
                }
                );

        setupRenderers(activeFilterTable);

        setupEditors(activeFilterTable);


        // Build the file menu

        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');

        JMenuItem loadItem = new JMenuItem("Load Filters");
        loadItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        loadFilters();
                    }
                }
        );
        loadItem.setMnemonic('L');
        fileMenu.add(loadItem);

        JMenuItem saveItem = new JMenuItem("Save Filters");
        saveItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        saveFilters();
                    }
                }
        );
        saveItem.setMnemonic('S');
        fileMenu.add(saveItem);

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);

        this.setJMenuBar(menuBar);


        //
        // Set up the info panel
        //

        infoPanel = new JPanel();


        //
        // Set up the left side panel
        //

        Container leftSide = Box.createVerticalBox();

        qualchk = new JCheckBox("High Quality", false);
        qualchk.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        setHighQuality(qualchk.isSelected());
                    }
                }
        );

        leftSide.add(qualchk);

        txtchk = new JCheckBox("Show Text", true);
        txtchk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                setShowingText(txtchk.isSelected());
            }
        }
        );

        leftSide.add(txtchk);

        leftSide.add(new JLabel("Filters"));
        leftSide.add(Box.createVerticalStrut(10));
        leftSide.add(new JScrollPane(activeFilterTable));
        leftSide.add(Box.createVerticalStrut(5));
        JButton addFilterButton = new JButton("Add / Edit...");
        addFilterButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        addFilter();
                    }
                }
        );
        leftSide.add(addFilterButton);

        JButton removeFilterButton = new JButton("Remove Selected");
        removeFilterButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        removeFilter();
                    }
                }
        );
        leftSide.add(removeFilterButton);

        // Controls above the info panel on the left, the map on the right

        JSplitPane split2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftSide, new JScrollPane(infoPanel));
        split2.setDividerLocation(280);

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, split2, map);
        split.setDividerLocation(160);


        this.getContentPane().add(toolBar, BorderLayout.NORTH);
        this.getContentPane().add(split, BorderLayout.CENTER);

        this.setSize(800, 600);

        // Populate the viewable objects collection with the stars at distance 2

        for (int stcount = 1; stcount <= this.data.getStars().length; stcount++) {

            // Star indices run from 1 to getStars().length inclusive. Only stars whose getDist()
            // is 2 get a viewer, and a z outside MIN_Z..MAX_Z would index outside viewedThings.
            if (this.data.getStar(stcount).getDist() == 2) {

                int zval = this.data.getStar(stcount).getLocation().getZ();
                this.viewedThings[zval - MIN_Z].add(new SystemViewer(this, this.data.getStar(stcount)));

            }

        }

        refresh();

        // Registered only after the viewers, table and map exist, because filterChanged refreshes
        // all of them.
        filterManager.addFilterListener(this);

        this.setVisible(true);


    }

    /**
     * Add a new filter - present the filter list window
     */

    public void addFilter() {

        // This frame is passed both as the owning window and as the FilterListCaller.
        new FilterList(
                this, this.getData(), this.filterManager, this).setVisible(true);

    }

    /**
     * A convenience method - adds a filter name to the list of active filters, drawn in the foreground color.
     */
    public void addFilter(String filterName) {
        this.activeFilters.add(new ActiveFilterInfo(filterName, FORECLR));
        // Keeps the rows in sorted order, which requires ActiveFilterInfo entries to be mutually
        // comparable.
        Collections.sort(activeFilters);
        activeFilterTableModel.fireTableDataChanged();
        this.refresh();
    }

    /**
     * Stop listening to the filter manager and dispose of this Galaxy Map
     */

    public void dispose() {

        // Without this the filter manager would keep a reference to the closed frame and go on
        // calling filterChanged on it.
        filterManager.removeFilterListener(this);
        super.dispose();     // make sure we call superclass method

    }

    /**
     * Handle events from the FilterManager - if the event is relevant to us, we need to refresh...
     */

    public void filterChanged(FilterEvent event) {

        // REMOVED drops every row with that filter name, RENAMED renames every matching row, and
        // UPDATED only redraws. Every event, handled here or not, ends in a save of the defaults
        // file.
        if (event.getAction() == FilterEvent.REMOVED) {

            // filter deleted

            Iterator acfit = activeFilters.iterator();

            while (acfit.hasNext()) {

                if (((ActiveFilterInfo) acfit.next()).getFilterName().equals(event.getFilterName())) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the list.
                    acfit.remove();
                }

            }

            activeFilterTableModel.fireTableDataChanged();
            this.refresh();

        } else if (event.getAction() == FilterEvent.RENAMED) {

            // filter renamed

            Iterator acfit = activeFilters.iterator();

            while (acfit.hasNext()) {

                ActiveFilterInfo afi = ((ActiveFilterInfo) acfit.next());

                if (afi.getFilterName().equals(event.getFilterName())) {

                    afi.setFilterName(event.getNewName());

                }

            }

            activeFilterTableModel.fireTableDataChanged();
            this.refresh();

        } else if (event.getAction() == FilterEvent.UPDATED) {

            activeFilterTableModel.fireTableDataChanged();
            this.refresh();
        }

        // save the state of the active filters to file

        saveDefaultFilters();

    }

    /**
     * Returns the live list, not a copy. Changes made through it show in the table only after
     * fireTableDataChanged.
     */
    public java.util.List getActiveFilters() {
        return this.activeFilters;
    }

    /** returns the data layer */
    public DataLayer getData() {
        return data;
    }

    /** Returns the filter manager */
    public FilterManager getFilterManager() {
        return filterManager;
    }

    public List getFilters() {
        return this.activeFilters;
    }

    public GalaxyPanel getMap() {
        return map;
    }

    /** returns the viewedThings object */
    public Collection[] getViewedThings() {
        return viewedThings;
    }

    public boolean isHighQuality() {
        return highQuality;
    }

    public boolean isShowingText() {
        return showingText;
    }

    /**
     * Load active filters and filter manager from preset filters file; add default filters if no preset file found or
     * if preset file is corrupt.
     */

    public boolean loadDefaultFilters() {

        // Try to load default filters from disk

        boolean filtersLoaded = false;

        // A file that exists but fails to load, through an error or a declined prompt, falls back
        // to the defaults just like a missing one. At startup this can show dialogs before the
        // frame is visible.
        if (new File(FILTERFILE).exists()) filtersLoaded = loadFiltersFromFile(FILTERFILE);

        // If no default filters could be loaded, make new ones

        if (!filtersLoaded) {

            filterManager = FilterManager.createDefault(this.data);

            // Activate a few of the default filters

            activeFilters = new ArrayList();
            activeFilters.add(new ActiveFilterInfo("near_home", Color.gray));
            activeFilters.add(new ActiveFilterInfo("reus", Color.green));
            activeFilters.add(new ActiveFilterInfo("colonies", Color.blue));

        }

        // Always true, since either the file loaded or defaults were built.
        return true;

    }

    /**
     * Interface to load filters - for now, a file chooser dialog
     */
    public void loadFilters() {

        loadFiltersFromFileChooser();

    }

    /**
     * Actual method to load filters from given file
     */
    public boolean loadFiltersFromFile(String fileName) {

        FilterManager savedFilterManager = null;
        java.util.List savedActiveFilters = null;

        if (new File(fileName).exists()) {

            try (FileInputStream in = new FileInputStream(fileName); ObjectInputStream ois = new ObjectInputStream(in)) {
                // only the classes that a saved filter file holds are read
                ois.setObjectInputFilter(FilterManager.SAVEDCLASSES);

                Integer loadFilterVersion = (Integer) ois.readObject();

                // The version is split by byte: the high byte (mask 0xFF00) is the major version
                // and the low byte the minor one. With filterVersion 256 (0x0100), a file marked
                // 257 differs only in its minor version and gets the milder prompt, while one
                // marked 512 differs in its major version.
                if ((loadFilterVersion.intValue() & 0xFF00) != (filterVersion & 0xFF00)) {

                    // Test for major difference in version number

                    if (JOptionPane.showConfirmDialog(null,
                            "File " + fileName + " is from a different major version of the Galaxy Map -"
                                    + " Try loading anyway?", "Problem loading filters",
                            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {

                        // return if they said no

                        return false;

                    }

                } else if (loadFilterVersion.intValue() != filterVersion) {

                    // Mismatch in minor version number - probably doesn't matter

                    if (JOptionPane.showConfirmDialog(null,
                            "File " + fileName + " is from a different minor version of the Galaxy Map -"
                                    + " this should still load ok.  Try loading?", "Problem loading filters",
                            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {

                        // return if they said no

                        return false;

                    }

                }


                // Reads must follow the order that saveFiltersToFile writes: the version Integer,
                // then the filter manager state, then the active filter list.
                savedFilterManager = FilterManager.createFromStream(ois);

                savedActiveFilters = (java.util.List) ois.readObject();

                if (!savedActiveFilters.isEmpty()) {

                    ActiveFilterInfo afi = (ActiveFilterInfo) savedActiveFilters.get(0);

                }

                ois.close();

            } catch (NullPointerException npe) {

                JOptionPane.showMessageDialog(null, fileName + " doesn't contain valid data", "Error loading filters", JOptionPane.ERROR_MESSAGE);

                return false;

            } catch (IOException ioe) {

                JOptionPane.showMessageDialog(null, "I/O error reading " + fileName + " : "
                        + ioe, "Error loading filters", JOptionPane.ERROR_MESSAGE);

                return false;

            } catch (ClassNotFoundException cnfe) {

                JOptionPane.showMessageDialog(null, fileName + " doesn't contain a valid Object", "Error loading filters", JOptionPane.ERROR_MESSAGE);

                return false;

            }

            // Current state is replaced only when both parts were read; otherwise the old filter
            // manager and list stay in use.
            if ((savedActiveFilters != null) && (savedFilterManager != null)) {

                // Detach the listeners from the current filter manager

                if (filterManager != null) filterManager.removeAllFilterListeners();

                // Add the filter names from the saved state

                activeFilters = savedActiveFilters;

                // Replace the current filter manager with the saved one

                filterManager = savedFilterManager;
                // The new manager gets this frame as its listener. The old one was stripped of all
                // its listeners above, so events come only from the manager now in use.
                filterManager.addFilterListener(this);
                filterManager.refreshInternalListeners();

                // The table model keeps its own reference to the list, so it must be pointed at
                // the replacement. It is still null when this runs during the constructor's
                // startup load.
                if (activeFilterTableModel != null) activeFilterTableModel.setSelList(activeFilters);

                // Store the loaded filters as the defaults

                saveDefaultFilters();

                return true;


            } else {

                return false;

            }


        } else {

            // A missing file gives no dialog, only console output.
            System.out.println(fileName + " not found.");
            return false;

        }

    }

    public boolean loadFiltersFromFileChooser() {

        JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));

        if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {

            File file = fc.getSelectedFile();

            return loadFiltersFromFile(file.getAbsolutePath());

        }

        return false;

    }

    /**
     * Refresh every viewer and then the map itself
     */

    public void refresh() {

        // Refresh the viewable 'things' at each z coord

        for (int i = 0; i < viewedThings.length; i++) {

            for (Iterator vvit = viewedThings[i].iterator(); vvit.hasNext();) {

                Viewer aViewable = (Viewer) vvit.next();

                aViewable.refresh();

            }

        }

        // Refresh the galaxy map itself

        map.refresh();

    }

    public void removeFilter() {

        // Remove the selected filters, last first so the row indexes stay valid

        int rows[] = activeFilterTable.getSelectedRows();

        // For example, with rows {1, 3} selected, row 3 is removed first, so index 1 still names
        // the same entry.
        for (int i = rows.length - 1; i >= 0; i--) {

            activeFilters.remove(rows[i]);

        }

        Collections.sort(activeFilters);
        activeFilterTableModel.fireTableDataChanged();
        this.refresh();

    }

    /**
     * Saves the filters to the default filter file
     */
    public boolean saveDefaultFilters() {

        return this.saveFiltersToFile(FILTERFILE);

    }

    /**
     * Save filters to a file picked by the user
     */
    public void saveFilters() {

        this.saveFiltersToFileChooser();

    }

    /**
     * Save active filters and filter manager to given file
     */
    public boolean saveFiltersToFile(String fileName) {

        // The write order here must match the read order in loadFiltersFromFile. Opening the
        // stream truncates the file, so if saveToStream reports failure the file is left holding
        // only the version.
        try (FileOutputStream out = new FileOutputStream(fileName); ObjectOutputStream oos = new ObjectOutputStream(out)) {

            // Save the filter version

            oos.writeObject(new Integer(filterVersion));

            // Tell the filter manager to save state to supplied stream

            if (!filterManager.saveToStream(oos)) {

                oos.close();
                return false;

            }

            // Save the list of active filters

            oos.writeObject(this.activeFilters);

            oos.close();

        } catch (IOException ioe) {

            JOptionPane.showMessageDialog(this, "I/O error writing to " + fileName + " : " + ioe, "Error saving filters", JOptionPane.ERROR_MESSAGE);

            return false;

        }

        return true;

    }

    public boolean saveFiltersToFileChooser() {

        JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));

        if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {

            File file = fc.getSelectedFile();
            return saveFiltersToFile(file.getAbsolutePath());

        }

        return false;

    }

    /**
     * Shows the info for a particular selected object
     */
    public void selectThing(Viewer aViewable) {

        aViewable.showInfo(infoPanel);

        // toggle visibility so the panel is laid out and repainted

        infoPanel.setVisible(false);
        infoPanel.setVisible(true);

    }

    /**
     * Only the field changes; the map was built with the previous data layer and keeps it.
     */
    public void setData(DataLayer data) {
        this.data = data;
    }

    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
        this.refresh();
    }

    /**
     * Only the field changes; the panel already placed in the split pane stays on screen.
     */
    public void setMap(GalaxyPanel map) {
        this.map = map;
    }

    public void setShowingText(boolean showingText) {
        this.showingText = showingText;
        this.refresh();
    }

    /** Set up the editors for the cells. */

    private void setupEditors(JTable table) {

        // First set up the color editor: a button that pops up the color picker.

        //  Button subclass that ignores all attempts to change its text.
        final JButton button = new JButton("") {
            // The empty override keeps the button showing only its background colour, even though
            // getTableCellEditorComponent calls setText with the colour's string.
            public void setText(String s) {
            }
        };

        button.setBackground(Color.white);
        button.setBorderPainted(false);
        button.setMargin(new Insets(0, 0, 0, 0));

        final ColorEditor colorEditor = new ColorEditor(this, button);
        table.setDefaultEditor(Color.class, colorEditor);

        // Now finish the button action and set up the dialog.

        final JColorChooser colorChooser = new JColorChooser();

        final JDialog dialog = JColorChooser.createDialog(button,
                "Pick a Color",
                true,  //modal
                colorChooser,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Only OK stores the chosen colour. Cancel leaves currentColor as it was,
                        // so the cell keeps its value.
                        colorEditor.currentColor = colorChooser.getColor();
                    }
                },
                null);

        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                button.setBackground(colorEditor.currentColor);
                colorChooser.setColor(colorEditor.currentColor);
                // The dialog is modal, so show() returns only once it has been closed.
                dialog.show();
            }
        });


        // Column 2 is edited with a combo box of the values 0 to 19

        TableColumn priorityCol = table.getColumnModel().getColumn(2);
        JComboBox comboBox = new JComboBox();
        for (int i = 0; i < 20; i++)
            comboBox.addItem(new Integer(i));

        priorityCol.setCellEditor(new DefaultCellEditor(comboBox));

    }

    /** Set up the renderers for the cells. */

    private void setupRenderers(JTable table) {


        // Set up the renderer for the Color cells.

        table.setDefaultRenderer(Color.class, new ColorRenderer(this, true));


    }

    /**
     * The array must hold MAX_Z − MIN_Z + 1 non-null collections of Viewer, because refresh()
     * walks every slot.
     */
    public void setViewedThings(Collection[] viewedThings) {
        this.viewedThings = viewedThings;
    }

    //========================================
    // Color Editor
    //========================================

    static class ColorEditor extends DefaultCellEditor {
        Color currentColor;
        private final GalaxyMap galaxyMap;

        public ColorEditor(GalaxyMap map, JButton b) {
            // DefaultCellEditor has no constructor taking a button, so a check box satisfies it
            // and is then replaced by the button below.
            super(new JCheckBox());  // Unfortunately, the constructor expects a check box, combo box, or text field.
            galaxyMap = map;
            this.currentColor = null;
            this.editorComponent = b;
            // A single click opens the editor instead of the default two.
            this.setClickCountToStart(1);

            //  Must do this so that editing stops when appropriate.
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fireEditingStopped();
                }
            });
        }

        protected void fireEditingStopped() {
            super.fireEditingStopped();
        }

        /**
         * Either the colour picked with OK or, if the chooser was cancelled, the cell's original
         * colour.
         */
        public Object getCellEditorValue() {
            return this.currentColor;
        }

        public Component getTableCellEditorComponent
                (JTable table, Object value, boolean isSelected, int row, int column) {
            ((JButton) editorComponent).setText(value.toString());
            currentColor = (Color) value;
            return editorComponent;
        }
    }

    //========================================
    // Color Renderer
    //========================================
    @SuppressWarnings({"ParameterHidesMemberVariable", "AssignmentToNull"})
    static class ColorRenderer extends JLabel
            implements TableCellRenderer
    {
        Border unselectedBorder;
        Border selectedBorder;
        boolean isBordered;
        private final GalaxyMap galaxyMap;

        public ColorRenderer(GalaxyMap map, boolean isBordered) {
            galaxyMap = map;
            this.unselectedBorder = null;
            this.selectedBorder = null;
            this.isBordered = isBordered;
            setOpaque(true); //MUST do this for background to show up.
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object color,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            Color newColor = (Color) color;

            setBackground(newColor);

            if (isBordered) {

                if (isSelected) {

                    // Borders are built on first use and then reused, so later changes to the
                    // table's selection or background colour don't reach them. Each is 2 px top
                    // and bottom and 5 px left and right.
                    if (selectedBorder == null) selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());

                    setBorder(selectedBorder);

                } else {

                    if (unselectedBorder == null) unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());

                    setBorder(unselectedBorder);

                }

            }

            return this;

        }

    }

}

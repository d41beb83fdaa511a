/*
 * Drives the galaxy map end to end over test.galaxy, each test starting from a fresh GalaxyMap
 * with no saved filter file. Toolbar buttons, the panel, the filter tables and the dialogs are
 * worked through synthetic clicks and mouse events sent on the event thread. The tests then check
 * the viewers, the filter manager and what a reopened map reads back. Anything that opens a
 * blocking dialog is started with invokeLater. The dialog is then found by polling the showing
 * windows and answered with invokeAndWait, so the test thread never waits inside a modal loop. The
 * helpers at the bottom find viewers by star number and world name, turn system positions into
 * panel pixels, and search component trees by type and by text or tool tip.
 */
package com.zalvavan.korny.vcf.galaxymap;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;
import com.zalvavan.korny.vcf.searching.AndMatcher;
import com.zalvavan.korny.vcf.searching.DistanceMatcher;
import com.zalvavan.korny.vcf.searching.FilterEditor;
import com.zalvavan.korny.vcf.searching.FilterList;
import com.zalvavan.korny.vcf.searching.FilterManager;
import com.zalvavan.korny.vcf.searching.Matcher;
import com.zalvavan.korny.vcf.searching.MatcherEditor;
import com.zalvavan.korny.vcf.searching.OrMatcher;
import com.zalvavan.korny.vcf.searching.StarSurveyMatcher;
import com.zalvavan.korny.vcf.searching.TempMatcher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The map and its filters as the plug-in starts it, with the data of test.galaxy: home star 1
 * and 5 show through their worlds, 2 and its companion 3 through near_home, and 4 is hidden.
 */
public class GalaxyMapTest {
    /**
     * Built afresh before each test; reopen builds a second map over the same stars.
     */
    DataLayer data;
    /**
     * The map under test; reopen replaces it, and one test keeps the first map aside so it can go
     * on driving it.
     */
    GalaxyMap map;

    @Before
    public void open() throws Exception {
        new File(GalaxyMap.FILTERFILE).delete();
        data = new DataLayer(getClass().getResource("/test.galaxy").getPath());
        // reopen() is also how later tests check what the previous map saved to the filter file.
        reopen();
    }

    void reopen() throws Exception {
        SwingUtilities.invokeAndWait(() -> map = new GalaxyMap(data));
    }

    @After
    public void close() throws Exception {
        // Every window is disposed, dialogs included, so that showing() in the next test cannot
        // find a window left over from this one.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) w.dispose();
        });
        new File(GalaxyMap.FILTERFILE).delete();
    }

    @Test
    public void mapShowsWhatTheActiveFiltersMatchInTheirColours() {
        // As the class comment says, 1 and 5 take their colours from the filters their worlds
        // match, 2 and 3 take gray from near_home, and 4 is hidden with its world's text blank.
        assertEquals(Color.blue, star(1).getColour());
        // A world matched by two active filters carries both colours, in this order.
        assertArrayEquals(new Color[] {Color.green, Color.blue}, body(1, "1Home").getColours());
        assertFalse(body(1, "2Rock").isVisible());
        assertEquals(Color.gray, star(2).getColour());
        assertEquals(Color.gray, star(3).getColour());
        assertFalse(body(3, "Moon").isVisible());
        assertFalse(star(4).isVisible());
        assertEquals("", body(4, "42").txt);
        assertEquals(Color.green, star(5).getColour());

        GalaxyPanel panel = map.getMap();
        // The expected grid extent is fixed by the stars of test.galaxy.
        assertEquals(-6, panel.getGridMinX());
        assertEquals(3, panel.getGridMaxX());
        assertEquals(-1, panel.getGridMinY());
        assertEquals(3, panel.getGridMaxY());
    }

    @Test
    public void toolbarAndPanDragMoveTheView() throws Exception {
        GalaxyPanel panel = map.getMap();
        click("Zoom In");
        // Zooming in takes the scale from 40 to 48, and zooming out brings it back to 40.
        assertEquals(48.0, panel.getScale(), 1e-9);
        click("Zoom Out");
        assertEquals(40.0, panel.getScale(), 1e-9);
        click("Rotate Right");
        // Each rotate click turns by PI/16. Two left clicks from PI/16 give 2PI - PI/16, not
        // -PI/16, so the horizontal angle is kept within 0 to 2PI.
        assertEquals(Math.PI / 16, panel.getHorizAngle(), 1e-9);
        click("Rotate Left");
        click("Rotate Left");
        assertEquals(2 * Math.PI - Math.PI / 16, panel.getHorizAngle(), 1e-9);
        click("Rotate Down");
        click("Rotate Down");
        click("Rotate Up");
        // Two downs and one up from 0 leave PI/16, so Rotate Down raises the vertical angle.
        assertEquals(Math.PI / 16, panel.getVertAngle(), 1e-9);
        click("Reset to default view");
        // Reset brings both angles back to 0; both are checked at once through their sum.
        assertEquals(0.0, panel.getHorizAngle() + panel.getVertAngle(), 0.0);
        click("Toggle Grid");
        assertFalse(panel.isGridVisible());

        click("Pan mode");
        // At scale 40 a left drag of (100, 50) pixels moves the centre by 2.5 and 1.25 units
        // against the mouse, from (1, -1) to (-1.5, -2.25).
        drag(InputEvent.BUTTON1_MASK, new Point(100, 100), new Point(200, 150));
        assertEquals(-1.5, panel.getCenterX(), 1e-9);
        assertEquals(-2.25, panel.getCenterY(), 1e-9);
        // In pan mode a right drag of 100 pixels across turns the view by PI/4 and leaves the
        // centre where it was.
        drag(InputEvent.BUTTON3_MASK, new Point(100, 100), new Point(200, 100));
        assertEquals(Math.PI / 4, panel.getHorizAngle(), 1e-9);
        assertEquals(-1.5, panel.getCenterX(), 1e-9);
    }

    @Test
    public void clickShowsTheDetailsOfAStarOrAWorld() throws Exception {
        // onPanel gives the pixel where the star's system-level position is drawn, so the click
        // lands on the star.
        mouse(MouseEvent.MOUSE_CLICKED, 0, onPanel(star(5).getStar(), star(5).getPosition()));
        assertTrue(labels().contains("Star 5"));
        // The info panel's label text is compared exactly as shown, count included.
        assertTrue(labels().contains("1 worlds/moons"));

        BodyViewer mine = body(5, "Mine");
        // Clicking a world instead of a star shows that world's own details, here its name and ore
        // line.
        mouse(MouseEvent.MOUSE_CLICKED, 0, onPanel(mine.getStar(), mine.getPosition()));
        assertTrue(labels().contains("Mine"));
        assertTrue(labels().contains("Ore: High [5]"));
    }

    @Test
    public void dragFromStarToStarIsLabelledWithTheirDistance() throws Exception {
        Point from = onPanel(star(1).getStar(), star(1).getPosition());
        Point to = onPanel(star(2).getStar(), star(2).getPosition());
        // Outside pan mode a left drag from star 1 to star 2 draws a line between them labelled
        // with their distance.
        drag(InputEvent.BUTTON1_MASK, from, to);
        BufferedImage shown = paint();

        // drawing the label "3.00" over it once more changes nothing
        BufferedImage expected = paint();
        Graphics2D g = expected.createGraphics();
        // The label is drawn again by hand the way the panel is expected to draw it. Identical
        // pixels then mean the panel drew exactly this label in exactly this place.
        g.setFont(map.getMap().distFont);
        // Stars 1 and 2 are 3.0 apart, formatted with the map's own number format.
        String label = GalaxyMap.nf.format(3.0);
        Rectangle2D r = g.getFont().getStringBounds(label, g.getFontRenderContext());
        // x centres the text on the midpoint horizontally; y puts the baseline half the text
        // height below the midpoint, so the text is centred vertically.
        double x = (from.x + to.x) / 2.0 - r.getWidth() / 2;
        double y = (from.y + to.y) / 2.0 + r.getHeight() / 2;
        g.setPaint(GalaxyMap.BACKCLR);
        // The backing box is one pixel larger than the text on every side and filled with the
        // background colour.
        g.fill(new Rectangle2D.Double(x - 1, y - r.getHeight() - 1, r.getWidth() + 2, r.getHeight() + 2));
        g.setPaint(GalaxyMap.FORECLR);
        g.drawString(label, (float) x, (float) y);
        assertArrayEquals(pixels(expected), pixels(shown));
    }

    @Test
    public void activeFilterEditsApplyAndSaveAndRemoveTakesRowsOff() throws Exception {
        JTable table = map.activeFilterTable;
        SwingUtilities.invokeAndWait(() -> {
            // Giving row 2 priority 9 reorders the table, so the edited filter, colonies, ends up
            // in row 0.
            table.editCellAt(2, 2);
            ((JComboBox) table.getEditorComponent()).setSelectedItem(9);
        });
        assertEquals("colonies", table.getValueAt(0, 0));

        SwingUtilities.invokeAndWait(() -> table.editCellAt(1, 1));
        // The colour cell's editor is a button that opens a colour chooser. It is clicked through
        // invokeLater so the test thread stays free while the chooser's dialog runs.
        SwingUtilities.invokeLater(() -> ((AbstractButton) table.getEditorComponent()).doClick());
        Window chooser = showing(JColorChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            find(chooser, JColorChooser.class, null).setColor(Color.red);
            find(chooser, AbstractButton.class, "OK").doClick();
        });
        // An empty invokeAndWait lets the events queued by closing the chooser run before the
        // viewer colours are read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(Color.red, star(2).getColour());

        // both edits were saved at once
        GalaxyMap first = map;
        // The new map reads the filter file the first map wrote, which shows that the priority and
        // the colour were each saved when made.
        reopen();
        ActiveFilterInfo saved = (ActiveFilterInfo) map.getActiveFilters().get(1);
        assertEquals(9, ((ActiveFilterInfo) map.getActiveFilters().get(0)).getPriority());
        assertEquals(Color.red, saved.getColour());

        // The first map is put back, because the table being driven belongs to it.
        map = first;
        SwingUtilities.invokeAndWait(() -> {
            // Rows 0 and 1 are removed, the second being the filter that turned star 2 red. Star 2
            // then disappears, and star 1 is left with green only.
            table.setRowSelectionInterval(0, 1);
            find(map, AbstractButton.class, "Remove Selected").doClick();
        });
        assertEquals(1, table.getRowCount());
        assertFalse(star(2).isVisible());
        assertEquals(Color.green, star(1).getColour());
    }

    @Test
    public void filterListAddsEditsAndDeletesFilters() throws Exception {
        FilterManager fm = map.getFilterManager();
        // addFilter with no name opens the filter list; it is started with invokeLater and then
        // awaited with showing().
        SwingUtilities.invokeLater(map::addFilter);
        Window list = showing(FilterList.class);

        Window editor = add(list, "World Sizes");
        SwingUtilities.invokeAndWait(() -> find(editor, AbstractButton.class, "Huge").doClick());
        // Each of these names is refused with a message that the test dismisses, and the editor
        // stays open for the next try.
        for (String bad : new String[] {"_big", "reus"}) {
            SwingUtilities.invokeAndWait(() -> name(editor).setText(bad));
            SwingUtilities.invokeLater(() -> find(editor, AbstractButton.class, "Add").doClick());
            answer(JOptionPane.OK_OPTION);
        }
        SwingUtilities.invokeAndWait(() -> {
            name(editor).setText("big");
            find(editor, AbstractButton.class, "Add").doClick();
        });
        // The third name is accepted and registered in the filter manager.
        assertNotNull(fm.getMatch("big"));

        SwingUtilities.invokeAndWait(() -> {
            select(list, "big");
            // Putting big on the map makes the Moon, hidden before, show with the single colour
            // FORECLR.
            find(list, AbstractButton.class, "Add to Map Selection").doClick();
        });
        assertArrayEquals(new Color[] {GalaxyMap.FORECLR}, body(3, "Moon").getColours());

        Window combined = add(list, "Combined Selection");
        SwingUtilities.invokeAndWait(() -> {
            // The Combined Selection tab lists the other filters in a table; ticking column 1 on a
            // row makes that filter a member.
            Container tab = (Container) find(combined, JTabbedPane.class, null).getSelectedComponent();
            JTable members = find(tab, JTable.class, null);
            for (int row = 0; row < members.getRowCount(); row++) {
                if (members.getValueAt(row, 0).equals("big")) members.setValueAt(true, row, 1);
            }
            name(combined).setText("either");
            find(combined, AbstractButton.class, "Add").doClick();
        });
        Star moonStar = data.getStar(3);
        Body moon = (Body) moonStar.getBodies().iterator().next();
        // Through its member big, the combined filter matches the Moon.
        assertTrue(fm.getMatch("either").matches(data, moonStar, moon));

        // a combined filter is not offered as one of its own members
        SwingUtilities.invokeAndWait(() -> {
            // An AndMatcher built directly registers itself too. The member tables of both
            // combined filters must then leave out their own names.
            new AndMatcher(fm, "all");
            for (String self : new String[] {"either", "all"}) {
                JTable members = find(fm.getMatch(self).getEditor(data).getComponent(), JTable.class, null);
                for (int row = 0; row < members.getRowCount(); row++) assertNotEquals(self, members.getValueAt(row, 0));
            }
        });

        // a blank quantity is taken as 0, and the user is told
        Window stock = add(list, "Resources");
        SwingUtilities.invokeAndWait(() -> {
            // The Resources quantity field starts with the text "0", which is how it is found
            // before it is blanked.
            find(stock, JTextField.class, "0").setText("");
            name(stock).setText("stock");
        });
        SwingUtilities.invokeLater(() -> find(stock, AbstractButton.class, "Add").doClick());
        // The blank is refused with a message, and the dialog is dismissed with OK.
        assertTrue(answer(JOptionPane.OK_OPTION).contains("not a whole number"));

        // an edit under a new name: the map and the combined filter follow it
        SwingUtilities.invokeAndWait(() -> select(list, "big"));
        SwingUtilities.invokeLater(() -> find(list, AbstractButton.class, "Edit Selected").doClick());
        Window edit = showing(FilterEditor.class);
        SwingUtilities.invokeAndWait(() -> {
            name(edit).setText("huge");
            find(edit, AbstractButton.class, "Update").doClick();
        });
        // Update under a new name removes big. It renames the active entry at index 3, and the
        // combined filter still matches through huge.
        assertNull(fm.getMatch("big"));
        assertEquals("huge", ((ActiveFilterInfo) map.getActiveFilters().get(3)).getFilterName());
        assertTrue(fm.getMatch("either").matches(data, moonStar, moon));

        // a delete drops it from both
        SwingUtilities.invokeAndWait(() -> select(list, "huge"));
        SwingUtilities.invokeLater(() -> find(list, AbstractButton.class, "Remove Selected").doClick());
        // The delete asks for confirmation first, and the test answers OK.
        answer(JOptionPane.OK_OPTION);
        assertNull(fm.getMatch("huge"));
        // Only the three default active filters remain.
        assertEquals(3, map.getActiveFilters().size());
        // The combined filter has lost its only member, so it no longer matches the Moon.
        assertFalse(fm.getMatch("either").matches(data, moonStar, moon));
        assertFalse(body(3, "Moon").isVisible());
    }

    @Test
    public void filtersSaveAndLoadBackAndComeBackAtTheNextStart() throws Exception {
        FilterManager fm = map.getFilterManager();
        SwingUtilities.invokeAndWait(() -> {
            // Each constructor registers its filter with fm; far is also put on the map as a
            // fourth active filter.
            new DistanceMatcher(fm, "far", 1, 6, 20, false);
            new TempMatcher(fm, "hot", new String[] {"Hot"});
            new OrMatcher(fm, "any");
            map.addFilter("far");
        });
        File file = File.createTempFile("galaxymap", ".filters");
        file.deleteOnExit();
        // Menu 0 item 1 saves the filters to a chosen file; item 0, used below, loads them back.
        SwingUtilities.invokeLater(() -> map.getJMenuBar().getMenu(0).getItem(1).doClick());
        choose(file);

        // Removing far also takes its active entry off the map.
        SwingUtilities.invokeAndWait(() -> fm.removeFilter(this, "far"));
        assertEquals(3, map.getActiveFilters().size());
        SwingUtilities.invokeLater(() -> map.getJMenuBar().getMenu(0).getItem(0).doClick());
        choose(file);
        // The empty task flushes the events queued by the load before the map is checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(4, map.getActiveFilters().size());
        assertEquals(6, ((DistanceMatcher) map.getFilterManager().getMatch("far")).getMinDistance());
        assertTrue(((TempMatcher) map.getFilterManager().getMatch("hot")).getTemps().contains("Hot"));
        assertNotNull(map.getFilterManager().getMatch("any"));
        // Star 4, hidden by default, shows again through the reloaded far filter.
        assertTrue(star(4).isVisible());

        SwingUtilities.invokeAndWait(map::dispose);
        // A new map built after dispose finds far, with its range and active entry, restored from
        // the saved filter file.
        reopen();
        assertEquals(20, ((DistanceMatcher) map.getFilterManager().getMatch("far")).getMaxDistance());
        assertEquals("far", ((ActiveFilterInfo) map.getActiveFilters().get(3)).getFilterName());

        // a file from another major version is loaded only when the user agrees
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        // The file holds only a version value offset from filterVersion. The load runs on its own
        // thread because it waits on a question dialog, which the test answers No.
        out.writeObject(GalaxyMap.filterVersion + 0x100);
        out.close();
        FutureTask<Boolean> load = new FutureTask<>(() -> map.loadFiltersFromFile(file.getPath()));
        new Thread(load).start();
        assertTrue(answer(JOptionPane.NO_OPTION).contains("different major version"));
        assertFalse(load.get());
        // Refusing the load leaves the filters already loaded as they were.
        assertNotNull(map.getFilterManager().getMatch("far"));

        // a file holding other classes is refused, not read
        out = new ObjectOutputStream(new FileOutputStream(file));
        // A Date is written where the version should be; the load shows a message containing
        // REJECTED and returns false.
        out.writeObject(new java.util.Date());
        out.close();
        FutureTask<Boolean> foreign = new FutureTask<>(() -> map.loadFiltersFromFile(file.getPath()));
        new Thread(foreign).start();
        assertTrue(answer(JOptionPane.OK_OPTION).contains("REJECTED"));
        assertFalse(foreign.get());
    }

    @Test
    public void starSurveyFilterFromTheEditorComesBackWithItsSettings() throws Exception {
        FilterManager fm = map.getFilterManager();
        SwingUtilities.invokeAndWait(() -> {
            // The StarSurveyMatcher template's editor is used the way the Filter Editor uses it:
            // Done is selected and a filter named done is created.
            for (Object t : fm.getAllTemplates()) {
                if (t instanceof StarSurveyMatcher) {
                    MatcherEditor editor = ((Matcher) t).getEditor(data);
                    find(editor.getComponent(), JRadioButton.class, "Done").setSelected(true);
                    editor.createMatcher(fm, "done");
                }
            }
        });
        SwingUtilities.invokeAndWait(map::dispose);
        // The reopened map gets the filter back, Done setting included, from the file the first
        // map saved.
        reopen();
        assertTrue(((StarSurveyMatcher) map.getFilterManager().getMatch("done")).isSurveyed());
    }

    // ---- the map's viewers

    StarViewer star(int number) {
        // Searches the star views of every system on every level, companions included, and returns
        // null if no viewed star has that number.
        for (Collection level : map.getViewedThings()) {
            for (Object system : level) {
                for (StarViewer sv : ((SystemViewer) system).getStarViews()) {
                    if (sv.getStar().getNumber() == number) return sv;
                }
            }
        }
        return null;
    }

    BodyViewer body(int star, String name) {
        // Finds a world of a viewed star by name, returning null if the star has no such world.
        for (BodyViewer bv : star(star).getBodyViews()) {
            if (bv.getBody().getName().equals(name)) return bv;
        }
        return null;
    }

    /** where a point of a star's system level shows on the panel */
    Point onPanel(Star star, Point2D position) {
        // The transform is taken for the star's z coordinate, the level its system is drawn on;
        // rounding picks the nearest pixel.
        Point2D p = map.getMap().getMapTransform(new AffineTransform(), star.getLocation().getZ()).transform(position, null);
        return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
    }

    List labels() {
        List texts = new ArrayList();
        // Reads the texts of the labels in the info panel's first child; each component there must
        // be a JLabel.
        for (Component c : ((Container) map.infoPanel.getComponent(0)).getComponents()) {
            texts.add(((JLabel) c).getText());
        }
        return texts;
    }

    BufferedImage paint() throws Exception {
        GalaxyPanel panel = map.getMap();
        // Paints the panel into an off-screen RGB image of its own size on the event thread, so
        // that two paints can be compared pixel for pixel.
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = image.createGraphics();
            panel.paint(g);
            g.dispose();
        });
        return image;
    }

    static int[] pixels(BufferedImage image) {
        // All pixels come back as one array, row after row.
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    // ---- driving the user interface

    void click(String tip) throws Exception {
        // Toolbar buttons are found by their tool tips.
        SwingUtilities.invokeAndWait(() -> find(map.toolBar, AbstractButton.class, tip).doClick());
    }

    void mouse(int id, int modifiers, Point p) throws Exception {
        GalaxyPanel panel = map.getMap();
        // The synthetic event is dispatched straight to the panel at p, with a click count of 1
        // and the button mask as its modifiers.
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(
                new MouseEvent(panel, id, 0, modifiers, p.x, p.y, 1, false)));
    }

    void drag(int button, Point from, Point to) throws Exception {
        // Sends a press and a single drag event, with no release.
        mouse(MouseEvent.MOUSE_PRESSED, button, from);
        mouse(MouseEvent.MOUSE_DRAGGED, button, to);
    }

    /** opens the Filter Editor from the filter list on the given tab */
    static Window add(Window list, String tab) throws Exception {
        // The Add... button opens the editor through invokeLater, and the editor is then awaited
        // with showing().
        SwingUtilities.invokeLater(() -> find(list, AbstractButton.class, "Add...").doClick());
        Window editor = showing(FilterEditor.class);
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = find(editor, JTabbedPane.class, null);
            tabs.setSelectedIndex(tabs.indexOfTab(tab));
        });
        return editor;
    }

    static JTextField name(Window editor) {
        // Only the direct children of the editor's content pane are searched; the first text field
        // there is taken as the name.
        for (Component c : ((FilterEditor) editor).getContentPane().getComponents()) {
            if (c instanceof JTextField) return (JTextField) c;
        }
        return null;
    }

    static void select(Window list, String filter) {
        JTable table = find(list, JTable.class, null);
        for (int row = 0; row < table.getRowCount(); row++) {
            // If several rows hold the name, the last of them ends up selected.
            if (table.getValueAt(row, 0).equals(filter)) table.setRowSelectionInterval(row, row);
        }
    }

    /** gives the shown message dialog the answer and returns its message */
    static String answer(int option) throws Exception {
        // Waits for a showing option pane and sets its value, which closes it. Flushing the queue
        // lets the code that showed the pane go on before the message is returned.
        JOptionPane pane = find(showing(JOptionPane.class), JOptionPane.class, null);
        SwingUtilities.invokeAndWait(() -> pane.setValue(option));
        SwingUtilities.invokeAndWait(() -> { });
        return pane.getMessage().toString();
    }

    static void choose(File file) throws Exception {
        // Picks the file and approves it, just as pressing the chooser's approve button would.
        JFileChooser chooser = find(showing(JFileChooser.class), JFileChooser.class, null);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** the showing window that is, or holds, a component of the given type */
    static Window showing(Class type) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about 5 seconds, because windows opened through
        // invokeLater show up only later.
        for (int tries = 0; tries < 200; tries++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && (type.isInstance(w) || find(w, type, null) != null)) return w;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** the first component of the type with the given text or tool tip (any, for null) */
    static <T> T find(Container in, Class<T> type, String text) {
        // Searches depth first, checking each component before its children, so the first match in
        // tree order wins; a null text accepts any component of the type.
        for (Component c : in.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(textOf(c))
                    || c instanceof JComponent && text.equals(((JComponent) c).getToolTipText()))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T t = find((Container) c, type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static String textOf(Component c) {
        // Only buttons and text components have a text to match; for the rest a tool tip has to
        // match.
        if (c instanceof AbstractButton) return ((AbstractButton) c).getText();
        if (c instanceof JTextComponent) return ((JTextComponent) c).getText();
        return null;
    }
}

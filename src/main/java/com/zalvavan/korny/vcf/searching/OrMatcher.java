package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 *  Filters according to any of a number of sub-filters.
 */

public class OrMatcher extends Matcher implements FilterListener {

  /**
   * Sub-filter names and inversion flags are parallel arrays and must always keep the same length
   * and order.
   */
  protected String filters[] = new String[0];
  protected boolean invert[] = new boolean[0];

  /**
   * Caches the isStarMatch result, where null means not yet computed. Because it is transient, it
   * is also null after deserialization.
   */
  protected transient Boolean starMatch = null;

  /**
   *  Constructor
   */
  public OrMatcher(FilterManager manager, String name) {
    super(manager, name);
  }

  /**
   *  Handles name changes and removes of sub-filters
   */
  public void filterChanged(FilterEvent e) {
    // Only a removed, renamed or updated sub-filter matters here; any other action is ignored.
    if (e.getAction() == FilterEvent.REMOVED) {
      // The first pass counts every occurrence of the removed name, duplicates included, so the
      // new arrays can be sized exactly.
      int count = 0;
      for (int i = 0; i < filters.length; i++) {
        if (e.getFilterName().equals(filters[i])) {
          count++;
        }
      }

      String[] newFilters = new String[filters.length - count];
      boolean[] newInvert = new boolean[filters.length - count];

      count = 0;
      for (int i = 0; i < filters.length; i++) {
        if (!e.getFilterName().equals(filters[i])) {
          newFilters[count] = filters[i];
          // Copies the inversion flag together with its name, so the two arrays stay aligned.
          newInvert[count] = invert[i];

          count ++;
        }
      }
      filters = newFilters;
      invert = newInvert;

      // The set of sub-filters has changed, so the cached result is cleared and then rebuilt at
      // once.
      starMatch = null;

      isStarMatch(); // Update any list changes
    } else if (e.getAction() == FilterEvent.RENAMED) {
      for (int i = 0; i < filters.length; i++) {
        if (e.getFilterName().equals(filters[i])) {
          filters[i] = e.getNewName();
        }
      }

      starMatch = null;

      isStarMatch(); // update the isStarMatch() variable
    } else if (e.getAction() == FilterEvent.UPDATED) { // recalculate
      starMatch = null;

      isStarMatch(); // Update the isStarMatch() variable
    }
  }

  /**  Returns the interface that can edit the parameters of this filter */
  public MatcherEditor getEditor(DataLayer layer) {
    return new OrEditor(this, manager, layer);
  }

  /**
   *  Returns an uninitialized OrMatcher only suitable for calling the
   *  getEditor() method.
   */
  public static OrMatcher getTemplate(FilterManager manager) {
    return new OrMatcher(manager, "__template__");
  }

  /** Return true if this filter needs to know about star parameters */
  public boolean isStarMatch() {
    if (starMatch == null) {
      // The result is true only if every resolvable sub-filter works on whole stars. Names the
      // manager cannot resolve are skipped, and an empty list gives true.
      boolean b = true;
      for (int i = 0; i < filters.length; i++) {
        // The manager must be set, for example through setManager after deserialization, before
        // this is first called.
        Matcher thisfilter = manager.getMatch(filters[i]);
        if (thisfilter != null && !thisfilter.isStarMatch()) {
          b = false;
        }
      }
      starMatch = new Boolean(b);
    }

    return starMatch.booleanValue();
  }

  /**
   * Delegates handles all sub-filters Star filters, and returns true if
   * any of the specified filters match the target.<br>
   * If there are any sub-filters that require Body information to be
   * determined, this method will operate on all Bodies and return true
   * if any of its Bodies match.
   */
  public boolean matches(DataLayer layer, Star s) {
    // If any sub-filter needs bodies, the star matches when at least one of its bodies matches. A
    // null body list gives false.
    if (!isStarMatch()) {
      if (s.getBodies() == null) { return false; }
      Iterator i = s.getBodies().iterator();
      while (i.hasNext()) {
        if (matches(layer, s, (Body)i.next())) {
          return true;
        }
      }

      return false;
    }

    boolean notdone = true;
    for (int i = 0; i < filters.length && notdone; i++) {
      Matcher thismatch = manager.getMatch(filters[i]);
      if (thismatch != null) {
        // A sub-filter counts as a hit when its result differs from its inversion flag, so an
        // inverted sub-filter hits on a non-match. Unresolved names count as misses, and an empty
        // list gives false.
        if (thismatch.matches(layer, s) != invert[i]) {
          notdone = false;
          break;
        }
      }
    }

    return !notdone;
  }

  /**
   * Delegates handles all sub-filters, and returns true if any of
   * the specified filters match the target.
   */
  public boolean matches(DataLayer layer, Star s, Body b) {
    // When every sub-filter works on whole stars, the body is irrelevant and the star-level test
    // is used.
    if (isStarMatch()) {
      return matches(layer, s);
    }

    boolean notdone = true;
    for (int i = 0; i < filters.length && notdone; i++) {
      Matcher thismatch = manager.getMatch(filters[i]);
      if (thismatch != null) {
        if (thismatch.matches(layer, s, b) != invert[i]) {
          notdone = false;
          break;
        }
      }
    }

    return !notdone;
  }

  public void resetDefaults() {
    // Both arrays are reset together to keep them the same length.
    filters = new String[0];
    invert = new boolean[0];

    starMatch = null;
  }

  /**
   * Defines that FilterChangeListener is included.
   */
  public boolean isFilterListener() {
    return true;
  }

  private static class OrEditor extends MatcherEditor {

    FilterTableModel ftm;

    public OrEditor(OrMatcher e, FilterManager manager, DataLayer layer) {
      JPanel jp = new JPanel();
      jp.setName("Combined Selection");
      component = jp;
      jp.setLayout(new BorderLayout());
      ftm = new FilterTableModel(manager, e.getName());
      jp.add(new JScrollPane(new JTable(ftm)));

      jp.add(new JLabel(
        "Selects Stars/Worlds matching *any* of the filters selected below"),
        BorderLayout.NORTH);
      jp.add(new JLabel(
        "note you can click 'inverted' to invert a filter"),
        BorderLayout.SOUTH);

      // Marks the table rows that hold this matcher's sub-filters. If a name is listed twice, the
      // later inversion flag wins.
      for (int i = 0; i < ftm.names.length; i++) {
        for (int j = 0; j < e.filters.length; j++) {
          if (ftm.names[i].equals(e.filters[j])) {
            ftm.selected[i] = true;
            ftm.inverted[i] = e.invert[j];
          }
        }
      }
    }

    public Matcher createMatcher(FilterManager manager, String name) {
      ArrayList list = new ArrayList();
      ArrayList invert = new ArrayList();
      for (int i = 0; i < ftm.names.length; i++) {
        if (ftm.selected[i]) {
          list.add(ftm.names[i]);
          // Each flag is added in the same order as its name, so the two lists stay aligned when
          // converted to arrays below.
          invert.add(new Boolean(ftm.inverted[i]));
        }
      }
      OrMatcher o = new OrMatcher(manager, name);

      o.filters = (String[])list.toArray(new String[0]);

      o.invert = new boolean[o.filters.length];
      for (int i = 0; i < o.invert.length; i++) {
        o.invert[i] = ((Boolean)invert.get(i)).booleanValue();
      }

      manager.updateFilter(o, name);
      return o;
    }

    static class FilterTableModel extends AbstractTableModel {
      protected String names[];
      protected boolean selected[];
      protected boolean inverted[];

      FilterTableModel(FilterManager manager, String edited) {
        // Rows follow the key order of the manager's map at the moment the editor is built. The
        // filter being edited is left out, as it cannot be one of its own sub-filters.
        Collection c = new ArrayList(manager.getAllMatches().keySet());
        c.remove(edited);
        names = (String[])c.toArray(new String[0]);

        selected = new boolean[names.length];
        inverted = new boolean[names.length];
      }

      /** returns the column class of the specified column */
      public Class getColumnClass(int colIndex) {
        // The class is taken from the first row, which gives String for the name column and
        // Boolean for the checkbox columns.
        return getValueAt(0,colIndex).getClass();
      }

      /** return count of columns */
      public int getColumnCount() { return 3; }

      /** returns name of the column */
      public String getColumnName(int index) {
        switch (index) {
          case 0: return "Filter";
          case 1: return "Selected?";
          case 2: return "Inverted?";
        }
        return null;
      }

      /** return count of rows */
      public int getRowCount() { return names.length; }

      /** return value for a particular cell */
      public Object getValueAt(int row, int column) {
        switch (column) {
          case 0: return names[row];
          case 1: return new Boolean(selected[row]);
          case 2: return new Boolean(inverted[row]);
        }
        return null;
      }

      /** sets the table cells as editable*/
      public boolean isCellEditable(int row, int column) {
        // The filter name column is read-only, while the Selected and Inverted columns can be
        // edited.
        if (column == 0) {
          return false;
        } else {
          return true;
        }
      }

      /** sets value for cell */
      public void setValueAt(Object value, int row, int column) {
        if (column == 1) {
          selected[row] = ((Boolean)value).booleanValue();
        } else if (column == 2) {
          inverted[row] = ((Boolean)value).booleanValue();
        }
        fireTableDataChanged();
      }
    }
  }
}

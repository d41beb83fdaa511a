/*
 * Filters worlds by liquid level. matches compares a body's numeric level with the inclusive
 * bounds minLiquid and maxLiquid, where -1 means no bound. When the level is -1 it falls back to
 * the body's liquid text, and the bound pair then decides how "-", "0", "All" and any other text
 * are treated. LiquidEditor shows the pairs (1,-1), (0,0), (100,100) and (-1,-1) as radio presets,
 * next to two combo boxes whose index is the bound plus one. createMatcher turns the chosen
 * indices back into bounds for a new LiquidMatcher, which it registers and announces through
 * updateFilter.
 */
package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**  Filters according to water liquid present on a world
 */

public class LiquidMatcher extends Matcher
{

  /**
   * Inclusive lower bound on the liquid level; -1 means no lower bound. The default 1, together
   * with maxLiquid -1, is the pair the editor shows as "Any Liquid".
   */
  protected int minLiquid = 1;
  /**
   * Inclusive upper bound; -1 means no upper bound. The pair (-1,-1) is the "Unknown Liquid"
   * preset, which matches only bodies with no numeric level and "-" as their text.
   */
  protected int maxLiquid = -1;

  /**
   *  Constructor
   */
  public LiquidMatcher(FilterManager manager, String name) {
    // Keeps the default bounds. The base constructor registers the matcher when manager is not
    // null.
    super(manager, name);
  }

  /**
   *  Constructor
   */
  public LiquidMatcher(
    FilterManager manager,
    String name,
    int minLiquid,
    int maxLiquid)
  {
    // The base constructor registers the matcher before the bounds are set, so updateFilter runs
    // last to publish the final values. manager must be non-null here because updateFilter is
    // called on it.
    super(manager, name);
    this.minLiquid = minLiquid;
    this.maxLiquid = maxLiquid;
    manager.updateFilter(this, name);
  }

  /**  Returns the interface that can edit the parameters of this filter */
  public MatcherEditor getEditor(DataLayer layer) {
    // The layer is not used; the editor reads only this matcher's bounds.
    return new LiquidEditor(this);
  }

  public int getMaxLiquid() { return maxLiquid; }
  public int getMinLiquid() { return minLiquid; }

  /**
   *  Returns an uninitialized LiquidMatcher only suitable for calling the
   *  getEditor() method.
   */
  public static LiquidMatcher getTemplate(FilterManager manager) {
    // The template keeps the default bounds, so its editor opens on the "Any Liquid" preset.
    return new LiquidMatcher(manager, "__template__");
  }

  /**  Tests the given star for suitability... returns true if the matches */
  public boolean matches(DataLayer layer, Star star, Body body)
  {
    // Any level other than -1 is judged only against the bounds, and a level of -1 goes on to the
    // text check below. Example: bounds (20,60) accept 45 and reject 70, while bounds (-1,-1)
    // reject every numeric level.
    int slp = body.getSlp();

    if (slp != -1) {
      if (minLiquid >= 0 && maxLiquid >= 0) {
        if (slp >= minLiquid && slp <= maxLiquid) {
          return true;
        } else {
          return false;
        }
      } else if (minLiquid >= 0) {
        if (slp >= minLiquid) {
          return true;
        } else {
          return false;
        }
      } else if (maxLiquid >= 0) {
        if (slp <= maxLiquid) {
          return true;
        } else {
          return false;
        }
      } else {
        return false;
      }
    }

    // liquid is dereferenced, so getLiquid must not return null when the level is -1.
    String liquid = body.getLiquid();
    boolean unk = liquid.equals("-");
    boolean none = liquid.equals("0");
    boolean all = liquid.equals("All");

    if (unk) {
      if (minLiquid == -1 && maxLiquid == -1) { // Only matches unknown
        return true;
      } else {
        return false;
      }
    } else if (none) {
      if (minLiquid <= 0 && !(minLiquid == -1 && maxLiquid == -1)) { // 0 or no lower bound, but not "Unknown"
        // For example, (0,0) and (-1,50) accept "0", while the default (1,-1) rejects it because
        // its lower bound is above zero.
        return true;
      } else {
        return false;
      }
    } else if (all) {
      // "All" passes when the upper bound is 100 or unlimited, except under the "Unknown" preset.
      if ((maxLiquid == 100 || maxLiquid == -1) && !(minLiquid == -1 && maxLiquid == -1)) {
        // For example, (100,100) and the default (1,-1) accept "All", while (0,0) rejects it.
        return true;
      } else {
        return false;
      }
    } else { // Some value
      // Any other text passes only under the exact default pair. A custom range such as (10,50)
      // rejects it, because there is no number to compare.
      if (minLiquid == 1 && maxLiquid == -1) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Restores the "Any Liquid" pair, so a reused template editor opens on that preset.
   */
  public void resetDefaults() {
    minLiquid = 1;
    maxLiquid = -1;
  }

  /**
   * Neither setter calls updateFilter; only the four-argument constructor does.
   */
  public void setMaxLiquid(int i) { maxLiquid = i; }
  public void setMinLiquid(int i) { minLiquid = i; }

  /**
   * Edits the bounds with five radio presets and two combo boxes, which actionPerformed keeps in
   * step.
   */
  private static class LiquidEditor
    extends MatcherEditor
    implements ActionListener
  {

    JRadioButton anyRB = new JRadioButton("Any Liquid");
    JRadioButton noRB = new JRadioButton("No Liquid");
    JRadioButton allRB = new JRadioButton("All Liquid");
    JRadioButton unkRB = new JRadioButton("Unknown Liquid");
    /**
     * The custom choice is the only one that leaves the combo boxes enabled.
     */
    JRadioButton selRB = new JRadioButton("As follows :");

    /**
     * Index 0 stands for -1 ("n/a") and index i for level i-1, so indices 0..101 cover -1..100.
     */
    JComboBox minCombo;
    JComboBox maxCombo;

    /**
     *  Set up graphical controls for editing the parameters of this filter
     */
    public LiquidEditor(LiquidMatcher e) {

      // Make radio buttons for choosing presets
      ButtonGroup group = new ButtonGroup();
      // One group, so only one preset can be selected at a time.
      group.add(anyRB);
      group.add(noRB);
      group.add(allRB);
      group.add(unkRB);
      group.add(selRB);
      // Picks the preset whose pair equals the current bounds. Any other pair, such as (20,60),
      // selects "As follows :".
      if (e.minLiquid == 1 && e.maxLiquid == -1) {
        anyRB.setSelected(true);
      } else if (e.minLiquid == 0 && e.maxLiquid == 0) {
        noRB.setSelected(true);
      } else if (e.minLiquid == 100 && e.maxLiquid == 100) {
        allRB.setSelected(true);
      } else if (e.minLiquid == -1 && e.maxLiquid == -1) {
        unkRB.setSelected(true);
      } else {
        selRB.setSelected(true);
      }
      // Listeners are added after the initial selection. The first sync comes from the explicit
      // call at the end of the constructor, once the combo boxes exist, because actionPerformed
      // touches them.
      anyRB.addActionListener(this);
      noRB.addActionListener(this);
      allRB.addActionListener(this);
      unkRB.addActionListener(this);
      selRB.addActionListener(this);

      // Make combo boxes for entering details
      String[] liqVals = new String[102];
      liqVals[0] = "n/a";
      // Fills entries 1..101 with "0".."100".
      for (int i = 1; i < liqVals.length; i++) {
        liqVals[i] = Integer.toString(i-1);
      }

      minCombo = new JComboBox(liqVals);
      maxCombo = new JComboBox(liqVals);
      // Maps each bound to its index: -1 becomes 0 and 100 becomes 101. Bounds outside -1..100
      // have no matching entry.
      minCombo.setSelectedIndex(e.minLiquid + 1);
      maxCombo.setSelectedIndex(e.maxLiquid + 1);

      JPanel jp = new JPanel();
      jp.setName("Liquid");
      // The panel becomes the editor's component.
      component = jp;

      // Using GridBagLayout
      GridBagLayout g = new GridBagLayout();
      GridBagConstraints gc = new GridBagConstraints();
      // Puts a 4-pixel gap around every cell.
      gc.insets.left = 4;
      gc.insets.right = 4;
      gc.insets.top = 4;
      gc.insets.bottom = 4;
      jp.setLayout(g);

      JLabel jl = new JLabel("Select Worlds with Liquid level ...");
      // The header and all five radio buttons span both columns in rows 0 to 5; gridx stays 0 for
      // all of them.
      gc.gridwidth = 2;
      gc.gridy = 0;
      gc.gridx = 0;
      jp.add(jl);
      g.setConstraints(jl,gc);

      gc.gridy = 1;
      jp.add(anyRB);
      g.setConstraints(anyRB,gc);

      gc.gridy = 2;
      jp.add(noRB);
      g.setConstraints(noRB,gc);

      gc.gridy = 3;
      jp.add(allRB);
      g.setConstraints(allRB,gc);

      gc.gridy = 4;
      jp.add(unkRB);
      g.setConstraints(unkRB,gc);

      gc.gridy = 5;
      jp.add(selRB);
      g.setConstraints(selRB,gc);

      jl = new JLabel("  at least :");
      // The label and combo box pairs sit in rows 6 and 7, with labels in column 0 and combo boxes
      // in column 1.
      gc.gridwidth = 1;
      gc.gridy = 6;
      gc.gridx = 0;
      jp.add(jl);
      g.setConstraints(jl,gc);
      gc.gridx = 1;
      jp.add(minCombo);
      g.setConstraints(minCombo,gc);
      jl = new JLabel("  at most :");
      gc.gridy = 7;
      gc.gridx = 0;
      jp.add(jl);
      g.setConstraints(jl,gc);
      gc.gridx = 1;
      jp.add(maxCombo);
      g.setConstraints(maxCombo,gc);

      // Disable combo boxes by default
      actionPerformed(null);
    }

    /** Handle radio buttons */
    public void actionPerformed(ActionEvent e) {
      // The event is never read, so the constructor can pass null. Each preset writes its pair
      // into both combo boxes and disables them.
      if (anyRB.isSelected()) {
        // Index 2 is level 1 and index 0 is "n/a", which gives (1,-1).
        minCombo.setSelectedIndex(2);
        maxCombo.setSelectedIndex(0);
        minCombo.setEnabled(false);
        maxCombo.setEnabled(false);
      } else if (noRB.isSelected()) {
        // Index 1 is level 0 on both boxes, which gives (0,0).
        minCombo.setSelectedIndex(1);
        maxCombo.setSelectedIndex(1);
        minCombo.setEnabled(false);
        maxCombo.setEnabled(false);
      } else if (allRB.isSelected()) {
        // Index 101 is level 100, which gives (100,100).
        minCombo.setSelectedIndex(101);
        maxCombo.setSelectedIndex(101);
        minCombo.setEnabled(false);
        maxCombo.setEnabled(false);
      } else if (unkRB.isSelected()) {
        // Both boxes show "n/a", which gives (-1,-1).
        minCombo.setSelectedIndex(0);
        maxCombo.setSelectedIndex(0);
        minCombo.setEnabled(false);
        maxCombo.setEnabled(false);
      } else {
        // The custom choice keeps the shown indices, including any left by the previous preset.
        minCombo.setEnabled(true);
        maxCombo.setEnabled(true);
      }
    }


    /**  Create a filter with the given graphical parameters */
    public Matcher createMatcher(FilterManager manager, String name) {
      // Subtracting one reverses the index mapping, so index 21 becomes 20. The four-argument
      // constructor then calls updateFilter.
      return new LiquidMatcher(
        manager,
        name,
        minCombo.getSelectedIndex()-1,
        maxCombo.getSelectedIndex()-1
      );
    }
  }
}

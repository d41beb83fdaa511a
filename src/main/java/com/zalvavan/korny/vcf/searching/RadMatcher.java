/*
 * Filters worlds by radiation. matches compares a body's radiation with the inclusive bounds
 * minRad and maxRad, where -1 means no bound. When the radiation is -1, only the pair (-1,-1)
 * matches. RadEditor offers (1,-1), (0,0) and (-1,-1) as radio presets, next to two combo boxes
 * whose index is the bound plus one, covering -1..10. createMatcher converts the chosen indices
 * back into a new RadMatcher, which it registers and announces through updateFilter.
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

/**  Filters according to radiation present on a world
 */

public class RadMatcher extends Matcher
{

  /**
   * Inclusive lower bound on radiation; -1 means no lower bound. The default 1, together with
   * maxRad -1, is the "Any Radiation" pair.
   */
  protected int minRad = 1;
  /**
   * Inclusive upper bound; -1 means no upper bound. (-1,-1) is the "Unknown Radiation" preset.
   */
  protected int maxRad = -1;

  /**
   *  Constructor
   */
  public RadMatcher(FilterManager manager, String name) {
    // Keeps the default bounds. The base constructor registers the matcher when manager is not
    // null.
    super(manager, name);
  }

  /**
   *  Constructor
   */
  public RadMatcher(
    FilterManager manager,
    String name,
    int minRad,
    int maxRad)
  {
    // The base constructor registers the matcher before the bounds are set, so updateFilter comes
    // last to publish them. manager must be non-null here.
    super(manager, name);
    this.minRad = minRad;
    this.maxRad = maxRad;
    manager.updateFilter(this, name);
  }

  /**
   *   Returns the interface that can edit the parameters of this filter
   */
  public MatcherEditor getEditor(DataLayer layer) { return new RadEditor(this); }

  public int getMaxRad() { return maxRad; }
  public int getMinRad() { return minRad; }

  /**
   *  Returns an uninitialized RadMatcher only suitable for calling the
   *  getEditor() method.
   */
  public static RadMatcher getTemplate(FilterManager manager) {
    // The template keeps the default bounds, so its editor opens on "Any Radiation".
    return new RadMatcher(manager, "__template__");
  }

  /**
   *  Tests the given star for suitability... returns true if the matches.
   *  <br><br>Note: radMatcher doesn't need to know about multiple bodies.
   */
  public boolean matches(DataLayer layer, Star s, Body b)
  {
    // Only this body form is defined. The inherited star form walks the bodies, so a star passes
    // if any of its bodies passes.
    int rad = b.getRadiation();

    // A known value is judged only against the bounds. Example: (0,3) accepts 2, (4,-1) rejects 2,
    // and (-1,-1) rejects every known value.
    if (rad != -1) {
      if (minRad >= 0 && maxRad >= 0) {
        if (rad >= minRad && rad <= maxRad) {
          return true;
        } else {
          return false;
        }
      } else if (minRad >= 0) {
        if (rad >= minRad) {
          return true;
        } else {
          return false;
        }
      } else if (maxRad >= 0) {
        if (rad <= maxRad) {
          return true;
        } else {
          return false;
        }
      } else {
        return false;
      }
    }

    // A radiation of -1 passes only under the pair (-1,-1). Any range, even the default, rejects
    // it.
    if (minRad == -1 && maxRad == -1) {
      return true;
    } else {
      return false;
    }
  }

  /**
   *   reset all parameters to their native state
   */
  public void resetDefaults() { minRad=1; maxRad=-1; }

  /**
   * Neither setter calls updateFilter; only the four-argument constructor does.
   */
  public void setMaxRad(int i) { maxRad = i; }

  public void setMinRad(int i) { minRad = i; }

  /**
   * Edits the bounds with four radio presets and two combo boxes, which actionPerformed keeps in
   * step.
   */
  private static class RadEditor
    extends MatcherEditor
    implements ActionListener
  {

    JRadioButton anyRB = new JRadioButton("Any Radiation");
    JRadioButton noRB = new JRadioButton("No Radiation");
    JRadioButton unkRB = new JRadioButton("Unknown Radiation");
    /**
     * The custom choice is the only one that leaves the combo boxes enabled.
     */
    JRadioButton selRB = new JRadioButton("As follows :");

    /**
     * Index 0 stands for -1 ("n/a") and index i for radiation i-1, so indices 0..11 cover -1..10.
     */
    JComboBox minCombo;
    JComboBox maxCombo;

    /**
     *  Create the GUI editor
     */
    public RadEditor(RadMatcher e) {

    // Make radio buttons for choosing presets
      ButtonGroup group = new ButtonGroup();
      group.add(anyRB);
      group.add(noRB);
      group.add(unkRB);
      group.add(selRB);
      // Picks the preset whose pair equals the current bounds. Any other pair, such as (2,5),
      // selects "As follows :".
      if (e.minRad == 1 && e.maxRad == -1) {
        anyRB.setSelected(true);
      } else if (e.minRad == 0 && e.maxRad == 0) {
        noRB.setSelected(true);
      } else if (e.minRad == -1 && e.maxRad == -1) {
        unkRB.setSelected(true);
      } else {
        selRB.setSelected(true);
      }
      // Listeners are added after the initial selection. The first sync happens at the end of the
      // constructor, once the combo boxes exist.
      anyRB.addActionListener(this);
      noRB.addActionListener(this);
      unkRB.addActionListener(this);
      selRB.addActionListener(this);

      // Make combo boxes for entering details
      String[] radVals = new String[12];
      radVals[0] = "n/a";
      for (int i = 1; i <= 11; i++) {
        radVals[i] = Integer.toString(i-1);
      }

      minCombo = new JComboBox(radVals);
      maxCombo = new JComboBox(radVals);
      // Maps each bound to its index: -1 becomes 0 and 10 becomes 11. Bounds outside -1..10 have
      // no matching entry.
      minCombo.setSelectedIndex(e.minRad + 1);
      maxCombo.setSelectedIndex(e.maxRad + 1);

      JPanel jp = new JPanel();
      jp.setName("Radiation");
      // The panel becomes the editor's component.
      component = jp;

      // Using GridBagLayout
      GridBagLayout g = new GridBagLayout();
      GridBagConstraints gc = new GridBagConstraints();
      gc.insets.left = 4;
      gc.insets.right = 4;
      gc.insets.top = 4;
      gc.insets.bottom = 4;
      jp.setLayout(g);

      JLabel jl = new JLabel("Select Worlds with Radiation ...");
      // The header and radio buttons span both columns in rows 0 to 4, with a 4-pixel gap around
      // each cell.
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
      jp.add(unkRB);
      g.setConstraints(unkRB,gc);

      gc.gridy = 4;
      jp.add(selRB);
      g.setConstraints(selRB,gc);

      jl = new JLabel("  at least :");
      // The label and combo box pairs sit in rows 5 and 6, with labels in column 0 and combo boxes
      // in column 1.
      gc.gridwidth = 1;
      gc.gridy = 5;
      gc.gridx = 0;
      jp.add(jl);
      g.setConstraints(jl,gc);
      gc.gridx = 1;
      jp.add(minCombo);
      g.setConstraints(minCombo,gc);
      jl = new JLabel("  at most :");
      gc.gridy = 6;
      gc.gridx = 0;
      jp.add(jl);
      g.setConstraints(jl,gc);
      gc.gridx = 1;
      jp.add(maxCombo);
      g.setConstraints(maxCombo,gc);

      // Disable combo boxes by default when not appropriate
      actionPerformed(null);
    }

    /**  Handle radio buttons */
    public void actionPerformed(ActionEvent e) {
      // The event is never read, so the constructor can pass null. Each preset writes its pair
      // into both boxes and disables them.
      if (anyRB.isSelected()) {
        // Index 2 is radiation 1 and index 0 is "n/a", which gives (1,-1).
        minCombo.setSelectedIndex(2);
        maxCombo.setSelectedIndex(0);
        minCombo.setEnabled(false);
        maxCombo.setEnabled(false);
      } else if (noRB.isSelected()) {
        // Index 1 is radiation 0 on both boxes, which gives (0,0).
        minCombo.setSelectedIndex(1);
        maxCombo.setSelectedIndex(1);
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

    /**
     *   Create a filter with the given graphical parameters
     */

    public Matcher createMatcher(FilterManager manager, String name) {
      // Subtracting one reverses the index mapping, so index 4 becomes 3. The four-argument
      // constructor then calls updateFilter.
      return new RadMatcher(
        manager,
        name,
        minCombo.getSelectedIndex()-1,
        maxCombo.getSelectedIndex()-1
      );
    }
  }
}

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

/**
 * Filters based on the amount of vegetation on a world.
 * WARNING: currently MatcherEditor relies on the exact settings of
 * minVeg and maxVeg... so if you mess with those settings you'll need
 * to change the matcher editor.
 */
public class VegMatcher extends Matcher {

	/** maxVeg is the maximum level of vegetation for matching an
	 * 	entry.  -1 if we don't have a max.
	 */
	protected int maxVeg = -1;

	/** minVeg is the minimum level of vegetation for matching an
	 * 	entry.  -1 if we don't have a min; together with a maxVeg
	 * 	of -1 this matches only unknown vegetation.
	 */
	protected int minVeg = 1;

	/** 
	 * Creates a matcher with the default settings.
	 */
	public VegMatcher(FilterManager manager, String filterName) {
		super(manager, filterName);
	}
	
	public VegMatcher(FilterManager manager, String filterName, int minVeg, int maxVeg) {

		super(manager, filterName);
		this.minVeg = minVeg;
		this.maxVeg = maxVeg;

		manager.updateFilter(this, filterName);
	}

	/* (non-Javadoc)
	 * @see com.zalvavan.korny.vcf.searching.Matcher#getEditor(com.pegacat.vcf.data.DataLayer)
	 */
	public MatcherEditor getEditor(DataLayer dataLayer) {
		return new VegEditor(this);
	}
	
	/**
	 * @return the maximum vegetation
	 */
	public int getMaxVeg() {
		return maxVeg;
	}

	/**
	 * @return the minimum vegetation
	 */
	public int getMinVeg() {
		return minVeg;
	}

	/*
	 * Creates a template matcher with the default settings.
	 */
	public static VegMatcher getTemplate(FilterManager manager) {
		return new VegMatcher(manager, "__template__");
	}

	public boolean matches(DataLayer dl, Star s, Body b) {

		int veg = b.getVeg();

		// -1 from getVeg means no numeric level, so the text form decides among unknown, some and
		// none.
		if (veg == -1) {
			// it appears that veg is unknown on the underlying entity
			String vegString = b.getVegString();
			
			// vegString must not be null here or this throws.
			boolean unknownVeg = vegString.equals("-");
			// Any text other than "-" or "0" counts as vegetation present but of no known level.
			boolean definitelyVeg = (!unknownVeg && !vegString.equals("0"));
			
			
			if( unknownVeg)
			{
				// we will match iff we are looking for unknown veg
				if( minVeg == -1 && maxVeg == -1)
				{
					return true;
				} 
				else
				{
					return false;
				}
			} 
			else if( definitelyVeg )
			{
				// we will match iff we are looking for any vegetation
				if( minVeg == 1 && maxVeg == -1)
				{
					return true;
				} else
				{
					return false;
				}
			} 
			else
			{
				// only possible match if we expect no veg, which the "unknown" setting does not
				if( minVeg <= 0 && !(minVeg == -1 && maxVeg == -1) )
				{
					return true;
				} 
				else
				{
					return false;
				}
			}

		} else if (minVeg >= 0 && maxVeg >= 0) {
			// we are between min and max inclusive.
			return (veg >= minVeg && veg <= maxVeg);
		} else if (minVeg >= 0) {
			// we are more than min inclusive
			return (veg >= minVeg);
		} else if (maxVeg >= 0) {
			// we are less than max inclusive
			return (veg <= maxVeg);
		} else {
			// Both bounds -1 means "unknown only", which a body with a numeric level never
			// satisfies.
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.zalvavan.korny.vcf.searching.Matcher#resetDefaults()
	 */
	public void resetDefaults() {
		// The defaults min 1, max -1 are the "Any Vegetation" case in the editor.
		minVeg = 1;
		maxVeg = -1;
	}
	
	/**
	 * Set the maximum vegetation
	 */
	public void setMaxVeg(int maxVeg) {
		this.maxVeg = maxVeg;
	}
	
	/**
	 * Set the minimum vegetation
	 */
	public void setMinVeg(int minVeg) {
		this.minVeg = minVeg;
	}

	/**
	 * Editor for choosing the vegetation range to match.
	 */
	private static class VegEditor
		extends MatcherEditor
		implements ActionListener {

		JComboBox minCombo, maxCombo;

		JRadioButton anyRB = new JRadioButton("Any Vegetation");
		JRadioButton noRB = new JRadioButton("No Vegetation");

		JRadioButton unkRB = new JRadioButton("Unknown Vegetation");
		JRadioButton selRB = new JRadioButton("As follows :");

		public VegEditor(VegMatcher vegMatch) {

			ButtonGroup bg = new ButtonGroup();
			bg.add(anyRB);
			bg.add(noRB);
			bg.add(unkRB);
			bg.add(selRB);

			// initilise the buttons accordingly
			if (vegMatch.minVeg == 1 && vegMatch.maxVeg == -1) {
				anyRB.setSelected(true);
			} else if (vegMatch.minVeg == 0 && vegMatch.maxVeg == 0) {
				noRB.setSelected(true);
			} else if (vegMatch.minVeg == -1 && vegMatch.maxVeg == -1) {
				unkRB.setSelected(true);
			} else {
				selRB.setSelected(true);
			}

			// add the listeners
			anyRB.addActionListener(this);
			noRB.addActionListener(this);
			unkRB.addActionListener(this);
			selRB.addActionListener(this);

			// build the combo boxes
			String selItems[] = new String[12];
			// Index N stands for level N-1, so index 0 ("n/a") maps to -1; levels run 0 to 10.
			selItems[0] = "n/a";
			for (int i = 1; i <= 11; i++) {
				selItems[i] = Integer.toString(i - 1);
			}
			minCombo = new JComboBox(selItems);
			maxCombo = new JComboBox(selItems);
			// Throws IllegalArgumentException if a bound lies outside -1..10, as no combo entry
			// exists for it.
			minCombo.setSelectedIndex(vegMatch.minVeg + 1);
			maxCombo.setSelectedIndex(vegMatch.maxVeg + 1);

			// build and lay out the matcher editor panel
			JPanel panel = new JPanel();
			panel.setName("Vegetation");
			component = panel;

			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();

			gbc.insets.left = 4;
			gbc.insets.right = 4;
			gbc.insets.top = 4;
			gbc.insets.bottom = 4;

			panel.setLayout(gbl);

			JLabel worldLabel =
				new JLabel("Select Worlds with vegetation ...");
			gbc.gridwidth = 2; // this is a long string
			gbc.gridy = 0;
			gbc.gridx = 0;
			panel.add(worldLabel);
			gbl.setConstraints(worldLabel, gbc);

			gbc.gridy = 1;
			panel.add(anyRB);
			gbl.setConstraints(anyRB, gbc);

			gbc.gridy = 2;
			panel.add(noRB);
			gbl.setConstraints(noRB, gbc);

			gbc.gridy = 3;
			panel.add(unkRB);
			gbl.setConstraints(unkRB, gbc);

			gbc.gridy = 4;
			panel.add(selRB);
			gbl.setConstraints(selRB, gbc);

			JLabel minLabel = new JLabel("  at least :");
			gbc.gridwidth = 1;
			gbc.gridy = 5;
			gbc.gridx = 0;
			panel.add(minLabel);
			gbl.setConstraints(minLabel, gbc);

			gbc.gridx = 1;
			panel.add(minCombo);
			gbl.setConstraints(minCombo, gbc);

			JLabel maxLabel = new JLabel("  at most :");
			gbc.gridy = 6;
			gbc.gridx = 0;
			panel.add(maxLabel);
			gbl.setConstraints(maxLabel, gbc);

			gbc.gridx = 1;
			panel.add(maxCombo);
			gbl.setConstraints(maxCombo, gbc);

			// Called once so the combos match and are locked to the initially selected radio
			// button.
			actionPerformed(null);

		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {

			// if they select one of the simple vegcases, set
			// the combo boxes
			// up appropriately and disable them to keep the
			// user from
			// messing with them.
			if (anyRB.isSelected()) {
				// Index 2 is level 1 and index 0 is -1, giving min 1, no max: the "any" setting
				// matched above.
				minCombo.setSelectedIndex(2);
				maxCombo.setSelectedIndex(0);
				minCombo.setEnabled(false);
				maxCombo.setEnabled(false);
			} else if (noRB.isSelected()) {
				// Index 1 is level 0 for both bounds, so only vegetation level 0 or the "0" string
				// matches.
				minCombo.setSelectedIndex(1);
				maxCombo.setSelectedIndex(1);
				minCombo.setEnabled(false);
				maxCombo.setEnabled(false);
			} else if (unkRB.isSelected()) {
				minCombo.setSelectedIndex(0);
				maxCombo.setSelectedIndex(0);
				minCombo.setEnabled(false);
				maxCombo.setEnabled(false);
			} else // if we are selecting vegetation
				{
				// enable the combo boxes
				minCombo.setEnabled(true);
				maxCombo.setEnabled(true);
			}
		}

		/* (non-Javadoc)
		 * @see com.zalvavan.korny.vcf.searching.MatcherEditor#createMatcher(com.zalvavan.korny.vcf.searching.FilterManager, java.lang.String)
		 */
		public Matcher createMatcher(FilterManager manager, String filterName) {

			// this assumes that the vegetation 'level'
			// represented at index N
			// of the menu is N-1.
			return new VegMatcher(
				manager,
				filterName,
				minCombo.getSelectedIndex() - 1,
				maxCombo.getSelectedIndex() - 1);
		}
	}
}

package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * WorldSurveyMatcher is a Matcher that finds/excludes
 * <i>worlds</i> based on whether they have been surveyed or not.
 */
public class WorldSurveyMatcher extends Matcher {

	/** 
	 * for subclasses and so the editor can call this.
	 */
	protected WorldSurveyMatcher(FilterManager manager, String filterName) {
		super(manager, filterName);
	}

	/**
	 * Constructor invoked to construct a WorldSurveyMatcher
	 * from the arguments supplied by MatcherEditor when
	 * createMatcher is evoked.
	 */
	public WorldSurveyMatcher(
		FilterManager manager,
		String filterName,
		boolean surveyed) {

		super(manager, filterName);
		this.surveyed = surveyed;

		// Only this constructor registers with the manager; the protected one used by getTemplate
		// does not.
		manager.updateFilter(this, filterName);
	}

	/* (non-Javadoc)
	 * @see com.zalvavan.korny.vcf.searching.Matcher#getEditor(com.pegacat.vcf.data.DataLayer)
	 */
	public MatcherEditor getEditor(DataLayer dataLayer) {
		return new WSMatcherEditor(this);
	}

	/** Creates a template matcher with the default settings */
	public static WorldSurveyMatcher getTemplate(FilterManager manager) {
		return new WorldSurveyMatcher(manager, "__template__");
	}
	
	/**
	 * @return the surveyed
	 */
	public boolean isSurveyed() {
		return surveyed;
	}

	/* (non-Javadoc)
	 * @see com.zalvavan.korny.vcf.searching.Matcher#matches(com.pegacat.vcf.data.DataLayer, com.pegacat.vcf.data.Star, com.pegacat.vcf.data.Body)
	 */
	public boolean matches(DataLayer dl, Star s, Body b) {
		// Surveyed and not-surveyed worlds are split exactly; there is no "either" setting.
		if (b.isSurveyed() == isSurveyed()) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.zalvavan.korny.vcf.searching.Matcher#resetDefaults()
	 */
	public void resetDefaults() {
		// Default false, so a template matcher looks for unsurveyed worlds.
		surveyed = false;
	}

	/**
	 * @param surveyed the surveyed to set
	 */
	public void setSurveyed(boolean surveyed) {
		this.surveyed = surveyed;
	}

	/**
	 * The surveyed value for the matcher
	 */
	protected boolean surveyed = false;

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return super.toString();
	}


	
	/*
	 * Private class encapsulating/exposing the MatcherEditor
	 * for the Matcher
	 */
	private static class WSMatcherEditor extends MatcherEditor {

		JRadioButton survButton;
		JRadioButton notSurvButton;
		
		public WSMatcherEditor(WorldSurveyMatcher surveyMatch) {
			JPanel panel = new JPanel();
			component = panel; // associate the panel with
			// MatcherEditor
			panel.setName("World Surveyed");

			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();

			gbc.insets.left = 4;
			gbc.insets.right = 4;
			gbc.insets.top = 4;
			gbc.insets.bottom = 4;

			panel.setLayout(gbl);

			JLabel surveyLabel =
				new JLabel("Select Worlds/Moons with Surveys ...");
			gbc.gridy = 0;
			gbc.gridx = 0;
			panel.add(surveyLabel);
			gbl.setConstraints(surveyLabel, gbc);

			// Both buttons start selected, but the ButtonGroup and the check below leave exactly
			// one chosen.
			survButton = new JRadioButton("Done", true);
			gbc.gridy = 1;
			gbc.gridx = 0;
			panel.add(survButton);
			gbl.setConstraints(survButton, gbc);
			
			notSurvButton = new JRadioButton("Not Done", true);
			gbc.gridy = 2;
			gbc.gridx = 0;
			panel.add(notSurvButton);
			gbl.setConstraints(notSurvButton, gbc);
			
			ButtonGroup bg = new ButtonGroup();
			bg.add(survButton);
			bg.add(notSurvButton);
						
			// Must follow adding both buttons to the group, or setting one would not clear the
			// other.
			if(surveyMatch.isSurveyed()) {
				survButton.setSelected(true);
			}
			else
			{
				notSurvButton.setSelected(true);
			}
			
		}

		/* (non-Javadoc)
		 * @see com.zalvavan.korny.vcf.searching.MatcherEditor#createMatcher(com.zalvavan.korny.vcf.searching.FilterManager, java.lang.String)
		 */
		public Matcher createMatcher(FilterManager manager, String filterName) {
		
			// With two grouped buttons, survButton unselected means "Not Done" is selected.
			return new WorldSurveyMatcher(manager, filterName, survButton.isSelected());
		}
	}

}

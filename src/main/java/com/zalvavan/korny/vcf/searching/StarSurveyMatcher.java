/*
 * Filters on whether a star has been surveyed: a star, or any body at it, passes when the star's
 * survey flag equals the surveyed setting, so either surveyed or unsurveyed stars can be chosen.
 * with_worlds turns isStarMatch off so that worlds orbiting the matching stars are selected as
 * well. The editor shows a Done/Not Done radio pair and a check box filled from a template, and
 * createMatcher builds a new registered matcher from them.
 */
package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Filtering class for matching with star survey criteria
 */
public class StarSurveyMatcher extends Matcher {
	
	
	
	/** whether matching stars must have been surveyed or not */
	protected boolean surveyed = false;
	/** also select worlds orbiting matching stars */
	protected boolean with_worlds = false;
	
	/**
	 * Used for templates; it sets defaults but does not call updateFilter, unlike the public
	 * constructor.
	 */
	protected StarSurveyMatcher(FilterManager parent, String name) {
		super( parent, name);
		resetDefaults();
	}
	
	/**
	 * Tells the manager about the new filter once its settings are in place.
	 */
	public StarSurveyMatcher(FilterManager parent, String name, boolean surveyed, boolean with_worlds) {
		super( parent, name);
		this.surveyed = surveyed;
		this.with_worlds = with_worlds;
		parent.updateFilter(this, name);
	}
	
	public MatcherEditor getEditor( DataLayer data) {
		return new SSMatcherEditor( this);
	}
	
	public static StarSurveyMatcher getTemplate( FilterManager parent) {
		return new StarSurveyMatcher( parent, "__template__");
	}
	
	public boolean isStarMatch() {return !with_worlds;}
	
	/** @return true if matching stars must have been surveyed, false if they must not have been */
	public boolean isSurveyed() {
		return surveyed;
	}
	
	/**
	 * Example: with surveyed false, an unsurveyed star gives false == false and matches, while a
	 * surveyed one does not.
	 */
	public boolean matches( DataLayer dl, Star s) {
		if (s.isSurveyed() == isSurveyed())
			return true;
		else
			return false;
	}
	
	/**
	 * The body plays no part, so every world of a star gets the star's result.
	 */
	public boolean matches( DataLayer dl, Star s, Body b) {
		if (s.isSurveyed() == isSurveyed())
			return true;
		else
			return false;
	}
	
	public void resetDefaults() {
		surveyed = false;
		with_worlds = false;
	}
	
	public void setSurveyed(boolean surveyed) {
		this.surveyed = surveyed;
	}
	
	public String toString() {
		return super.toString();
	}
	
	public boolean isWith_worlds() {
		return with_worlds;
	}
	
	
	public void setWith_worlds( boolean with_worlds) {
		this.with_worlds = with_worlds;
	}
	
	private static class SSMatcherEditor extends MatcherEditor {
		
		JRadioButton survButton;
		JRadioButton notSurvButton;
		JCheckBox withWorldsBox;
		
		public SSMatcherEditor( StarSurveyMatcher ssm) {
			JPanel c = new JPanel();
			component = c;
			
			c.setName("Star Surveyed");
			GridBagLayout gb = new GridBagLayout();
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.insets.left = 4;
			constraints.insets.right = 4;
			constraints.insets.top = 4;
			constraints.insets.bottom = 4;
			
			c.setLayout(gb);
			
			JLabel l = new JLabel("Select Stars with Star Surveys ...");
			constraints.gridy = 0;
			constraints.gridx = 0;
			c.add(l);
			gb.setConstraints(l,constraints);
			
			survButton = new JRadioButton("Done", true);
			constraints.gridy++;
			constraints.gridx = 0;
			c.add(survButton);
			gb.setConstraints(survButton,constraints);
			
			
			notSurvButton = new JRadioButton("Not Done", true);
			constraints.gridy++;
			constraints.gridx = 0;
			c.add(notSurvButton);
			gb.setConstraints(notSurvButton,constraints);
			
			withWorldsBox = new JCheckBox("Also select worlds oribiting those stars");
			constraints.gridy++;
			constraints.gridx = 0;
			c.add(withWorldsBox);
			gb.setConstraints(withWorldsBox,constraints);
			
			// group the survey radio buttons
			ButtonGroup bg = new ButtonGroup();
			// Grouping makes the two buttons mutually exclusive, so the setSelected call below
			// leaves exactly one on, whichever the template calls for.
			bg.add(survButton);
			bg.add(notSurvButton);
			
			// and initialise values from template
			if (ssm.isSurveyed())
				survButton.setSelected(true);
			else
				notSurvButton.setSelected(true);
			
			withWorldsBox.setSelected(ssm.isWith_worlds());
		}
		
		/**
		 * The survey setting comes from the Done button alone; Not Done is implied whenever Done
		 * is off.
		 */
		public Matcher createMatcher( FilterManager parent, String name) {
			return new StarSurveyMatcher( parent, name,
										survButton.isSelected(), withWorldsBox.isSelected());
		}
	}
}

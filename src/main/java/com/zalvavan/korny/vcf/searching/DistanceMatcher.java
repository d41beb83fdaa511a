/*
 * Selects stars whose distance from a chosen center star lies within an inclusive whole-number
 * range, and can also select their worlds. The star check does all the work: the body check
 * delegates to it, so every body of an in-range star matches. The nested editor builds a panel of
 * combo boxes and a checkbox, preset from an existing matcher. Its createMatcher turns the current
 * choices into a new matcher, which registers itself with the manager.
 */
package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** For matching based on distance from a star
 */
public class DistanceMatcher extends Matcher {
	/**
	 * center is a 1-based star number: the editor shows star i+1 at combo index i and converts
	 * back by adding one, so center 1 is the first entry.
	 */
	protected int center = 1;
	protected int maxDistance = 5;
	/**
	 * Both bounds must stay within 0..50, since the editor selects them directly as combo indexes;
	 * nothing checks that min is not above max, and such a range matches no star.
	 */
	protected int minDistance = 0;
	/**
	 * true means the filter selects only stars; the public constructor stores the inverse of
	 * includeWorld here.
	 */
	protected boolean starMatch = true;

	/** Constructor only exists so we can have a 'default' version
	 */
	protected DistanceMatcher( FilterManager manager, String name ) {
		super( manager, name );
	}

	/** Create a particular DistanceMatcher
	 */
	public DistanceMatcher( FilterManager manager, String name, int center, int minDistance, int maxDistance,
			boolean includeWorld ) {
		super( manager, name );
		this.center = center;
		this.minDistance = minDistance;
		this.maxDistance = maxDistance;
		this.starMatch = !includeWorld;
		// tell manager about the change
		manager.updateFilter( this, name );
	}

	public int getCenter() {
		return center;
	}

	public MatcherEditor getEditor( DataLayer data ) {
		return new DistMatcherEditor( this, data );
	}

	public int getMaxDistance() {
		return maxDistance;
	}

	public int getMinDistance() {
		return minDistance;
	}

	/**
	 * get a template matcher suitable for adding a new filter
	 */
	public static DistanceMatcher getTemplate( FilterManager manager ) {
		return new DistanceMatcher( manager, "__template__" );
	}

	/** true if only the stars are selected, false if their worlds
	 * are selected as well.
	 */
	public boolean isStarMatch() {
		return starMatch;
	}

	public boolean matches( DataLayer data, Star s ) {
		double dist = s.distanceFrom( data.getStar( center ) );
		// Both bounds are inclusive and compared against a double: with min 0 and max 5, a star at
		// distance 5.0 matches and one at 5.1 does not.
		if ( dist >= minDistance && dist <= maxDistance ) return true;
		else
			return false;
	}

	public boolean matches( DataLayer data, Star s, Body b ) {
		// Worlds have no distance of their own, so each body takes its star's result.
		return matches( data, s );
	}

	public void resetDefaults() {
		center = 1;
		minDistance = 0;
		maxDistance = 5;
		starMatch = true;
	}

	public void setCenter( int i ) {
		center = i;
	}

	public void setMaxDistance( int i ) {
		maxDistance = i;
	}

	public void setMinDistance( int i ) {
		minDistance = i;
	}

	public void setStarMatch( boolean b ) {
		starMatch = b;
	}

	public String toString() {
		return super.toString();
	}

	// INTERNAL Utility class
	private static class DistMatcherEditor extends MatcherEditor {
		JComboBox centCombo; // combo box for star to center on
		JComboBox minCombo, maxCombo; // combo for distance
		JCheckBox worldBox; // World/Star checkbox

		public DistMatcherEditor( DistanceMatcher mm, DataLayer data ) {
			Integer[] centers = new Integer[ data.getStars().length ];
			for ( int i = 0; i < data.getStars().length; i++ ) {
				centers[ i ] = new Integer( i + 1 );
			}

			centCombo = new JComboBox( centers );
			// pre-select the existing center
			centCombo.setSelectedIndex( mm.getCenter() - 1 );

			// Entry i holds i, so index and distance are the same number, which lets the stored
			// bounds be used as indexes and createMatcher read the selected indexes back as
			// distances.
			Integer[] dists = new Integer[ 51 ];
			for ( int i = 0; i <= 50; i++ ) {
				dists[ i ] = new Integer( i );
			}
			minCombo = new JComboBox( dists );
			maxCombo = new JComboBox( dists );
			minCombo.setSelectedIndex( mm.minDistance );
			maxCombo.setSelectedIndex( mm.maxDistance );

			JPanel jp = new JPanel();
			component = jp;
			jp.setName( "Distance" ); //$NON-NLS-1$

			GridBagLayout gridbag = new GridBagLayout();
			// One constraints object is reused for every cell; GridBagLayout.setConstraints copies
			// it, so later changes to c do not move components already placed.
			GridBagConstraints c = new GridBagConstraints();
			c.insets.left = 4;
			c.insets.right = 4;
			c.insets.top = 4;
			c.insets.bottom = 4;

			jp.setLayout( gridbag );
			// ------------ labels/buttons

			JLabel jl = new JLabel( "Select Stars with distance ..." ); //$NON-NLS-1$
			c.gridwidth = 2;
			c.gridy = 0;
			c.gridx = 0;
			jp.add( jl );
			gridbag.setConstraints( jl, c );
			// Reset so the rows below take one column each after the two-column heading.
			c.gridwidth = 1;

			jl = new JLabel( "From star :" ); //$NON-NLS-1$
			c.gridy = 1;
			c.gridx = 0;
			jp.add( jl );
			gridbag.setConstraints( jl, c );
			c.gridx = 1;
			jp.add( centCombo );
			gridbag.setConstraints( centCombo, c );

			jl = new JLabel( "Equal to or greater than :" ); //$NON-NLS-1$
			c.gridy = 2;
			c.gridx = 0;
			jp.add( jl );
			gridbag.setConstraints( jl, c );
			c.gridx = 1;
			jp.add( minCombo );
			gridbag.setConstraints( minCombo, c );

			jl = new JLabel( "and Less than or Equal to :" ); //$NON-NLS-1$
			c.gridy = 3;
			c.gridx = 0;
			jp.add( jl );
			gridbag.setConstraints( jl, c );

			c.gridx = 1;
			jp.add( maxCombo );
			gridbag.setConstraints( maxCombo, c );

			worldBox = new JCheckBox( "Also select worlds around these stars" );
			// Checked means worlds are included, the inverse of starMatch.
			worldBox.setSelected( !mm.isStarMatch() );
			c.gridy = 4;
			c.gridx = 0;
			c.gridwidth = 2;
			jp.add( worldBox );
			gridbag.setConstraints( worldBox, c );
		}

		/**
		 * @see MatcherEditor#createMatcher(FilterManager, String)
		 */
		public Matcher createMatcher( FilterManager manager, String name ) {
			// The center index is shifted back to a 1-based star number; the distance indexes are
			// the distances themselves.
			return new DistanceMatcher( manager, name, centCombo.getSelectedIndex() + 1, minCombo.getSelectedIndex(),
					maxCombo.getSelectedIndex(), worldBox.isSelected() );
		}

	}

}

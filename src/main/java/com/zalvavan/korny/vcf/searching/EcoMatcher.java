/*
 * Selects worlds whose eco level lies within an inclusive range, checking each body on its own.
 * Bodies reporting -1 never match. The nested editor offers two combo boxes of levels 0 through
 * MAXECO, preset from an existing matcher, and its createMatcher builds and registers a new
 * matcher from the selections.
 */
package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Ecosystems Matcher...
 Lets us select filters based on ecological/cultural levels
 of worlds...
 */
public class EcoMatcher extends Matcher {
	/** highest selectable eco level
	 */
	public static final int MAXECO = 200;

	/** range of eco levels matched
	 */
	protected int minEco = 1;
	/**
	 * Defaults span 1..MAXECO, so a fresh filter leaves out level 0; values outside 0..MAXECO
	 * would break the editor, which uses them as combo indexes.
	 */
	protected int maxEco = MAXECO;

	/** Constructor only exists so we can have a 'default' version
	 */
	public EcoMatcher( FilterManager manager, String name ) {
		super( manager, name );
	}

	/** Create a particular EcoMatcher
	 */
	public EcoMatcher( FilterManager manager, String name, int min, int max ) {
		// The bounds are set before updateFilter so the manager receives the finished matcher; the
		// template constructor skips registration.
		super( manager, name );
		minEco = min;
		maxEco = max;
		// tell manager about the change
		manager.updateFilter( this, name );
	}

	public MatcherEditor getEditor( DataLayer data ) {
		return new EcoEditor( this );
	}

	public int getMaxEco() {
		return maxEco;
	}

	public int getMinEco() {
		return minEco;
	}

	/**
	 * get a template matcher suitable for adding a new filter
	 */
	public static EcoMatcher getTemplate( FilterManager manager ) {
		return new EcoMatcher( manager, "__template__" );
	}

	public boolean matches( DataLayer data, Star s, Body b ) {
		int eco = b.getEco();
		// -1 is rejected first, before the range test, so it cannot match even if minEco were
		// negative; otherwise, with min 10 and max 20, eco 20 matches and 21 does not.
		if ( eco == -1 ) return false;
		if ( eco >= minEco && eco <= maxEco ) return true;
		else
			return false;
	}

	public void resetDefaults() {
		minEco = 1;
		maxEco = MAXECO;
	}

	public void setMaxEco( int i ) {
		maxEco = i;
	}

	public void setMinEco( int i ) {
		minEco = i;
	}

	// INTERNAL Utility class
	private static class EcoEditor extends MatcherEditor implements ActionListener {
		JComboBox minCombo;
		JComboBox maxCombo;

		public EcoEditor( EcoMatcher mm ) {
			// select LEVELS
			String[] levels = new String[ MAXECO + 1 ];
			for ( int i = 0; i < levels.length; i++ ) {
				levels[ i ] = Integer.toString( i );
			}

			minCombo = new JComboBox( levels );
			maxCombo = new JComboBox( levels );

			minCombo.setSelectedIndex( mm.minEco );
			maxCombo.setSelectedIndex( mm.maxEco );

			JPanel jp = new JPanel();
			jp.setName( "Eco Levels" ); //$NON-NLS-1$
			component = jp;

			GridBagLayout gridbag = new GridBagLayout();
			// One constraints object is reused for all cells; setConstraints copies it, so each
			// later change affects only the next component.
			GridBagConstraints c = new GridBagConstraints();
			c.insets.left = 4;
			c.insets.right = 4;
			c.insets.top = 4;
			c.insets.bottom = 4;

			jp.setLayout( gridbag );

			// ------------ labels / checkboxes etc
			JLabel jl = new JLabel( "Select Worlds with Eco Levels ..." ); //$NON-NLS-1$
			c.gridwidth = 2;
			c.gridy = 0;
			c.gridx = 0;
			jp.add( jl );
			gridbag.setConstraints( jl, c );

			jl = new JLabel( "at least :" ); //$NON-NLS-1$
			c.gridwidth = 1;
			c.gridy = 1;
			c.gridx = 0;
			// Labels sit at the right of their column and combos at the left, which keeps each
			// label next to its combo.
			c.anchor = GridBagConstraints.EAST;
			jp.add( jl );
			gridbag.setConstraints( jl, c );
			c.gridx = 1;
			c.anchor = GridBagConstraints.WEST;
			jp.add( minCombo );
			gridbag.setConstraints( minCombo, c );

			jl = new JLabel( "at most :" ); //$NON-NLS-1$
			c.gridy = 2;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			jp.add( jl );
			gridbag.setConstraints( jl, c );
			c.gridx = 1;
			c.anchor = GridBagConstraints.WEST;
			jp.add( maxCombo );
			gridbag.setConstraints( maxCombo, c );
		}

		// nothing to react to
		public void actionPerformed( ActionEvent e ) {
		}

		/**
		 * @see MatcherEditor#createMatcher(FilterManager, String)
		 */
		public Matcher createMatcher( FilterManager manager, String name ) {
			// The selected indexes are the chosen levels directly, because entry i of the level
			// list is level i.
			return new EcoMatcher( manager, name, minCombo.getSelectedIndex(), maxCombo.getSelectedIndex() );
		}

	}

}

package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A null empires list means "bodies with no empire (-1)"; otherwise it lists the accepted empire
 * numbers. Unsurveyed bodies never match either way.
 */
public class EmpMatcher extends Matcher {
	/** allEmpires is shared with all EmpMatchers and editors
	 *  and is null until it has first been computed...
	 */
	protected static int[] allEmpires = null; // only calc as needed...

	/** Null empires means no empire, otherwise is a list of empires 
	 * we like...
	 */
	protected int[] empires = null;

	/** construct a Default EmpMatcher, required by Template
	 */
	public EmpMatcher( FilterManager manager, String name ) {
		super( manager, name );
	}

	/**
	 * This does some static stuff so EmpEditors can run
	 * independently.
	 */
	public static void findAllEmpires( DataLayer data ) {
		HashSet all = new HashSet();

		for ( int i = 0; i < data.getStars().length; i++ ) {
			Star s = data.getStars()[ i ];

			// if no bodies, skip this star
			if ( s.getBodies() == null ) continue;

			Iterator bi = s.getBodies().iterator();
			while ( bi.hasNext() ) {
				Body b = ( Body ) ( bi.next() );
				// -1 means no empire and is offered through the separate "No Empire" box, not as a
				// numbered entry.
				if ( b.getEmpire() != -1 ) all.add( new Integer( b.getEmpire() ) );
			}
		}
		// Copied out of the HashSet, so the order is whatever iteration gives, not sorted.
		allEmpires = new int[ all.size() ];
		int j = 0;
		Iterator ai = all.iterator();
		while ( ai.hasNext() ) {
			allEmpires[ j ] = ( ( Integer ) ai.next() ).intValue();
			j++;
		}
	}

	public MatcherEditor getEditor( DataLayer data ) {
		return new EmpEditor( this, data );
	}

	public int[] getEmpires() {
		return empires;
	}

	/**
	 * get a template matcher suitable for adding a new filter
	 */
	public static EmpMatcher getTemplate( FilterManager manager ) {
		return new EmpMatcher( manager, "__template__" );
	}

	public boolean matches( DataLayer data, Star s, Body b ) {
		// if we've never looked at the planet, it has no empire...
		if ( !b.isSurveyed() ) return false;
		
		// otherwise, check the current empire
		int em = b.getEmpire();

		// In no-empire mode only bodies with -1 match.
		if ( empires == null ) {
			if ( em == -1 ) return true;
			else
				return false;
		}

		// has an empire ...
		if ( em == -1 ) return false;

		for ( int i = 0; i < empires.length; i++ ) {
			// An empty array, chosen when nothing is ticked, matches no body.
			if ( empires[ i ] == ( em ) ) { return true; }
		}

		return false; // empire not found
	}

	public void resetDefaults() {
		empires = null;
	}

	public void setEmpires( int[] is ) {
		empires = is;
	}

	private static class EmpEditor extends MatcherEditor implements ActionListener {

		JCheckBox noEmp;
		JCheckBox[] empChk;

		public EmpEditor( EmpMatcher em, DataLayer data ) {
			noEmp = new JCheckBox( "No Empire" );
			empChk = null;

			// allEmpires is an int array.
			if ( allEmpires == null ) {
				findAllEmpires( data );
			}

			empChk = new JCheckBox[ allEmpires.length ];
			for ( int i = 0; i < empChk.length; i++ ) {
				empChk[ i ] = new JCheckBox( "Empire " + allEmpires[ i ] );
			}

			JPanel jp = new JPanel();
			jp.setName( "Empire" );
			component = jp;
			Container bv = Box.createVerticalBox();
			bv.add( noEmp );
			noEmp.addActionListener( this );
			bv.add( Box.createVerticalStrut( 4 ) );
			for ( int i = 0; i < empChk.length; i++ ) {
				bv.add( empChk[ i ] );
			}
			jp.add( bv );

			// if we could have empires...
			if ( em.getEmpires() != null ) {
				for ( int j = 0; j < empChk.length; j++ ) {
					for ( int k = 0; k < em.getEmpires().length; k++ ) {
						if ( allEmpires[ j ] == ( em.getEmpires()[ k ] ) ) {
							empChk[ j ].setSelected( true );
						}
					} // for k
				} // for j.
			} // if !NoEmpires
			else {
				noEmp.setSelected( true );
			} // if NoEmpires...
			// sets enabled state of numerous checkboxes
			actionPerformed( null );
		}

		public void actionPerformed( ActionEvent arg0 ) {
			for ( int i = 0; i < empChk.length; i++ ) {
				// Empire boxes are greyed out while "No Empire" is ticked, since the two choices
				// exclude each other.
				empChk[ i ].setEnabled( !noEmp.isSelected() );
			}
		}

		/**
		 * @see MatcherEditor#createMatcher(FilterManager, String)
		 */
		public Matcher createMatcher( FilterManager manager, String name ) {
			EmpMatcher em = new EmpMatcher( manager, name );
			// Returns before updateFilter is called, so this path does not tell the manager about
			// the change.
			if ( noEmp.isSelected() ) return em; // null empires means no empire
			// else ...collect the selected empires
			int howmany = 0;
			for ( int i = 0; i < empChk.length; i++ ) {
				if ( empChk[ i ].isSelected() ) howmany++;
			}
			int pa[] = new int[ howmany ];
			int ppos = 0;
			for ( int i = 0; i < empChk.length; i++ ) {
				if ( empChk[ i ].isSelected() ) {
					// The index into allEmpires matches the checkbox index because both were
					// filled in the same order.
					pa[ ppos ] = allEmpires[ i ];
					ppos++;
				}
			}
			em.setEmpires( pa );

			// tell manager about the change
			manager.updateFilter( em, name );

			return em;
		}
	}

}

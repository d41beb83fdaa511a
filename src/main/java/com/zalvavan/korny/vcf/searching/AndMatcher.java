package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Combines other filters by name: a star or body matches only when every named filter agrees, with
 * each result flipped where invert is set. filters and invert are parallel arrays and must stay
 * the same length.
 */
public class AndMatcher extends Matcher implements FilterListener {
	protected String[] filters = new String[0];
	protected boolean[] invert = new boolean[0];

	/**
	 * Cached result of isStarMatch(); null means not yet computed. It is not serialized, so it is
	 * recomputed after loading.
	 */
	protected transient Boolean starMatch = null;

	public AndMatcher( FilterManager manager, String name ) {
		super( manager, name );
	}

	public boolean isFilterListener() {
		return true;
	}

	public void filterChanged( FilterEvent e ) {
		// if we delete a filter, delete it from the and...
		if ( e.getAction() == FilterEvent.REMOVED ) {
			// Counts every entry equal to the deleted name, so the new arrays are sized exactly
			// even when the same filter was listed more than once.
			int kills = 0;
			for ( int i = 0; i < filters.length; i++ ) {
				if ( e.getFilterName().equals( filters[ i ] ) ) kills++;
			}

			String[] newfilters = new String[ filters.length - kills ];
			boolean[] newinver = new boolean[ filters.length - kills ];
			int pos = 0;
			for ( int i = 0; i < filters.length; i++ ) {
				if ( !e.getFilterName().equals( filters[ i ] ) ) {
					newfilters[ pos ] = filters[ i ];
					newinver[ pos ] = invert[ i ];
					pos++;
				}
			}
			filters = newfilters;
			invert = newinver;

			// Dropping a filter can turn a body-dependent AND into a star-only one, so the cache
			// must be rebuilt.
			starMatch = null; // reset the starmatch cache
			isStarMatch(); // and refresh it
		}
		else if ( e.getAction() == FilterEvent.RENAMED ) {
			// a filter was renamed, follow the new name
			for ( int i = 0; i < filters.length; i++ ) {
				if ( e.getFilterName().equals( filters[ i ] ) ) {
					// Every occurrence is renamed; without this the AND would keep a name the
					// manager no longer resolves, and that filter would silently stop counting.
					filters[ i ] = e.getNewName();
				}
			}
			starMatch = null; // reset the starmatch cache
			isStarMatch(); // and refresh it
		}
		else if ( e.getAction() == FilterEvent.UPDATED ) {
			// Any other change to a member filter may alter whether it needs body data, so the
			// cached answer is recomputed.
			starMatch = null; // reset the starmatch cache
			isStarMatch(); // and refresh it
		}

	}

	public MatcherEditor getEditor( DataLayer data ) {
		return new AndEditor( this, manager, data );
	}

	/**
	 * get a template matcher suitable for adding a new filter
	 */
	public static AndMatcher getTemplate( FilterManager manager ) {
		return new AndMatcher( manager, "__template__" );
	}

	/**
	 * True only when every resolvable member filter is star-only; names the manager cannot resolve
	 * are ignored. An empty list gives true.
	 */
	public boolean isStarMatch() {
		if ( starMatch == null ) {
			boolean sm = true;
			Matcher m;
			for ( int i = 0; i < filters.length; i++ ) {
				m = manager.getMatch( filters[ i ] );
				if ( m != null && !m.isStarMatch() ) {
					sm = false;
				}
			}
			starMatch = new Boolean( sm );
		}
		return starMatch.booleanValue();
	}

	public boolean matches( DataLayer data, Star s ) {
		if ( isStarMatch() ) {
			boolean ret = true;
			Matcher m;
			for ( int i = 0; i < filters.length; i++ ) {
				m = manager.getMatch( filters[ i ] );
				// A member "passes" when its result differs from its invert flag; one failure ends
				// the loop. Missing filters never fail the AND, so an empty AND matches
				// everything.
				if ( m != null && m.matches( data, s ) == invert[ i ] ) {
					ret = false;
					break;
				}
			}
			return ret;
		}
		else {
			// we depend on body attributes: the star matches if any of its bodies does
			if ( s.getBodies() == null ) return false;
			Iterator bi = s.getBodies().iterator();
			while ( bi.hasNext() ) {
				// Body-level checks are needed here because at least one member looks at body
				// attributes; one matching body makes the star match.
				if ( matches( data, s, ( Body ) ( bi.next() ) ) ) return true;
			}
			return false;
		}
	}

	/**
	 * When every member is star-only, each body simply shares its star's result.
	 */
	public boolean matches( DataLayer data, Star s, Body b ) {
		// if we are only dependent on star attributes, check the stars one..
		if ( isStarMatch() ) return matches( data, s );

		// otherwise we have to keep checking to see..
		boolean ret = true;
		Matcher m;
		for ( int i = 0; i < filters.length; i++ ) {
			m = manager.getMatch( filters[ i ] );
			if ( m != null && m.matches( data, s, b ) == invert[ i ] ) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	public void resetDefaults() {
		filters = new String[ 0 ];
		invert = new boolean[ 0 ];
		starMatch = null;
	}

	/** an editor to edit an and list of filters (duh)
	 */
	private static class AndEditor extends MatcherEditor {
		FilterTableModel ftm;

		public AndEditor( AndMatcher mm, FilterManager manager, DataLayer data ) {
			JPanel jp = new JPanel();
			jp.setName( "Multiple Selection" );
			component = jp;
			jp.setLayout( new BorderLayout() );
			ftm = new FilterTableModel( manager, mm.getName() );
			JTable jt = new JTable( ftm );

			jp.add( new JScrollPane( jt ) );
			jp.add( new JLabel( "Selects Stars/Worlds matching *all* filters selected below" ), BorderLayout.NORTH );
			jp.add( new JLabel( "note you can click 'inverted' to invert a filter" ), BorderLayout.SOUTH );

			// fill in existing selections.
			for ( int k = 0; k < ftm.names.length; k++ ) {
				for ( int p = 0; p < mm.filters.length; p++ ) {
					if ( ftm.names[ k ].equals( mm.filters[ p ] ) ) {
						ftm.selected[ k ] = true;
						ftm.inverted[ k ] = mm.invert[ p ];
					}
				}
			}
		}

		/**
		 * @see MatcherEditor#createMatcher(FilterManager, String)
		 */
		public Matcher createMatcher( FilterManager manager, String name ) {
			ArrayList names = new ArrayList();
			ArrayList inver = new ArrayList();

			for ( int i = 0; i < ftm.names.length; i++ ) {
				if ( ftm.selected[ i ] ) {
					names.add( ftm.names[ i ] );
					// Kept in step with names so index i of both lists describes the same filter.
					inver.add( new Boolean( ftm.inverted[ i ] ) );
				}
			}

			AndMatcher mm = new AndMatcher( manager, name );
			mm.filters = ( String[] ) names.toArray( new String[ 0 ] );
			mm.invert = new boolean[ mm.filters.length ];
			for ( int i = 0; i < mm.invert.length; i++ ) {
				mm.invert[ i ] = ( ( Boolean ) ( inver.get( i ) ) ).booleanValue();
			}

			// tell manager about the change
			manager.updateFilter( mm, name );
			return mm;
		}

		/**
		 * table model listing all filters with their selected/inverted flags
		 */
		static class FilterTableModel extends AbstractTableModel {
			protected String[] names; // names of filters
			protected boolean[] selected; // selected?
			protected boolean[] inverted; // inverted?

			FilterTableModel( FilterManager fm, String edited ) {
				ArrayList all = new ArrayList( fm.getAllMatches().keySet() );
				all.remove( edited ); // a filter cannot be one of its own members
				names = ( String[] ) all.toArray( new String[ 0 ] );
				selected = new boolean[ names.length ];
				inverted = new boolean[ names.length ];
			}

			public Class getColumnClass( int col ) {
				// Reads row 0 to learn the column type, so an empty filter list would fail here.
				return getValueAt( 0, col ).getClass(); // assumes at least one row
			}

			public int getColumnCount() {
				return 3;
			}

			public String getColumnName( int col ) {
				switch ( col ) {
					case 0:
						return "Filter";
					case 1:
						return "Selected?";
					case 2:
						return "Inverted?";
					default:
						return null;
				}
			}

			public int getRowCount() {
				return names.length;
			}

			public Object getValueAt( int row, int col ) {
				switch ( col ) {
					case 0:
						return names[ row ];
					case 1:
						return new Boolean( selected[ row ] );
					case 2:
						return new Boolean( inverted[ row ] );
					default:
						return null;
				}
			}

			public boolean isCellEditable( int row, int col ) {
				if ( col == 0 ) return false;
				else
					return true;
			}

			public void setValueAt( Object val, int row, int col ) {
				// Column 0 is read-only, so only the two flag columns can arrive here.
				if ( col == 1 ) selected[ row ] = ( ( Boolean ) val ).booleanValue();
				else if ( col == 2 ) inverted[ row ] = ( ( Boolean ) val ).booleanValue();
				fireTableDataChanged(); // make sure all other fields are up-to-date
			}

		}
	}
	
}

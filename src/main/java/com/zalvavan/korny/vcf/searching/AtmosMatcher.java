package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Matches bodies whose atmosphere string is one of the selected set; star-level matching is left
 * to the base class.
 */
public class AtmosMatcher extends Matcher {
    /**
     * allAtmoss is a HashSet, each entry must be a String,
     * and is left at this level so
     * all Atmos matchers can have it.
     */
    protected static transient Set allAtmoss = null;

    /**
     * These are Strings
     */
    protected Set atmoss = new HashSet();

    /** construct a Default AtmosMatcher, required by Template
     */
    public AtmosMatcher( FilterManager manager, String name ) {
        super( manager, name );
    }

    /** Create a particular AtmosMatcher
     */
    public AtmosMatcher( FilterManager manager, String name, String[] atmoss ) {
        super( manager, name );
        for ( int i = 0; i < atmoss.length; i++ ) {
            this.atmoss.add( atmoss[i] );
        }
        // tell manager about the change
        manager.updateFilter( this, name );
    }


    /**
     * This does some static stuff so AtmosEditors can run
     * independently.
     */
    public static void findAllAtmoss( DataLayer data ) {
        // Rebuilt from scratch on each call and shared by every editor; built once on first use,
        // so atmospheres added to the data later do not appear until this is called again.
        allAtmoss = new HashSet();


        for ( int i = 0; i < data.getStars().length; i++ ) {
            Star s = data.getStars()[ i ];

            // if no bodies, skip this star
            if ( s.getBodies() == null )
                continue;

            Iterator bi = s.getBodies().iterator();
            while ( bi.hasNext() ) {
                Body b = ( Body ) ( bi.next() );
                // The "-" atmosphere string is left out of the choices, so it can never be
                // selected in the editor.
                if ( !"-".equals( b.getAtmosphereString() ) ) {
                    allAtmoss.add( b.getAtmosphereString() );
                }
            }
        }
    }

    /**
     * @return Set suitable for later POJO construction of selected atmospheres
     */
    public Set getAtmoss() {
        return atmoss;
    }

    public MatcherEditor getEditor( DataLayer data ) {
        return new AtmosEditor( this, data );
    }

    /**
     * get a template matcher suitable for adding a new filter
     */
    public static AtmosMatcher getTemplate( FilterManager manager ) {
        return new AtmosMatcher( manager, "__template__" );
    }

    public boolean matches( DataLayer data, Star s, Body b ) {
        String atmo = b.getAtmosphereString();
        // Exact string comparison; an empty selection matches no body.
        return ( atmoss.contains( atmo ) );
    }

    public void resetDefaults() {
        atmoss = new HashSet();
    }

    /**
     * @param atmoss The atmoss to set.
     */
    public void setAtmoss( Set atmoss ) {
        this.atmoss = atmoss;
    }

    private static class AtmosEditor extends MatcherEditor {

        JCheckBox[] opts;

        public AtmosEditor( AtmosMatcher am, DataLayer data ) {
            // Uses the cached list when present, so data passed in later is ignored.
            if ( allAtmoss == null ) {
                findAllAtmoss( data );
            }
            opts = new JCheckBox[allAtmoss.size()];
            int i = 0;
            Iterator it = allAtmoss.iterator();
            while (it.hasNext()) {
                String name = ( String ) it.next();
                opts[i] = new JCheckBox( name );
                i++;
            }
            JPanel jp = new JPanel();
            jp.setName( "Atmosphere" );
            component = jp;
            Container bv = Box.createVerticalBox();
            for ( int j = 0; j < opts.length; j++ ) {
                bv.add( opts[ j ] );
            }
            jp.add( bv );

            // pre-select the atmospheres already chosen
            for ( int j = 0; j < opts.length; j++ ) {
                // Only exact text matches are ticked; a saved atmosphere missing from allAtmoss
                // shows no box and is lost when the editor saves.
                Iterator itt = am.getAtmoss().iterator();
                while ( itt.hasNext() ) {
                    if (opts[ j ].getText().equals( itt.next() )) {
                        opts[ j ].setSelected( true );
                    }
                }
            }
        }

        /**
         * @see MatcherEditor#createMatcher(FilterManager, String)
         */
        public Matcher createMatcher( FilterManager manager, String name ) {
            ArrayList selected = new ArrayList();

            for ( int i = 0; i < opts.length; i++ ) {
                if ( opts[ i ].isSelected() ) {
                    selected.add( opts[i].getText() );
                }
            }

            return new AtmosMatcher( manager, name, ( String[] ) selected.toArray( new String[ 0 ] ) );
        }
    }

}

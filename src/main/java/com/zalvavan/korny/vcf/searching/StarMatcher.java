package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

/**
 * StarMatcher is an abstract base class for matching jobs that only test star data
 * @see com.pegacat.vcf.data.Star
 */

public abstract class StarMatcher extends Matcher {
    
    /**
     * Star matchers always report a star match, so bodies are judged only by their star.
     */
    public boolean isStarMatch() { return true; }

    public abstract boolean matches(DataLayer dl, Star s);
        
    /**
     * For StarMatchers, just use the Star matching rules
     */
    public boolean matches( DataLayer dl, Star s, Body b) {
        // Whatever body is passed is ignored here.
        return matches(dl, s);
    }
    
    StarMatcher( FilterManager parent, String name) {
        super( parent, name);
    }
    
}

/*
 * Holds one active filter entry for the galaxy map: the filter's name, the colour used to mark
 * matches, and a priority that orders entries. The filter itself is not stored; it is looked up by
 * name from a FilterManager each time it is requested.
 */
package com.zalvavan.korny.vcf.galaxymap;

import com.zalvavan.korny.vcf.searching.FilterManager;
import com.zalvavan.korny.vcf.searching.Matcher;
import com.zalvavan.korny.vcf.searching.NothingMatcher;

import java.awt.Color;
import java.io.Serializable;

public class ActiveFilterInfo implements Comparable, Serializable {
    protected String filterName = "";
    protected Color colour = GalaxyMap.BACKCLR;
    /**
     * New entries default to an empty name, the map background colour and priority 5.
     */
    protected int priority = 5;

    public ActiveFilterInfo() {
    }

    public ActiveFilterInfo(String filterName, Color colour) {
        this.filterName = filterName;
        this.colour = colour;
    }

    public int compareTo(Object o) {
        // Example: this at 8 and o at 5 gives 5 - 8 = -3, so this sorts before o.
        return ((ActiveFilterInfo) o).priority - priority; // sort highest priorities first
    }

    public Color getColour() {
        return colour;
    }

    public Matcher getFilter(FilterManager fm) {
        // Looks the name up on every call; when it is not found, a message is printed and
        // NothingMatcher's template is returned instead of null.
        Matcher m = fm.getMatch(filterName);
        if (m == null) {
            System.out.println("lost matcher :" + filterName);
            m = NothingMatcher.getTemplate(fm);
        }
        return m;
    }

    public String getFilterName() {
        return filterName;
    }

    public int getPriority() {
        return priority;
    }

    public void setColour(Color colour) {
        this.colour = colour;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}

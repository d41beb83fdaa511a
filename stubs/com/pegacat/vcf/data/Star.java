package com.pegacat.vcf.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the host program's data: a star, numbered from 1 in data order, and its worlds. A
 * star with dist 2 heads a system; the stars after it, up to the next dist 2, belong to it.
 */
public class Star extends VoyagerObject {
    protected int number;
    protected int dist;
    protected String spectralType;
    protected String starSize;
    protected boolean surveyed;
    protected double surveyDate;
    protected Collection bodies = new ArrayList();

    /** reads a star record of the data file */
    Star(int number, Map fields) {
        this.number = number;
        location = new Location(DataLayer.number(fields, "x"), DataLayer.number(fields, "y"),
                DataLayer.number(fields, "z"));
        dist = DataLayer.number(fields, "dist");
        spectralType = DataLayer.text(fields, "spectral");
        starSize = DataLayer.text(fields, "size");
        surveyed = DataLayer.text(fields, "surveyed").equals("yes");
        surveyDate = DataLayer.decimal(fields, "date");
    }

    /** the straight-line distance between the two stars' locations */
    public double distanceFrom(Star other) {
        double dx = location.getX() - other.getLocation().getX();
        double dy = location.getY() - other.getLocation().getY();
        double dz = location.getZ() - other.getLocation().getZ();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public int getNumber() { return number; }
    public int getDist() { return dist; }
    public Collection getBodies() { return bodies; }
    public String getSpectralType() { return spectralType; }
    public String getStarSize() { return starSize; }
    public boolean isSurveyed() { return surveyed; }
    public double getSurveyDate() { return surveyDate; }
}

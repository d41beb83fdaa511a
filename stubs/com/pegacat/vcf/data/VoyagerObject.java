package com.pegacat.vcf.data;

/**
 * Stand-in for the host program's data: anything with a name and a place in the galaxy.
 */
public abstract class VoyagerObject {
    protected String name;
    protected Location location;

    public String getName() { return name; }
    public Location getLocation() { return location; }
}

package com.pegacat.vcf.data;

/**
 * Stand-in for the host program's data: a kind of resource, its type 0 to 4 being one of
 * Cultural Cargo, Atmosphere, Life Type, Normal, Undetermined.
 */
public class Resource {
    protected String name;
    protected int type;

    public Resource(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() { return name; }
    public int getType() { return type; }
}

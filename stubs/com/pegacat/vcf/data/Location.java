package com.pegacat.vcf.data;

/**
 * Stand-in for the host program's data: a position in whole grid units.
 */
public class Location {
    protected int x, y, z;

    public Location(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
}

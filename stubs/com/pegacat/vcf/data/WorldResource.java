package com.pegacat.vcf.data;

import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for the host program's data: a resource found on a world. An estimated quantity is one
 * of QTYNAMES, counted as its QTYAVERAGES entry.
 */
public class WorldResource {
    public static final String[] QTYNAMES = {"None", "Trace", "Low", "Moderate", "High"};
    public static final int[] QTYAVERAGES = {0, 10, 100, 1000, 10000};

    protected Resource resource;
    protected String remainingString;
    protected int remaining;
    protected int warehouse;

    /** reads a resource record of the data file */
    WorldResource(Map fields) {
        resource = new Resource(DataLayer.text(fields, "name"), DataLayer.number(fields, "type"));
        remainingString = DataLayer.text(fields, "remaining");
        int qty = Arrays.asList(QTYNAMES).indexOf(remainingString);
        remaining = qty >= 0 ? QTYAVERAGES[qty] : DataLayer.number(fields, "remaining");
        warehouse = DataLayer.number(fields, "warehouse");
    }

    public Resource getResource() { return resource; }
    public int getRemaining() { return remaining; }
    public String getRemainingString() { return remainingString; }
    public int getWarehouse() { return warehouse; }
}

package com.pegacat.vcf.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host program's data: a world or moon of a star. Numbers read -1 and texts "-"
 * where unknown.
 */
public class Body extends VoyagerObject {
    public static final String[] SIZENAMES = {"-", "Tiny", "Small", "Medium", "Large", "Huge"};

    protected Map fields;
    protected int size;
    protected List resources = new ArrayList();

    /** reads a body record of the data file; size is one of SIZENAMES */
    Body(Star star, Map fields) {
        this.fields = fields;
        name = DataLayer.text(fields, "name");
        location = star.getLocation();
        size = Arrays.asList(SIZENAMES).indexOf(getSizeString());
        if (size < 0) throw new IllegalArgumentException("size must be one of " + Arrays.toString(SIZENAMES));
    }

    public int getSize() { return size; }
    public String getSizeString() { return DataLayer.text(fields, "size"); }
    public String getTemperatureString() { return DataLayer.text(fields, "temp"); }
    public String getAtmosphereString() { return DataLayer.text(fields, "atmos"); }
    public String getLiquid() { return DataLayer.text(fields, "liquid"); }
    public String getVegString() { return DataLayer.text(fields, "veg"); }

    /** the vegetation level, or -1 where veg is not a number */
    public int getVeg() {
        try {
            return Integer.parseInt(getVegString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getRadiation() { return DataLayer.number(fields, "rad"); }
    public int getSlp() { return DataLayer.number(fields, "slp"); }
    public int getSpp() { return DataLayer.number(fields, "spp"); }
    public int getSmp() { return DataLayer.number(fields, "smp"); }
    public int getLiveability() { return DataLayer.number(fields, "li"); }
    public int getEmpire() { return DataLayer.number(fields, "empire"); }
    public int getEco() { return DataLayer.number(fields, "eco"); }
    public int getBurps() { return DataLayer.number(fields, "burps"); }
    public boolean isSurveyed() { return DataLayer.text(fields, "surveyed").equals("yes"); }
    public boolean isResource_surveyed() { return DataLayer.text(fields, "reu").equals("yes"); }
    public double getSurveyDate() { return DataLayer.decimal(fields, "date"); }

    /** the resources found, or null where none are */
    public WorldResource[] getResources() {
        return resources.isEmpty() ? null : (WorldResource[]) resources.toArray(new WorldResource[0]);
    }
}

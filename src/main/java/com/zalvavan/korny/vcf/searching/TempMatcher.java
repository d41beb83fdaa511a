package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Filters based on a set of temperatures to hunt for.
 */
public class TempMatcher extends Matcher {
    /**
     * temps is the set of temperatures we are looking for.  Stored as a set
     * so we can do the matching quickly.
     */
    protected Set temps = new HashSet();
    /** A cached set of all possible temps, useful to cut down on searching a list of bodies each time
     *  we create an editor */
    protected static Set allTemps = null;

    /**
     * Creates a matcher with no temperatures selected.
     */
    public TempMatcher(FilterManager manager, String filterName) {
        super(manager, filterName);
    }

    /**
     * Creates a matcher for the given temperatures and registers it
     * with the filter manager.
     */
    public TempMatcher(FilterManager manager, String filterName, String[] theTemps) {

        super(manager, filterName);
        for (int i = 0; i < theTemps.length; i++) {
            temps.add(theTemps[i]);
        }
        // Registration happens only in this constructor; the two-argument form used for templates
        // leaves the manager untouched.
        manager.updateFilter(this, filterName);
    }

    /*
     * builds/caches a set of the temperatures we know about.
     */
    public static void findAllTemps(DataLayer dataLayer) {
        // The cache is rebuilt from scratch, so calling this again after the data layer changes
        // picks up new temperatures; nothing else refreshes it once set.
        allTemps = new HashSet();

        for (int i = 0; i < dataLayer.getStars().length; i++) {
            Star star = dataLayer.getStars()[i];
            if (star.getBodies() != null) {
                for (Iterator j = star.getBodies().iterator(); j.hasNext(); ) {
                    Body body = (Body) j.next();
                    // "-" marks a body with no known temperature, so it never becomes a checkbox
                    // in the editor.
                    if (!"-".equals(body.getTemperatureString())) {
                        allTemps.add(body.getTemperatureString());
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.zalvavan.korny.vcf.searching.Matcher#getEditor(com.pegacat.vcf.data.DataLayer)
     */
    public MatcherEditor getEditor(DataLayer dataLayer) {
        return new TempEditor(this, dataLayer);
    }

    /*
     * Creates an empty template matcher.
     */
    public static TempMatcher getTemplate(FilterManager manager) {
        return new TempMatcher(manager, "__template__");
    }

    public Set getTemps() {
        return temps;
    }

    public boolean matches(DataLayer dl, Star s, Body b) {

        String bodyTemp = b.getTemperatureString();
        // A body whose temperature string is not in the set, including "-", never matches; an
        // empty set matches nothing.
        return temps.contains(bodyTemp);
    }

    /* (non-Javadoc)
     * @see com.zalvavan.korny.vcf.searching.Matcher#resetDefaults()
     */
    public void resetDefaults() {
        // Replaces rather than clears the set, so a set handed in through setTemps is not emptied.
        temps = new HashSet();
    }
    /**
     * Set the set of temperatures for matching
     */
    public void setTemps(Set temps) {
        // The given set is held, not copied, so later changes to it alter what this matcher
        // accepts.
        this.temps = temps;
    }

    /**
     * Editor offering a checkbox for each known temperature.
     */
    private static class TempEditor extends MatcherEditor {
        JCheckBox[] opts;

        public TempEditor(
            TempMatcher tempMatch,
            DataLayer dataLayer) {

            // The first editor built fixes the checkbox list for every later editor, whatever data
            // layer they are given.
            if (allTemps == null) {
                findAllTemps(dataLayer);
            }

            // Checkbox order follows HashSet iteration, so it is not sorted and may differ between
            // runs.
            opts = new JCheckBox[allTemps.size()];
            int i = 0;
            for (Iterator j = allTemps.iterator(); j.hasNext(); i++) {
                String s = (String) j.next();

                opts[i] = new JCheckBox(s);
            }

            JPanel panel = new JPanel();
            panel.setName("Temperature");
            component = panel;

            Container subpanel = Box.createVerticalBox();
            for (int j = 0; j < opts.length; j++) {
                subpanel.add(opts[j]);
            }

            panel.add(subpanel);

            // select the options that are currently selected
            for (int j = 0; j < opts.length; j++) {
                for (Iterator k = tempMatch.getTemps().iterator();
                    k.hasNext();
                    ) {
                    // A selected temperature that is absent from the cached list has no checkbox
                    // and is dropped when the editor builds its matcher.
                    if (Objects.equals(opts[j].getText(), k.next())) {

                        opts[j].setSelected(true);
                    }
                }
            }

        }

        public Matcher createMatcher(FilterManager manager, String filterName) {
            List l = new ArrayList();
            for (int i = 0; i < opts.length; i++) {
                if (opts[i].isSelected()) {
                    l.add(opts[i].getText());
                }
            }

            return new TempMatcher(
                manager,
                filterName,
                (String[]) l.toArray(new String[0]));
        }
    }
}

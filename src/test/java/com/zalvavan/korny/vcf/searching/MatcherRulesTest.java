/*
 * Builds each kind of matcher through its constructor and checks which worlds, A to E, or which
 * stars of rules.galaxy it selects. worlds() and stars() join the names or numbers selected, in
 * the order the data layer lists them, so each expected string reads as the selection. The data is
 * loaded once for the whole class. A fresh FilterManager for each test keeps filter names from one
 * test from clashing with the next.
 */
package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;
import com.pegacat.vcf.data.WorldResource;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What each kind of filter selects, over the worlds A to E of rules.galaxy. */
public class MatcherRulesTest {
    static DataLayer data;
    FilterManager fm;

    @BeforeClass
    public static void load() throws Exception {
        data = new DataLayer(MatcherRulesTest.class.getResource("/rules.galaxy").getPath());
    }

    @Before
    public void manager() {
        // A new manager for each test, so the same filter names can be used again.
        fm = new FilterManager();
    }

    /** the names of the worlds the filter selects */
    static String worlds(Matcher m) {
        // An empty string means that nothing matched.
        String names = "";
        for (Star s : data.getStars()) {
            for (Object b : s.getBodies()) {
                if (m.matches(data, s, (Body) b)) names += ((Body) b).getName();
            }
        }
        return names;
    }

    /** the numbers of the stars the filter selects */
    static String stars(Matcher m) {
        String numbers = "";
        for (Star s : data.getStars()) {
            // Uses the star-level match, with no body.
            if (m.matches(data, s)) numbers += s.getNumber();
        }
        return numbers;
    }

    @Test
    public void vegetationPresetsAndRanges() {
        // The two numbers are a minimum and a maximum, with -1 leaving a bound open. 1,-1 selects
        // any amount and 0,0 none, while -1,-1 selects only worlds whose value is unknown, D,
        // which no other range takes.
        assertEquals("ACE", worlds(new VegMatcher(fm, "any", 1, -1)));
        assertEquals("B", worlds(new VegMatcher(fm, "none", 0, 0)));
        assertEquals("D", worlds(new VegMatcher(fm, "unknown", -1, -1)));
        assertEquals("AE", worlds(new VegMatcher(fm, "range", 3, 10)));
        assertEquals("E", worlds(new VegMatcher(fm, "at least", 6, -1)));
        assertEquals("B", worlds(new VegMatcher(fm, "at most", -1, 4)));
    }

    @Test
    public void liquidPresetsAndRanges() {
        assertEquals("ACE", worlds(new LiquidMatcher(fm, "any", 1, -1)));
        assertEquals("B", worlds(new LiquidMatcher(fm, "none", 0, 0)));
        // 100,100 selects only the world entirely covered by liquid.
        assertEquals("C", worlds(new LiquidMatcher(fm, "all", 100, 100)));
        assertEquals("D", worlds(new LiquidMatcher(fm, "unknown", -1, -1)));
        assertEquals("A", worlds(new LiquidMatcher(fm, "range", 30, 50)));
    }

    @Test
    public void radiationPresetsAndRanges() {
        assertEquals("BCE", worlds(new RadMatcher(fm, "any", 1, -1)));
        assertEquals("A", worlds(new RadMatcher(fm, "none", 0, 0)));
        assertEquals("D", worlds(new RadMatcher(fm, "unknown", -1, -1)));
        assertEquals("BC", worlds(new RadMatcher(fm, "range", 3, 7)));
    }

    @Test
    public void worldValuesInSetsAndRanges() {
        // Set matchers select worlds whose value is among the names listed.
        assertEquals("A", worlds(new TempMatcher(fm, "hot", new String[] {"Hot"})));
        assertEquals("AB", worlds(new AtmosMatcher(fm, "air", new String[] {"Oxygen", "CO2"})));
        // the last of the sizes has its own place
        assertEquals("B", worlds(new SizeMatcher(fm, "huge", new int[] {Body.SIZENAMES.length - 1})));
        // Size index 0 selects the world of unknown size.
        assertEquals("D", worlds(new SizeMatcher(fm, "unknown size", new int[] {0})));
        assertEquals("AE", worlds(new LiMatcher(fm, "li", 50, 110)));
        // The eco range can reach up to MAXECO.
        assertEquals("AB", worlds(new EcoMatcher(fm, "eco", 1, EcoMatcher.MAXECO)));
        assertEquals("A", worlds(new ReuMatcher(fm, "reu")));
        // A, B and D are surveyed; C and E are not.
        assertEquals("ABD", worlds(new WorldSurveyMatcher(fm, "surveyed", true)));
        assertEquals("CE", worlds(new WorldSurveyMatcher(fm, "unsurveyed", false)));
    }

    @Test
    public void empireOnlyOnSurveyedWorlds() {
        EmpMatcher emp = new EmpMatcher(fm, "emp");
        // With default settings the empire filter selects D; set to empire 2 it selects B, and
        // with an empty list it selects nothing.
        assertEquals("D", worlds(emp));
        emp.setEmpires(new int[] {2});
        assertEquals("B", worlds(emp));
        emp.setEmpires(new int[0]);
        assertEquals("", worlds(emp));
    }

    @Test
    public void resourceCountsAndThresholds() {
        ResMatcher res = new ResMatcher(fm, "res");
        assertEquals("AB", worlds(res));
        // A required count of 0 gives the same selection as the default; a count of 2 leaves only
        // A.
        res.setResCountReqd(0);
        assertEquals("AB", worlds(res));
        res.setResCountReqd(2);
        assertEquals("A", worlds(res));

        res = new ResMatcher(fm, "warehouse");
        // A minimum warehouse quantity of 10 leaves only A.
        res.setMinWhQty(10);
        assertEquals("A", worlds(res));

        res = new ResMatcher(fm, "estimated");
        // The minimum estimated quantity is taken from the table of quantity averages.
        res.setMinQty(WorldResource.QTYAVERAGES[4]);
        assertEquals("A", worlds(res));

        res = new ResMatcher(fm, "cargo");
        // One flag per resource type, only the first of which is required here.
        res.setTypeReqd(new boolean[] {true, false, false, false, false});
        assertEquals("A", worlds(res));
    }

    @Test
    public void starFiltersWithAndWithoutTheirWorlds() {
        // Stars 0 to 5 away from star 1 are 1, 2 and 3. With false as the last argument it stays a
        // star match; with true it matches through worlds.
        DistanceMatcher near = new DistanceMatcher(fm, "near", 1, 0, 5, false);
        assertEquals("123", stars(near));
        assertTrue(near.isStarMatch());
        assertFalse(new DistanceMatcher(fm, "near worlds", 1, 0, 5, true).isStarMatch());

        // The two flags choose surveyed or not surveyed; the second one also makes the filter
        // match through worlds.
        assertEquals("134", stars(new StarSurveyMatcher(fm, "done", true, false)));
        StarSurveyMatcher notDone = new StarSurveyMatcher(fm, "not done", false, true);
        assertEquals("2", stars(notDone));
        assertFalse(notDone.isStarMatch());

        // a companion star is listed through the star its system is drawn at
        assertEquals("23", stars(new StarListMatcher(fm, "list", new HashSet(Arrays.asList(2)), false)));
    }

    @Test
    public void multipleAndCombinedSelection() {
        new EcoMatcher(fm, "eco", 1, EcoMatcher.MAXECO);
        new SizeMatcher(fm, "huge", new int[] {Body.SIZENAMES.length - 1});
        new ReuMatcher(fm, "reu");
        new WorldSurveyMatcher(fm, "surveyed", true);
        new DistanceMatcher(fm, "home", 1, 0, 0, false);
        new StarSurveyMatcher(fm, "done", true, false);
        new StarListMatcher(fm, "far", new HashSet(Arrays.asList(4)), false);

        // An invert flag negates its member, so this is eco and not huge.
        assertEquals("A", worlds(and(new String[] {"eco", "huge"}, new boolean[] {false, true})));
        assertEquals("AB", worlds(or(new String[] {"reu", "huge"}, new boolean[] {false, false})));
        assertEquals("CE", worlds(or(new String[] {"surveyed"}, new boolean[] {true})));

        // Two star members keep the AND a star match: stars that are done but not home give 3 and
        // 4.
        AndMatcher stars = and(new String[] {"done", "home"}, new boolean[] {false, true});
        assertTrue(stars.isStarMatch());
        assertEquals("34", stars(stars));
        assertEquals("14", stars(or(new String[] {"home", "far"}, new boolean[] {false, false})));

        // a world member makes the star match through its worlds
        AndMatcher mixed = and(new String[] {"home", "reu"}, new boolean[] {false, false});
        // With reu as a member the AND stops being a star match; a star counts only when a world
        // of it matches.
        assertFalse(mixed.isStarMatch());
        assertEquals("A", worlds(mixed));
        assertEquals("1", stars(mixed));
    }

    AndMatcher and(String[] filters, boolean[] invert) {
        // The size of the match list keeps each combined filter's name new; the members are
        // assigned after construction.
        AndMatcher m = new AndMatcher(fm, "and" + fm.getAllMatches().size());
        m.filters = filters;
        m.invert = invert;
        return m;
    }

    OrMatcher or(String[] filters, boolean[] invert) {
        OrMatcher m = new OrMatcher(fm, "or" + fm.getAllMatches().size());
        m.filters = filters;
        m.invert = invert;
        return m;
    }
}

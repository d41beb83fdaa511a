/*
 * Tests FilterManager without any GUI: that names stay unique, and that templates and temporaries
 * stay off the list of matches. It also checks how replacing or removing a filter rewrites the
 * member arrays of combined filters, and which events the listeners hear. Each matcher constructor
 * registers the new matcher with fm. The listener records every event as "action name newName", so
 * the events list shows exactly what the manager announced.
 */
package com.zalvavan.korny.vcf.searching;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The rules of FilterManager that the filter list and the map rest on. */
public class FilterManagerTest {
    FilterManager fm;
    List events = new ArrayList();

    @Before
    public void manager() {
        fm = new FilterManager();
        fm.addFilterListener(e -> events.add(e.getAction() + " " + e.getFilterName() + " " + e.getNewName()));
    }

    @Test
    public void namesStayUniqueAndTemplatesAndTemporariesStayOffTheList() {
        int templates = fm.getAllTemplates().size();
        new ReuMatcher(fm, "reu");
        // A second filter asking for a name already taken is given the name with an underscore
        // appended.
        Matcher second = new ReuMatcher(fm, "reu");
        assertEquals("reu_", second.getName());
        assertSame(second, fm.getMatch("reu_"));

        // Filters named TEMPLATENAME become templates and TEMPNAME a temporary. Neither shows
        // among the matches or fires an event, so only the two reu filters give action 0 events.
        new ReuMatcher(fm, FilterManager.TEMPLATENAME);
        new VegMatcher(fm, FilterManager.TEMPNAME, 1, 5);
        assertEquals(templates + 1, fm.getAllTemplates().size());
        assertEquals(2, fm.getAllMatches().size());
        assertEquals("[0 reu reu, 0 reu_ reu_]", events.toString());
    }

    @Test
    public void replaceRenamesAndCombinedFiltersFollow() {
        new ReuMatcher(fm, "a");
        OrMatcher or = new OrMatcher(fm, "or");
        // Member names and their invert flags are paired by index.
        or.filters = new String[] {"a"};
        or.invert = new boolean[] {false};
        AndMatcher old = new AndMatcher(fm, "and");
        events.clear();

        Matcher edited = new ReuMatcher(fm, FilterManager.TEMPNAME);
        // Replacing a with a temporary under the new name b rewrites or's members and fires one
        // action 2 event carrying both names.
        fm.replaceFilter(this, "a", edited, "b");
        assertNull(fm.getMatch("a"));
        assertSame(edited, fm.getMatch("b"));
        assertArrayEquals(new String[] {"b"}, or.filters);
        assertEquals("[2 a b]", events.toString());

        // the replaced filter no longer hears events
        fm.replaceFilter(this, "and", new AndMatcher(fm, FilterManager.TEMPNAME), "and");
        assertFalse(fm.getListeners().contains(old));
    }

    @Test
    public void removeDropsTheFilterFromCombinedFilters() {
        new ReuMatcher(fm, "a");
        new ReuMatcher(fm, "b");
        AndMatcher and = new AndMatcher(fm, "and");
        and.filters = new String[] {"a", "b", "a"};
        and.invert = new boolean[] {true, false, true};
        events.clear();

        // Removing a drops every entry of it from and, along with the matching flags, so b keeps
        // its false flag. One action 1 event is fired.
        fm.removeFilter(this, "a");
        assertNull(fm.getMatch("a"));
        assertArrayEquals(new String[] {"b"}, and.filters);
        assertArrayEquals(new boolean[] {false}, and.invert);
        assertEquals("[1 a a]", events.toString());

        fm.removeFilter(this, "and");
        assertFalse(fm.getListeners().contains(and));
        // Updating under the temporary name fires nothing, so only the two removes are counted.
        fm.updateFilter(this, FilterManager.TEMPNAME);
        assertEquals(2, events.size());
    }
}

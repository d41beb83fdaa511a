package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import java.io.Serializable;
import java.util.Iterator;

/**
 *  Class used to specify individual filters.<br><br>
 *  All filters are either Worlds matchers or Star matchers.
 */

public abstract class Matcher implements Serializable{

  /**
   *  The filter name.
   */
  protected String name;

  /**
   *  The FilterManager associated with this filter.
   */
  protected transient FilterManager manager;

  /**
   *  Creates a filter with a given name and registers it with the given
   *  FilterManager, if there is one.
   */
  Matcher(FilterManager manager, String name) {
    // A null manager skips registration, so a matcher can exist outside any manager.
    this.name = name;
    this.manager = manager;
    if (manager != null) { manager.addMatcher(this); }
  }

  /**  Returns the interface that can edit the parameters of this filter */
  public abstract MatcherEditor getEditor(DataLayer layer);

  /**  Return the FilterManager of this matcher */
  public FilterManager getManager() { return manager; }

  /**  Return the name of this matcher */
  public String getName() { return name; }

  /**  Return true if this matcher works on entire Star objects */
  public boolean isStarMatch() { return false; }

  /**
   *  Tests the given star for suitability. In case of multiple bodies the star
   *  matches if at least one of its Bodies matches.
   */
  public boolean matches(DataLayer layer, Star s) {
    if (isStarMatch()) {
      throw new UnsupportedOperationException(
        "Undefined default matches(star) called for star matcher");
    } else {
      // A star with a null body list never matches a body-level filter. An empty list also gives
      // false.
      if (s.getBodies() == null) { return false; }
      Iterator i = s.getBodies().iterator();
      while (i.hasNext()) {
        // Returns on the first body that matches, so the remaining bodies are not tested.
        if (matches(layer, s, (Body)i.next())) {
          return true;
        }
      }

      return false;
    }
  }

  /**
   *  Tests the given body for suitability.<br>
   */
  public boolean matches(DataLayer layer, Star s, Body body)
  {
    if (isStarMatch()) {
      // A star-level matcher ignores the body and judges the whole star.
      return matches(layer, s);
    } else {
      throw new UnsupportedOperationException(
        "Undefined default matches(body) called for world matcher");
    }
  }

  /**
   *  For the purpose of deserialization.
   */
  public void setManager(FilterManager manager) { this.manager = manager; }

  /**
   *  Resets the parameters of this filter to their native state.
   *  Mainly useful for resetting templates for the filter editor.  Must be
   *  implemented by concrete Matchers.
   */
  public abstract void resetDefaults();

  /**
   *  Set the name of this matcher.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * The name is used as the display text, for example in editor lists.
   */
  public String toString() { return name; }

  /**  Return true if this matcher should be updated on filter changes */
  public boolean isFilterListener() { return false; }

}

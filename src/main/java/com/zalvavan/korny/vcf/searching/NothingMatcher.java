/*
 * A filter that rejects every star and body. Its editor is a panel holding a fixed label, and
 * createMatcher builds a fresh NothingMatcher that the base constructor registers when a manager
 * is given.
 */
package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NothingMatcher extends Matcher {

  NothingMatcher(FilterManager manager, String name) {
    super(manager, name);
  }

  /**  Returns the interface that can edit the parameters of this filter */
  public MatcherEditor getEditor(DataLayer layer) {
    return new NMEditor();
  }

  /**
   * The template is named "__template__" and is registered like any other instance.
   */
  public static NothingMatcher getTemplate(FilterManager manager) {
    return new NothingMatcher(manager, "__template__");
  }

  /**
   * Both matches forms are overridden, so neither reaches the base class's
   * UnsupportedOperationException path.
   */
  public boolean matches(DataLayer layer, Star s) { return false; }

  public boolean matches(DataLayer layer, Star s, Body b) { return false; }

  public void resetDefaults() { /* Nothing to do */ }

  /**
   *  Defines the editor GUI
   */
  private static class NMEditor extends MatcherEditor {

    /**
     * The editor has nothing to set; the panel becomes its component.
     */
    NMEditor() {
      JPanel jp = new JPanel();
      jp.setName("Nothing");
      jp.setLayout(new BorderLayout());
      jp.add(new JLabel("Default Filter - Selects nothing at all"));
      component = jp;
    }

    /**
     * The name comes straight from the caller; no updateFilter call is made.
     */
    public Matcher createMatcher(FilterManager manager, String name) {
      return new NothingMatcher(manager, name);
    }

  }
}

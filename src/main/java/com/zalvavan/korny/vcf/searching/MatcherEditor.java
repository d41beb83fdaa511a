package com.zalvavan.korny.vcf.searching;

import javax.swing.JComponent;

/**
 *  The interface that edits the parameters of one kind of filter.<br><br>
 *  The FilterEditor shows its component as a tab titled with the
 *  component's name, and asks it for a new filter with those parameters.
 */

public abstract class MatcherEditor {

  /**
   *  The GUI holding the parameters; set by the concrete editor.
   */
  protected JComponent component;

  /**  Return the GUI of this editor */
  public JComponent getComponent() { return component; }

  /**
   *  Creates a filter with the edited parameters under the given name and
   *  registers it with the given FilterManager.
   */
  public abstract Matcher createMatcher(FilterManager manager, String name);

}

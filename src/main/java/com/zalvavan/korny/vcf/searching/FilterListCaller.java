package com.zalvavan.korny.vcf.searching;

/** an interface defining the ability to append a set of selectors to a selection
 * select filter. Used by the FilterList class to allow selection filters to be appended
 * to the selection in a map.
 */

public interface FilterListCaller
   {
   /**
    * Called once for each selected filter name by the "Add to Map Selection" button.
    */
   public abstract void addFilter(String filtName);
   }

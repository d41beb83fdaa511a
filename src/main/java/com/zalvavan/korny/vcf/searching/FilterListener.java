package com.zalvavan.korny.vcf.searching;

import java.util.EventListener;

/**
 * FilterManager calls every registered listener, in registration order, on each change.
 */
public interface FilterListener extends EventListener
   {

   /** Called when a filter is added, removed, renamed or updated.
    */

   public void filterChanged(FilterEvent event);

   }  // end interface FilterListener

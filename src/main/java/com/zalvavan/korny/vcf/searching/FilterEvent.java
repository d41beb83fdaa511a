package com.zalvavan.korny.vcf.searching;

import java.util.EventObject;

/**
 * Reports a change to one named filter in a FilterManager. The source is the object that asked for
 * the change.
 */
public class FilterEvent extends EventObject
   {
   protected String filterName;      // which filter generated the event
   protected int action;
   public static final int ADDED = 0;
   public static final int REMOVED = 1;
   public static final int RENAMED = 2;
   public static final int UPDATED = 3;
   protected String newName = null;    // if the action was a 'rename' this is the new filter name.

   public FilterEvent(Object source, String filtName, int action)
      {
      super(source);
      this.filterName = filtName;
      // For events made by this constructor, newName equals filterName.
      this.newName = filtName;
      this.action = action;
      }

   public FilterEvent(Object source, String filtName, String newName)
      {
      super(source);
      this.filterName = filtName;
      this.newName = newName;
      // This constructor always means RENAMED, even when both names are equal. replaceFilter uses
      // it that way for an update that keeps its name.
      this.action = RENAMED;
      }

   /** return what happened on the filter to generate this event.
    * @return one of the possible action ints:
    * ADDED        the filter with name 'filterName' was added to
    * the filter manager.
    * REMOVED      the filter with name 'filterName' was removed
    * from filter manager.
    * RENAMED      the filter with name 'filterName' was
    * renamed (the getNewName() method will return the new name)
    * UPDATED      the filter with name 'filterName' has been updated
    * without changing its name.
    */

   public int getAction()
      {
      return action;
      }

   /** return the name of the filter to which this Event pertains*/

   public String getFilterName()
      {
      return filterName;
      }


   /** return the new name a filter has - only valid when the getAction() method returns RENAMED. */

   public String getNewName()
      {
      return newName;
      }

   /** set the action that caused the filter event - should be one of the static constants
    * ADDED, REMOVED, etc.
    */

   public void setAction(int action)
      {
      this.action = action;
      }

   public void setFilterName(String name)
      {
      this.filterName = name;
      }

   public void setNewName(String name)
      {
      this.newName = name;
      }

   public String toString()
      {
      return super.toString();
      }

   }  // end class FilterEvent

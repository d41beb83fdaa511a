/*
 * Keeps the named Matcher filters in a map keyed by name, the template Matchers that FilterEditor
 * shows as tabs, and the FilterListeners that are told about every change. addMatcher sorts each
 * Matcher by name. TEMPLATENAME goes to the template list, TEMPNAME is not stored, and any other
 * name is made unique and then stored. Each change to the named set fires a FilterEvent to the
 * listeners in the order they registered. The named set is saved as a single Matcher array.
 * Loading builds a fresh manager, whose constructor recreates the templates, and passes each
 * loaded Matcher through addMatcher.
 */
package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.DataLayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FilterManager
   {

   /**
    * Each key equals the name of the Matcher it maps to; addMatcher, renameFilter and
    * replaceFilter set the name before they store it.
    */
   protected Map allMatches = new HashMap();
   /**
    * A Matcher with this name is treated as a type template: it goes to allTemplates and never
    * into allMatches.
    */
   public static final String TEMPLATENAME = "__template__";
   protected List allTemplates = new ArrayList();
   /**
    * A Matcher with this name is not stored. FilterEditor uses it to build a replacement before
    * replaceFilter gives it its real name.
    */
   public static final String TEMPNAME = "__temporary__";
   /**
    * fireEvent calls these listeners in the order they were added.
    */
   protected List listeners = new ArrayList();
   /** the classes that a saved filter file holds; reading refuses any other */
   public static final ObjectInputFilter SAVEDCLASSES = ObjectInputFilter.Config.createFilter(
         "com.zalvavan.korny.vcf.**;java.lang.Integer;java.lang.Number;java.lang.Object;java.lang.String;java.util.ArrayList;"
         + "java.util.HashSet;java.util.Map$Entry;java.awt.Color;!*");

   public FilterManager()
      {
      // Each call builds a template Matcher for this manager. allTemplates keeps templates in the
      // order they are added, and FilterEditor makes its tabs in that order.
      VegMatcher.getTemplate(this);
      DistanceMatcher.getTemplate(this);
      EmpMatcher.getTemplate(this);
      StarSurveyMatcher.getTemplate(this);
      WorldSurveyMatcher.getTemplate(this);
      TempMatcher.getTemplate(this);
      SizeMatcher.getTemplate(this);
      AtmosMatcher.getTemplate(this);
      AndMatcher.getTemplate(this);
      OrMatcher.getTemplate(this);
      RadMatcher.getTemplate(this);
      ReuMatcher.getTemplate(this);
      ResMatcher.getTemplate(this);
      LiMatcher.getTemplate(this);
      EcoMatcher.getTemplate(this);
      LiquidMatcher.getTemplate(this);
      StarListMatcher.getTemplate(this);
      }

   public void addFilterListener(FilterListener listener)
      {
      listeners.add(listener);
      }

   /** Add a new Matcher to the Manager, ensuring that it has a unique name by appending underscores
    * to its name if necessary.
    *
    * If the Matcher's name is FilterManager.TEMPLATENAME then instead of adding it, the object
    * is registered as a new type of Matcher object available via the getAllTemplates() method.
    *
    * If the Matcher's name is FilterManager.TEMPNAME then the object is not added to the list.
    */

   public void addMatcher(Matcher filt)
      {
      // The manager is set before the name checks, so templates and temporary Matchers refer to
      // this manager too.
      filt.setManager(this);

      // Listener registration also happens before the name checks, so a listening template or
      // TEMPNAME Matcher is registered even though it never enters allMatches.
      if (filt.isFilterListener())
         addFilterListener((FilterListener) filt);

      if (filt.getName().equals(TEMPLATENAME))
         allTemplates.add(filt);
      else if (filt.getName().equals(TEMPNAME))
         return;
      else
         {
         String filtName = filt.getName();

         // Underscores are added until the name is free. For example, if "reus" and "reus_" both
         // exist, the new Matcher becomes "reus__". Each pass makes the name longer, so the loop
         // ends.
         while (allMatches.containsKey(filtName))
            {
            System.out.println("Name clash on Matcher " + filtName);
            filtName += "_";
            }

         filt.setName(filtName);

         allMatches.put(filtName, filt);
         // For ADDED events the source is the Matcher itself, whereas removal and replacement use
         // the caller's source.
         fireEvent(new FilterEvent(filt, filtName, FilterEvent.ADDED));
         }

      } // end addMatcher

   private static FilterManager createFromFile(String filterPath)
      {
      FilterManager filters = null;

      if ((new File(filterPath)).exists())
         {
         try (FileInputStream in = new FileInputStream(filterPath); ObjectInputStream ois = new ObjectInputStream(in))
            {
            // try to read the file for the object list

            ois.setObjectInputFilter(SAVEDCLASSES);
            // The input filter limits which classes may be built while reading. A rejected class
            // ends the read with an InvalidClassException, which is an IOException, so it is
            // caught below and null is returned.
            Matcher[] loadedFilts = (Matcher[]) ois.readObject();
            ois.close();

            // The manager is created only after the read succeeds, so any caught failure leaves
            // filters null.
            filters = new FilterManager();
            for (int i = 0; i < loadedFilts.length; i++)
               {
               filters.addMatcher(loadedFilts[i]);
               }

            }

         catch (NullPointerException npe)
            {
            System.out.println(filterPath + " doesn't contain a valid list of Matcher objects");
            }

         catch (IOException ioe)
            {
            System.out.println("I/O error reading " + filterPath + " : " + ioe);
            }

         catch (ClassNotFoundException cnf)
            {
            System.out.println(filterPath + " doesn't contain a valid Object");
            }

         }
      else
         System.out.println(filterPath + " not found.");

      // Returns null when the file is missing or cannot be read.
      return filters;
      } // createFromFile

   protected void fireEvent(FilterEvent event)
      {
      Iterator iter = listeners.iterator();
      while (iter.hasNext())
         {
         ((FilterListener) iter.next()).filterChanged(event);
         }
      }

   /**
    * Returns the live map and not a copy; FilterTableModel reads its keys each time it counts
    * rows.
    */
   public Map getAllMatches()
      {
      return allMatches;
      }

   public List getAllTemplates()
      {
      return allTemplates;
      }

   public List getListeners()
      {
      return listeners;
      }

   /**
    * Returns null when no filter has that name.
    */
   public Matcher getMatch(String name)
      {
      return (Matcher) allMatches.get(name);
      }

   public void removeFilter(Object source, String filtName)
      {
      // get the old filter - checking whether it is a listener
      // that has to be removed as well...

      Matcher oldFilt = getMatch(filtName);

      // An unknown name fires no event.
      if (oldFilt == null)
         return;

      if (oldFilt.isFilterListener())
         removeFilterListener((FilterListener) oldFilt);

      allMatches.remove(filtName);

      fireEvent(new FilterEvent(source, filtName, FilterEvent.REMOVED));
      }

   public void removeFilterListener(FilterListener listen)
      {
      Iterator iter = listeners.iterator();
      while (iter.hasNext())
         {
         // Listeners are matched by identity, and only the first match is removed.
         if (iter.next() == listen)
            {
            iter.remove();
            break;
            }
         }
      }

   public void renameFilter(Object source, String oldName, String newName)
      {
      // There is no clash check here. A Matcher already stored under newName is overwritten, and a
      // missing oldName leaves mat null.
      Matcher mat = (Matcher) allMatches.remove(oldName);
      mat.setName(newName);
      allMatches.put(newName, mat);
      fireEvent(new FilterEvent(source, oldName, newName));
      }

   /** Replace the old Matcher with the name oldName with a new Matcher.
    * Synchronizes the Filter List properly also.
    */

   public void replaceFilter(Object source, String oldName, Matcher newFilt, String newName)
      {
      // get the old filter - checking whether it is a listener
      // that has to be removed as well...

      Matcher oldFilt = getMatch(oldName);

      // The old Matcher stops receiving events before it leaves the map.
      if (oldFilt != null && oldFilt.isFilterListener())
         removeFilterListener((FilterListener) oldFilt);

      allMatches.remove(oldName);     // remove old selection

      // There is no uniqueness check on newName. An entry already stored under it is overwritten.
      // Because the three-argument event constructor is used, the event is always RENAMED, even
      // when the name is unchanged.
      newFilt.setName(newName);
      allMatches.put(newName, newFilt);
      fireEvent(new FilterEvent(source, oldName, newName));
      }

   private boolean saveToFile(String filterPath)
      {
      try (FileOutputStream out = new FileOutputStream(filterPath); ObjectOutputStream oos = new ObjectOutputStream(out))
         {
         // The array follows the HashMap's value order, and createFromFile adds the Matchers back
         // in that same order.
         oos.writeObject(allMatches.values().toArray(new Matcher[0]));
         oos.close();
         return true;
         }
      catch (NullPointerException npe)
         {
         System.out.println("Error - couldn't save filter list! Data corrupt!");
         }
      catch (IOException ioe)
         {
         System.out.println("I/O error writing to " + filterPath + " : " + ioe);
         }

      return false;
      } // saveToFile

   public void setAllMatches(Map m)
      {
      allMatches = m;
      }

   public String toString()
      {
      return super.toString();
      }

   public void updateFilter(Object source, String filtName)
      {
      // Templates and temporary Matchers are not in allMatches, so no UPDATED event is sent for
      // them.
      if (filtName.equals(TEMPLATENAME) || filtName.equals(TEMPNAME))
         return;

      fireEvent(new FilterEvent(source, filtName, FilterEvent.UPDATED));
      }

   //---------------------------------------------------------------------------------------

   // call this to create all the standard filters...
   public static FilterManager createDefault(DataLayer data)
      {
      // This is a fresh manager with its templates, plus three named starting filters that are
      // built against it.
      FilterManager fSets = new FilterManager();

      new EcoMatcher(fSets, "colonies", 1, 200);
      new DistanceMatcher(fSets, "near_home", data.getHomeStar(), 0, 5, false);
      new ReuMatcher(fSets, "reus");

      return fSets;
      }

   public static FilterManager createFromStream(ObjectInputStream ois)
      {
      FilterManager filters = null;

      try
         {
         // This reads one object, the array written by saveToStream. The stream is left open, so
         // the caller can keep reading after it.
         Matcher[] loadedFilts = (Matcher[]) ois.readObject();
         filters = new FilterManager();
         for (int i = 0; i < loadedFilts.length; i++)
            {
            filters.addMatcher(loadedFilts[i]);
            }
         } // end try

      catch (NullPointerException npe)
         {
         System.out.println("filter stream doesn't contain a valid list of Matcher objects");
         }
      catch (IOException ioe)
         {
         System.out.println("I/O error reading filter stream : " + ioe);
         }
      catch (ClassNotFoundException cnf)
         {
         System.out.println("filter stream doesn't contain a valid Object");
         }

      return filters;
      } // createFromStream


   public boolean saveToStream(ObjectOutputStream oos)
      {
      try
         {
         // The stream is neither closed nor flushed here; the caller owns it and decides when it
         // ends.
         oos.writeObject(allMatches.values().toArray(new Matcher[0]));
         return true;
         }
      catch (NullPointerException npe)
         {
         System.out.println("Error - couldn't save filter list! Data corrupt!");
         }
      catch (IOException ioe)
         {
         System.out.println("I/O error writing to file :" + ioe);
         }

      return false;
      } // saveToStream

   //---------------------------------------------------------

   public void removeAllFilterListeners()
      {
      // This clears every listener, including Matchers that addMatcher registered.
      listeners.clear();
      }

   public void refreshInternalListeners()
      {
      }

   } // end class FilterManager

/*
 * Matches bodies whose liveability value lies in the inclusive range minLi to maxLi, which
 * defaults to 50 to MAXLI. A body reporting -1 never matches. getTemplate builds the instance
 * named TEMPLATENAME, and its getEditor supplies the LiEditor panel that FilterEditor shows as a
 * tab. LiEditor offers two combo boxes whose item index equals the value shown. Its createMatcher
 * builds a new LiMatcher from those two indexes, which fires an UPDATED event for that name.
 */
package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LiMatcher
          extends Matcher
   {

   /**
    * This is the top value offered by both combo boxes, which list 0 to 110, or 111 entries.
    */
   public static final int MAXLI = 110;
   protected int minLi = 50;
   protected int maxLi = MAXLI;

   public LiMatcher(FilterManager manager, String name)
      {
      super(manager, name);
      }

   /**
    * Once the bounds are set, an UPDATED event is fired for the name; updateFilter ignores
    * template and temporary names.
    */
   public LiMatcher(FilterManager manager, String name, int minLi, int maxLi)
      {
      super(manager, name);
      this.minLi = minLi;
      this.maxLi = maxLi;
      manager.updateFilter(this, name);
      }

   public MatcherEditor getEditor(DataLayer data)
      {
      return new LiEditor(this);
      }

   public int getMaxLi()
      {
      return maxLi;
      }

   public int getMinLi()
      {
      return minLi;
      }

   public static LiMatcher getTemplate(FilterManager manager)
      {
      return new LiMatcher(manager, FilterManager.TEMPLATENAME);
      }

   public boolean matches(DataLayer data, Star star, Body body)
      {
      // A value of -1 is rejected before the range test. With the defaults 50 and 110, 50 and 110
      // match, 49 does not, and -1 does not. If minLi is greater than maxLi, no body matches.
      int li = body.getLiveability();

      if (li == -1)
         return false;

      if (li >= minLi && li <= maxLi)
         return true;
      else
         return false;
      }

   public void resetDefaults()
      {
      minLi = 50;
      maxLi = MAXLI;
      }

   public void setMaxLi(int maxLi)
      {
      this.maxLi = maxLi;
      }

   public void setMinLi(int minLi)
      {
      this.minLi = minLi;
      }

   private static class LiEditor extends MatcherEditor
             implements ActionListener
      {
      JComboBox minCombo, maxCombo;

      public LiEditor(LiMatcher matcher)
         {
         // Entry i is the text of i, so a selected index equals the chosen liveability; index 75
         // shows "75".
         String[] list = new String[LiMatcher.MAXLI + 1];
         for (int i = 0; i < list.length; i++)
            {
            list[i] = Integer.toString(i);
            }

         minCombo = new JComboBox(list);
         maxCombo = new JComboBox(list);

         // minLi and maxLi must lie from 0 to MAXLI, because setSelectedIndex rejects an index
         // outside the list.
         minCombo.setSelectedIndex(matcher.minLi);
         maxCombo.setSelectedIndex(matcher.maxLi);

         JPanel panel = new JPanel();
         // JTabbedPane.add(Component) uses the component's name as the tab title, so this text
         // labels the tab in FilterEditor.
         panel.setName("Liveability");
         this.component = panel;

         GridBagLayout gridBag = new GridBagLayout();
         GridBagConstraints constraints = new GridBagConstraints();

         constraints.insets.left = 4;
         constraints.insets.right = 4;
         constraints.insets.top = 4;
         constraints.insets.bottom = 4;

         panel.setLayout(gridBag);

         JLabel label = new JLabel("Select Worlds with Liveability ...");
         constraints.gridwidth = 2;
         constraints.gridy = 0;
         constraints.gridx = 0;
         panel.add(label);
         gridBag.setConstraints(label, constraints);

         label = new JLabel("at least :");
         constraints.gridwidth = 1;
         constraints.gridy = 1;
         constraints.gridx = 0;
         constraints.anchor = GridBagConstraints.EAST;
         panel.add(label);
         gridBag.setConstraints(label, constraints);

         constraints.gridx = 1;
         constraints.anchor = GridBagConstraints.WEST;
         panel.add(minCombo);
         gridBag.setConstraints(minCombo, constraints);

         label = new JLabel("at most :");
         constraints.gridy = 2;
         constraints.gridx = 0;
         constraints.anchor = GridBagConstraints.EAST;
         panel.add(label);
         gridBag.setConstraints(label, constraints);

         constraints.gridx = 1;
         constraints.anchor = GridBagConstraints.WEST;
         panel.add(maxCombo);
         gridBag.setConstraints(maxCombo, constraints);

         }

      public void actionPerformed(ActionEvent e)
         {
         }

      public Matcher createMatcher(FilterManager manager, String name)
         {
         // The indexes are used directly as the bounds, and nothing checks that the minimum is not
         // above the maximum.
         return new LiMatcher(manager, name, minCombo.getSelectedIndex(), maxCombo.getSelectedIndex());
         }

      }   // end inner class LiEditor

   }  // end class LiMatcher

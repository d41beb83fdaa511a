package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.DataLayer;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/** A Dialog for editing a Matcher object.  The editor displays a tabbed pane containing an editor for
 * each registered Matcher template; the tab matching the Matcher being edited shows that Matcher's settings.
 *
 */

public class FilterEditor extends JDialog
          implements ActionListener
   {

   DataLayer data;
   Matcher baseMatcher;
   JTabbedPane templatePane;
   FilterManager manager;
   JButton actionButton;
   JTextField nameField;
   /**
    * Index of the tab that shows the Matcher being edited. It stays -1 in add mode, or when no
    * template passes the class test below.
    */
   int origTab = -1;
   /**
    * editors[i] backs tab i of templatePane, so actionPerformed can pick the editor by the
    * selected tab index.
    */
   MatcherEditor[] editors;

   /** Create a new FilterEditor - it is in 'add mode' when initMatcher is null, otherwise it updates initMatcher.
    */

   public FilterEditor(JDialog parent, DataLayer data, FilterManager manager, Matcher initMatcher)
      {
      super(parent, "Filter Editor", true);

      this.data = data;
      this.manager = manager;
      this.baseMatcher = initMatcher;

      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setLocation(40, 40);

      Container contents = new JPanel();
      GridBagLayout gridBag = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();

      constraints.insets.left = 4;
      constraints.insets.right = 4;
      constraints.insets.top = 4;
      constraints.insets.bottom = 4;
      
      contents.setLayout(gridBag);

      templatePane = new JTabbedPane(JTabbedPane.BOTTOM);

      // one editor tab per registered Matcher template.

      editors = new MatcherEditor[manager.getAllTemplates().size()];

      int tabPos = 0;
      for (Matcher t : (List<Matcher>) manager.getAllTemplates())
         {
         MatcherEditor f = t.getEditor(data);

         // check to see if this filter matches the one this was initialised with...
         if (initMatcher != null && initMatcher.getClass().isInstance(t))
            {
            // This tab's editor is built from the Matcher being edited, so it opens with that
            // Matcher's settings rather than the template's. If more than one template passes the
            // class test, the last one is selected.
            f = initMatcher.getEditor(data);
            origTab = tabPos;
            }

         editors[tabPos] = f;

         // add() takes the tab title from the component's name, so each editor names its panel
         // (LiEditor uses "Liveability").
         templatePane.add(f.getComponent());
         tabPos++;
         }

      if (origTab != -1)
         {
         templatePane.setSelectedIndex(origTab);
         }

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1;
      // The tab pane has weighty 8 against the name field's 1, so nearly all extra height goes to
      // the editors.
      constraints.weighty = 8;
      constraints.gridwidth = 2;
      constraints.fill = GridBagConstraints.BOTH;
      contents.add(templatePane);
      gridBag.setConstraints(templatePane, constraints);

      // add name entry box...
      constraints.gridy = 1;
      constraints.weighty = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      nameField = new JTextField("(enter a unique name here)");
      contents.add(nameField);
      gridBag.setConstraints(nameField, constraints);

      // add 'Add' and 'Cancel' buttons...
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.gridwidth = 1;
      constraints.fill = GridBagConstraints.NONE;

      actionButton = new JButton("Add");
      actionButton.addActionListener(this);
      contents.add(actionButton);
      gridBag.setConstraints(actionButton, constraints);

      constraints.gridx = 1;

      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            dispose();
            }
         });

      contents.add(cancel);
      gridBag.setConstraints(cancel, constraints);

      if (initMatcher != null)
         {
         actionButton.setText("Update");
         nameField.setText(initMatcher.getName());
         }

      setContentPane(contents);
      setSize(600, 400);
      // The dialog is modal, so this call blocks until the dialog is disposed. Everything must be
      // set up before it.
      setVisible(true);

      } // constructor

   public void actionPerformed(ActionEvent e)
      {
      String filterName = nameField.getText();

      // An empty name is refused. So is any name starting with '_', which covers the reserved
      // TEMPLATENAME and TEMPNAME.
      if (filterName.length() == 0 || !Character.isLetterOrDigit(filterName.charAt(0)))
         {
         JOptionPane.showMessageDialog(templatePane, "Filter name must begin with a letter or a number!");
         return;
         }

      if (isAddMode())
         {
         // Duplicate names are refused only in add mode. On update, replaceFilter puts the new
         // Matcher under the chosen name even if another filter already holds it.
         if (manager.getMatch(nameField.getText()) != null)
            {
            JOptionPane.showMessageDialog(templatePane, "Filter name already exists - choose a new name!");
            return;
            }

         // The Matcher type comes from the selected tab, so switching tabs changes the kind of
         // filter that is created.
         MatcherEditor fe = editors[templatePane.getSelectedIndex()];

         fe.createMatcher(manager, nameField.getText());

         dispose();
         }
      else
         {
         // the temporary name keeps the new Matcher out of the filter list
         // until it replaces the old one under the chosen name.

         Matcher newMatcher = editors[templatePane.getSelectedIndex()]
                  .createMatcher(manager, FilterManager.TEMPNAME);

         // The old entry is found by the edited Matcher's name, not by the text field, so a rename
         // and a settings change happen in one step.
         manager.replaceFilter(this, baseMatcher.getName(), newMatcher, nameField.getText());
         dispose();
         }

      } // end actionPerformed

   public boolean isAddMode()
      {
      if (baseMatcher == null)
         return true;

      return false;
      } // isAddMode

   }   // end class FilterEditor

/*
 * Shows the manager's named filters in a one-column table and lets the user add, edit or remove
 * them, or pass the selected names to a FilterListCaller. The dialog registers itself as a
 * FilterListener when it is built and removes itself in dispose. Every manager event calls
 * refresh, which makes the nested FilterTableModel read the current names from the manager again.
 * Add and Edit open a FilterEditor, which changes the manager. The events that follow redraw this
 * table, so the buttons never update the table directly.
 */
package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.DataLayer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class FilterList extends JDialog
          implements FilterListener
   {

   protected DataLayer data;
   protected FilterManager manager;
   /**
    * Each selected filter name goes to this object when "Add to Map Selection" is pressed.
    */
   protected FilterListCaller caller;
   protected JTable table;
   /**
    * Row indexes in the table are indexes into the names array that this model read most recently.
    */
   protected FilterTableModel filtTableModel;

   public FilterList(JFrame parent, DataLayer data, FilterManager manager, FilterListCaller caller)
      {
      super(parent, "Selection Filter Editor", true);
      this.data = data;
      this.manager = manager;
      this.caller = caller;

      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      setLocation(40, 40);

      filtTableModel = new FilterTableModel(manager);
      table = new JTable(filtTableModel);
      table.setCellSelectionEnabled(false);
      table.setRowSelectionAllowed(true);

      Container contents = Box.createVerticalBox();

      contents.add(new JLabel("Selection Filter"));
      contents.add(Box.createVerticalStrut(10));

      contents.add(new JScrollPane(table));

      JButton addButton = new JButton("Add...");
      addButton.addActionListener(new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            addFilter();
            }
         });

      contents.add(addButton);

      JButton removeButton = new JButton("Remove Selected");
      removeButton.addActionListener(new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            removeFilter();
            }
         });

      contents.add(removeButton);

      JButton editButton = new JButton("Edit Selected");
      editButton.addActionListener(new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            editFilter();
            }
         });

      contents.add(editButton);

      JButton cancel = new JButton("Close");
      cancel.addActionListener(new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            dispose();
            }
         });

      contents.add(cancel);

      JButton addToCurrent = new JButton("Add to Map Selection");
      addToCurrent.addActionListener(new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            // Column 0 of each selected row holds a filter name, so each chosen filter is handed
            // on by name rather than as a Matcher.
            int[] row = table.getSelectedRows();

            if (row.length == 0)
               {
               JOptionPane.showMessageDialog(getContentPane(), "Nothing to add!");
               return;
               }

            for (int rowCtr = 0; rowCtr < row.length; rowCtr++)
               {
               String filt = (String) filtTableModel.getValueAt(row[rowCtr], 0);
               FilterList.this.caller.addFilter(filt);
               }
            }
         });

      contents.add(addToCurrent);

      getContentPane().add(contents, BorderLayout.CENTER);

      setSize(200, 400);

      // This pairs with the removal in dispose. Without that removal the manager would keep this
      // dialog and still call refresh on it after it closes.
      manager.addFilterListener(this);

      } // constructor

   public void addFilter()
      {
      // A null Matcher puts the editor in add mode, where it checks that the name is not already
      // used.
      new FilterEditor(this, data, manager, null);
      } // addfilter

   public void dispose()
      {
      // Closing through the window button or the Close button comes here, so the listener is
      // removed on both paths.
      super.dispose();
      // remove ourselves from the filter manager listeners list.
      manager.removeFilterListener(this);
      }

   public void editFilter()
      {
      int[] row = table.getSelectedRows();

      // Editing needs exactly one selected row; with none or several selected, nothing happens and
      // no message is shown.
      if (row.length != 1)
         {
         return;
         }

      String filt = (String) filtTableModel.getValueAt(row[0], 0);
      // Passing the stored Matcher puts the editor in update mode with that Matcher's tab and name
      // selected.
      new FilterEditor(this, data, manager, manager.getMatch(filt));
      } // editFilter

   public void filterChanged(FilterEvent event)
      {
      // the table re-reads the filter names from the manager, so the event details aren't needed.
      refresh();
      }

   public void refresh()
      {
      filtTableModel.fireTableDataChanged();
      }

   public void removeFilter()
      {
      int[] row = table.getSelectedRows();

      if (row.length == 0)
         return;

      // The confirm dialog shows each element of this array, so the prompt appears above the list
      // of names.
      Object[] msgObjs = new Object[2];

      msgObjs[0] = "Are you sure you want to delete these filters :";
      String[] filterNames = new String[row.length];

      // All names are read before anything is removed, because each removal fires an event that
      // refreshes the table, and after that the selected row indexes would point at other names.
      for (int filtCtr = 0; filtCtr < filterNames.length; filtCtr++)
         filterNames[filtCtr] = (String) filtTableModel.getValueAt(row[filtCtr], 0);

      msgObjs[1] = filterNames;

      if (JOptionPane.showConfirmDialog(getContentPane(),
               msgObjs,
               "Deleting filters",
               JOptionPane.OK_CANCEL_OPTION,
               JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION)
         {
         for (int filtCtr = 0; filtCtr < filterNames.length; filtCtr++)
            {
            manager.removeFilter(this, filterNames[filtCtr]);
            }
         }
      } // removeFilter

   static class FilterTableModel
             extends AbstractTableModel
      {
      protected String[] names;
      protected FilterManager manager;

      public FilterTableModel(FilterManager manager)
         {
         this.manager = manager;
         }

      /**
       * The column class comes from the value in row 0, which is a String name.
       */
      public Class getColumnClass(int column)
         {
         return getValueAt(0, column).getClass();
         }

      public int getColumnCount()
         {
         return 1;
         }

      public String getColumnName(int column)
         {
         switch (column)
            {
            case 0:
               return "Filter";
            default:
               return null;
            }
         }

      /**
       * Rows follow the key order of the manager's HashMap, which is not alphabetical and can
       * shift after any add or remove.
       */
      public int getRowCount()
         {
         // re-read the names from the manager each time so the table follows its current contents
         names = (String[]) manager.getAllMatches().keySet().toArray(new String[0]);
         return names.length;
         }

      /**
       * This reads the array filled by the last getRowCount call, so it sees the same snapshot
       * that JTable sized its rows from.
       */
      public Object getValueAt(int row, int column)
         {
         switch (column)
            {
            case 0:
               return names[row];
            default:
               return null;
            }
         } // getValueAt

      } // end class FilterTableModel

   }   // end class FilterList

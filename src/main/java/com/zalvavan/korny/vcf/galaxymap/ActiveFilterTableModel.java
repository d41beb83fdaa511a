/*
 * Presents a list of ActiveFilterInfo entries as a three-column table of name, colour and
 * priority, one row per entry, with only colour and priority editable. The list is held by
 * reference, so edits and re-sorting change the caller's list directly. After any edit the table
 * reports that all its data changed, and the owning GalaxyMap is asked to save its default
 * filters.
 */
package com.zalvavan.korny.vcf.galaxymap;

import java.awt.Color;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class ActiveFilterTableModel extends AbstractTableModel {
     protected List selList;
     protected GalaxyMap galaxyMap;

     public ActiveFilterTableModel(GalaxyMap galaxyMap, List selList) {
          this.galaxyMap = galaxyMap;
          this.selList = selList;
     }

     public Class getColumnClass(int columnIndex) {
          // Takes the class from row 0's value, giving String, Color and Integer for the three
          // columns so the table can pick matching renderers and editors; this needs at least one
          // row.
          return getValueAt(0, columnIndex).getClass();
     }

     public int getColumnCount() {
          return 3;
     }

     public String getColumnName(int column) {
          switch (column) {
               case 0:
                    return "Filter";
               case 1:
                    return "Colour";
               case 2:
                    return "Priority";
               default:
                    return null;
          }
     }

     public GalaxyMap getGalaxyMap() {
          return galaxyMap;
     }

     public int getRowCount() {
          return selList.size();
     }

     public List getSelList() {
          return selList;
     }

     public Object getValueAt(int row, int column) {
          switch (column) {
               case 0:
                    return ((ActiveFilterInfo) selList.get(row)).getFilterName();
               case 1:
                    return ((ActiveFilterInfo) selList.get(row)).getColour();
               case 2:
                    return new Integer(((ActiveFilterInfo) selList.get(row)).getPriority());
               default:
                    return null;
          }
     }

     public boolean isCellEditable(int row, int column) {
          switch (column) {
               case 1:
                    return true;
               case 2:
                    return true;
               default:
                    return false;
          }
     }

     public void setGalaxyMap(GalaxyMap galaxyMap) {
          this.galaxyMap = galaxyMap;
     }

     public void setSelList(List selList) {
          this.selList = selList;
          fireTableDataChanged();
     }

     public void setValueAt(Object value, int row, int column) {
          if (column == 1) {
               ((ActiveFilterInfo) selList.get(row)).setColour((Color) value);
          } else if (column == 2) {
               try {
                    ((ActiveFilterInfo) selList.get(row)).setPriority(((Integer) value).intValue());
                    // Re-sorts in place with ActiveFilterInfo.compareTo, highest priority first,
                    // so the edited row can move to a new index.
                    Collections.sort(selList);
               } catch (NumberFormatException nfe) {
               }
          }
          // Fires a full data change rather than a cell update because a priority edit may reorder
          // every row.
          fireTableDataChanged();
          galaxyMap.saveDefaultFilters();
     }
}

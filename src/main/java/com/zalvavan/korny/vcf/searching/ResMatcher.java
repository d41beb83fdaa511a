/*
 * Filters worlds by their resource list: a body passes when at least resCountReqd of its resources
 * each have an enabled type, a warehouse stock of at least minWhQty and a remaining amount of at
 * least minQty. Every constructor call resets the settings to defaults and then registers the
 * matcher with the FilterManager, and templates are registered this way too. The nested editor
 * lays out a Swing form filled from an existing matcher, and createMatcher turns the form back
 * into a new registered matcher. typeReqd is indexed by a resource's type, so those types must lie
 * in 0..typeCount-1.
 */
package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;
import com.pegacat.vcf.data.WorldResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Defines a filtering rule using resource criteria
 *
 */
public class ResMatcher extends Matcher {
	
	/** Number of different resource types */
	public static final int typeCount = 5;
	
	/** Names of resource types */
	public static final String[] typeNames = {"Cultural Cargo", "Atmosphere", "Life Type", "Normal", "Undetermined"};
	
	/** resource types which may count towards a match */
	protected boolean typeReqd[];
	
	/** min number of matching resources a world must have */
	protected int resCountReqd;
	
	/** min quantity available in warehouses */
	protected int minWhQty;
	
	/** min quantity potentially available in the ground */
	protected int minQty;
	
	public ResMatcher(FilterManager parent, String name) {
		super(parent, name);
		// Defaults are in place before the matcher is handed to updateFilter, so the manager never
		// receives it with unset fields.
		resetDefaults();
		parent.updateFilter(this, name);
	}
	
	public MatcherEditor getEditor( DataLayer data) {
		return new ResEditor( this);
	}
	
	public int getMinQty() {
		return minQty;
	}
	
	public int getMinWhQty() {
		return minWhQty;
	}
	
	public int getResCountReqd() {
		return resCountReqd;
	}
	
	public static ResMatcher getTemplate( FilterManager parent) {
		return new ResMatcher( parent, "__template__");
	}
	
	public boolean[] getTypeReqd() {
		return typeReqd;
	}
	
	/**
	 * Counts qualifying resources and compares the count with resCountReqd; for example, with
	 * resCountReqd 2 and three resources of which one has its type disabled while the other two
	 * meet both minimums, the count is 2 and the world matches.
	 */
	public boolean matches(DataLayer dl, Star s, Body b) {
		// A body with no resources never matches, even when resCountReqd is 0 or less.
		if (b.getResources() == null || b.getResources().length == 0)
			return false;
		
		int count = 0;
		
		for (int i = 0; i < b.getResources().length; i++) {
			WorldResource res = b.getResources()[i];
			// The three nested tests act as one AND: a resource counts only if its type is
			// enabled, its warehouse amount reaches minWhQty and its remaining amount reaches
			// minQty.
			if (typeReqd[res.getResource().getType()])
				if (minWhQty <= res.getWarehouse())
					if (minQty <= res.getRemaining())
						count++;
		}
		if (count >= resCountReqd)
			return true;
		
		return false;
	}
	
	/**
	 * With these defaults every type is enabled and both minimums are 0, so any body holding one
	 * resource with non-negative warehouse and remaining amounts matches.
	 */
	public void resetDefaults() {
		minQty = 0;
		minWhQty = 0;
		resCountReqd = 1;
		// A new array is made rather than clearing the old one, so an array passed earlier to
		// setTypeReqd is left as it was.
		typeReqd = new boolean[typeCount];
		
		typeReqd[0] = true;
		typeReqd[1] = true;
		typeReqd[2] = true;
		typeReqd[3] = true;
		typeReqd[4] = true;
		
	}
	
	public void setMinQty(int minQty) {
		this.minQty = minQty;
	}
	
	public void setMinWhQty(int minWhQty) {
		this.minWhQty = minWhQty;
	}
	
	public void setResCountReqd(int resCountReqd) {
		this.resCountReqd = resCountReqd;
	}
	
	/**
	 * Keeps the caller's array itself, so later changes to it change this matcher; it must be long
	 * enough for every resource type index.
	 */
	public void setTypeReqd(boolean[] typeReqd) {
		this.typeReqd = typeReqd;
	}
	
	private static class ResEditor extends MatcherEditor implements ActionListener {
		
		JComboBox resCountCombo;
		/**
		 * One check box per resource type, in the same order as typeNames and typeReqd.
		 */
		JCheckBox typeBoxes[] = new JCheckBox[ResMatcher.typeCount];
		JTextField minWhQtyField;
		JTextField minQtyField;
		
		public ResEditor(ResMatcher r) {
			JPanel c = new JPanel();
			JScrollPane s = new JScrollPane( c);
			s.setName("Resources");
			component = s;
			
			GridBagLayout gb = new GridBagLayout();
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.insets.left = 4;
			constraints.insets.right = 4;
			constraints.insets.top = 4;
			constraints.insets.bottom = 4;
			
			c.setLayout(gb);
			
			// number of matching resources required
			JLabel l = new JLabel("Select Worlds with at least");
			constraints.gridwidth = 1;
			constraints.gridy = 0;
			constraints.gridx = 0;
			constraints.anchor = GridBagConstraints.EAST;
			c.add(l);
			gb.setConstraints(l,constraints);
			
			// Item index i stands for a count of i+1, so the ten entries cover counts 1 to 10.
			resCountCombo = new JComboBox( new String[] { "1","2","3","4","5","6","7","8","9","10"});
			constraints.gridx++;
			constraints.anchor = GridBagConstraints.CENTER;
			c.add(resCountCombo);
			gb.setConstraints(resCountCombo,constraints);
			
			l = new JLabel("Resources,");
			constraints.gridwidth = 2;
			constraints.gridx = 2;
			constraints.anchor = GridBagConstraints.WEST;
			c.add(l);
			gb.setConstraints(l,constraints);
			
			l = new JLabel("Matching all of the following :");
			constraints.gridwidth = 4;
			constraints.gridy++;
			constraints.gridx = 0;
			constraints.anchor = GridBagConstraints.WEST;
			c.add(l);
			gb.setConstraints(l,constraints);
			
			l = new JLabel("Resource Type is :");
			constraints.gridwidth = 1;
			constraints.gridy++;
			constraints.gridx = 0;
			constraints.anchor = GridBagConstraints.EAST;
			c.add(l);
			gb.setConstraints(l, constraints);
			
			for (int t = 0; t < typeCount; t++) {
				typeBoxes[t] = new JCheckBox(typeNames[t]);
				constraints.gridwidth = 3;
				// Type boxes fill rows 2 to 6 in column 1, the first sharing row 2 with the
				// "Resource Type is :" label; after the loop gridy is 6, so the next gridy++ puts
				// the warehouse row at 7.
				constraints.gridy = 2+t;
				constraints.gridx = 1;
				constraints.anchor = GridBagConstraints.WEST;
				c.add(typeBoxes[t]);
				gb.setConstraints(typeBoxes[t], constraints);
			}
			
			l = new JLabel("and at least :");
			constraints.gridwidth = 1;
			constraints.gridy++;
			constraints.gridx = 0;
			constraints.anchor = GridBagConstraints.EAST;
			c.add(l);
			gb.setConstraints(l, constraints);
			
			minWhQtyField = new JTextField( 6);
			constraints.gridwidth = 1;
			constraints.gridx = 1;
			constraints.anchor = GridBagConstraints.CENTER;
			c.add(minWhQtyField);
			gb.setConstraints( minWhQtyField, constraints);
			
			l = new JLabel("available in warehouses");
			constraints.gridwidth = 2;
			constraints.gridx = 2;
			constraints.anchor = GridBagConstraints.WEST;
			c.add(l);
			gb.setConstraints(l,constraints);
			
			
			l = new JLabel("and at least :");
			constraints.gridwidth = 1;
			constraints.gridy++;
			constraints.gridx = 0;
			constraints.anchor = GridBagConstraints.EAST;
			c.add(l);
			gb.setConstraints(l, constraints);
			
			minQtyField = new JTextField( 6);
			constraints.gridwidth = 1;
			constraints.gridx = 1;
			constraints.anchor = GridBagConstraints.CENTER;
			c.add(minQtyField);
			gb.setConstraints( minQtyField, constraints);
			
			l = new JLabel("potentially available in the ground");
			constraints.gridwidth = 2;
			constraints.gridx = 2;
			constraints.anchor = GridBagConstraints.WEST;
			c.add(l);
			gb.setConstraints(l,constraints);
			
			
			// add explanatory text
			constraints.gridy++;
			
			l = new JLabel("Note that the following average values are used for estimated quantities :");
			
			constraints.gridwidth = 4;
			constraints.gridx = 0;
			constraints.anchor = GridBagConstraints.WEST;
			c.add(l);
			gb.setConstraints(l,constraints);
			
			constraints.gridy++;
			
			StringBuffer estimatedText = new StringBuffer();
			
			// Starts at index 1, so the first QTYNAMES entry is left out; each name is paired with
			// the QTYAVERAGES value at the same index, and entries are joined by ", " with none
			// after the last.
			for (int i=1; i < WorldResource.QTYNAMES.length; i++) {
				estimatedText.append(WorldResource.QTYNAMES[i]
									+ " : " + Integer.toString(WorldResource.QTYAVERAGES[i]));
				if (i < WorldResource.QTYNAMES.length - 1)
					estimatedText.append(", ");
			}
			
			l = new JLabel( estimatedText.toString());
			
			constraints.gridwidth = 4;
			constraints.gridx = 0;
			constraints.anchor = GridBagConstraints.WEST;
			c.add(l);
			gb.setConstraints(l,constraints);
			
			
			// and initialise values from template
			resCountCombo.setSelectedIndex( r.getResCountReqd()-1);
			for (int t = 0; t < typeCount; t++) {
				typeBoxes[t].setSelected( r.getTypeReqd()[t]);
			}
			minWhQtyField.setText(Integer.toString(r.getMinWhQty()));
			minQtyField.setText(Integer.toString(r.getMinQty()));
		}
		
		public void actionPerformed( ActionEvent e) {
			
		}
		
		public Matcher createMatcher( FilterManager parent, String name) {
			
			// The constructor already registers the matcher with its defaults; the form values are
			// then copied in, and updateFilter is called again at the end so the manager gets the
			// final settings.
			ResMatcher r = new ResMatcher( parent, name);
			
			r.setResCountReqd(resCountCombo.getSelectedIndex()+1);
			
			for (int t = 0; t < ResMatcher.typeCount; t++) {
				// Writes into the new matcher's own type array, the one freshly allocated by
				// resetDefaults.
				r.getTypeReqd()[t] = typeBoxes[t].isSelected();
			}
			// A blank or non-numeric field pops up a message and the minimum becomes 0.
			r.setMinWhQty(quantity(minWhQtyField));
			r.setMinQty(quantity(minQtyField));
			parent.updateFilter( r, name);
			
			return r;
		}
		
		/**
		 * The whole number in the field; a blank or non-numeric field gives 0, the default, and the
		 * user is told.
		 */
		int quantity( JTextField field) {
			try {
				return Integer.parseInt(field.getText());
			} catch (NumberFormatException nfe) {
				JOptionPane.showMessageDialog(component, "\"" + field.getText() + "\" is not a whole number - 0 is used");
				return 0;
			}
		}
	}
	
}

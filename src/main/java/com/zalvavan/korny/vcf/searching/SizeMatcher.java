package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * World filtering class for matching only planets of certain sizes
 *
 */
public class SizeMatcher extends Matcher {
	
	/** World size preferences (index values of Body.SIZENAMES indicate sizes which fulfill the matching criteria) */
	protected boolean [] sizes = new boolean[Body.SIZENAMES.length];
	
	/**
	 * This constructor leaves every size unselected and does not register with the manager.
	 */
	public SizeMatcher(FilterManager parent, String name) {
		super( parent, name);
	}
	
	public SizeMatcher(FilterManager parent, String name, int[] sizeNums) {
		super(parent, name);
		
		for (int i = 0; i < sizeNums.length; i++) {
			// Each size number is a direct index into sizes, so it must be below
			// SIZENAMES.length.
			sizes[sizeNums[i]] = true;
		}
		
		parent.updateFilter(this, name);
	}
	
	public SizeMatcher(FilterManager parent, String name, Collection sizeNumCollection) {
		super(parent, name);
		
		for (Iterator iter = sizeNumCollection.iterator(); iter.hasNext();) {
			// Every element must be an Integer, or the cast throws ClassCastException.
			int i = ((Integer)iter.next()).intValue();
			sizes[i] = true;
		}
		
		parent.updateFilter(this, name);
	}
	
	public MatcherEditor getEditor( DataLayer data) {
		return new SizeEditor( this, data);
	}
	
	public boolean[] getSizes() {
		return sizes;
	}
	
	public static SizeMatcher getTemplate( FilterManager parent) {
		return new SizeMatcher( parent, "__template__");
	}
	
	public boolean matches( DataLayer dl, Star s, Body b) {
		// The body's size indexes sizes directly.
		return sizes[b.getSize()];
	}
	
	public void resetDefaults() {
		for (int i = 0; i < sizes.length; i++)
			sizes[i] = false;
	}
	
	public void setSizes(boolean[] sizes) {
		this.sizes = sizes;
	}
	
	private static class SizeEditor extends MatcherEditor {
		
		JCheckBox[] opts;
		
		public SizeEditor(SizeMatcher ss, DataLayer data) {
			// One check box per slot in sizes, one for each SIZENAMES entry.
			opts = new JCheckBox[ss.sizes.length];
			
			for (int i = 0; i < opts.length; i++) {
				opts[i] = new JCheckBox(Body.SIZENAMES[i]);
			}
			
			JPanel p = new JPanel();
			p.setName("World Sizes");
			component = p;
			
			Box b = Box.createVerticalBox();
			
			for (int i = 0; i < opts.length; i++)
				b.add(opts[i]);
			
			p.add(b);
			
			for (int i = 0; i < opts.length; i++)
				opts[i].setSelected(ss.getSizes()[i]);
		}
		
		
		public Matcher createMatcher( FilterManager parent, String name) {
			ArrayList sizeList = new ArrayList();
			
			for (int i = 0; i < opts.length; i++) {
				if (opts[i].isSelected())
					sizeList.add(new Integer(i));
			}
			
			return new SizeMatcher( parent, name, sizeList);
		}
	}
}

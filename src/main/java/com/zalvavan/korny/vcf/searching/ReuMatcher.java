/*
 * A filter rule that passes a world exactly when its body reports a resource survey. It has no
 * settings, so resetDefaults does nothing and the editor only shows a label and builds a fresh
 * matcher.
 */
package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReuMatcher extends Matcher {
	
	public ReuMatcher( FilterManager parent, String name) {
		super(parent, name);
	}
	
	public MatcherEditor getEditor( DataLayer data) {
		return new ReuEditor( this);
	}
	
	public static ReuMatcher getTemplate( FilterManager parent) {
		return new ReuMatcher( parent, "__template__");
	}
	
	
	
	/**
	 * The data layer and star are ignored; only the body's flag decides.
	 */
	public boolean matches(DataLayer dl, Star s, Body b) {
		return  b.isResource_surveyed();
		
	}
	
	public void resetDefaults() {
	}
	
	private static class ReuEditor extends MatcherEditor {
		
		
		
		public ReuEditor( ReuMatcher reuMatch) {
			JPanel c = new JPanel();
			
			c.setName("Reu");
			component = c;
			
			c.add(new JLabel("Selects worlds with REUs - no editing required"));
		}
		
		
		
		public Matcher createMatcher( FilterManager parent, String name) {
			return new ReuMatcher( parent, name);
		}
	}
}

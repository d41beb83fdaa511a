/*
 * Matches stars, and optionally the worlds orbiting them, against a set of Integer star numbers. A
 * star whose dist is not 2 is judged by the nearest lower-numbered star whose dist is 2, so only
 * dist-2 star numbers need be in the set. The editor starts with just a load button; pressing it
 * builds a grid of check boxes, one per dist-2 star, placed by map location and ticked from the
 * template's set, and createMatcher then reads the ticked boxes. If the map was never loaded, the
 * template's set is passed on unchanged.
 */
package com.zalvavan.korny.vcf.searching;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Filtering class for matching star lists.
 */
public class StarListMatcher extends Matcher {
	
	
	
	/** an integer set giving the vcf star numbers to match */
	protected Set stars = new HashSet();
	/** should worlds orbiting those stars be included too? */
	protected boolean withWorlds = false;
	
	/**
	 * Unlike the public constructor, this one does not register with the FilterManager;
	 * getTemplate uses it.
	 */
	protected StarListMatcher(FilterManager parent, String name) {
		super( parent, name);
	}
	
	public StarListMatcher(FilterManager parent, String name, Set stars, boolean withWorlds) {
		super( parent, name);
		this.stars = stars;
		this.withWorlds = withWorlds;
		
		parent.updateFilter(this, name);
	}
	
	public MatcherEditor getEditor( DataLayer data) {
		return new StarListMatcherEditor( this, data);
	}
	
	public Set getStars() {
		return stars;
	}
	
	public static StarListMatcher getTemplate( FilterManager parent) {
		return new StarListMatcher( parent, "__template__");
	}
	
	/**
	 * Turning on withWorlds makes this more than a star-only match, so worlds are tested as well.
	 */
	public boolean isStarMatch() {return !withWorlds;}
	
	/**
	 * @return true if the star is a member of the list, false if not
	 */
	public boolean matches( DataLayer dl, Star s) {
		
		// Example: if star 14 has a dist other than 2, star 13 does too, and star 12 has dist 2,
		// the set is checked for 12; the walk needs such a star below the given one.
		if (s.getDist() != 2) {
			// walk back to the nearest preceding star with dist 2
			int sNum = s.getNumber() - 1;
			
			while (dl.getStar(sNum).getDist() != 2)
				sNum--;
			
			return
					stars.contains(new Integer(sNum));
		} else {
			return stars.contains(new Integer(s.getNumber()));
		}
	}
	
	/**
	 * The body is ignored, so a world passes exactly when its star does.
	 */
	public boolean matches( DataLayer dl, Star s, Body b) {
		return matches(dl, s);
	}
	
	
	public void resetDefaults() {
		// A fresh set replaces the old one, so a set passed to the constructor or to setStars is
		// not emptied.
		stars = new HashSet();
		withWorlds = false;
		
	}
	
	
	public void setStars( Set stars) {
		this.stars = stars;
	}
	
	public String toString() {
		return new StringBuffer("Stars:").append(stars.toString()).toString();
	}
	
	public boolean isWithWorlds() {
		return withWorlds;
	}
	
	
	public void setWithWorlds( boolean withWorlds) {
		this.withWorlds = withWorlds;
	}
	
	private static class StarListMatcherEditor extends MatcherEditor implements ActionListener {
		
		/**
		 * Bounds of dist-2 star locations; they start at 0, so the grid also spans the origin.
		 * Example: x values 3 to 7 give minx 0 and maxx 7, a grid 8 columns wide.
		 */
		int minx = 0;
		int miny = 0;
		int maxx = 0;
		int maxy = 0;
		
		/**
		 * Star number at each grid cell, offset by minx and miny, or -1 where no dist-2 star sits.
		 */
		int [][] stararr;

		StarListMatcher m;
		DataLayer data;
		boolean loaded = false;
		GridBagLayout gb;
		
		JPanel mainPanel;
		JPanel panel;
		JPanel topPanel;

		JButton startBtn;

		JCheckBox withWorldsBox;
		
		JCheckBox[][] boxarr;

		public StarListMatcherEditor(StarListMatcher m, DataLayer data) {

			this.m = m;
			this.data = data;
			
			mainPanel = new JPanel();
			panel = new JPanel();
			topPanel = new JPanel();
			JScrollPane scrollPane = new JScrollPane( panel);

			mainPanel.setLayout(new BorderLayout());
			mainPanel.add(scrollPane, BorderLayout.CENTER);
			mainPanel.add(topPanel, BorderLayout.NORTH);
			this.component = mainPanel;
			mainPanel.setName("StarList");
			
			Box b = Box.createHorizontalBox();
			JLabel l = new JLabel("Select the following stars ");
			b.add(l);
			
			withWorldsBox = new JCheckBox("and worlds oribiting them");
			withWorldsBox.setSelected(m.isWithWorlds());
			b.add(withWorldsBox);
			
			topPanel.add(b);

			gb = new GridBagLayout();
			panel.setLayout(gb);

			startBtn = new JButton("Click to load map (may take a while!)");
			startBtn.addActionListener(this);
			panel.add(startBtn);
			gb.setConstraints( startBtn, new GridBagConstraints());
		}

		/*
		 * This method does most of the work.  It checks to see if the map is loaded already, and if not, 
		 * loads it, throwing up the necessary checkboxes for the user to make their selection, and leaving it 
		 * layed out nicely so it is selectable.
		 */
		public void actionPerformed(ActionEvent e) {
			
			// check if the map is loaded
			if (loaded)
				return;

			// Set first so that any later click returns at once and the grid is built only one
			// time.
			loaded = true;
			panel.remove(startBtn);
			
			GridBagConstraints c = new GridBagConstraints();

			for (int s = 1; s <= data.getStars().length; s++) {
				Star thisStar = data.getStar(s);
				if (thisStar.getDist() == 2) {
					int locx = thisStar.getLocation().getX();
					int locy = thisStar.getLocation().getY();

					if (locx < minx) minx = locx;
					if (locx > maxx) maxx = locx;
					if (locy < miny) miny = locy;
					if (locy > maxy) maxy = locy;
				}
			}
			
			int sizey = (maxy-miny)+1;
			int sizex = (maxx-minx)+1;
			
			stararr = new int[sizex][sizey];
			
			for (int x = 0; x < sizex; x++) {
				for (int y = 0; y < sizey; y++) {
					stararr[x][y]=-1;
				}
			}
			
			boxarr = new JCheckBox[sizex][sizey];
			

			for (int s = 1; s <= data.getStars().length; s++) {
				Star thisStar = data.getStar(s);
				if (thisStar.getDist() == 2) {
					int locx = thisStar.getLocation().getX() - minx;
					int locy = thisStar.getLocation().getY() - miny;

					// Two dist-2 stars at the same location would leave only the later one in the
					// grid.
					stararr[locx][locy]=s;

					// The box starts ticked when the template's set already holds this star
					// number.
					JCheckBox jcb = new JCheckBox(Integer.toString(s), m.getStars().contains(new Integer(s)));

					boxarr[locx][locy]=jcb;
				}
			}
 
			for (int compx = minx; compx <= maxx; compx++) {
				for (int compy = miny; compy <= maxy; compy++) {
					if (boxarr[compx - minx][compy - miny]!=null) {
						c.gridx = compx - minx;
						// Rows are shifted down by one, leaving row 0 of the layout free.
						c.gridy = compy - miny + 1;
						panel.add(boxarr[compx - minx][compy - miny]);
						gb.setConstraints(boxarr[compx - minx][compy - miny], c);
					}
				}
			}



			// drop references that are no longer needed
			m = null; 
			// createMatcher reads m only while loaded is false, so clearing these references after
			// loading leaves it working.
			data = null;
			startBtn = null;

			// Hiding and reshowing the panel makes Swing lay out and repaint the newly added
			// boxes.
			panel.setVisible(false);
			panel.setVisible(true);
		}

		public Matcher createMatcher( FilterManager parent, String name) {

			Set starNums = new HashSet();

			// collect the selected star numbers
			if (loaded) {
				for (int compx = minx; compx <= maxx; compx++) {
					for (int compy = miny; compy <= maxy; compy++) {
						if (boxarr[compx - minx][compy - miny]!=null) {
							if (boxarr[compx-minx][compy-miny].isSelected())
								starNums.add(new Integer(stararr[compx - minx][compy - miny]));
						}
					}
				}
			} else {
				// Before the map is loaded, the template's own set object is handed to the new
				// matcher.
				starNums = m.getStars();
			}
			return new StarListMatcher( parent, name, starNums, withWorldsBox.isSelected());
		}

	}
	
}

package com.zalvavan.korny.vcf.galaxymap;

import com.pegacat.vcf.data.DataLayer;
import com.pegacat.vcf.data.Star;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.MouseInputListener;

/**
 * This panel represents the galaxy in 3D
 * view - it manages settings such as the tilt of the galaxy,
 * grid size etc, and handles rendering of the things
 * provided by GalaxyMap.  The data for what to show is handled by the
 * GalaxyMap.
 */
public class GalaxyPanel extends javax.swing.JPanel
	implements MouseInputListener
{
	protected DataLayer data;
	// the data layer to show.  Note, this can be null.

	RenderingHints highRender, fastRender;
	// two sets of rendering hints - one for
	// high quality, the other for high speed.  Toggle
	// between the two using the highQuality property of
	// GalaxyMap.
	
	public static final int ST_NORMAL = 0;
	public static final int ST_PAN = 1;
	public static final int ST_HROT = 2;
	public static final int ST_VROT = 3;
	public static final int ST_ROT = 4;

	protected double centerX = 0;
	protected double centerY = 0;
	// the x and y coords, in grid units, of
	// the point that will be drawn at the centre of the
	// panel.

	protected boolean gridVisible = true;

	protected double horizAngle = 0;
	protected double scale = 40;
	protected double vertAngle = 0;
	// orientation, in radians, of the display.  horizAngle
	// is the angle around the +ve Z axis; vertAngle is the
	// angle towards the +ve z axis.

	protected int gridMaxX = 18; // limits to grid
	protected int gridMaxY = 18;
	protected int gridMinX = -18;
	protected int gridMinY = -18;
	public static final int gridScale = 100;

	protected int mouseState = ST_NORMAL;
	protected boolean dragStarted = false;
	protected java.awt.Point dragStartPoint;
	protected java.awt.Point dragPoint;
	// used for dragging out distance lines (in ST_NORMAL mode)
	// and for panning (in ST_PAN mode)
	
	protected double drag_cx, drag_cy;
	protected double drag_ha, drag_va;
	protected Viewer drag_startthing;
	protected int dragButton;

	/**
	 * The owning map - it is asked for the quality
	 * setting and the things to view.
	 */
	protected GalaxyMap map;
	
	protected Font distFont = null;
	/**
	 * The distance annotations use their own font;
	 * this is the height, in pixels, of a digit in it.
	 */
	public static final int DFSIZE = 18;
	
	/** 
	 * Creates a new GalaxyPanel for the given data.
	 * Note that the data may be null.
	 */
	public GalaxyPanel(DataLayer data, GalaxyMap map)
	{
		// setOpaque(true) lets super.paintComponent fill the whole panel with the background
		// before each paint.
		super(false);  // false => not double buffered
		setOpaque(true);
		setBackground(GalaxyMap.BACKCLR);
		
		this.data = data;
		this.map = map;
		
		addMouseListener(this);
		addMouseMotionListener(this);
		
		highRender = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		highRender.put(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
 		highRender.put(RenderingHints.KEY_RENDERING,
		 		RenderingHints.VALUE_RENDER_QUALITY);

		fastRender = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
			    RenderingHints.VALUE_ANTIALIAS_OFF);
   		fastRender.put(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		fastRender.put(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_SPEED);
		
		distFont = null; // computed lazily later
	}

	/**
	 * Scales the current font so that a digit's line height is DFSIZE. For example, a 12pt font
	 * with line height 15 gives 12*18/15 = 14.4pt. The result is cached in distFont, so only the
	 * first graphics context used affects it.
	 */
	void calcDistFont(Graphics2D g)
	{
		FontRenderContext frc = g.getFontRenderContext();
		Font f = g.getFont();
		LineMetrics lm = f.getLineMetrics("9", frc);
		float h = lm.getHeight();
		distFont = f.deriveFont((DFSIZE*f.getSize2D())/h);	    
	}
	
	/**
	 * Lines are drawn in map units, gridScale per cell, with both bounds inclusive. The default
	 * -18 to 18 gives 37 lines in each direction.
	 */
	public void drawGrid(Graphics2D g)
	{
		g.setColor(GalaxyMap.FORECLR);
		for (int x = gridMinX; x <= gridMaxX; x++)
		{
			g.draw( new Line2D.Double(x*gridScale, gridMinY*gridScale,
						  x*gridScale, gridMaxY*gridScale));
		}
		for ( int y = gridMinY; y<= gridMaxY; y++)
		{
			g.draw( new Line2D.Double(gridMinX*gridScale, y*gridScale,
						  gridMaxX*gridScale, y*gridScale));
		}
	}
	
	public double getCenterX() { return centerX; }
	public double getCenterY() { return centerY; }
	public DataLayer getData() { return data; }
	public int getGridMaxX() { return gridMaxX; }
	public int getGridMaxY() { return gridMaxY; }
	public int getGridMinX() { return gridMinX; }
	public int getGridMinY() { return gridMinY; }
	public double getHorizAngle() { return horizAngle; }
	public GalaxyMap getMap() { return map; }

	/**
	 * Builds the transformation from map coordinates to the
	 * screen for the given z level, based on the original
	 * transform of the graphics context.
	 */
	protected AffineTransform getMapTransform(AffineTransform origMap, double z)
	{
		AffineTransform map = (AffineTransform) origMap.clone();

		map.translate(getWidth()/2, getHeight()/2);
		map.scale(scale/(gridScale*1.0), scale/(gridScale*1.0));
		// Each z level is shifted up by z*sin(vertAngle) cells before scaling. When vertAngle is 0
		// this is 0, so all levels coincide.
		if (z != 0.0)
			map.translate(0.0,-z*Math.sin(vertAngle)*gridScale);
		
		// squash z level effect
		map.scale(1.0, Math.cos(vertAngle));
		
		map.rotate(horizAngle);
		
		map.translate((-centerX)*gridScale, (-centerY)*gridScale);
		
		// NB the components of the transform above are applied to
		// points in reverse order

		return map;
	}

	public int getMouseState() { return mouseState; }
	public double getScale() { return scale; }
	public double getVertAngle() { return vertAngle; }
	public boolean isGridVisible() { return gridVisible; }
 
	public void mouseClicked(MouseEvent e)
	{
		// A click ends any drag state left by the press.
		dragStarted = false;

		Viewer thing = thing_at_point( e.getPoint() );
		if (thing != null)
			map.selectThing(thing);
	}
	
	public void mouseDragged(MouseEvent e)
	{
		if (!dragStarted)
			return;
		
		switch (mouseState)
		{
		case ST_NORMAL:
			{
				// The box covers the old drag point as well as the new one, so the previous line
				// and label are erased too.
				java.awt.Rectangle repaintBox = new java.awt.Rectangle(dragStartPoint);

				if (dragPoint != null)
					repaintBox.add(dragPoint);

				dragPoint = e.getPoint();
			
				repaintBox.add(dragPoint);
				// expanded to cover the distance label
				int endFontFudge = (int) (4.0*DFSIZE);
				int startFontFudge = endFontFudge/2;
				repaint( (int) repaintBox.getX()-1 - startFontFudge,
						 (int) repaintBox.getY()-1 - DFSIZE/2,
						 (int) repaintBox.getWidth()+2 + endFontFudge,
						 (int) repaintBox.getHeight()+2 + DFSIZE);
			}
			break;
		case ST_PAN:
			if (dragButton == MouseEvent.BUTTON1)
			{
				// scale is the number of pixels per grid cell
				double px = (e.getX() - dragStartPoint.getX())/scale;
				double py = (e.getY() - dragStartPoint.getY())/scale;
			
				// x and y form the displacement as a point as it
				// appears on the screen.  We want to translate this
				// to a displacement as it appears relative to the
				// east/north axis.  Hence the rotation by the
				// -horizangle.
			
				Point2D pt = AffineTransform.getRotateInstance(-horizAngle).transform(new Point2D.Double(px,py),null);
				setCenter(drag_cx - pt.getX(),
						  drag_cy - pt.getY());
			}
			else if (dragButton == MouseEvent.BUTTON2)
			{
				// the other buttons rotate the view while panning

					double px = (e.getX() - dragStartPoint.getX())/100.0;
					double theta = drag_ha + Math.PI*px/4.0;
					while (theta < 0) theta += 2.0*Math.PI;
					while (theta > (2.0*Math.PI)) theta -= 2.0*Math.PI;

					double py = (e.getY() - dragStartPoint.getY())/(getHeight());
					double iota = drag_va + Math.PI*py*2.0;
					if (iota > Math.PI) iota = Math.PI;
					if (iota < 0)  iota = 0;

					setAngles( theta, iota );
			}
			break;
		case ST_HROT:
			{
				// 100 pixels of horizontal drag turn the view by PI/4, and the result is wrapped
				// into [0, 2*PI].
				double px = (e.getX() - dragStartPoint.getX())/100.0;
				double theta = drag_ha + Math.PI*px/4.0;
				
				while (theta < 0) theta += 2.0*Math.PI;
				while (theta > (2.0*Math.PI)) theta -= 2.0*Math.PI;
				setHorizAngle( theta );
			}
			break;
		case ST_VROT:
			{
				// A drag of the full panel height adds 2*PI, and the result is clamped to [0, PI].
				// A quarter height therefore tilts by PI/2.
				double py = (e.getY() - dragStartPoint.getY())/(getHeight());
				double iota = drag_va + Math.PI*py*2.0;
				if (iota > Math.PI) iota = Math.PI;
				if (iota < 0)  iota = 0;

				setVertAngle( iota );
			}
			break;
		case ST_ROT:
			{
				double px = (e.getX() - dragStartPoint.getX())/100.0;
				double theta = drag_ha + Math.PI*px/4.0;
				while (theta < 0) theta += 2.0*Math.PI;
				while (theta > (2.0*Math.PI)) theta -= 2.0*Math.PI;

				double py = (e.getY() - dragStartPoint.getY())/(getHeight());
				double iota = drag_va + Math.PI*py*2.0;
				if (iota > Math.PI) iota = Math.PI;
				if (iota < 0)  iota = 0;

				setAngles(theta, iota);
			}
			break;
		}
	}
	public void mouseEntered(MouseEvent e)
	{
	}
	public void mouseExited(MouseEvent e)
	{
	}
	public void mouseMoved(MouseEvent e)
	{
	}
 
	public void mousePressed(MouseEvent e)
	{
		// getModifiers() must equal a single mask exactly. A held key such as shift, or a second
		// button, starts no drag.
		if (e.getModifiers() == MouseEvent.BUTTON1_MASK ||
			e.getModifiers() == MouseEvent.BUTTON2_MASK ||
			e.getModifiers() == MouseEvent.BUTTON3_MASK)
		{
			// a drag starts only when exactly one button is pressed
			dragStarted = true;
			dragStartPoint = e.getPoint();
			dragPoint = null;
			// The view at the start of the drag is saved, and each drag event is computed from it
			// and the start point rather than added step by step.
			drag_cx = centerX;
			drag_cy = centerY;
			drag_ha = horizAngle;
			drag_va = vertAngle;
			if (mouseState == ST_NORMAL)
				drag_startthing = thing_at_point(dragStartPoint);
			else
				drag_startthing = null;
			
			// Buttons 2 and 3 both count as BUTTON2 here.
			if (e.getModifiers() == MouseEvent.BUTTON1_MASK)
				dragButton = MouseEvent.BUTTON1;
			else
				dragButton = MouseEvent.BUTTON2;
		}
	}
	public void mouseReleased(MouseEvent e)
	{
		if (dragStarted == false)
			return;
		
		if ((e.getModifiers() | MouseEvent.BUTTON1_MASK) == 0)
		{
			return;
		}
		
		dragStarted = false;

		if (mouseState == ST_NORMAL && dragPoint != null)
		{
			// erase the dragged distance line
			java.awt.Rectangle repaintBox = new java.awt.Rectangle(dragStartPoint);
			repaintBox.add(dragPoint);
			int endFontFudge = (int) (4.0*DFSIZE);
			int startFontFudge = endFontFudge/2;
			repaint( (int) repaintBox.getX()-1 - startFontFudge,
					 (int) repaintBox.getY()-1 - DFSIZE/2,
					 (int) repaintBox.getWidth()+2 + endFontFudge,
					 (int) repaintBox.getHeight()+2 + DFSIZE);
			dragPoint = null;
		}
	}
 
	protected void drawDistLine(Graphics2D g,
				    java.awt.Point p1,
				    java.awt.Point p2)
	{
		// distances are measured from the star under the start point
		// of the line to the one under p2

		if (drag_startthing == null)
			return; // don't draw line outwards from nowhere

		// The line is drawn even when p2 is over nothing; only the label needs a star at each end.
		g.draw( new Line2D.Double(p1,p2));
		
		Viewer viewerToFollow = thing_at_point( p2 );
		if (viewerToFollow == null)
			return; // not pointing at anything
		Star thisStar = viewerToFollow.getStar();
		Star thatStar = drag_startthing.getStar();

		if (thisStar == null || thatStar == null || thisStar == thatStar)
			return;
		
		double dist = thisStar.distanceFrom(thatStar);
		if (dist <= 0.0001)
			return; // too close to be worth labelling

		String distN = GalaxyMap.nf.format(dist);

		if (distFont == null)
			calcDistFont(g);

		g.setFont(distFont);
		FontRenderContext frc = g.getFontRenderContext();
		RectangularShape distR = distFont.getStringBounds(distN,
								frc);

		// Centres the label on the line's midpoint. dY is the baseline, half the text height below
		// the midpoint.
		double dX = (p1.getX()+p2.getX())/2 - distR.getWidth()/2;
		double dY = (p1.getY()+p2.getY())/2 + distR.getHeight()/2;
		// A background-coloured box, one pixel larger on each side, keeps the line from showing
		// through the digits.
		g.setPaint(GalaxyMap.BACKCLR);
		g.fill(new Rectangle2D.Double(dX-1,dY-distR.getHeight()-1,
										 distR.getWidth()+2, distR.getHeight()+2));
		g.setPaint(GalaxyMap.FORECLR);
		g.drawString(distN,
					 (float) dX, (float) dY);
	}

	public void paintComponent(java.awt.Graphics gr)
	{
		super.paintComponent(gr); //  should clear back to opaque
		Graphics2D g = ((Graphics2D) gr);
		
		if (map.isHighQuality())
			g.setRenderingHints(highRender);
		else
			g.setRenderingHints(fastRender);
		
		AffineTransform mainMap = g.getTransform();
		Paint oldPaint = g.getPaint();

		// Index z - MIN_Z holds z level z, so the array needs an entry for each level from MIN_Z to
		// MAX_Z.
		Collection[] viewedThings = map.getViewedThings();
		
		// Levels are painted back to front so nearer levels cover farther ones. Past PI/2 the view
		// is flipped, so the order reverses. thing_at_point must keep the opposite order of this
		// one.
		if (vertAngle > Math.PI/2)
			// tilted past vertical, so the z levels are drawn in reverse order
		{
			for (int z = GalaxyMap.MAX_Z; z >= GalaxyMap.MIN_Z; z--)
			{
				AffineTransform xForm = getMapTransform(mainMap, z);
				g.setTransform(xForm);
				
				// Spokes for every level are drawn with the z=0 transform, after the grid and
				// before the z=0 things, so those things sit on top of them.
				if (z == 0)
				{
					if (gridVisible)
					{
						drawGrid(g);
					}
				
					// draw any wormhole "spokes"
					for (int x = GalaxyMap.MIN_Z; x <= GalaxyMap.MAX_Z; x++)
					{
						for (Iterator i = viewedThings[x - GalaxyMap.MIN_Z].iterator(); i.hasNext(); )
						{
							Viewer v = (Viewer) i.next();
						
							if (v instanceof SystemViewer)
								((SystemViewer) v).viewSpoke(this, g);
						}
					}
				}
			
				for (Iterator i = viewedThings[z - GalaxyMap.MIN_Z].iterator(); i.hasNext(); )
				{
					Viewer v = (Viewer) i.next();
			
					v.view(this, g);
				}
				
				// Each level's transform is built from mainMap, so the original transform must be
				// restored before the next level and before the distance line.
				g.setTransform(mainMap);
			}
		}
		else
		{
			for (int z = GalaxyMap.MIN_Z; z <= GalaxyMap.MAX_Z; z++)
			{
				AffineTransform xForm = getMapTransform(mainMap, z);
				g.setTransform(xForm);
				
				if (z == 0)
				{
					if (gridVisible)
					{
						drawGrid(g);
					}
				
					// draw any wormhole "spokes"
					for (int x = GalaxyMap.MIN_Z; x <= GalaxyMap.MAX_Z; x++)
					{
						for (Iterator i = viewedThings[x - GalaxyMap.MIN_Z].iterator(); i.hasNext(); )
						{
							Viewer v = (Viewer) i.next();
						
							if (v instanceof SystemViewer)
								((SystemViewer) v).viewSpoke(this, g);
						}
					}
				}
			
				for (Iterator i = viewedThings[z - GalaxyMap.MIN_Z].iterator(); i.hasNext(); )
				{
					Viewer v = (Viewer) i.next();
			
					v.view(this, g);
				}
				
				g.setTransform(mainMap);
			}
		}
		
		if (dragStarted && mouseState == ST_NORMAL && dragPoint != null)
		{
			drawDistLine(g, dragStartPoint, dragPoint);
		}
		g.setPaint(oldPaint);
	}
	
	public void recalcGrid()
	{
		int visCount = 0;
		// The limits start inverted so that the first visible system sets both the minimum and the
		// maximum. Only visible SystemViewers count.
		gridMinX = gridMinY = 100;
		gridMaxX = gridMaxY = -100;
		for (int z = 0; z < map.getViewedThings().length; z++)
		{
			for (Iterator i = map.getViewedThings()[z].iterator(); i.hasNext(); )
			{
				Viewer v = (Viewer) i.next();
				
				if (v instanceof SystemViewer)
				{
					SystemViewer sv = (SystemViewer) v;
					if (sv.isVisible())
					{
						int x = sv.getStar().getLocation().getX();

						if (x < gridMinX) gridMinX = x;
						if (x > gridMaxX) gridMaxX = x;

						x = sv.getStar().getLocation().getY();
						if (x < gridMinY) gridMinY = x;
						if (x > gridMaxY) gridMaxY = x;
					
						visCount++;
					}
				}
			}
		}
		if (visCount == 0)
		{
			gridMinX = gridMinY = -1;
			gridMaxX = gridMaxY = 1;
			// a minimal grid when all systems are hidden
		}
		
		else
		{
			// With one system, min equals max. Padding by one cell on each side gives a 3 by 3
			// cell grid around it.
			if (visCount == 1)
			{
				gridMinX--;
				gridMinY--;
				gridMaxX++;
				gridMaxY++;
			}
			// pad a single-system map so that the lines stand out
		}
	}
	
	public void refresh()
	{
		recalcGrid();
		repaint();
	}
	 
	/**
	 * Both angles are set before one repaint, so no frame shows only half the change.
	 */
	public void setAngles(double newHA, double newVA)
	{
		horizAngle = newHA;
		vertAngle = newVA;
		repaint();
	}

	public void setCenter(double newX, double newY)
	{
		centerX = newX;
		centerY = newY;
		repaint();
	}

	public void setCenterX( double newX ) { centerX = newX; repaint(); }
	public void setCenterY( double newY ) { centerY = newY; repaint(); }

	public void setData( DataLayer data) { this.data = data; }
	
	public void setGridMaxX( int gmx ) { gridMaxX = gmx; repaint(); }
	public void setGridMaxY( int gmy ) { gridMaxY = gmy; repaint(); }
	public void setGridMinX( int gmx ) { gridMinX = gmx; repaint(); }
	public void setGridMinY( int gmy ) { gridMinY = gmy; repaint(); }

	public void setGridVisible( boolean gridVis ) { this.gridVisible = gridVis; repaint(); }
	public void setHorizAngle( double newHA ) { this.horizAngle = newHA; repaint(); }
	public void setMap(GalaxyMap map) { this.map = map; }

	public void setMouseState( int newState ) { mouseState = newState; }
	public void setScale( double newScale ) { scale = newScale; repaint(); }

	public void setVertAngle( double newVA ) { this.vertAngle = newVA; repaint(); }

	public Viewer thing_at_point(java.awt.geom.Point2D where)
	{
		Collection[] viewedThings = map.getViewedThings();

		Graphics gr = getGraphics();
		// getGraphics() returns null until the panel is displayable. Callers then get null, as if
		// nothing were under the point.
		if (gr == null) // happens at startup
			{ System.out.println("no graphics!"); return null; }
		Graphics2D g = (Graphics2D) gr;
		Viewer closest = null;
		
		if (vertAngle > Math.PI/2)
			// tilted past vertical, so the z levels are searched in reverse order
		{
			// Searched in the reverse of paint order, so the thing drawn on top at this point is
			// hit first.
			for (int z = GalaxyMap.MIN_Z; z <= GalaxyMap.MAX_Z; z++)
			{
				for (Iterator i = viewedThings[z - GalaxyMap.MIN_Z].iterator(); i.hasNext(); )
				{
					Viewer v = (Viewer) i.next();
					Viewer w = v.selected_by_click(this, g, where);
					if (w != null)
					{
						closest = w;
						g.dispose();
						return closest;
					}
				}
			}
		}
		else
		{
			for (int z = GalaxyMap.MAX_Z; z >= GalaxyMap.MIN_Z; z--)
			{
				for (Iterator i = viewedThings[z - GalaxyMap.MIN_Z].iterator(); i.hasNext(); )
				{
					Viewer v = (Viewer) i.next();
					Viewer w = v.selected_by_click(this, g, where);
					if (w != null)
					{
						closest = w;
						g.dispose();
						return closest;
					}
				}
			}
		}

		g.dispose();
		return closest;
	}
	
}

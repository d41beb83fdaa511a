package com.zalvavan.korny.vcf.galaxymap;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.Star;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** This class contains functions / data for displaying / interacting with
 * a single star and its bodies.
 */
public class StarViewer implements com.zalvavan.korny.vcf.galaxymap.Viewer {

    /** The map this is part of */
    protected GalaxyMap map;

    /** The star the viewer is for */
    protected Star star = null;

    /** The drawn colour of the viewer.  Defaults to what's in GalaxyMap, but can be changed by a filter */
    protected Color colour = GalaxyMap.FORECLR;

    /** Position of the star in the map */
    protected Point2D.Double position = new Point2D.Double(0,0);

    /** Gap / size between two stars on a map */
    public static final int STARGAP = 2;
    /**
     * Diameter in map units of a plain star; the constructor adjusts it by the star's dist value
     * to get radius.
     */
    public static final int STARSIZE = 8;

    /**
     * One viewer per body, in the order the star's body collection iterates; never null, empty
     * when the star has no bodies.
     */
    protected BodyViewer[] bodyViews;

    /** overall size of the star */
    protected int radius;

    /** A glypth vector which contains the star name, for faster display */
    protected GlyphVector glyphs = null;

    /** Whether the star is visible */
    protected boolean starVisible = true;

    /**
     * Builds body viewers eagerly, so bodies added to the star later are not shown until a new
     * viewer is made.
     */
    public StarViewer(GalaxyMap map, Star star) {

        this.map = map;
        this.star = star;


        radius = STARSIZE;

        // scale the star a bit depending on the type
        if (this.star.getDist() == 2) {
            // A dist of 2 gives radius 10, a dist of 1 gives 6, any other value keeps 8.
            radius = radius + 2;
        } else
        if (this.star.getDist() == 1) {
            radius = radius - 2;
        }

        if (this.star.getBodies() != null) {
            bodyViews = new BodyViewer[this.star.getBodies().size()];
            int index = 0;
            for (Iterator i = this.star.getBodies().iterator(); i.hasNext(); index++) {
                Body body = (Body) i.next();
                bodyViews[index] = new BodyViewer(map, star, body);
            }
        } else {
            // An empty array rather than null lets every loop over bodyViews run without a null
            // check.
            bodyViews = new BodyViewer[0];
        }
    }

    public BodyViewer[] getBodyViews() {
        return bodyViews;
    }

    public Color getColour() {
        return colour;
    }

    public GlyphVector getGlyphs() {
        return glyphs;
    }

    /** Get an appropriate position for the next object - by default, this is
     * under the star but users should perhaps overload...
     */
    public Point2D.Double getNextPosition() {

        // Stacks the next object below the star: from y=50 it returns y=50+8*2+2=68, using
        // STARSIZE, not the adjusted radius.
        return new Point2D.Double(position.getX(), position.getY() + STARSIZE*2 + STARGAP);

    }

    public Point2D.Double getPosition() {
        return position;
    }

    public int getRadius() {
        return radius;
    }
    public Star getStar() {
        return star;
    }


    /** Whether the star is visible.
     */
    public boolean isStarVisible() {
        return starVisible;
    }

    public boolean isVisible() {
        // Star visibility stands for the whole viewer, bodies included.
        return starVisible;  // can't see planets if can't see sun, right?
    }

    /** Creates the glyph vector for our datum
     */
    protected void makeGlyphs(Graphics2D g2d) {

        // The label is the star number, not a name.
        String tag = Integer.toString(star.getNumber());

        FontRenderContext frc = g2d.getFontRenderContext();  // maybe we should try and find another one here?
        Font font = g2d.getFont();

        // this is hard to conclude the height of the font, so we scale to hit it...

        LineMetrics metrics = font.getLineMetrics(tag, frc);

        float height = metrics.getHeight();

        // Rescales the font so its line height equals the star diameter plus 4: with radius 8 and
        // a height of 12 at size 12, the new size is 12*20/12=20.
        font = font.deriveFont(font.getSize2D() * (radius *2 + 4) / height);

        // Cached until refresh clears it, so a font change on the graphics only takes effect after
        // the next refresh.
        glyphs = font.createGlyphVector(g2d.getFontRenderContext(), tag);
    }

    /** verify that the viewer and subsidiary viewers know who they are */
    public void refresh() {

        // Clearing the glyphs makes view rebuild them with the current font and radius.
        glyphs = null;
        colour = GalaxyMap.FORECLR;  // reset to default colour in case we've backslid

        // assume inisible until we get some visibility via planets...
        starVisible = false;

        // see if our bodies pass the test
        for (int i = 0; i < bodyViews.length; i++) {
            // Bodies must be refreshed before their visibility is read, otherwise last round's
            // value is used.
            bodyViews[i].refresh();
            if (bodyViews[i].isVisible()) starVisible = true;  // we can see our planet, so fine
        }

        // see if our active filters change us...
        for (Iterator i  = map.getFilters().iterator(); i.hasNext();) {
            ActiveFilterInfo afi = (ActiveFilterInfo) i.next();

            // Any matching filter makes the star visible even when no body is; when several match,
            // the last one's colour wins.
            if (afi.getFilter(map.getFilterManager()).matches(map.getData(), star)) {  // apply our filter
                starVisible = true;  // wee, we must be visible if there's a filter
                colour = afi.getColour();
            }
        }


        // and make sure any planets know where they are....
        if (starVisible) {

            Point2D.Double bodyPos = new Point2D.Double();
            // Bodies start one diameter plus STARGAP to the right of the star centre and chain on
            // from each other's next position.
            bodyPos.setLocation(position.getX() + radius*2 + STARGAP, position.getY());

            for (int i = 0; i < bodyViews.length; i++) {
                if (bodyViews[i].isVisible()) {
                    // Hidden bodies take no slot, so visible ones close up the gap.
                    bodyViews[i].setPosition(bodyPos);
                    bodyPos = bodyViews[i].getNextPosition();
                }
            }

        }

    }

    /** Return Viewer of clicked point, if any.  Passes through to 'sub'
     * objects (if any) so system->star->planet
     */
    public Viewer selected_by_click(GalaxyPanel panel, Graphics2D g2d, Point2D clickPoint) {

        // A hidden star also hides its bodies from clicks, matching how view skips nothing but
        // refresh hides them.
        if (!isStarVisible()) return null;

        // create our base-in-sector transform
        AffineTransform locatedOrigin = panel.getMapTransform(g2d.getTransform(), star.getLocation().getZ());

        // and back up from the click to point at us point
        Point2D anchorCheckPoint;
        try {
            // Maps the screen click back into this star's plane, which depends on its z, so
            // distance can be compared with radius in map units.
            anchorCheckPoint = locatedOrigin.inverseTransform(clickPoint, null);
        } catch (NoninvertibleTransformException nite) {
            // A degenerate transform counts as a miss rather than an error.
            return null;
        }

        // The star itself wins over any body that overlaps it.
        if (anchorCheckPoint.distance(position) <= radius) {
            return this;   // whoot we have a hit!
        } else {
            for (int i = 0; i < bodyViews.length; i++) {
                Viewer selected = bodyViews[i].selected_by_click(panel, g2d, clickPoint);
                if (selected != null) return selected;
            }
        }

        return null;
    }

    public void setBodyViews(BodyViewer[] bodyViews) {
        this.bodyViews = bodyViews;
    }

    public void setColour(Color colour) {
        this.colour = colour;
    }

    public void setGlyphs(GlyphVector glyphs) {
        this.glyphs = glyphs;
    }

    public void setPosition(Point2D.Double position) {
        this.position = position;

        // and make sure any planets know where they are....

        Point2D.Double bodyPos = new Point2D.Double();
        // Same body layout as refresh, so moving a star keeps its bodies attached without a full
        // refresh.
        bodyPos.setLocation(this.position.getX() + radius*2 + STARGAP, this.position.getY());

        for (int i = 0; i < bodyViews.length; i++) {
            if (bodyViews[i].isVisible()) {
                bodyViews[i].setPosition(bodyPos);
                bodyPos = bodyViews[i].getNextPosition();
            }
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setStar(Star star) {
        this.star = star;
    }

    public void setStarVisible(boolean starVisible) {
        this.starVisible = starVisible;
    }

    public void showInfo(JPanel infoPanel) {

        infoPanel.removeAll();

        Box infoBox = Box.createVerticalBox();
        JLabel nameLabel = new JLabel("Star " + star.getNumber());
        infoBox.add(nameLabel);

        infoBox.add(new JLabel(" " + star.getSpectralType()));

        infoBox.add(new JLabel(" " + star.getStarSize()));

        if (star.isSurveyed()) {
            // Survey dates of 0 or 1000 are shown as a population survey rather than a dated one.
            if (star.getSurveyDate() == 1000 || star.getSurveyDate() == 0) {
                infoBox.add(new JLabel("Population Surveyed"));
            } else {
                infoBox.add(new JLabel("Surveyed at VT" + GalaxyMap.nf.format(star.getSurveyDate())));
            }

            if (star.getBodies() == null || star.getBodies().size() == 0) {
                infoBox.add(new JLabel("no worlds"));
            } else {
                infoBox.add(new JLabel(star.getBodies().size() + " worlds/moons"));
            }
        } else {
            infoBox.add(new JLabel("unsurveyed"));
        }

        infoPanel.add(infoBox);

    }

    /** Draws us itself on the given panel */
    public void view(GalaxyPanel panel, Graphics2D g2d) {

        // draw the star itself:
        g2d.setPaint(colour);
        // position is the centre, so the ellipse's box starts one radius up and left.
        g2d.fill(new Ellipse2D.Double(position.getX()-radius, position.getY()-radius, radius*2, radius*2));

        // draw the name if we need to know
        if (map.isShowingText()) {

            // make sure that we have a glyph vector to draw...
            if (glyphs == null) {
                // Glyphs are built lazily here because a Graphics2D is needed for the font render
                // context.
                makeGlyphs(g2d);
            }

            Rectangle2D bounds = glyphs.getVisualBounds();

            // Places the label to the left of the star, ending STARGAP short of its edge.
            float x = (float) (position.getX()  - bounds.getWidth() - radius - STARGAP);
            float y = (float) (position.getY() + bounds.getHeight()/2);  // centre the number on the label

            g2d.setPaint(GalaxyMap.BACKCLR);
            // Clears a box one unit larger than the text on every side so the label stays readable
            // over other drawing.
            g2d.fill(new Rectangle2D.Double(x-1, y-bounds.getHeight()-1, bounds.getWidth()+2, bounds.getHeight()+2));

            g2d.setPaint(GalaxyMap.FORECLR);
            g2d.drawGlyphVector(glyphs, x, y);
        }

        // and draw the bodies...
        for (int i = 0; i < bodyViews.length; i++) {
            if (bodyViews[i].isVisible()) bodyViews[i].view(panel, g2d);
        }

    }
}

/*
 * Draws one body of a star on the galaxy map and answers clicks and info requests for it. refresh
 * runs each active body filter against the body, sets the visible flag and keeps the matching
 * filters' colours. view then paints one overlapping circle per colour and, when the map shows
 * text, a label above them scaled to fit. getNextPosition gives where the next body to the right
 * should start, so a caller can lay out a row of bodies. The label glyphs are cached, cleared by
 * refresh and rebuilt on the next view.
 */
package com.zalvavan.korny.vcf.galaxymap;

import com.pegacat.vcf.data.Body;
import com.pegacat.vcf.data.Star;
import com.pegacat.vcf.data.WorldResource;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BodyViewer implements Viewer {
    protected Body body;  // the body this should view
    protected GalaxyMap map;
    protected Star star;   // the star this should view

    protected Color[] colours = new Color[0]; // colour codes to show different filters
    /**
     * Centre of the first circle in map units; callers place it with setPosition.
     */
    protected java.awt.geom.Point2D.Double position = new java.awt.geom.Point2D.Double(0, 0);
    /**
     * Label text: the body name with leading digits removed.
     */
    protected String txt;

    public static final int WORLDGAP = 4;      // distance between worlds
    public static final int WORLDSIZE = 3;  // radius of circles showing worlds
    public static final int WORLDOLAP = 2;   // offset between the circles of multiply coloured worlds

    protected boolean bodyVisible = false;
    /**
     * Cached label glyphs; null means view must build them again.
     */
    protected GlyphVector glyphs = null;

    /**
     * Strips leading digits from the name; a name made only of digits leaves an empty label.
     */
    public BodyViewer(GalaxyMap _map, Star _star, Body _body) {
        map = _map;
        star = _star;
        body = _body;
        txt = body.getName();

        // remove any leading numbers (ie director numbers) from the string - they are not needed to identify it.
        while (txt.length() > 0 && Character.isDigit(txt.charAt(0)))
            txt = txt.substring(1);
    }

    public Body getBody() {
        return body;
    }

    public Color[] getColours() {
        return colours;
    }

    public GlyphVector getGlyphs() {
        return glyphs;
    }

    public GalaxyMap getMap() {
        return map;
    }

    /**
     * Get the starting position to the right of this body
     */
    public java.awt.geom.Point2D.Double getNextPosition() {
        // Advances past the circle, the gap and the extra width of the overlapping colours: at x 0
        // with two colours, 0 + 3*2 + 4 + 2*1 = 12.
        return new java.awt.geom.Point2D.Double((position.getX() + WORLDSIZE * 2 + WORLDGAP) + WORLDOLAP * (colours.length - 1),
                                                position.getY());
    }

    public java.awt.geom.Point2D.Double getPosition() {
        return position;
    }

    public Star getStar() {
        return star;
    }

    public boolean isBodyVisible() {
        return bodyVisible;
    }

    public boolean isVisible() {
        return isBodyVisible();
    }


    /**
     * Makes the glyphs for the label text
     */
    protected void makeGlyphs(Graphics2D g2d) {

        java.awt.font.FontRenderContext frc = g2d.getFontRenderContext();

        Font font = g2d.getFont();
        float fw = font.getLineMetrics(txt, frc).getHeight();

        // Scale that makes the font's line height 10 map units; for a 20-unit line height it is
        // 0.5.
        fw = (float) (10.0 / fw);  // scale to a text height of 10 map units

        float sw = (float) font.getStringBounds(txt, frc).getWidth();
        // Allowed label width is two gaps plus the overlap span plus one, e.g. 4*2 + 0 + 1 = 9 for
        // a single colour.
        float tw = (float) (WORLDGAP * 2 + (colours.length - 1) * WORLDOLAP + 1);

        // The smaller scale wins, so a long name is shrunk to fit the allowed width: a height
        // scale of 0.5 and a string width of 40 give 9/40 = 0.225. An empty label has zero width,
        // which makes tw/sw infinite, so the height scale is used.
        fw = Math.min(fw, tw / sw);
        Font font1 = font.deriveFont(font.getSize2D() * fw);

        glyphs = (font1.createGlyphVector(g2d.getFontRenderContext(), txt));

    }

    /**
     * re-examines the objects data and refreshes the display current
     */
    public void refresh() {
        // Dropped because the colour count sets the label width, so the glyphs must be rebuilt
        // after this recomputation.
        glyphs = null;

        bodyVisible = false;
        List actives = new ArrayList(); // a list of Color codes

        // cycle through the active filters to determine which ones apply...
        Iterator it = map.getFilters().iterator();
        // Colours are kept in the order getFilters returns them, which becomes the left-to-right
        // order of the circles in view.
        while (it.hasNext()) {
            ActiveFilterInfo info = (ActiveFilterInfo) it.next();

            // filter out any star selectors - we aren't testing stars, we are testing bodies.
            if (info.getFilter(map.getFilterManager()).isStarMatch()) continue;

            // does it apply?
            if (info.getFilter(map.getFilterManager()).matches(map.getData(), star, body)) {
                bodyVisible = true;
                actives.add(info.getColour());
            }
        }

        // keep one colour for each matching filter
        if (bodyVisible) {
            colours = (Color[]) actives.toArray(new Color[0]);
        }
    }

    /**
     * Return me if I contain the point clicked on, otherwise return null
     */
    public Viewer selected_by_click(GalaxyPanel gp, Graphics2D g2d, java.awt.geom.Point2D p) {
        if (!isBodyVisible()) return null; // hidden worlds don't count!

        // Builds the map transform for this star's Z coordinate on top of the current graphics
        // transform, then inverts it to bring the click back into map units.
        AffineTransform at2 = gp.getMapTransform(g2d.getTransform(), star.getLocation().getZ());

        java.awt.geom.Point2D p2;  // inverse of point
        try {
            p2 = at2.inverseTransform(p, null);
        } catch (java.awt.geom.NoninvertibleTransformException nte) {
            // A transform that cannot be inverted counts as a miss.
            return null;
        }

        // The hit radius is 4 map units around position, the first circle's centre; e.g. a click
        // mapped to 3 right and 2 down is about 3.6 away and selects this body.
        if (p2.distance(position) > 4) {
            return null;
        }

        return this;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public void setBodyVisible(boolean bodyVisible) {
        this.bodyVisible = bodyVisible;
    }

    public void setColours(Color[] colours) {
        this.colours = colours;
    }

    public void setGlyphs(GlyphVector glyphs) {
        this.glyphs = glyphs;
    }

    public void setMap(GalaxyMap map) {
        this.map = map;
    }

    public void setPosition(java.awt.geom.Point2D.Double position) {
        this.position = position;
    }

    public void setStar(Star star) {
        this.star = star;
    }

    public void showInfo(JPanel panel) {
        // Cleared first so each call replaces the previous selection's details.
        panel.removeAll();

        Box inner;


        inner = Box.createVerticalBox();

        inner.add(new JLabel(body.getName()));

        String t = body.getTemperatureString() + " " +
                   body.getSizeString() + " " + body.getAtmosphereString();
        // Here and below, a value of -1 marks a missing figure, and its text is left out.
        if (body.getRadiation() != -1)
            t += " rad " + body.getRadiation();
        inner.add(new JLabel(t));

        if (body.isSurveyed()) {
            String vegText = "veg " + body.getVeg();
            if (body.getSlp() != -1) {
                vegText = vegText + " slp " + body.getSlp();
            }
            if (body.getSpp() != -1) {
                vegText = vegText + " spp " + body.getSpp();
            }
            if (body.getSmp() != -1) {
                vegText = vegText + " smp " + body.getSmp();
            }
            inner.add(new JLabel(vegText));

            if (body.getLiveability() != -1)
                inner.add(new JLabel("LI " + body.getLiveability()));

            if (body.getEmpire() != -1) {
                vegText = "Empire " + body.getEmpire();
                if (body.getEco() != -1) vegText += " eco " + body.getEco();
                if (body.getBurps() != -1) vegText += " burps " + body.getBurps();
                inner.add(new JLabel(vegText));
            }

            if (body.getResources() != null) {
                if (body.isResource_surveyed())
                    inner.add(new JLabel("Resources: (with REU)"));
                else
                    inner.add(new JLabel("Resources:"));

                WorldResource[] wrs = body.getResources();

                for (int i = 0; i < wrs.length; i++) {

                    String w = wrs[i].getResource().getName();
                    // Resources with none remaining show (none); a warehouse amount is appended
                    // only when it is positive.
                    if (wrs[i].getRemaining() > 0)
                        w += ": " + wrs[i].getRemainingString();
                    else
                        w += ": (none)";
                    if (wrs[i].getWarehouse() > 0) {
                        w += " [" + wrs[i].getWarehouse() + "]";
                    }

                    inner.add(new JLabel(w));
                }
            }    // resources
            // These two survey dates show a fixed text instead of a formatted VT time.
            if (body.getSurveyDate() == 1000.0 || body.getSurveyDate() == 0.0) {
                inner.add(new JLabel("Population Surveyed"));
            } else {
               inner.add(new JLabel("Surveyed at VT" + GalaxyMap.nf.format(body.getSurveyDate())));
            }

        } else {
            inner.add(new JLabel("veg " + body.getVegString()));
            inner.add(new JLabel("liq " + body.getLiquid()));
            inner.add(new JLabel("unsurveyed"));
        }


        panel.add(inner);
    }

    public void view(GalaxyPanel gp, Graphics2D g2d) {

        // draw a circle for each colour
        for (int i = 0; i < colours.length; i++)  {
            // Each circle is shifted WORLDOLAP to the right and painted over the previous one: at
            // x 20 with three colours, the 6-wide circles start at 17, 19 and 21.
            g2d.setPaint(colours[i]);
            g2d.fill(new java.awt.geom.Ellipse2D.Double(position.getX() - WORLDSIZE + i * WORLDOLAP,
                                                        position.getY() - WORLDSIZE,
                                                        WORLDSIZE * 2,
                                                        WORLDSIZE * 2));
        }

        // Circles are drawn even when text is off; only the label depends on this setting.
        if (!map.isShowingText())
            return;

        if (glyphs == null) {
            makeGlyphs(g2d);
        }

        java.awt.geom.Rectangle2D bounds = glyphs.getVisualBounds();
        // Centres the label over the span of the circles: with three colours the centre is x +
        // 2*2/2 = x + 2.
        float x = (float) (position.getX() + (WORLDOLAP * (colours.length - 1)) / 2 - bounds.getWidth() / 2);
        // The baseline sits one gap above the top of the circles.
        float y = (float) (position.getY() - WORLDSIZE - WORLDGAP);

        g2d.setPaint(GalaxyMap.BACKCLR);
        // A background box one unit larger on each side keeps the label readable over whatever
        // lies beneath it.
        g2d.fill(new java.awt.geom.Rectangle2D.Double(x - 1, y - bounds.getHeight() - 1, bounds.getWidth() + 2, bounds.getHeight() + 2));

        g2d.setPaint(GalaxyMap.FORECLR);
        g2d.drawGlyphVector(glyphs, x, y);
    }
}

package com.zalvavan.korny.vcf.galaxymap;

import com.pegacat.vcf.data.Star;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** This class contains functions / data for displaying / interacting with
 * a star system's stars.
 *
 * <p>Has way less functionality than StarViewer since not much goes on
 * yet at the per-system level in the display, and since there's no
 * per-system info currently surveyed.
 */
public class SystemViewer implements com.zalvavan.korny.vcf.galaxymap.Viewer {

    /** The map this is part of */
    protected GalaxyMap map;

    /** The star the viewer is for */
    protected Star star = null;

    /**
     * The stars of this system in data order; element 0 is the star this viewer was made for.
     */
    protected StarViewer[] starViews;

    /** Whether the system is visible */
    protected boolean systemVisible = true;

    /**
     * Relies on star numbers being 1-based positions in the map's star array.
     */
    public SystemViewer(GalaxyMap map, Star star) {

        this.map = map;
        this.star = star;

        // find the stars in this system:
        int systemStart = star.getNumber();
        // systemEnd is exclusive and 1-based, so the system always holds at least its own star.
        int systemEnd = systemStart + 1;

        Star[] mapStars = map.getData().getStars();

        // Takes following stars until one with dist 2 or the end of the array; with star 5 and
        // stars 6 and 7 not dist 2 but star 8 is, the system is 5 to 7.
        while ((systemEnd <= mapStars.length) && (mapStars[systemEnd -1].getDist() != 2)) {
            systemEnd++;
        }

        Star[] starArray = new Star[systemEnd - systemStart];
        for (int i = 0; i < starArray.length; i++) {
            // Subtracting 1 converts the 1-based star number to an array index.
            starArray[i] = mapStars[systemStart+i-1];
        }

        starViews = new StarViewer[starArray.length];

        for (int i = 0; i < starViews.length; i++) {
            starViews[i] = new StarViewer(map, starArray[i]);
        }
    }

    public GalaxyMap getMap() {
        return map;
    }

    public Star getStar() {
        return star;
    }

    public StarViewer[] getStarViews() {
        return starViews;
    }

    /** Whether the system is visible.
     */
    public boolean isSystemVisible() {
        return systemVisible;
    }

    public boolean isVisible() {
        return isSystemVisible();
    }

    /** verify that our subsidiary starviews know who they are - no assumption any upstream
     * object will do this for us*/
    public void refresh() {

        // assume inisible until we get some visibility via planets...
        systemVisible = false;

        // see if our stars pass the test
        for (int i = 0; i < starViews.length; i++) {
            starViews[i].refresh();
            // Each star is refreshed before its visibility is read.
            if (starViews[i].isVisible()) systemVisible = true;  // we can see a star, so fine
        }

        // and make sure any stars know where they are....
        if (systemVisible) {

            // our system location is the sublocation of *our* star.
            // Places the system at its star's x and y scaled by gridScale into map units; z is left
            // to the panel's transform.
            Point2D.Double starPos = new Point2D.Double(star.getLocation().getX()*GalaxyPanel.gridScale,
                    star.getLocation().getY()*GalaxyPanel.gridScale);

            for (int i = 0; i < starViews.length; i++) {
                // Every star, visible or not, takes a slot in the vertical stack.
                starViews[i].setPosition(starPos);
                starPos = starViews[i].getNextPosition();
            }

        }

    }

    /** Return Viewer of clicked point, if any.  Passes through to 'sub'
     * objects (if any) so system->star->planet
     */
    public Viewer selected_by_click(GalaxyPanel panel, Graphics2D g2d, Point2D clickPoint) {

        // see if our substars have been clicked...
        for (int i = 0; i < starViews.length; i++) {
            // The first star in order that reports a hit wins.
            Viewer selected = starViews[i].selected_by_click(panel, g2d, clickPoint);
            if (selected != null) {
                return selected;
            }
        }

        return null;
    }

    public void setMap(GalaxyMap map) {
        this.map = map;
    }

    public void setStarViews(StarViewer[] starViews) {
        this.starViews = starViews;
    }

    public void setSystemVisible(boolean systemVisible) {
        this.systemVisible = systemVisible;
    }

    public void showInfo(JPanel infoPanel) {

        infoPanel.removeAll();

        JLabel nameLabel = new JLabel("System " + star.getNumber());
        infoPanel.add(nameLabel);

    }

    /** Draws us itself on the given panel */
    public void view(GalaxyPanel panel, Graphics2D g2d) {

        // A hidden system draws nothing, including its stars.
        if (!isSystemVisible()) return;

        // and draw the stars... anything else?
        for (int i = 0; i < starViews.length; i++) {
            starViews[i].view(panel, g2d);
        }

    }

    /** draw a spoke from the primary star to its point on the sector base plane */
    public void viewSpoke(GalaxyPanel panel, Graphics2D g2d) {
        if (!isSystemVisible()) return;

        // we know we have stars visible coz we got this far :)
        // lets get a spoke for this sucker...


        // where is the primary star...
        Point2D primaryStarLoc = starViews[0].getPosition();

        AffineTransform beforeTransform = g2d.getTransform();
        AffineTransform localTransform = panel.getMapTransform(beforeTransform, star.getLocation().getZ());
        // The z=0 transform gives the sector base plane, where the spoke ends.
        AffineTransform baseTransform = panel.getMapTransform(beforeTransform, 0);

        // The primary star's screen point is mapped back into base-plane coordinates so both line
        // ends can be drawn under one transform.
        Point2D primaryStarScreenLoc = localTransform.transform(primaryStarLoc, null);

        try {
            Point2D primaryStarReverseTransformLoc = baseTransform.inverseTransform(primaryStarScreenLoc, null);
            g2d.setColor(GalaxyMap.FORECLR);
            g2d.draw(new Line2D.Double(primaryStarReverseTransformLoc.getX(),
                    primaryStarReverseTransformLoc.getY(),
                    primaryStarLoc.getX(),
                    primaryStarLoc.getY()));

        } catch (NoninvertibleTransformException ite) {
            System.out.println("can't invert grid transform - spoke not drawn");
        }

    }



}

package com.zalvavan.korny.vcf.galaxymap;

import com.pegacat.vcf.data.Star;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

/**
 * A drawable, clickable node in the system, star and body tree, refreshed before use.
 */
public interface Viewer {

    public Star getStar();

    /** Whether the viewer is visible. */
    public boolean isVisible();

    /** verify that the viewer and subsidiary viewers know who they are */
    public void refresh();

    /** Return Viewer of clicked point, if any.  Passes through to 'sub'
     * objects (if any) so system->star->planet
     */
    public Viewer selected_by_click(GalaxyPanel panel, Graphics2D g2d, Point2D clickPoint);

    /**
     * Replaces everything in the given panel with this viewer's details.
     */
    public void showInfo(JPanel infoPanel);

    /** Draws us itself on the given panel */
    public void view(GalaxyPanel panel, Graphics2D g2d);
}

/*
 * Starts the galaxy map plug-in on the test.galaxy data the way its host does, on the Swing event
 * thread. It then finds the showing GalaxyMap among the open frames and checks its title, its
 * centre at (1, -1) and the systems it shows. Finally it stops the plug-in and expects the map
 * window to be disposed.
 */
import com.pegacat.vcf.data.DataLayer;
import com.zalvavan.korny.vcf.galaxymap.GalaxyMap;
import com.zalvavan.korny.vcf.galaxymap.SystemViewer;

import java.awt.Frame;
import java.io.File;
import java.util.Collection;

import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The plug-in started and stopped the way the host does it. */
public class GalaxyMapPluginTest {

    @Test
    public void startOpensTheMapOnTheHomeStarAndStopClosesIt() throws Exception {
        // Removing the saved filter file makes the map start from its default filters.
        new File(GalaxyMap.FILTERFILE).delete();
        final GalaxyMapPlugin plugin = new GalaxyMapPlugin();
        plugin.data = new DataLayer(getClass().getResource("/test.galaxy").getPath());
        SwingUtilities.invokeAndWait(plugin::start);

        GalaxyMap map = null;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof GalaxyMap && f.isShowing()) map = (GalaxyMap) f;
        }
        assertEquals("Galaxy Map", map.getTitle());
        assertEquals(1.0, map.getMap().getCenterX(), 0.0);
        assertEquals(-1.0, map.getMap().getCenterY(), 0.0);
        int systems = 0;
        // Each viewed system is expected at distance 2, and there are four of them across all
        // levels.
        for (Collection level : map.getViewedThings()) {
            for (Object v : level) {
                assertEquals(2, ((SystemViewer) v).getStar().getDist());
                systems++;
            }
        }
        assertEquals(4, systems);

        SwingUtilities.invokeAndWait(plugin::stop);
        assertFalse(map.isDisplayable());
    }
}

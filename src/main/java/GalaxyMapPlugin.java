/*
 * Runs the galaxy map window as a plugin: start builds a GalaxyMap from the inherited data and
 * shows it, and stop hides and disposes it.
 */
import com.zalvavan.korny.vcf.galaxymap.GalaxyMap;

public class GalaxyMapPlugin extends BasePlugin {
    private GalaxyMap main = null;

    public GalaxyMapPlugin(String name) {
        super(name);
    }

    public GalaxyMapPlugin() {
        super("Galaxy Map");
    }

    public void start() {
        main = new GalaxyMap(super.data);
        main.show();
    }

    public void stop() {
        main.setVisible(false);
        main.dispose();
        main = null;
    }
}

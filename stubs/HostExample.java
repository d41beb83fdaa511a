import com.pegacat.vcf.data.DataLayer;

import javax.swing.SwingUtilities;

/**
 * Stand-in for the host program: does its part for the Galaxy Map plug-in. Reads the data file named
 * by the first argument, starts the plug-in, and stops it when Enter is pressed.
 */
public class HostExample {
    public static void main(String[] args) throws Exception {
        final GalaxyMapPlugin plugin = new GalaxyMapPlugin();
        plugin.data = new DataLayer(args[0]);
        SwingUtilities.invokeAndWait(plugin::start);

        System.in.read();

        SwingUtilities.invokeAndWait(plugin::stop);
        System.exit(0);
    }
}

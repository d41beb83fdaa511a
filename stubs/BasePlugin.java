import com.pegacat.vcf.data.DataLayer;

/**
 * Stand-in for the host program's plug-in base class, which is not to be had: the host creates the
 * plug-in, fills data, calls start() and later stop().
 */
public abstract class BasePlugin {
    protected String name;

    /** the host's data, filled before start() */
    public DataLayer data;

    public BasePlugin(String name) {
        this.name = name;
    }

    public abstract void start();

    public abstract void stop();
}

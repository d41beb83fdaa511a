package com.pegacat.vcf.utility;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Stand-in for the host program's access to a plug-in's jar: makes images from its entries.
 */
public class PluginResource {
    protected ZipFile jar;

    public PluginResource(String jarPath) throws ZipException {
        try {
            jar = new ZipFile(jarPath);
        } catch (IOException e) {
            throw new ZipException(jarPath + ": " + e);
        }
    }

    /** reads the named entry of the jar and makes the image from it */
    public Image getImage(String name, Toolkit toolkit) throws ZipException {
        try (InputStream in = jar.getInputStream(jar.getEntry(name))) {
            return toolkit.createImage(in.readAllBytes());
        } catch (IOException e) {
            throw new ZipException(name + ": " + e);
        }
    }
}

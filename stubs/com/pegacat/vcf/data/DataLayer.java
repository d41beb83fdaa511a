package com.pegacat.vcf.data;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host program's data layer. Reads a text file, one record a line: a kind word
 * (home, star, body or resource), then key=value words. Blank lines and lines starting with # are
 * skipped; a body belongs to the star above it and a resource to the body above it.
 */
public class DataLayer {
    protected Star[] stars;
    protected int homeStar;

    public DataLayer(String fileName) throws IOException {
        List starList = new ArrayList();
        Star star = null;
        Body body = null;
        BufferedReader in = new BufferedReader(new FileReader(fileName));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (words[0].length() == 0 || words[0].startsWith("#")) continue;

            Map fields = new HashMap();
            for (int i = 1; i < words.length; i++) {
                int eq = words[i].indexOf('=');
                fields.put(words[i].substring(0, eq), words[i].substring(eq + 1));
            }

            if (words[0].equals("home")) {
                homeStar = number(fields, "star");
            } else if (words[0].equals("star")) {
                star = new Star(starList.size() + 1, fields);
                starList.add(star);
            } else if (words[0].equals("body")) {
                body = new Body(star, fields);
                star.getBodies().add(body);
            } else if (words[0].equals("resource")) {
                body.resources.add(new WorldResource(fields));
            } else {
                in.close();
                throw new IOException("unknown record in " + fileName + ": " + line);
            }
        }
        in.close();
        stars = (Star[]) starList.toArray(new Star[0]);
    }

    /** star number n sits at index n-1 */
    public Star[] getStars() { return stars; }
    public Star getStar(int n) { return stars[n - 1]; }
    public int getHomeStar() { return homeStar; }

    /** a numeric value of a record, -1 where the key is left out */
    static int number(Map fields, String key) {
        return fields.containsKey(key) ? Integer.parseInt((String) fields.get(key)) : -1;
    }

    static double decimal(Map fields, String key) {
        return fields.containsKey(key) ? Double.parseDouble((String) fields.get(key)) : -1;
    }

    /** a text value of a record, "-" where the key is left out */
    static String text(Map fields, String key) {
        return fields.containsKey(key) ? (String) fields.get(key) : "-";
    }
}

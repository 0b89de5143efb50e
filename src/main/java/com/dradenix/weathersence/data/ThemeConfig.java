/*
 * Holds a theme's download description, parsed by Gson from a JSON file: theme ID, base URL, file
 * lists, and maps of matches and sizes. ThemeConfigFactory reads the file with Okio and returns
 * null on any failure.
 */
package com.dradenix.weathersence.data;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

@Keep
public class ThemeConfig implements Serializable {
    public ArrayList<String> file_arr = new ArrayList<>();
    public HashMap<String, String> match_arr = new HashMap<>();
    public HashMap<String, String> file_size = new HashMap<>();
    public HashMap<String, String> static_match_arr = new HashMap<>();
    public List<String> static_file_arr = new ArrayList<>();
    public String themeid;
    public String base_url;

    /**
     * Includes only themeid, base_url, file_arr and match_arr.
     */
    @Override
    public String toString() {
        return "ThemeConfig{" +
            "themeid='" + themeid + '\'' +
            ", base_url='" + base_url + '\'' +
            ", file_arr=" + file_arr +
            ", match_arr=" + match_arr +
            '}';
    }

    public static class ThemeConfigFactory {
        @Nullable
        public static ThemeConfig createFromFile(String configPath) {
            BufferedSource bs = null;
            try {
                File configFile = new File(configPath);
                if (configFile.exists() && configFile.isFile()) {
                    bs = Okio.buffer(Okio.source(configFile));
                    return new Gson().fromJson(bs.readUtf8(), ThemeConfig.class);
                }

            } catch (FileNotFoundException e) {
                MJLogger.e("ThemeConfigFactory", e);

            } catch (IOException e) {
                MJLogger.e("ThemeConfigFactory", e);

            } catch (Exception e) {
                MJLogger.e("ThemeConfigFactory", e);

            } finally {
                // Closes the Okio source on every path, including after a successful return.
                if (bs != null) {
                    try {
                        bs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }
}

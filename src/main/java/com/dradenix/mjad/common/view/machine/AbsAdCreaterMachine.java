/*
 * Base for the factories that turn an ad partner and a numeric ad style into a view creator.
 * Subclasses implement getViewCreater using the shared context field, and call hasX86CPU to decide
 * whether a video style can be offered. The x86 check first looks at the two ABI strings reported
 * by Build, and only when neither matches does it scan /proc/cpuinfo line by line.
 */
package com.dradenix.mjad.common.view.machine;

import android.content.Context;
import android.os.Build;

import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.tool.log.MJLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class AbsAdCreaterMachine {
    protected Context context;

    /**
     * Each subclass maps a style number to a creator for its own ad slot; the partner argument
     * only matters where a subclass compares it with PARTENER_GDT.
     */
    public abstract AbsAdStyleViewCreater getViewCreater(ThirdAdPartener partener, int adStyle);

    public AbsAdCreaterMachine(Context context) {
        this.context = context;
    }

    protected boolean hasX86CPU() {
        String abi;
        String abi2;
        abi = Build.CPU_ABI;
        try {
            // CPU_ABI2 is read by reflection; if the field can't be read, the method returns false
            // at once and the /proc/cpuinfo scan is skipped.
            abi2 = (String) Build.class.getDeclaredField("CPU_ABI2").get(null);
        } catch (Exception e) {
            return false;
        }
        // Both letter cases of the prefix are accepted, so an ABI of "x86_64" matches as well as
        // "x86".
        if (abi.startsWith("x86") || abi.startsWith("X86") ||
                abi2.startsWith("x86") || abi2.startsWith("X86")) {
            return true;
        }
        // fall back to scanning the processor description
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            while (true) {
                String nameProcessor = br.readLine();
                if (nameProcessor == null) {
                    break;
                }
                // Any line that contains x86 anywhere counts as a match, not just a processor name
                // line; reaching the end of the file without one gives false.
                if (nameProcessor.contains("x86") || nameProcessor.contains("X86")) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on every exit from the try, including the early return on a
            // match.
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    MJLogger.e("AbsAdCreaterMachine", e);
                }
            }
        }
        return false;
    }
}

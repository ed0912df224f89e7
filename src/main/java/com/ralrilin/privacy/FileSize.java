/*
 * Turns a byte count into a short readable size, kept as a number string, a unit, and the two
 * joined together.
 */
package com.ralrilin.privacy;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class FileSize
{
    public String display;
    public String number;
    public String unit;

    /**
     * Divides by 1024 at each step while the value is above 900. So 900 bytes stays 900B, but 1000
     * bytes becomes 0.98KB. Nothing scales beyond PB.
     */
    public FileSize(long bytes) {
        this.unit = "B";
        float size = bytes;
        if(size > 900F)
        {
            this.unit = "KB";
            size /= 1024F;
        }
        if(size > 900F)
        {
            this.unit = "MB";
            size /= 1024F;
        }
        if(size > 900F)
        {
            this.unit = "GB";
            size /= 1024F;
        }
        if(size > 900F)
        {
            this.unit = "TB";
            size /= 1024F;
        }
        if(size > 900F)
        {
            this.unit = "PB";
            size /= 1024F;
        }
        // Zero or negative input never scales, so it shows as 0B.
        if(size <= 0.0F)
            this.number = "0";
        else
        if(size < 10F)
        {
            // Below 10 gets two decimals, below 100 gets one, and anything else is a whole number.
            // English symbols force a dot separator on any device locale. For example, 52428800
            // bytes is 50.0MB.
            DecimalFormat decimalformat = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.ENGLISH));
            decimalformat.setRoundingMode(RoundingMode.HALF_UP);
            this.number = decimalformat.format(size);
        } else
        if(size < 100F)
        {
            DecimalFormat decimalformat = new DecimalFormat("###0.0", new DecimalFormatSymbols(Locale.ENGLISH));
            decimalformat.setRoundingMode(RoundingMode.HALF_UP);
            this.number = decimalformat.format(size);
        } else
        {
            // For example, 899.5 rounds to 900.
            this.number = String.valueOf(Math.round(size));
        }
        this.display = (new StringBuilder()).append(this.number).append(this.unit).toString();
    }
}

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
     * Steps up a unit while the value is above 900, so a unit is never shown above 900, e.g. 1000
     * B becomes 0.98KB.
     */
    public FileSize(long bytes) {
        this.unit = "B";
        float f = bytes;
        if(f > 900F)
        {
            this.unit = "KB";
            f /= 1024F;
        }
        if(f > 900F)
        {
            this.unit = "MB";
            f /= 1024F;
        }
        if(f > 900F)
        {
            this.unit = "GB";
            f /= 1024F;
        }
        if(f > 900F)
        {
            this.unit = "TB";
            f /= 1024F;
        }
        if(f > 900F)
        {
            this.unit = "PB";
            f /= 1024F;
        }
        // Below 10 shows two decimals, below 100 one, otherwise a whole number; e.g. 51200 B gives
        // 50.0KB.
        if(f <= 0.0F)
            this.number = "0";
        else
        if(f < 10F)
        {
            // Locale.ENGLISH keeps the decimal separator a dot in every locale.
            DecimalFormat decimalformat = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.ENGLISH));
            decimalformat.setRoundingMode(RoundingMode.HALF_UP);
            this.number = decimalformat.format(f);
        } else
        if(f < 100F)
        {
            DecimalFormat decimalformat = new DecimalFormat("###0.0", new DecimalFormatSymbols(Locale.ENGLISH));
            decimalformat.setRoundingMode(RoundingMode.HALF_UP);
            this.number = decimalformat.format(f);
        } else
        {
            this.number = String.valueOf(Math.round(f));
        }
        this.display = (new StringBuilder()).append(this.number).append(this.unit).toString();
    }
}

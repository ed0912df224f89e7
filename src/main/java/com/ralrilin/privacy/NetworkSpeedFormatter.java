/*
 * Turns a rate in bytes per second into a bit-rate string with a unit. The constructor sets unit,
 * value and displayText once, and nothing in the class recomputes them.
 */
package com.ralrilin.privacy;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class NetworkSpeedFormatter {
    public String unit;
    public String value;

    public String displayText;

    public NetworkSpeedFormatter(long resultSpeed) {
        unit = "b/s";
        // Multiplying by eight gives bits. Each step below divides by 1024 and moves up one unit
        // while the figure is over 900. For example, 200,000 bytes/s is 1,600,000 b/s, then 1562.5
        // Kb/s, then about 1.53 Mb/s.
        float spe = (resultSpeed * 8);
        if (spe > 900.0f) {
            unit = "Kb/s";
            spe /= 1024.0f;
        }
        if (spe > 900.0f) {
            unit = "Mb/s";
            spe /= 1024.0f;
        }
        if (spe > 900.0f) {
            unit = "Gb/s";
            spe /= 1024.0f;
        }
        if (spe > 900.0f) {
            unit = "Tb/s";
            spe /= 1024.0f;
        }
        if (spe > 900.0f) {
            unit = "Pb/s";
            spe /= 1024.0f;
        }
        // Zero or negative input prints 0.0. Values under 10 get two decimals, values under 100
        // get one, and larger values are rounded to a whole number. The English symbols keep a
        // period as the decimal point in every locale, so 1.5259 Mb/s shows as 1.53Mb/s.
        if (spe <= 0.0f) {
            value = "0.0";
        } else if (spe < 10.0f) {
            DecimalFormat decimalFormat = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.ENGLISH));
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            value = decimalFormat.format(spe);
        } else if (spe < 100.0f) {
            DecimalFormat decimalFormat = new DecimalFormat("###0.0", new DecimalFormatSymbols(Locale.ENGLISH));
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            value = decimalFormat.format(spe);
        } else {
            value = String.valueOf(Math.round(spe));
        }
        displayText = value + unit;
    }
}

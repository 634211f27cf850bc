package com.brinodex.hybrid.model.define.object.device;

import java.math.BigDecimal;

public class ParseUtil {

    private static final String PREFIX = "pnum kMG";

    /**
     * A timebase label such as "2.0ns", "500us" or "1000s" in seconds, exact.
     */
    public static BigDecimal translate_numS(String s) {
        return parse(s, "s", 0);
    }

    /**
     * A voltage label such as "1.20V", "-500mV" or "0" in millivolts, exact.
     */
    public static BigDecimal translate_V(String s) {
        return parse(s, "V", 3);
    }

    /**
     * Drops the unit, reads an optional SI prefix and scales the number by 10^(prefix + shift).
     */
    private static BigDecimal parse(String s, String unit, int shift) {
        s = s.trim().replace('\u00b5', 'u');
        if (s.endsWith(unit)) {
            s = s.substring(0, s.length() - unit.length()).trim();
        }
        int p = s.isEmpty() ? -1 : PREFIX.indexOf(s.charAt(s.length() - 1));
        if (p >= 0) {
            s = s.substring(0, s.length() - 1);
            shift += (p - 4) * 3;
        }
        return new BigDecimal(s.trim()).scaleByPowerOfTen(shift);
    }
}

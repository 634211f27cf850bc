package com.brinodex.hybrid.model.define.type;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Labels with an SI prefix (p n u m k M G). NaN and infinities give "--".
 */
public class UnitConversionUtil {

    private static final String[] PREFIX = {"p", "n", "u", "m", "", "k", "M", "G"};
    private static final String NONE = "--";
    private static final int SIG3 = 0, DEC3 = 1, INT = 2;

    /**
     * Shortest mantissa, e.g. 500 gives "500mV", 1000 "1V", 0.001 "1uV".
     */
    public static String getIntVoltageLabel_mV(float mV) {
        if (Float.isNaN(mV) || Float.isInfinite(mV)) {
            return NONE;
        }
        return label(new BigDecimal(Float.toString(mV)), -3, "V", INT);
    }

    /**
     * Three significant digits like the volts/div table: 1500 gives "1.50V", -200 "-200mV".
     * The result parses back with ParseUtil.translate_V.
     */
    public static String getSimplifiedVoltLabel_mV(double mV) {
        return label(mV, -3, "V", SIG3);
    }

    /**
     * Three significant digits: 1 gives "1.00ms", 0.001 "1.00us".
     */
    public static String getSimplifiedTimebaseLabel_mS(double ms) {
        return label(ms, -3, "s", SIG3);
    }

    /**
     * Three significant digits: 2500 gives "2.50kHz".
     */
    public static String getSimplifiedFrequencyLabel_Hz(double hz) {
        return label(hz, 0, "Hz", SIG3);
    }

    /**
     * Three decimals: 2500 gives "2.500kHz".
     */
    public static String getSimplifiedFrequencyLabel_Hz3(double hz) {
        return label(hz, 0, "Hz", DEC3);
    }

    private static String label(double v, int pow, String unit, int mode) {
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            return NONE;
        }
        return label(BigDecimal.valueOf(v), pow, unit, mode);
    }

    /**
     * v is in units of 10^pow; picks the prefix that leaves 1 to 999 before the point (seconds
     * go no higher than s).
     */
    private static String label(BigDecimal v, int pow, String unit, int mode) {
        BigDecimal b = v.scaleByPowerOfTen(pow);
        if (mode != DEC3) {
            b = b.round(new MathContext(3, RoundingMode.HALF_UP));
        }
        int e = b.signum() == 0 ? 0 : b.precision() - b.scale() - 1;
        int top = unit.equals("s") ? 4 : PREFIX.length - 1;
        int i = Math.max(0, Math.min(top, Math.floorDiv(e, 3) + 4));
        BigDecimal m = b.scaleByPowerOfTen(12 - 3 * i);
        if (mode == INT) {
            return m.stripTrailingZeros().toPlainString() + PREFIX[i] + unit;
        }
        if (mode == DEC3) {
            m = m.setScale(3, RoundingMode.HALF_UP);
            if (m.abs().compareTo(BigDecimal.valueOf(1000)) >= 0 && i < top) {
                m = m.scaleByPowerOfTen(-3).setScale(3, RoundingMode.HALF_UP);
                i++;
            }
        } else {
            m = m.setScale(Math.max(0, 2 - (e - 3 * (i - 4))), RoundingMode.HALF_UP);
        }
        return m.toPlainString() + PREFIX[i] + unit;
    }
}

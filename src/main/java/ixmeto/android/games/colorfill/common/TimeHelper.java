package ixmeto.android.games.colorfill.common;

public class TimeHelper {
    /**
     * makes from milliseconds String with format h:mm:ss.SSS
     *
     * @param val - time in milliseconds
     * @return String show time
     */
    public static String formatTime(long val) {
        // For example, 3723004 ms gives "1:02:03.004". Hours are not padded and have no upper
        // limit.
        StringBuilder buf = new StringBuilder(20);
        String sgn = "";

        // A negative value is formatted by its magnitude with a leading minus sign.
        if (val < 0) {
            sgn = "-";
            val = Math.abs(val);
        }

        append(buf, sgn, 0, (val / 3600000));
        append(buf, ":", 2, ((val % 3600000) / 60000));
        append(buf, ":", 2, ((val % 60000) / 1000));
        append(buf, ".", 3, (val % 1000));
        return buf.toString();
    }

    /**
     * makes from milliseconds String with format h:mm:ss
     *
     * @param val - time in milliseconds
     * @return String show time
     */
    public static String formatTime2(long val) {
        StringBuilder buf = new StringBuilder(20);
        String sgn = "";
        String s;
        // Zero is shown as a placeholder instead of "0:00:00".
        if (val == 0) {
            s = "-:--:--";
        } else {
            if (val < 0) {
                sgn = "-";
                val = Math.abs(val);
            }

            append(buf, sgn, 0, (val / 3600000));
            append(buf, ":", 2, ((val % 3600000) / 60000));
            append(buf, ":", 2, ((val % 60000) / 1000));
            s = buf.toString();
        }
        return s;
    }

    /**
     * makes from milliseconds String with format mm:ss
     *
     * @param val - time in milliseconds
     * @return String show time in minutes
     */
    public static String formatTime3(long val) {
        StringBuilder buf = new StringBuilder(20);
        String sgn = "";

        if (val < 0) {
            sgn = "-";
            val = Math.abs(val);
        }

        // Hours are dropped, so 3723004 ms gives "02:03".
        append(buf, sgn, 2, ((val % 3600000) / 60000));
        append(buf, ":", 2, ((val % 60000) / 1000));
        return buf.toString();
    }

    /**
     * Appends the prefix and then val, left-padded with zeros to dgt digits. A dgt of 0 or 1 adds
     * no padding, and wider values are never cut, so dgt 2 with 123 gives "123".
     */
    private static void append(StringBuilder tgt, String pfx, int dgt, long val) {
        tgt.append(pfx);
        if (dgt > 1) {
            // left-pad with zeros up to dgt digits
            int pad = (dgt - 1);
            // Each digit past the first uses up one pad slot. For example, dgt 3 with val 4 leaves
            // a pad of 2, giving "004".
            for (long xa = val; xa > 9 && pad > 0; pad--) {
                xa /= 10;
            }
            for (int xa = 0; xa < pad; xa++) {
                tgt.append('0');
            }
        }
        tgt.append(val);
    }
}

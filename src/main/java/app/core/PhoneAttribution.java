/*
 * Turns a phone number into an integer lookup key and formats a lookup row as readable text.
 * lookupAttributionKey removes whitespace, checks length and characters, strips +86 and dashes,
 * and parses the first seven digits. formatAttribution joins the region names with a carrier name
 * picked by code.
 */
package app.core;

import android.util.Log;

public final class PhoneAttribution {

    /**
     * 号码只允许包含数字、'-'和'+'
     */
    private static boolean isNumeric(final String number) {
        int index = 0;
        while (true) {
            if (index < number.length()) {
                final char ch = number.charAt(index);
                // trimSpaces has already removed spaces. Any other character, such as a letter or
                // a dot, rejects the number.
                if ((ch > '9' || ch < '0') && ch != '-' && ch != '+') {
                    return false;
                }
                ++index;
            }
            else {
                break;
            }
        }
        return true;
    }

    private static boolean isValidLength(final String number) {
        Log.i("PhoneNumUtil", "checkPhoneNumberLength(%s)" + number);
        // Checked after spaces are removed: 7 to 20 characters inclusive, counting + and - signs.
        final boolean valid = number != null && number.length() >= 7 && number.length() <= 20;
        Log.i("PhoneNumUtil", "ret -> " + valid);
        return valid;
    }

    private static String normalizePhone(final String number) {
        final String stripped = number.replace("+86", "").replaceAll("-", "");
        // Only an 11-character result is kept; otherwise the original goes on. E.g. "+8612345678"
        // strips to 8 characters, so the original is kept, and lookupAttributionKey then drops the
        // + to give key 8612345.
        if (stripped.length() == 11) {
            return stripped;
        }
        return number;
    }

    public static String formatAttribution(String province, final String city, final int isp) {
        // When province and city are equal the name appears once. E.g. ("A", "A", 1) gives "A 联通",
        // and ("A", "B", 9) gives "A B 未知运营商".
        if (!province.equals(city)) {
            province = province + " " + city;
        }
        Log.i("PhoneNumUtil", "attr value ret" + province);
        final StringBuilder sb = new StringBuilder();
        sb.append(province).append(" ").append(getCarrierName(isp));
        return sb.toString();
    }

    public static int lookupAttributionKey(String number) {
        Log.i("PhoneNumUtil", "getFormattedAttributionKey(%s)" + number);
        number = trimSpaces(number);
        if (!isValidLength(number) || !isNumeric(number)) {
            // 0 is the key for every rejected number.
            return 0;
        }
        // Separators are stripped before the first seven characters are parsed.
        number = normalizePhone(number).replaceAll("[-+]", "");
        return number.length() >= 7 ? parsePrefix(number) : 0;
    }

    private static int parsePrefix(final String number) {
        Log.i("PhoneNumUtil", "getPhoneNumberPrefix(%s)" + number);
        // The key is the first seven characters as an int, e.g. "13800000000" gives 1380000.
        final int prefix = Integer.parseInt(number.substring(0, 7));
        Log.i("PhoneNumUtil", "ret " + prefix);
        return prefix;
    }

    private static String trimSpaces(final String number) {
        Log.i("PhoneNumUtil", "trim(%s)" + number);
        final String trimmed = number.replaceAll("\\s", "");
        Log.i("PhoneNumUtil", "trim() res " + trimmed);
        return trimmed;
    }

    private static String getCarrierName(final int isp) {
        switch (isp) {
            case 1: {
                return "联通";
            }
            case 2: {
                return "移动";
            }
            case 3: {
                return "电信";
            }
            default: {
                return "未知运营商";
            }
        }
    }
}

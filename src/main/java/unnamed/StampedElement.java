package unnamed;

import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * A status, a date and a value, stored as attributes of an XML element.
 *
 * @param status -- status of the result (NONE or DONE)
 * @param date   -- date of the result
 * @param value  -- stored value
 */
public record StampedElement(
        ResultStatus status,
        Date date,
        String value) {

    private static final String[] strings;

    /**
     * Static factory to create a stamped element from an XML element.
     * If the date cannot be parsed, this call returns null
     *
     * @param element -- the source for data
     * @return a StampedElement with data from the XML
     */
    public static StampedElement fromElement(Element element) {
        String statusStr = XmlUtils.getAttribute(element, strings[7]);
        String dateStr = XmlUtils.getAttribute(element, strings[0]);
        String valueStr = XmlUtils.getAttribute(element, strings[3]);

        // string switch: hash check, then equality
        ResultStatus status = switch (statusStr.hashCode()) {
            case 2104194 -> statusStr.equals(strings[1]) ? ResultStatus.DONE : ResultStatus.NONE;
            default -> ResultStatus.NONE;
        };

        try {
            Date date = DateTimes.createShortDateFormat().parse(dateStr);
            return new StampedElement(status, date, valueStr);
        }
        catch (ParseException ex) {
            Log.logger.error(strings[6]);
            return null;
        }
    }

    /**
     * Saves this stamped element as an XML element and returns that result
     *
     * @param target -- the target for the save
     * @return the target from param
     */
    public Element toElement(Element target) {
        target.setAttribute(strings[4], status.toString());
        target.setAttribute(strings[2], DateTimes.createShortDateFormat().format(date));
        target.setAttribute(strings[5], value);
        return target;
    }

    // decodes the length-prefixed, XOR-encoded string table
    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0004';
        int index = -1;
        int key = 36;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
            } else if (!lastPart) {
                data = "";
                dataLength = data.length();
                chunkLength = '*';
                index = -1;
                key = 105;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}

/*
 * Builds the lookup statement for one numeric key, e.g. key 1380000 gives "select * from
 * attribution where number=1380000 limit 1;".
 */
package app.core;

public class AttributionSqlBuilder {

    public static String buildQuery(final int key) {
        final StringBuilder sb = new StringBuilder();
        sb.append("select * from attribution");
        sb.append(" where number=");
        sb.append(key);
        sb.append(" limit 1;");
        return sb.toString();
    }
}

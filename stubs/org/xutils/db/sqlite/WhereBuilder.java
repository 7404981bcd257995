// Stand-in for xUtils 3: WhereBuilder, one "column op value" term.
package org.xutils.db.sqlite;

public class WhereBuilder {
    private final String column;
    private final String op;
    private final Object value;

    private WhereBuilder(String column, String op, Object value) {
        this.column = column;
        this.op = op;
        this.value = value;
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    /** The clause with the value as a parameter. */
    public String toSql() {
        return "\"" + column + "\" " + op + " ?";
    }

    public String[] args() {
        // Lists for "in" or "between" become one text value, unlike xUtils.
        return new String[]{String.valueOf(value)};
    }
}

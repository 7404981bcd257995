// Stand-in for xUtils 3 (obfuscated build): Selector, a query of one table with an optional where term.
package org.xutils.db;

import java.util.List;

import org.xutils.db.sqlite.c;
import org.xutils.ex.DbException;

public class Selector<T> {
    private final org.xutils.a db;
    private final Class<T> type;
    private c where;

    public Selector(org.xutils.a db, Class<T> type) {
        this.db = db;
        this.type = type;
    }

    /** where */
    public Selector<T> a(c where) {
        this.where = where;
        return this;
    }

    /** findAll */
    public List<T> f() throws DbException {
        return db.find(type, where == null ? null : where.toSql(), where == null ? null : where.args());
    }
}

// Stand-in for xUtils 3: Selector, a query of one table with an optional where term.
package org.xutils.db;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class Selector<T> {
    private final DbManager db;
    private final Class<T> type;
    private WhereBuilder where;

    public Selector(DbManager db, Class<T> type) {
        this.db = db;
        this.type = type;
    }

    public Selector<T> where(WhereBuilder where) {
        this.where = where;
        return this;
    }

    public List<T> findAll() throws DbException {
        return db.find(type, where == null ? null : where.toSql(), where == null ? null : where.args());
    }
}

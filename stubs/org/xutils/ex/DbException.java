// Stand-in for xUtils 3: the database error.
package org.xutils.ex;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}

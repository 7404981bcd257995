// Stand-in for xUtils 3 (obfuscated build): @Table (a = name).
package org.xutils.db.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface b {
    String a();
}

// Stand-in for xUtils 3 (obfuscated build): @Column (a = name, c = isId).
package org.xutils.db.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface a {
    String a();

    boolean c() default false;
}

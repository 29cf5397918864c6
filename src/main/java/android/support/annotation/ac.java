/*
 * Declares an annotation for fields, methods and parameters whose single element a holds a
 * RequiresPermission, unconfigured by default.
 */
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface ac {
  RequiresPermission a() default @RequiresPermission;
}

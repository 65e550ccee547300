/*
 * Declares an element-free marker annotation, itself marked @KeepForSdk, for types, fields,
 * methods and constructors.
 */
package keep;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@KeepForSdk
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface KeepForSdkAnnotation {
}

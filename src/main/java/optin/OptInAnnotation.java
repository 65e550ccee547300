package optin;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.Deprecated;
import kotlin.ReplaceWith;

import l5.e_2;
import l5.f_2;

/**
 * @deprecated This annotation has been replaced by {@code @OptIn}
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.PARAMETER, ElementType.CONSTRUCTOR,
		ElementType.LOCAL_VARIABLE})
@e_2(l5.a_2.BINARY)
@f_2(allowedTargets = {
		l5.b_2.CLASS, l5.b_2.PROPERTY, l5.b_2.LOCAL_VARIABLE,
		l5.b_2.VALUE_PARAMETER, l5.b_2.CONSTRUCTOR, l5.b_2.FUNCTION,
		l5.b_2.PROPERTY_GETTER, l5.b_2.PROPERTY_SETTER, l5.b_2.FILE, l5.b_2.TYPEALIAS
})
@Deprecated(message = "This annotation has been replaced by `@OptIn`", replaceWith = @ReplaceWith(expression = "OptIn", imports = "androidx.annotation.OptIn"))
public @interface OptInAnnotation {
	// No default is declared, so every use must supply markerClass. Each entry must be an
	// annotation type. An empty array still compiles.
	Class<? extends Annotation>[] markerClass();
}

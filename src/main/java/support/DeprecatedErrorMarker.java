/*
 * Declares a member-less annotation allowed only on annotation types, kept in class files but not
 * visible at runtime, and tagged with Kotlin metadata for version 1.3.
 */
package support;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.SinceKotlin;
import kotlin.y0_2;

import meta.KotlinTarget;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
@meta.MustBeDocumented
@meta.KotlinRetention(meta.AnnotationRetention.BINARY)
@KotlinTarget(allowedTargets = meta.AnnotationTarget.ANNOTATION_CLASS)
@SinceKotlin(version = "1.3")
@y0_2(level = y0_2.a_2.ERROR)
public @interface DeprecatedErrorMarker {
}

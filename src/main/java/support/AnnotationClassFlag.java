/*
 * Declares a member-less marker that can be placed only on annotation types. It is recorded in
 * class files but is not readable by reflection at runtime, and it carries Kotlin metadata for
 * 1.8.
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
@Target({ElementType.ANNOTATION_TYPE})
@meta.MustBeDocumented
@meta.KotlinRetention(meta.AnnotationRetention.BINARY)
@KotlinTarget(allowedTargets = meta.AnnotationTarget.ANNOTATION_CLASS)
@SinceKotlin(version = "1.8")
@y0_2
public @interface AnnotationClassFlag {
}

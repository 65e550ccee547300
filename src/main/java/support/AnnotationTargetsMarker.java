/*
 * Declares a member-less annotation usable on types, fields, methods, parameters, constructors,
 * local variables and annotation types. It is kept in class files but is not visible through
 * reflection at runtime. Its Kotlin target list also admits properties, property getters and
 * setters, value parameters and type aliases, and its SinceKotlin version is 1.9.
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
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.CONSTRUCTOR, ElementType.LOCAL_VARIABLE, ElementType.ANNOTATION_TYPE})
@meta.MustBeDocumented
@meta.KotlinRetention(meta.AnnotationRetention.BINARY)
@KotlinTarget(allowedTargets = {meta.AnnotationTarget.CLASS, meta.AnnotationTarget.ANNOTATION_CLASS, meta.AnnotationTarget.PROPERTY, meta.AnnotationTarget.FIELD, meta.AnnotationTarget.LOCAL_VARIABLE, meta.AnnotationTarget.VALUE_PARAMETER, meta.AnnotationTarget.CONSTRUCTOR, meta.AnnotationTarget.FUNCTION, meta.AnnotationTarget.PROPERTY_GETTER, meta.AnnotationTarget.PROPERTY_SETTER, meta.AnnotationTarget.TYPEALIAS})
@SinceKotlin(version = "1.9")
@y0_2(level = y0_2.a_2.ERROR)
public @interface AnnotationTargetsMarker {
}

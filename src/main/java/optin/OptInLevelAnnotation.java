/*
 * Declares a deprecated meta-annotation, replaced by androidx RequiresOptIn, that can be placed
 * only on annotation types and carries a level. Class-file retention keeps it out of runtime
 * reflection.
 */
package optin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.Deprecated;
import kotlin.ReplaceWith;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

/**
 * @deprecated This annotation has been replaced by {@code @RequiresOptIn}
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.ANNOTATION_CLASS)
@Deprecated(message = "This annotation has been replaced by `@RequiresOptIn`", replaceWith = @ReplaceWith(expression = "RequiresOptIn", imports = "androidx.annotation.RequiresOptIn"))
public @interface OptInLevelAnnotation {

	/**
	 * There are just two levels, so a use of level picks between WARNING and ERROR.
	 */
	enum Level {
		WARNING, ERROR
	}

	/**
	 * Defaults to ERROR, so a use that omits level gets ERROR rather than WARNING.
	 */
	Level level() default Level.ERROR;
}

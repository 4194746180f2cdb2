package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method parameter annotation that carries a name for the parameter.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParamName {

	/**
	 * The name given to the parameter.
	 * @return the name
	 */
	String value();

	/** 
	 * Encoding flag for the parameter value; false by default.
	 */
	boolean encoded() default false;
}

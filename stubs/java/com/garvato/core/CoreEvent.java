// Stand-in for the host app's core framework: marks a method as a handler of a client interface's events.
package com.garvato.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CoreEvent {
    Class<?> value() default Void.class;

    Class<?> coreClientClass() default Void.class;

    Class<?> clientClass() default Void.class;

    Class<?> clazz() default Void.class;

    Class<?> client() default Void.class;

    Class<?> library() default Void.class;

    Class<?> source() default Void.class;

    Class<?>[] values() default {};
}

/*
 * Stand-in for an EasyPermissions-style permission helper (no registry serves one here): marks the
 * method to run once every permission asked for with the request code is granted.
 */
package permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterGranted {
    int value();
}

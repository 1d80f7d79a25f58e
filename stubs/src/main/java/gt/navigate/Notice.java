// Stand-in for the host program's API: describes a script member of a plug-in.
package gt.navigate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Notice {
    String outline();

    String sample();
}

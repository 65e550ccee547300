/*
 * Pairs a name with a condition and renders both as text using the condition's description.
 */
package rule.named;

import org.jetbrains.annotations.NotNull;

public abstract class NamedCondition {
    @NotNull
    private String name;
    
    @NotNull
    private Condition condition;

    @NotNull
    public String getDescription2(){
	return(getCondition().getDescription());
    }

    @NotNull
    public Condition getCondition(){
	return(condition);
    }

    @Override
    @NotNull
    public String toString(){
	var s = getDescription2();
	// With an empty description only the name is printed, e.g. "age" rather than "age ()".
	return(s.length() > 0 ?
	       name + " (" + s + ")" :
	       name);
    }
}

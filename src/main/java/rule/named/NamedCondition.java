package rule.named;

import l7.Exported;

public abstract class NamedCondition {
    @Exported
    private String name;
    
    @Exported
    private Condition condition;

    @Exported
    public String getDescription2(){
	return(getCondition().getDescription());
    }

    @Exported
    public Condition getCondition(){
	return(condition);
    }

    @Override
    @Exported
    public String toString(){
	// Needs a non-null condition and description. An empty description prints only the name, e.g.
	// "x" rather than "x ()".
	var s = getDescription2();
	return(s.length() > 0 ?
	       name + " (" + s + ")" :
	       name);
    }
}

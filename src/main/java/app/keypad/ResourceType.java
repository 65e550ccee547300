package app.keypad;

// Kinds of resource the keypads look up by name; name() in lower case is the type getIdentifier takes.
public enum ResourceType {
    DRAWABLE, ID, LAYOUT;

    public static final ResourceType a = ID;
    public static final ResourceType c = LAYOUT;
}

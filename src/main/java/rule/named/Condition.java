package rule.named;

/** The condition a {@link NamedCondition} names. */
public interface Condition {
    String getDescription();
}

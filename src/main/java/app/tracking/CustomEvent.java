/*
 * Wraps one eventKey and eventValue string pair, set in the constructor and written by Gson under
 * those keys. With no getters or setters, its values leave the object only through serialization,
 * equals, hashCode and toString.
 */
package app.tracking;

import com.google.gson.annotations.SerializedName;

public class CustomEvent {
    @SerializedName("eventKey")
    private String eventKey;
    @SerializedName("eventValue")
    private String eventValue;

    public CustomEvent(String eventKey, String eventValue) {
        this.eventKey = eventKey;
        this.eventValue = eventValue;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CustomEvent)) return false;
        final CustomEvent other = (CustomEvent) o;
        final Object this$eventKey = this.eventKey;
        final Object other$eventKey = other.eventKey;
        if (this$eventKey == null ? other$eventKey != null : !this$eventKey.equals(other$eventKey))
            return false;
        final Object this$eventValue = this.eventValue;
        final Object other$eventValue = other.eventValue;
        if (this$eventValue == null ? other$eventValue != null : !this$eventValue.equals(other$eventValue))
            return false;
        return true;
    }

    /**
     * eventKey is folded in first, so swapping key and value changes the hash, and also makes
     * equals false unless the two strings are equal.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $eventKey = this.eventKey;
        result = result * PRIME + ($eventKey == null ? 43 : $eventKey.hashCode());
        final Object $eventValue = this.eventValue;
        result = result * PRIME + ($eventValue == null ? 43 : $eventValue.hashCode());
        return result;
    }

    /**
     * Both values appear exactly as stored, and a null prints as the word null, so it cannot be
     * told apart from the string "null".
     */
    @Override
    public String toString() {
        return "CustomEvent(eventKey=" + eventKey + ", eventValue=" + eventValue + ")";
    }
}

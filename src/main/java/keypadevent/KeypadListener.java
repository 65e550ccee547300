/*
 * A one-method callback that receives a ButtonClickEvent through onNFilterClick.
 */
package keypadevent;

public interface KeypadListener {
    void onNFilterClick(ButtonClickEvent event);
}

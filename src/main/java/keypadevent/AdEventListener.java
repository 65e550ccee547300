package keypadevent;

public interface AdEventListener {
    void onCancel();
}

package listener;

import model.AgreementItem;

/** Told the result of MessageClient.fetchAgreements. */
public interface AgreementListener {
    void onSuccess(AgreementItem agreements);

    void onFailure(String message);
}

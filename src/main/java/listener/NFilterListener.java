package listener;

import java.util.List;

import model.GoodsItem;

/** Told the result of MessageClient.requestRecommendations. */
public interface NFilterListener {
    void onSuccess(List<GoodsItem> goods);

    void onFailure(String message);
}

package app.model.recommend;

/** The algorithm and campaign of a recommendation reply, kept in the preferences. */
public class RecommendData {
    private String algorithmCd;
    private String campaignKey;

    public RecommendData(String algorithmCd, String campaignKey) {
        this.algorithmCd = algorithmCd;
        this.campaignKey = campaignKey;
    }

    public String getAlgorithmCd() {
        return algorithmCd;
    }
}

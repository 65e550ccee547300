package app.tracking;

import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

import model.GoodsItem;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok builds one constructor taking every field in declaration order, so moving or inserting a
 * field shifts the positional arguments, and several neighbouring String fields would not raise a
 * compile error.
 */
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class RequestParams {

    /**
     * Each JSON key is pinned here, so renaming a Java field leaves the serialized key unchanged.
     */
    @SerializedName("serviceKey")
    private String serviceKey;           // 서비스 키
    @SerializedName("deviceType")
    private String deviceType;           // 디바이스 유형
    @SerializedName("deviceCd")
    private String deviceCd;             // 디바이스 코드
    @SerializedName("osCd")
    private String osCd;                 // 디바이스 OS 코드
    @SerializedName("cookieId")
    private String cookieId;
    @SerializedName("userId")
    private String userId;
    @SerializedName("webCookieId")
    private String webCookieId;          // 웹 브라우저 쿠키 ID
    @SerializedName("webUserId")
    private String webUserId;            // 웹 사용자 ID
    @SerializedName("actionCd")
    private String actionCd;             // 동작 코드
    @SerializedName("memberId")
    private String memberId;             // 회원 ID
    @SerializedName("screenId")
    private String screenId;             // page id
    @SerializedName("searchKwd")
    private String searchKwd;            // 검색 키워드
    @SerializedName("orderNo")
    private String orderNo;              // 주문 번호
    @SerializedName("appData")
    private AppData appData;
    @SerializedName("memberData")
    private MemberData memberData;
    @SerializedName("goods")
    private List<GoodsItem> goods;             // 상품 객체
    @SerializedName("category")
    private Category category;           // 카테고리 객체
    /**
     * Values are serialized by their runtime type, since the declared type is Object.
     */
    @SerializedName("customData")
    private Map<String, Object> customData;    // 사용자 정의 구문
    @SerializedName("msgType")
    private String msgType;              // 메시지 타입
    @SerializedName("campaignKey")
    private String campaignKey;          // 캠페인 키
    @SerializedName("campaignTypeCd")
    private String campaignTypeCd;       // 캠페인 코드
    @SerializedName("trackingId")
    private String trackingId;           // 트래킹 아이디
    @SerializedName("algorithmCd")
    private String algorithmCd;          // 알고리즘 코드
    @SerializedName("clickData")
    private ClickData clickData;         // 클릭데이터 객체
    @SerializedName("customEvent")
    private CustomEvent customEvent;     // 사용자 정의 이벤트
    /**
     * equals and hashCode compare these lists element by element, including nested order.
     */
    @SerializedName("recentGoodsList")
    private List<List<String>> recentGoodsList;
}

package messaging;

/** The request paths whose replies MessageClient.requestUserData keeps. */
public class CryptoHelper {
    public static final String userIdPath = "user/id";
    public static final String loginPath = "login";
    public static final String memberActionPath = "member/action";
}

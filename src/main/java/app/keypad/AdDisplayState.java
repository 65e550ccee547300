/*
 * Stores one mutable set of values that callers fill in and read back through plain getters and
 * setters, with no validation, no derived values and no side effects apart from clearCallbacks.
 * Many accessors with unrelated names share one field, so a value written under one name is
 * exactly what every alias returns. For example, setKeyHeight, setCharKeyHeight and setImpressions
 * all write the field that getKeyHeight and getImpressions read, and setMaxLength feeds the same
 * field as getBlockSize. Arrays, maps, views and listeners are kept as the references passed in,
 * so later changes by the caller show through. The static xorDecode, also reached through
 * decodeString, maps a string to another of the same length by XOR-ing each character with one of
 * two fixed masks.
 */
package app.keypad;

import android.view.View;

import java.util.HashMap;

import keypadevent.AdEventListener;
import keypadevent.KeypadListener;

/**
 * No constructor is declared, so every field starts at its initializer or at the Java default (0,
 * false or null), and no later value is range-checked.
 */
public class AdDisplayState {
    private long lastTime;
    private View overlay;
    private boolean verified;
    private AdEventListener callback;
    private String cacheKey;
    private String channel;
    /**
     * Starts null. It is also written by setExtraData and read by getTarget, so those calls and
     * setPayload/getPayload are interchangeable.
     */
    private byte[] payload;
    private boolean ready;
    private KeypadListener client;
    /**
     * Unlike payload, this starts as a real array rather than null, so it can be read before any
     * set.
     */
    private byte[] keyBytes = "".getBytes();
    private String label = "";
    /**
     * Also written by setInputData and read by getBundleData.
     */
    private byte[] dataBytes = "".getBytes();
    private String footer = "";
    /**
     * Also backs setMaxLength and getMaxLength, so a keypad that never sets a maximum length reads
     * 64.
     */
    private int blockSize = 64;
    private int level = 1;
    private int pageCount = 1;
    private int retries = 10;
    private int rotation = 0;
    /**
     * Holds the key height as well: setImpressions, setKeyHeight and setCharKeyHeight all land
     * here. The number and character heights therefore cannot differ, and the last call wins.
     */
    private int impressions = 0;
    private boolean visible = false;
    private boolean enabled = true;
    private boolean loaded = false;
    private boolean active = false;
    private boolean trial = false;
    private int count = 0;
    private long interval = 2986451623921606016L;
    private String theme = "";
    private boolean hidden = false;
    private boolean tracking = true;
    private boolean trackingEnabled = true;
    private boolean closable = true;
    private boolean scrollable = true;
    private boolean autoPlay = true;
    private boolean dirty = false;
    private boolean initialized = false;
    private boolean paused = false;
    private String adTag = null;
    private boolean muted = false;
    private int sequence = 0;
    private int priority = 0;
    private String template = "";
    private int loadCount = 0;
    private boolean failed = false;
    private String adId = null;
    private String slotId = null;
    private String format = null;
    private String language = null;
    private int index = 0;
    private String region = null;
    /**
     * Separate from fullScreen in the keypad settings below. setFullscreen does not change
     * isFullScreen or isOffscreenStart.
     */
    private boolean fullscreen = false;
    private boolean locked = false;
    private boolean streaming = false;
    private int retryDelay = 0;
    private String userAgent = null;
    private String cookie = null;
    private String host = null;
    /**
     * Also returned by getState. That method and getMode give the same number.
     */
    private int mode = 0;
    private boolean connected = true;
    private boolean repeat = true;
    private boolean shown = false;
    private int maxWidth = 0;
    private int offset = 0;
    private int attempts = 0;
    private int errorCode = 0;
    private int[] sizes = null;
    private String url = null;
    private boolean debug = false;
    private float density = 0.0F;
    private int positionX = 0;
    private int positionY = 0;
    private int timeout = 0;
    private String redirect = null;
    /**
     * Also written by setKeyImages, so key images and headers are one map keyed by Integer,
     * replaced whole on each call.
     */
    private HashMap<Integer, String> headers = null;
    private String imageUrl = null;
    /**
     * Two slots, both null until the array is replaced. setLabels and setDoneTexts swap in a new
     * array, and getLabels, getBackIcons and getDeleteButtonImages all return it.
     */
    private String[] labels = new String[2];
    /**
     * Two null slots by default. setTags and setCancelTexts replace it, and getTags and
     * getShuffleButtonImages return it.
     */
    private String[] tags = new String[2];
    private boolean requiresConsent = false;
    private boolean consented = false;
    private boolean retained = true;
    private boolean sent = false;
    private boolean replay = true;
    private String contentType = null;
    private String sessionKey = null;
    private boolean expired = false;
    private String charset = null;
    private String message = null;
    private String appId = null;
    private String token = null;
    private String name = FlagStorage.decodeString("");
    /**
     * Boxed, starting at FALSE, but setRegistered accepts null. A caller that unboxes
     * getRegistered after a null was stored gets a NullPointerException.
     */
    private Boolean registered = Boolean.FALSE;
    private byte[] responseBody = "".getBytes();
    /**
     * Also written by setKeypadView and read by getKeypadView, so the keypad view and the banner
     * view are one slot.
     */
    private View bannerView = null;
    private boolean cancelled = false;

    // Decodes from the end, XOR-ing characters alternately with 0x33 and 0x65.
    public static String xorDecode(String input) {
        // A null input throws NullPointerException here. An empty input skips the loop and yields
        // an empty string.
        int len = input.length();
        char[] result = new char[len];
        while (len > 0) {
            // Java evaluates the index --len before the right-hand side, so charAt reads the same
            // position that is written. For a length-5 input, indices 4, 2 and 0 use 0x33, and
            // indices 3 and 1 use 0x65.
            result[--len] = (char) (input.charAt(len) ^ 0x33);
            // With an odd length the 0x33 step consumes index 0 and the break ends the loop. With
            // an even length the while test ends it after a 0x65 step.
            if (len > 0) {
                result[--len] = (char) (input.charAt(len) ^ 0x65);
            } else {
                break;
            }
        }
        // Output length equals input length, and each position keeps the same mask, so calling the
        // method twice returns the original. Both masks are below 0x80, so only the low seven bits
        // of each character change.
        return new String(result);
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setOverlay(View overlay) {
        this.overlay = overlay;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setCallback(AdEventListener callback) {
        this.callback = callback;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Stores the caller's array itself, not a copy. Writing into that array later changes what
     * getPayload and getTarget return.
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Same field as setKeypadListener. clearCallbacks also sets it to null.
     */
    public void setClient(KeypadListener client) {
        this.client = client;
    }

    /**
     * The array is kept by reference, like every other array setter here.
     */
    public void setKeyBytes(byte[] keyBytes) {
        this.keyBytes = keyBytes;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDataBytes(byte[] dataBytes) {
        this.dataBytes = dataBytes;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setImpressions(int impressions) {
        this.impressions = impressions;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    public void setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * The value also surfaces through getState.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setSizes(int[] sizes) {
        this.sizes = sizes;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    /**
     * The only writer of both coordinates. They are always replaced together, with no check on
     * sign or range.
     */
    public void setPosition(int positionX, int positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    /**
     * Shares the field with setKeyImages, so a later call to either discards the map set by the
     * other.
     */
    public void setHeaders(HashMap<Integer, String> headers) {
        this.headers = headers;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setRequiresConsent(boolean requiresConsent) {
        this.requiresConsent = requiresConsent;
    }

    public void setConsented(boolean consented) {
        this.consented = consented;
    }

    public void setRetained(boolean retained) {
        this.retained = retained;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Accepts null, which replaces the FALSE default.
     */
    public void setRegistered(Boolean registered) {
        this.registered = registered;
    }

    public void setResponseBody(byte[] responseBody) {
        this.responseBody = responseBody;
    }

    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public long getLastTime() {
        return lastTime;
    }

    public View getOverlay() {
        return overlay;
    }

    public boolean isVerified() {
        return verified;
    }

    public AdEventListener getCallback() {
        return callback;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getChannel() {
        return channel;
    }

    public byte[] getPayload() {
        return payload;
    }

    public boolean isReady() {
        return ready;
    }

    public KeypadListener getClient() {
        return client;
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    public String getLabel() {
        return label;
    }

    public byte[] getDataBytes() {
        return dataBytes;
    }

    public String getFooter() {
        return footer;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getLevel() {
        return level;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getRetries() {
        return retries;
    }

    public int getRotation() {
        return rotation;
    }

    public int getImpressions() {
        return impressions;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isTrial() {
        return trial;
    }

    public int getCount() {
        return count;
    }

    public long getInterval() {
        return interval;
    }

    public String getTheme() {
        return theme;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isTracking() {
        return tracking;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public boolean isClosable() {
        return closable;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isPaused() {
        return paused;
    }

    public String getAdTag() {
        return adTag;
    }

    public boolean isMuted() {
        return muted;
    }

    public int getSequence() {
        return sequence;
    }

    public int getPriority() {
        return priority;
    }

    public String getTemplate() {
        return template;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public boolean isFailed() {
        return failed;
    }

    public String getAdId() {
        return adId;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getFormat() {
        return format;
    }

    public String getLanguage() {
        return language;
    }

    public int getIndex() {
        return index;
    }

    public String getRegion() {
        return region;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getCookie() {
        return cookie;
    }

    public String getHost() {
        return host;
    }

    public int getMode() {
        return mode;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isShown() {
        return shown;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getOffset() {
        return offset;
    }

    public int getAttempts() {
        return attempts;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int[] getSizes() {
        return sizes;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDebug() {
        return debug;
    }

    public float getDensity() {
        return density;
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getRedirect() {
        return redirect;
    }

    public HashMap<Integer, String> getHeaders() {
        return headers;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String[] getLabels() {
        return labels;
    }

    public String[] getTags() {
        return tags;
    }

    public boolean isRequiresConsent() {
        return requiresConsent;
    }

    public boolean isConsented() {
        return consented;
    }

    public boolean isRetained() {
        return retained;
    }

    public boolean isSent() {
        return sent;
    }

    public boolean isReplay() {
        return replay;
    }

    public String getContentType() {
        return contentType;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public boolean isExpired() {
        return expired;
    }

    public String getCharset() {
        return charset;
    }

    public String getMessage() {
        return message;
    }

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public Boolean getRegistered() {
        return registered;
    }

    public byte[] getResponseBody() {
        return responseBody;
    }

    public View getBannerView() {
        return bannerView;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Nulls both listener fields. Because setKeypadListener and setEventListener share these
     * fields, getKeypadListener and getEventListener also return null afterwards, while views and
     * all other values stay as they were.
     */
    public void clearCallbacks() {
        this.client = null;
        this.callback = null;
    }

    // The keypad manager's own settings (view mode) and the names the keypads read them by.
    private boolean landscapeMode;
    /**
     * Kept apart from publicKeyData. Setting the byte form does not update the text form, or the
     * reverse.
     */
    private byte[] publicKey;
    private String publicKeyData;
    private int keyMargin;
    /**
     * The only reader is getKeypadType further down, which returns it as decimal text rather than
     * as a long.
     */
    private long keypadType;
    private String layoutName;
    private String keyLabel;
    private float alphaValue;
    private int keyTextColor;
    /**
     * Written by setNumKeypadText, setSerialKeypadText and setCharKeypadText alike. The three
     * keypads cannot hold different texts, and whichever setter ran last decides getKeypadText.
     */
    private String keypadText;
    private int charRows;
    private int charInputMode;
    private boolean shiftEnabled;
    private long charOptions;
    private boolean symbolEnabled;
    private boolean spaceEnabled;
    private boolean koreanEnabled;
    private int charLayoutIndex;
    private String charTitle;
    private String charSubtitle;
    private boolean charPreviewEnabled;
    private boolean dimBackground;
    private String webCallback;
    private boolean accessibilityEnabled;
    private boolean autoClear;
    /**
     * The fields initialized to true here (autoHide, showInputField, showCloseButton,
     * showDoneButton, showTitle, showLogo, hapticEnabled, soundEnabled, useActivityView,
     * shuffleEnabled) are on until a setter turns them off. Every other keypad flag starts false.
     */
    private boolean autoHide = true;
    private boolean showInputField = true;
    private boolean showCloseButton = true;
    private boolean callbackEnabled;
    private boolean showDoneButton = true;
    private boolean maskInput;
    private boolean fixedLayout;
    private boolean customInputBox;
    private int inputBoxWidth;
    private int inputBoxHeight;
    private String buttonText;
    private boolean numPasswordMode;
    private boolean voiceOverEnabled;
    private boolean inputMode;
    private String inputPosition;
    private String inputSize;
    private String keypadPosition;
    private int bottomMargin;
    private boolean showTitle = true;
    private boolean showLogo = true;
    private int keypadWidthPercent;
    private int keypadTopPadding;
    private int keypadBottomPadding;
    private int keySpacing;
    /**
     * Stored by reference, so the caller's array stays live inside this object.
     */
    private int[] keyPositions;
    private String imageFolder;
    private boolean secureMode;
    private int leftMargin;
    private int rightMargin;
    private String backgroundImage;
    private boolean splitKeypad;
    private boolean hapticEnabled = true;
    private boolean soundEnabled = true;
    private String accessibilityText;
    private boolean overlayMode;
    private boolean useActivityView = true;
    private int borderWidth;
    private int borderColor;
    private String customLayoutName;
    private View customView;
    private boolean dualView;
    /**
     * Distinct from fullscreen in the first field group. Only setFullScreen changes what
     * isFullScreen and isOffscreenStart return.
     */
    private boolean fullScreen;
    private String inputText;
    /**
     * Boxed, and null until setLandscapeAllowed is called, so getLandscapeAllowed can return null.
     */
    private Boolean landscapeAllowed;
    private String randomKey;
    private boolean rewarded;
    private boolean dismissed;
    private boolean shuffleEnabled = true;
    private boolean signEntries;
    private int deleteMode;

    public void setLandscapeMode(boolean landscapeMode) {
        this.landscapeMode = landscapeMode;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKeyData(String publicKeyData) {
        this.publicKeyData = publicKeyData;
    }

    public String getPublicKeyData() {
        return publicKeyData;
    }

    public void setKeyMargin(int keyMargin) {
        this.keyMargin = keyMargin;
    }

    public int getKeyMargin() {
        return keyMargin;
    }

    public void setKeypadType(long keypadType) {
        this.keypadType = keypadType;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setKeyLabel(String keyLabel) {
        this.keyLabel = keyLabel;
    }

    public String getKeyLabel() {
        return keyLabel;
    }

    public void setAlphaValue(float alphaValue) {
        this.alphaValue = alphaValue;
    }

    public float getAlphaValue() {
        return alphaValue;
    }

    public void setKeyTextColor(int keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    public int getKeyTextColor() {
        return keyTextColor;
    }

    /**
     * This setter and the two after it overwrite the same keypadText field.
     */
    public void setNumKeypadText(String keypadText) {
        this.keypadText = keypadText;
    }

    public void setSerialKeypadText(String keypadText) {
        this.keypadText = keypadText;
    }

    public void setCharKeypadText(String keypadText) {
        this.keypadText = keypadText;
    }

    public String getKeypadText() {
        return keypadText;
    }

    public void setCharRows(int charRows) {
        this.charRows = charRows;
    }

    public int getCharRows() {
        return charRows;
    }

    public void setCharInputMode(int charInputMode) {
        this.charInputMode = charInputMode;
    }

    public int getCharInputMode() {
        return charInputMode;
    }

    public void setShiftEnabled(boolean shiftEnabled) {
        this.shiftEnabled = shiftEnabled;
    }

    public boolean isShiftEnabled() {
        return shiftEnabled;
    }

    public void setCharOptions(long charOptions) {
        this.charOptions = charOptions;
    }

    public long getCharOptions() {
        return charOptions;
    }

    public void setSymbolEnabled(boolean symbolEnabled) {
        this.symbolEnabled = symbolEnabled;
    }

    public boolean isSymbolEnabled() {
        return symbolEnabled;
    }

    public void setSpaceEnabled(boolean spaceEnabled) {
        this.spaceEnabled = spaceEnabled;
    }

    public boolean isSpaceEnabled() {
        return spaceEnabled;
    }

    public void setKoreanEnabled(boolean koreanEnabled) {
        this.koreanEnabled = koreanEnabled;
    }

    public boolean isKoreanEnabled() {
        return koreanEnabled;
    }

    public void setCharLayoutIndex(int charLayoutIndex) {
        this.charLayoutIndex = charLayoutIndex;
    }

    public int getCharLayoutIndex() {
        return charLayoutIndex;
    }

    public void setCharTitle(String charTitle) {
        this.charTitle = charTitle;
    }

    public String getCharTitle() {
        return charTitle;
    }

    public void setCharSubtitle(String charSubtitle) {
        this.charSubtitle = charSubtitle;
    }

    public String getCharSubtitle() {
        return charSubtitle;
    }

    public void setCharPreviewEnabled(boolean charPreviewEnabled) {
        this.charPreviewEnabled = charPreviewEnabled;
    }

    public boolean isCharPreviewEnabled() {
        return charPreviewEnabled;
    }

    public void setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
    }

    public boolean isDimBackground() {
        return dimBackground;
    }

    public void setWebCallback(String webCallback) {
        this.webCallback = webCallback;
    }

    public String getWebCallback() {
        return webCallback;
    }

    public void setAccessibilityEnabled(boolean accessibilityEnabled) {
        this.accessibilityEnabled = accessibilityEnabled;
    }

    public boolean isAccessibilityEnabled() {
        return accessibilityEnabled;
    }

    public void setAutoClear(boolean autoClear) {
        this.autoClear = autoClear;
    }

    public boolean isAutoClear() {
        return autoClear;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public void setShowInputField(boolean showInputField) {
        this.showInputField = showInputField;
    }

    public boolean isShowInputField() {
        return showInputField;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public void setCallbackEnabled(boolean callbackEnabled) {
        this.callbackEnabled = callbackEnabled;
    }

    public boolean isCallbackEnabled() {
        return callbackEnabled;
    }

    public void setShowDoneButton(boolean showDoneButton) {
        this.showDoneButton = showDoneButton;
    }

    public boolean isShowDoneButton() {
        return showDoneButton;
    }

    public void setMaskInput(boolean maskInput) {
        this.maskInput = maskInput;
    }

    public boolean isMaskInput() {
        return maskInput;
    }

    public void setFixedLayout(boolean fixedLayout) {
        this.fixedLayout = fixedLayout;
    }

    public boolean isFixedLayout() {
        return fixedLayout;
    }

    /**
     * Reads fixedLayout, so it always matches isFixedLayout.
     */
    public boolean isFixedSize() {
        return fixedLayout;
    }

    public void setCustomInputBox(boolean customInputBox) {
        this.customInputBox = customInputBox;
    }

    public boolean isCustomInputBox() {
        return customInputBox;
    }

    public void setInputBoxWidth(int inputBoxWidth) {
        this.inputBoxWidth = inputBoxWidth;
    }

    public int getInputBoxWidth() {
        return inputBoxWidth;
    }

    public void setInputBoxHeight(int inputBoxHeight) {
        this.inputBoxHeight = inputBoxHeight;
    }

    public int getInputBoxHeight() {
        return inputBoxHeight;
    }

    /**
     * Returns the input box height, not a separate value. setInputBoxHeight changes both getters.
     */
    public int getHeaderHeight() {
        return inputBoxHeight;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonText() {
        return buttonText;
    }

    /**
     * This getter and getShuffleDescription return buttonText, the same string as getButtonText.
     */
    public String getNoHeadsetDescription() {
        return buttonText;
    }

    public String getShuffleDescription() {
        return buttonText;
    }

    public void setNumPasswordMode(boolean numPasswordMode) {
        this.numPasswordMode = numPasswordMode;
    }

    public boolean isNumPasswordMode() {
        return numPasswordMode;
    }

    public void setVoiceOverEnabled(boolean voiceOverEnabled) {
        this.voiceOverEnabled = voiceOverEnabled;
    }

    public boolean isVoiceOverEnabled() {
        return voiceOverEnabled;
    }

    /**
     * Same flag as isVoiceOverEnabled.
     */
    public boolean isTalkbackViaSpeaker() {
        return voiceOverEnabled;
    }

    public void setInputMode(boolean inputMode) {
        this.inputMode = inputMode;
    }

    public boolean isInputMode() {
        return inputMode;
    }

    public void setInputPosition(String inputPosition) {
        this.inputPosition = inputPosition;
    }

    public String getInputPosition() {
        return inputPosition;
    }

    /**
     * Returns inputPosition, so it equals getInputPosition.
     */
    public String getWhatIsThisButtonSize() {
        return inputPosition;
    }

    public void setInputSize(String inputSize) {
        this.inputSize = inputSize;
    }

    public String getInputSize() {
        return inputSize;
    }

    /**
     * Returns inputSize, the same value as getInputSize.
     */
    public String getHelpButtonSize() {
        return inputSize;
    }

    public void setKeypadPosition(String keypadPosition) {
        this.keypadPosition = keypadPosition;
    }

    public String getKeypadPosition() {
        return keypadPosition;
    }

    /**
     * Returns keypadPosition, the same value as getKeypadPosition.
     */
    public String getMoreButtonSize() {
        return keypadPosition;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public void setKeypadWidthPercent(int keypadWidthPercent) {
        this.keypadWidthPercent = keypadWidthPercent;
    }

    public int getKeypadWidthPercent() {
        return keypadWidthPercent;
    }

    public void setKeypadTopPadding(int keypadTopPadding) {
        this.keypadTopPadding = keypadTopPadding;
    }

    public int getKeypadTopPadding() {
        return keypadTopPadding;
    }

    public void setKeypadBottomPadding(int keypadBottomPadding) {
        this.keypadBottomPadding = keypadBottomPadding;
    }

    public int getKeypadBottomPadding() {
        return keypadBottomPadding;
    }

    public void setKeySpacing(int keySpacing) {
        this.keySpacing = keySpacing;
    }

    public int getKeySpacing() {
        return keySpacing;
    }

    public void setKeyPositions(int[] keyPositions) {
        this.keyPositions = keyPositions;
    }

    public int[] getKeyPositions() {
        return keyPositions;
    }

    public void setImageFolder(String imageFolder) {
        this.imageFolder = imageFolder;
    }

    public String getImageFolder() {
        return imageFolder;
    }

    /**
     * Returns imageFolder. The folder and the suffix are one string.
     */
    public String getImageSuffix() {
        return imageFolder;
    }

    public void setSecureMode(boolean secureMode) {
        this.secureMode = secureMode;
    }

    public boolean isSecureMode() {
        return secureMode;
    }

    /**
     * This getter and the three after it all read secureMode. One setSecureMode call switches all
     * five answers together.
     */
    public boolean isSecureEntry() {
        return secureMode;
    }

    public boolean isSecureEnabled() {
        return secureMode;
    }

    public boolean isEncryptedOutput() {
        return secureMode;
    }

    public boolean isKeyEncryptionEnabled() {
        return secureMode;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setSplitKeypad(boolean splitKeypad) {
        this.splitKeypad = splitKeypad;
    }

    public boolean isSplitKeypad() {
        return splitKeypad;
    }

    /**
     * Reads splitKeypad, the same as isSplitKeypad.
     */
    public boolean isEmbeddedLayout() {
        return splitKeypad;
    }

    public void setHapticEnabled(boolean hapticEnabled) {
        this.hapticEnabled = hapticEnabled;
    }

    public boolean isHapticEnabled() {
        return hapticEnabled;
    }

    /**
     * Reads hapticEnabled, so it is true by default and follows setHapticEnabled.
     */
    public boolean isFakePressEnabled() {
        return hapticEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setAccessibilityText(String accessibilityText) {
        this.accessibilityText = accessibilityText;
    }

    public String getAccessibilityText() {
        return accessibilityText;
    }

    /**
     * Returns accessibilityText, the same as getAccessibilityText.
     */
    public String getContentDescription() {
        return accessibilityText;
    }

    public void setOverlayMode(boolean overlayMode) {
        this.overlayMode = overlayMode;
    }

    /**
     * Reads the overlayMode flag, not the overlay View stored by setOverlay.
     */
    public boolean isOverlay() {
        return overlayMode;
    }

    public void setUseActivityView(boolean useActivityView) {
        this.useActivityView = useActivityView;
    }

    public boolean isUseActivityView() {
        return useActivityView;
    }

    /**
     * Border width and color are written only together through setBorder. Until then they read 0.
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setCustomLayoutName(String customLayoutName) {
        this.customLayoutName = customLayoutName;
    }

    public String getCustomLayoutName() {
        return customLayoutName;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public View getCustomView() {
        return customView;
    }

    public void setDualView(boolean dualView) {
        this.dualView = dualView;
    }

    public boolean isDualView() {
        return dualView;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Same flag as isFullScreen.
     */
    public boolean isOffscreenStart() {
        return fullScreen;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public String getInputText() {
        return inputText;
    }

    public void setLandscapeAllowed(Boolean landscapeAllowed) {
        this.landscapeAllowed = landscapeAllowed;
    }

    public Boolean getLandscapeAllowed() {
        return landscapeAllowed;
    }

    public void setRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }

    public String getRandomKey() {
        return randomKey;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    /**
     * Reads rewarded, so it follows setRewarded.
     */
    public boolean hasBackgroundResource() {
        return rewarded;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * No method writes shuffleEnabled, so this getter and isShuffled return true.
     */
    public boolean isShuffleEnabled() {
        return shuffleEnabled;
    }

    public boolean isShuffled() {
        return shuffleEnabled;
    }

    /**
     * No method writes signEntries, so this getter and the four after it return false.
     */
    public boolean isSignEntries() {
        return signEntries;
    }

    public boolean isSaltEnabled() {
        return signEntries;
    }

    public boolean isRawHeader() {
        return signEntries;
    }

    public boolean isCustomKeyBackground() {
        return signEntries;
    }

    public boolean isSoundEffectsDisabled() {
        return signEntries;
    }

    /**
     * No method writes deleteMode, so this returns 0.
     */
    public int getDeleteMode() {
        return deleteMode;
    }

    /**
     * Writes client, the same field as setClient.
     */
    public void setKeypadListener(KeypadListener client) {
        this.client = client;
    }

    public KeypadListener getKeypadListener() {
        return client;
    }

    /**
     * Writes callback, the same field as setCallback.
     */
    public void setEventListener(AdEventListener callback) {
        this.callback = callback;
    }

    public AdEventListener getEventListener() {
        return callback;
    }

    public void setKeypadView(View bannerView) {
        this.bannerView = bannerView;
    }

    public View getKeypadView() {
        return bannerView;
    }

    /**
     * Writes blockSize, so getBlockSize changes with it.
     */
    public void setMaxLength(int blockSize) {
        this.blockSize = blockSize;
    }

    public int getMaxLength() {
        return blockSize;
    }

    /**
     * This setter and setCharKeyHeight both write impressions, which getImpressions and
     * getKeyHeight read.
     */
    public void setKeyHeight(int impressions) {
        this.impressions = impressions;
    }

    public void setCharKeyHeight(int impressions) {
        this.impressions = impressions;
    }

    public int getKeyHeight() {
        return impressions;
    }

    public void setExtraData(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Returns the payload array, the one stored by setPayload or setExtraData.
     */
    public byte[] getTarget() {
        return payload;
    }

    public void setInputData(byte[] dataBytes) {
        this.dataBytes = dataBytes;
    }

    /**
     * Returns dataBytes, the same array as getDataBytes.
     */
    public byte[] getBundleData() {
        return dataBytes;
    }

    public void setDoneTexts(String[] labels) {
        this.labels = labels;
    }

    /**
     * This getter and getDeleteButtonImages return the labels array, which setDoneTexts replaces.
     */
    public String[] getBackIcons() {
        return labels;
    }

    public String[] getDeleteButtonImages() {
        return labels;
    }

    public void setCancelTexts(String[] tags) {
        this.tags = tags;
    }

    /**
     * Returns the tags array, the one set by setTags or setCancelTexts.
     */
    public String[] getShuffleButtonImages() {
        return tags;
    }

    public int getState() {
        return mode;
    }

    public void setBorder(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    // The keypad type as the number keypad compares it: its id as text.
    public String getKeypadType() {
        // For example, a stored 12L yields "12", and a type never set yields "0".
        return String.valueOf(keypadType);
    }

    /**
     * Writes headers, so getHeaders returns this map.
     */
    public void setKeyImages(HashMap<Integer, String> keyImages) {
        this.headers = keyImages;
    }

    /**
     * Delegates to xorDecode, with the same null and empty-string behaviour.
     */
    public static String decodeString(String s) {
        return xorDecode(s);
    }
}

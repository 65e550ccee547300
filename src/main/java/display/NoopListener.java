package display;

import app.dismiss.DismissTypes;

/**
 * No-op implementation of {@link DismissTypes}.
 */
public class NoopListener implements DismissTypes {
}

package app.meta;

import annotations.Exported;

public final class LibraryInfo {

    /**
     * A compile-time constant, so other classes compile its value in rather than reading it at run
     * time.
     */
    @Exported
    public static final String libraryName = "fire-core-ktx";

}

/*
 * Exposes the library's name as a single non-null string constant.
 */
package app.meta;

import org.jetbrains.annotations.NotNull;

public final class LibraryInfo {

    @NotNull
    public static final String libraryName = "fire-core-ktx";

}
